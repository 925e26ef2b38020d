/*
 * Represents a course topic whose code, names and sequence number Gson maps from the JSON keys
 * named in @SerializedName, alongside module and sub-topic lists filled through setters. The lists
 * are null until set, and getSubTopics and getModules return the same references as their VoCol
 * getters.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Topic
{
    @Expose @SerializedName("TopicCode")        private String              mTopicCode;
    @Expose @SerializedName("TopicName")        private String              mTopicName;
    @Expose @SerializedName("TopicDisplayName") private String              mTopicDisplayName;
    /**
     * The sequence number is text, so sorting it as a string puts 10 before 9; this field and
     * mTopicName have no setters, so only reflective filling such as Gson sets them.
     */
    @Expose @SerializedName("TopicSequenceNo")  private String              mTopicSeqNum;
                                                private ArrayList<CourseModule> mModuleVoCol;
                                                private ArrayList<SubTopic>     mSubTopicVoCol;
                                                private boolean             mIsClicked = false;

    public ArrayList<CourseModule> getModuleVoCol() {
        return mModuleVoCol;
    }

    public ArrayList<SubTopic> getSubTopicVoCol() {
        return mSubTopicVoCol;
    }

    public String getTopicCode() {
        return mTopicCode;
    }

    public String getTopicDisplayName() {
        return mTopicDisplayName;
    }

    public String getTopicName() {
        return mTopicName;
    }

    public String getTopicSeqNum() {
        return mTopicSeqNum;
    }

    public void setModuleVoCol(ArrayList<CourseModule> mModuleVoCol) {
        this.mModuleVoCol = mModuleVoCol;
    }

    public void setSubTopicVoCol(ArrayList<SubTopic> mSubTopicVoCol) {
        this.mSubTopicVoCol = mSubTopicVoCol;
    }

    public void setTopicCode(String mTopicCode) {
        this.mTopicCode = mTopicCode;
    }

    public void setTopicDisplayName(String mTopicDisplayName) {
        this.mTopicDisplayName = mTopicDisplayName;
    }

    // Names the course-structure and revision screens use, each handing on to its twin.
    public ArrayList<SubTopic> getSubTopics() { return getSubTopicVoCol(); }
    public ArrayList<CourseModule> getModules() { return getModuleVoCol(); }
}
