/*
 * Holds one course module: four fields with JSON keys that Gson fills, plus fields with no JSON
 * key for completion, a new-content flag, a clicked flag, video download state and a video resume
 * point. The alias methods at the end read and write the same fields as the plain accessors, so
 * either name can be used.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every non-transient field, including mArrContentVO. Serializing a
 * module whose list is set therefore also needs each ContentItem to be Serializable.
 */
public class CourseModule implements Serializable {

    private ArrayList<ContentItem> mArrContentVO;

    private String mContentCode;

    /**
     * Only mIsClicked is given false here. The other two start false by default as boolean fields,
     * so the initializer changes nothing.
     */
    private boolean mIsCompleted, mIsNew, mIsClicked = false;

    /**
     * A Gson built with excludeFieldsWithoutExposeAnnotation reads and writes only the four
     * annotated fields, under their JSON keys. The other fields keep their defaults after parsing.
     */
    @Expose
    @SerializedName("ModuleCode")
    private String mModuleCode;

    private String mModuleDesc;

    @Expose
    @SerializedName("ModuleDisplayName")
    private String mModuleDisplayName;

    @Expose
    @SerializedName("ModuleName")
    private String mModuleName;

    @Expose
    @SerializedName("ModuleSequenceNo")
    private String mModuleSeqNum;

    private int mVideoDownloadState;

    private int mVideoPlayedResumeWindow;

    private long mVideoPlayedResumeposition;

    public boolean isCompleted() {
        return mIsCompleted;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public String getContentCode() {
        return mContentCode;
    }

    public String getModuleCode() {
        return mModuleCode;
    }

    public String getModuleDesc() {
        return mModuleDesc;
    }

    public String getModuleDisplayName() {
        return mModuleDisplayName;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public String getModuleSeqNum() {
        return mModuleSeqNum;
    }

    public int getVideoDownloadState() {
        return mVideoDownloadState;
    }

    public void setContentCode(String contentCode) {
        mContentCode = contentCode;
    }

    public void setCompleted(boolean completed) {
        mIsCompleted = completed;
    }

    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }

    public void setModuleCode(String moduleCode) {
        mModuleCode = moduleCode;
    }

    public void setModuleDisplayName(String moduleDisplayName) {
        mModuleDisplayName = moduleDisplayName;
    }

    public void setVideoDownloadState(int videoDownloadState) {
        mVideoDownloadState = videoDownloadState;
    }

    public void setVideoPlayedResumeposition(long videoPlayedResumeposition) {
        mVideoPlayedResumeposition = videoPlayedResumeposition;
    }

    public void setVideoPlayedResumeWindow(int videoPlayedResumeWindow) {
        mVideoPlayedResumeWindow = videoPlayedResumeWindow;
    }

    // Names the course-structure screens use, each handing on to its twin: a module is viewed once
    // its content was accessed (completed); a changed video (the "new" flag) is blocked.
    public String getContentTypeCode() { return getContentCode(); }
    public int getDownloadState() { return getVideoDownloadState(); }
    public boolean isBlocked() { return isNew(); }
    public boolean isViewed() { return isCompleted(); }
    public void setViewed(boolean value) { setCompleted(value); }
    /**
     * setViewed, setIsCompleted and setCompleted all write mIsCompleted, so the last call made
     * wins whichever name it used.
     */
    public void setIsCompleted(boolean value) { setCompleted(value); }
}
