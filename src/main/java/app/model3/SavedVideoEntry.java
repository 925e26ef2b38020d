/*
 * Extends ContentItem with a lock flag, a saved-video name and a product content code of its own.
 * Alias getters at the end expose ContentItem's values under the names the saved-video list uses.
 */
package app.model3;

import java.util.ArrayList;

import app.vnote.VNote;

public class SavedVideoEntry extends ContentItem {

    /**
     * Starts false until setLocked is called.
     */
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

    // Names the saved-video list and its rows use, each handing on to its twin: duration is the
    // first dimension, detail the second, the local file is the content's file url.
    public String getDurationLabel() { return getDimension1(); }
    public String getDurationValue() { return getDimension1Value(); }
    public String getDurationUnit() { return getDimension1Unit(); }
    public String getDetailLabel() { return getDimension2(); }
    public String getDetailValue() { return getDimension2Value(); }
    public String getDetailUnit() { return getDimension2Unit(); }
    public String getViewCount() { return getAccessCount(); }
    public int getDownloadStatus() { return getVidDownloadStatus(); }
    /**
     * getDownloadStatus and getDownloadState both return getVidDownloadStatus, so they always
     * agree.
     */
    public int getDownloadState() { return getVidDownloadStatus(); }
    public long getResumePosition() { return getVideoPlayedResumePosition(); }
    public int getResumeWindow() { return getVideoPlayedResumeWindow(); }
    public ArrayList<VNote> getNotes() { return getVNotesList(); }
    /**
     * Returns the content file url, not a bare file name derived from it.
     */
    public String getVideoFileName() { return getProductContentFileUrl(); }
    /**
     * Returns whatever getIsAvChanged reports.
     */
    public boolean isPlayable() { return getIsAvChanged(); }
}
