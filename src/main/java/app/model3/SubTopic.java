/*
 * Holds one sub-topic. Gson annotations map its code, display name, name and sequence number from
 * JSON, and its module list is set separately.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SubTopic {
    private boolean mIsClicked = false;

    @Expose
    @SerializedName("SubTopicCode")
    private String mSubTopicCode;

    @Expose
    @SerializedName("SubTopicDisplayName")
    private String mSubTopicDisplayName;

    @Expose
    @SerializedName("SubTopicName")
    private String mSubTopicName;

    /**
     * The sequence number is a String, so sorting it as text puts "10" before "9".
     */
    @Expose
    @SerializedName("SubTopicSequenceNo")
    private String mSubTopicSeqNum;

    /**
     * Has no Gson annotation and stays null until setModuleVoCol is called.
     */
    private ArrayList<CourseModule> mModuleVoCol;

    public ArrayList<CourseModule> getModuleVoCol() {
        return mModuleVoCol;
    }

    public String getSubTopicCode() {
        return mSubTopicCode;
    }

    public String getSubTopicDisplayName() {
        return mSubTopicDisplayName;
    }

    public String getSubTopicName() {
        return mSubTopicName;
    }

    public String getSubTopicSeqNum() {
        return mSubTopicSeqNum;
    }

    public void setModuleVoCol(ArrayList<CourseModule> moduleVoCol) {
        this.mModuleVoCol = moduleVoCol;
    }

    public void setSubTopicCode(String subTopicCode) {
        this.mSubTopicCode = subTopicCode;
    }

    public void setSubTopicDisplayName(String subTopicDisplayName) {
        this.mSubTopicDisplayName = subTopicDisplayName;
    }

    // The name the course-structure and revision screens use.
    public ArrayList<CourseModule> getModules() { return getModuleVoCol(); }
}
