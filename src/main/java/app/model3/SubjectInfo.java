package app.model3;

import dc.JsonField;
import dc.JsonKey;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, like the ChapterInfo objects that mChapterVo holds. mChapterVo has no JSON key.
 */
public class SubjectInfo implements Serializable {
    /**
     * mIsNew is a String, not a boolean, and has no JSON key, so only setIsNew fills it.
     */
    private String mIsNew;
    private float mPercentage;

    public String getIsNew() {
        return mIsNew;
    }

    public float getPercentage() {
        return mPercentage;
    }

    public String getSubjectCode() {
        return mSubjectCode;
    }

    public String getSubjectDisplayName() {
        return mSubjectDisplayName;
    }

    public String getSubjectName() {
        return mSubjectName;
    }

    public String getSubjectTextColor() {
        return mSubjectTextColor;
    }

    public String getSubjectIconText() {
        return mSubjectIconText;
    }

    public void setIsNew(String isNew) {
        this.mIsNew = isNew;
    }

    public void setPercentage(float percentage) {
        this.mPercentage = percentage;
    }

    public void setSubjectTextColor(String subjectTextColor) {
        this.mSubjectTextColor = subjectTextColor;
    }

    public void setSubjectCode(String subjectCode) {
        this.mSubjectCode = subjectCode;
    }

    public void setSubjectDisplayName(String subjectDisplayName) {
        this.mSubjectDisplayName = subjectDisplayName;
    }

    public void setSubjectName(String subjectName) {
        this.mSubjectName = subjectName;
    }

    public void setSubjectSeqNumber(String subjectSeqNumber) {
        this.mSubjectSeqNumber = subjectSeqNumber;
    }

    public void setSubjectIconText(String subjectIconText) {
        this.mSubjectIconText = subjectIconText;
    }
    /**
     * The sequence number stays a String, so ordering on it compares text rather than numbers.
     */
    @JsonField
    @JsonKey("SubjectSequenceNo")
    private String mSubjectSeqNumber;
    @JsonField
    @JsonKey("SubjectCode")
    private String mSubjectCode;
    @JsonField
    @JsonKey("SubjectDisplayName")
    private String mSubjectDisplayName;
    @JsonField
    @JsonKey("SubjectName")
    private String mSubjectName;
    @JsonField
    @JsonKey("SubjectId")
    private String mSubjectID;
    /**
     * The SubjectIconColor key feeds mSubjectTextColor, and SubjectIcon feeds mSubjectIconText.
     * Accessor names follow the fields, not the keys.
     */
    @JsonField
    @JsonKey("SubjectIconColor")
    private String mSubjectTextColor;
    @JsonField
    @JsonKey("SubjectIcon")
    private String mSubjectIconText;

    private ArrayList<ChapterInfo> mChapterVo;

}
