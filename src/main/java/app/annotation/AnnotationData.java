/*
 * Plain holder for one annotation's fields. AnnotationView.setData reads the type, icon, comment
 * and alpha to style a button, and its click handler reads the type, comment and url to pick an
 * action.
 */
package app.annotation;

public class AnnotationData {
    private String type;
    /**
     * Returned by getBounds; null until setBounds is called.
     */
    private AnnotationBounds dimension;
    private String isinline;
    private float alpha;
    private AnnotationIcon icon;
    private String url;
    private int pageSequence;
    private long id;
    /**
     * Shown as a long, centred toast on click when non-empty.
     */
    private String mComment;

    public float getAlpha() {
        return alpha;
    }

    public AnnotationBounds getBounds() {
        return dimension;
    }

    public AnnotationIcon getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getComment() {
        return mComment;
    }

    public void setBounds(AnnotationBounds dimension) {
        this.dimension = dimension;
    }

    public void setIcon(AnnotationIcon icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setComment(String comment) {
        this.mComment = comment;
    }
}
