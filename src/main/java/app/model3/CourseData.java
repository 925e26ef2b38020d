/*
 * Maps a course-content JSON response to typed lists through Gson annotations, plus an
 * "UpdateStatus" string. Each list field starts as an empty ArrayList. A key absent from the JSON
 * therefore leaves an empty list, but an explicit JSON null replaces it with null. Each getter
 * returns the field itself, and the short alias getters at the end return the same lists as the
 * longer ones.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Typed counterpart of DeletedContentStructure. It uses the same JSON keys, but each list holds
 * model objects, and it adds a "Test" list of plain codes.
 */
public class CourseData {
    public List<ChapterInfo> getChapterVo() {
        return mChapterVo;
    }

    public List<LessonPlan> getLessonPlanVo() {
        return mLessonPlanVo;
    }

    public List<CourseModule> getModuleVo() {
        return mModuleVo;
    }

    public List<ContentItem> getProductContentDetailVo() {
        return mProductContentDetailVo;
    }

    public List<SubTopic> getSubTopicVo() {
        return mSubTopicVo;
    }

    public List<SubjectInfo> getSubjectVo() {
        return mSubjectVo;
    }

    public List<String> getTestCodes() {
        return mTestCodes;
    }

    public List<Topic> getTopicVo() {
        return mTopicVo;
    }

    /**
     * Getters return these lists themselves, so adding to a returned list changes this object.
     */
    @Expose
    @SerializedName("contentstructure")
    private List<ContentItem> mProductContentDetailVo = new ArrayList<>();

    @Expose
    @SerializedName("subjects")
    private List<SubjectInfo> mSubjectVo = new ArrayList<>();

    @Expose
    @SerializedName("chapters")
    private List<ChapterInfo> mChapterVo = new ArrayList<>();

    @Expose
    @SerializedName("topics")
    private List<Topic> mTopicVo = new ArrayList<>();

    @Expose
    @SerializedName("subTopics")
    private List<SubTopic> mSubTopicVo = new ArrayList<>();

    @Expose
    @SerializedName("modules")
    private List<CourseModule> mModuleVo = new ArrayList<>();

    @Expose
    @SerializedName("lessonplan")
    private List<LessonPlan> mLessonPlanVo = new ArrayList<>();

    /**
     * Each element is a plain test-code string, not a model object.
     */
    @Expose
    @SerializedName("Test")
    private List<String> mTestCodes = new ArrayList<>();

    // Names ContentSyncHandler's version-update summary reads, each handing on to its list.
    @Expose
    @SerializedName("UpdateStatus")
    private String mUpdateStatus;

    /**
     * Returns the "modules" list, the same list as getModuleVo.
     */
    public List<CourseModule> getCourses() { return mModuleVo; }
    public List<SubjectInfo> getSubjects() { return mSubjectVo; }
    public List<ChapterInfo> getChapters() { return mChapterVo; }
    public List<Topic> getTopics() { return mTopicVo; }
    public List<ContentItem> getContents() { return mProductContentDetailVo; }
    public List<String> getTests() { return mTestCodes; }
    /**
     * Unlike the lists, this field has no initializer, so it is null when "UpdateStatus" is
     * absent.
     */
    public String getUpdateStatus() { return mUpdateStatus; }
}
