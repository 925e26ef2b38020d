/*
 * Holds one chapter of a course as a Serializable bean. Gson annotations on four fields map the
 * JSON keys for code, display name, name and sequence number. The other fields, such as
 * percentages, topic, module and test lists, and click, load and lock states, are filled through
 * setters. Alias methods at the end read or write the same fields as the longer accessors.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class ChapterInfo implements Serializable {
    /**
     * mAvPercentage and mTestPercentage are ints, while mPercentage is a float. getProgress
     * returns only the float.
     */
    private int mAvPercentage;

    @Expose
    @SerializedName("ChapterCode")
    private String mChapterCode;
    @Expose
    @SerializedName("ChapterDisplayName")
    private String mChapterDisplayName;
    /**
     * These screen-state flags start false and change only through their setters.
     */
    private boolean mIsClicked = false;
    private boolean mIsDataLoaded = false;
    private boolean mIsLock = false;

    /**
     * A public field that can be assigned directly as well as through setSections. It is null
     * until set. Java serialization also writes each element of this and the other lists, so their
     * element types must be Serializable when the lists are filled.
     */
    public ArrayList<PerformanceTest> sections;
    public boolean isClicked() {
        return mIsClicked;
    }

    public ArrayList<PerformanceTest> getSections() {
        return sections;
    }

    public void setSections(ArrayList<PerformanceTest> sections) {
        this.sections = sections;
    }

    @Expose
    @SerializedName("ChapterName")
    private String mChapterName;
    @Expose
    @SerializedName("ChapterSequenceNo")
    private String mChapterSequmber;
    private ArrayList<CourseModule> mModuleVoCol;
    private float mPercentage;
    private String mSubjectDisplayName;
    private int mTestPercentage;
    private ArrayList<Topic> mTopicVoCol;

    public int getAvPercentage() {
        return mAvPercentage;
    }

    public String getChapterCode() {
        return mChapterCode;
    }

    public String getChapterDisplayName() {
        return mChapterDisplayName;
    }

    public String getChapterName() {
        return mChapterName;
    }

    public String getChapterSequenceNo() {
        return mChapterSequmber;
    }

    public ArrayList<CourseModule> getModuleVoCol() {
        return mModuleVoCol;
    }

    public float getPercentage() {
        return mPercentage;
    }

    public String getSubjectDisplayName() {
        return mSubjectDisplayName;
    }

    public int getTestPercentage() {
        return mTestPercentage;
    }

    public ArrayList<Topic> getTopicVoCol() {
        return mTopicVoCol;
    }

    public boolean isDataLoaded() {
        return mIsDataLoaded;
    }

    public boolean isLock() {
        return mIsLock;
    }

    public void setAvPercentage(int avPercentage) {
        this.mAvPercentage = avPercentage;
    }

    public void setChapterCode(String chapterCode) {
        this.mChapterCode = chapterCode;
    }

    public void setChapterDisplayName(String chapterDisplayName) {
        this.mChapterDisplayName = chapterDisplayName;
    }

    public void setClicked(boolean clicked) {
        this.mIsClicked = clicked;
    }

    public void setDataLoaded(boolean isDataLoaded) {
        this.mIsDataLoaded = isDataLoaded;
    }

    public void setLock(boolean isLock) {
        this.mIsLock = isLock;
    }

    public void setModuleVoCol(ArrayList<CourseModule> moduleVoCol) {
        this.mModuleVoCol = moduleVoCol;
    }

    public void setPercentage(float percentage) {
        this.mPercentage = percentage;
    }

    public void setSubjectDisplayName(String subjectDisplayName) {
        this.mSubjectDisplayName = subjectDisplayName;
    }

    public void setTestPercentage(int testPercentage) {
        this.mTestPercentage = testPercentage;
    }

    public void setTopicVoCol(ArrayList<Topic> topicVoCol) {
        this.mTopicVoCol = topicVoCol;
    }

    // Names TestDataParser uses.
    private String mSubjectCode;
    /**
     * Starts false. setActive writes it and isActivated reads it; it is separate from mIsLock.
     */
    private boolean mIsActive;
    public void setChapterName(String value) { this.mChapterName = value; }
    public void setSubjectCode(String value) { this.mSubjectCode = value; }
    public void setActive(boolean value) { this.mIsActive = value; }

    // Names MTFcmListnerService reads on the activation list ContentSyncHandler builds.
    public boolean isActivated() { return mIsActive; }
    /**
     * Returns mSubjectCode, the value setSubjectCode stored, not mSubjectDisplayName.
     */
    public String getSubjectName() { return mSubjectCode; }

    // Names the course-structure and revision screens use, each handing on to its twin.
    public boolean isLocked() { return isLock(); }
    /**
     * Returns mPercentage, the float set by setPercentage.
     */
    public float getProgress() { return getPercentage(); }
    public ArrayList<Topic> getTopics() { return getTopicVoCol(); }
    public ArrayList<CourseModule> getModules() { return getModuleVoCol(); }
}
