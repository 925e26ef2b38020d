package app.model3;

/**
 * Adds lock state and a saved-video name to ContentItem. Unset, these read false and null.
 */
public class SavedVideoEntry extends ContentItem {

    private boolean mIsLocked;

    private String mSavedVideoName;

    private int mSequence;

    private String mThumbPath;

    public String getSavedVideoName() {
        return mSavedVideoName;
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

    public void setSavedVideoName(String savedVideoName) {
        this.mSavedVideoName = savedVideoName;
    }

    private String productContentCode;

    public String getProductContentCode() {
        return productContentCode;
    }

    public void setProductContentCode(String value) {
        this.productContentCode = value;
    }
}
