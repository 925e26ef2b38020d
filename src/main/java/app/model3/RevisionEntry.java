/*
 * Extends ContentItem with a lock flag, a revision name, a sequence number, a thumbnail path and a
 * product content code of its own. Alias getters at the end hand on to ContentItem's getters under
 * the names the revision list uses.
 */
package app.model3;

import java.util.ArrayList;

import app.vnote.VNote;

public class RevisionEntry extends ContentItem {

    /**
     * Starts false until setLocked is called.
     */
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

    // Names the revision list and its rows use, each handing on to its twin: duration is the first
    // dimension, detail the second, the local file is the content's file url.
    public String getDurationLabel() { return getDimension1(); }
    public String getDurationValue() { return getDimension1Value(); }
    public String getDurationUnit() { return getDimension1Unit(); }
    public String getDetailLabel() { return getDimension2(); }
    public String getDetailValue() { return getDimension2Value(); }
    public String getDetailUnit() { return getDimension2Unit(); }
    /**
     * Returns the value of getAccessCount as a String.
     */
    public String getViewCount() { return getAccessCount(); }
    public int getDownloadStatus() { return getVidDownloadStatus(); }
    public String getContentType() { return getContentTypeCode(); }
    /**
     * The resume position is a long and the window an int, passed on exactly as ContentItem
     * returns them.
     */
    public long getResumePosition() { return getVideoPlayedResumePosition(); }
    public int getResumeWindow() { return getVideoPlayedResumeWindow(); }
    public ArrayList<VNote> getVNotes() { return getVNotesList(); }
    /**
     * The path returned is the content's file url from getProductContentFileUrl.
     */
    public String getContentPath() { return getProductContentFileUrl(); }
    /**
     * Returns whatever getIsAvChanged reports.
     */
    public boolean isOnlineContent() { return getIsAvChanged(); }
}
