/*
 * Holds a title, a subtitle and an enabled flag for one label.
 */
package app.model3;

public class LabelItem
{
	String title, subtitle;
	Boolean enabled;
	
    public String getTitle() {
        return title;
    }
    
    public Boolean getEnabled() {
        return enabled;
    }
    
    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Takes a primitive boolean, so once this runs getEnabled never returns null again; before it,
     * getEnabled returns null.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
