package app.model3;

import dc.JsonField;
import dc.JsonKey;
import java.util.ArrayList;

/**
 * Four JSON-keyed strings plus a module list and a click flag that starts false.
 */
public class SubTopic {
    private boolean mIsClicked = false;

    @JsonField
    @JsonKey("SubTopicCode")
    private String mSubTopicCode;

    @JsonField
    @JsonKey("SubTopicDisplayName")
    private String mSubTopicDisplayName;

    @JsonField
    @JsonKey("SubTopicName")
    private String mSubTopicName;

    /**
     * The sequence number stays a String, so sorting on it compares text and "10" precedes "2".
     */
    @JsonField
    @JsonKey("SubTopicSequenceNo")
    private String mSubTopicSeqNum;

    /**
     * This list has no JSON key and stays null until setModuleVoCol is called.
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

}
