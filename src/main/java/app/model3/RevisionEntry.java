package app.model3;

/**
 * Adds lock state, name, sequence and thumbnail path to ContentItem. An unset sequence reads 0 and
 * an unset lock reads false.
 */
public class RevisionEntry extends ContentItem {

    private boolean mIsLocked;

    private String mRevisionName;

    private int mSequence;

    private String mThumbPath;

    public String getRevisionName() {
        return mRevisionName;
    }

    public int getSequence() {
        return mSequence;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public void setLocked(boolean isLocked) {
        this.mIsLocked = isLocked;
    }

    public void setRevisionName(String revisionName) {
        this.mRevisionName = revisionName;
    }

    public void setSequence(int sequence) {
        this.mSequence = sequence;
    }

    public void setThumbPath(String thumbPath) {
        this.mThumbPath = thumbPath;
    }

    private String productContentCode;

    public String getProductContentCode() {
        return productContentCode;
    }

    public void setProductContentCode(String value) {
        this.productContentCode = value;
    }
}
