/*
 * Holds one subject as a Serializable bean. Seven Gson-annotated fields map the JSON keys for
 * sequence number, code, display name, name, id, icon color and icon. A "new" marker, a percentage
 * and a chapter list are set through setters only.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class SubjectInfo implements Serializable {
    /**
     * The "new" marker is a String, not a boolean, so callers compare its text.
     */
    private String mIsNew;
    /**
     * Not mapped from JSON; it holds 0.0 until setPercentage is called.
     */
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
     * Kept as a String like the other sequence numbers, so ordering by it as text puts "10" before
     * "9".
     */
    @Expose
    @SerializedName("SubjectSequenceNo")
    private String mSubjectSeqNumber;
    @Expose
    @SerializedName("SubjectCode")
    private String mSubjectCode;
    @Expose
    @SerializedName("SubjectDisplayName")
    private String mSubjectDisplayName;
    @Expose
    @SerializedName("SubjectName")
    private String mSubjectName;
    @Expose
    @SerializedName("SubjectId")
    private String mSubjectID;
    /**
     * The JSON key SubjectIconColor fills mSubjectTextColor, read by getSubjectTextColor.
     * SubjectIcon fills mSubjectIconText, read by getSubjectIconText.
     */
    @Expose
    @SerializedName("SubjectIconColor")
    private String mSubjectTextColor;
    @Expose
    @SerializedName("SubjectIcon")
    private String mSubjectIconText;

    private ArrayList<ChapterInfo> mChapterVo;

}
