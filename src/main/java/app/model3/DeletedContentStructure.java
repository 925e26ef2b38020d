/*
 * Maps a JSON list of deleted codes through Gson annotations. Its keys match CourseData's, but
 * every list here holds plain strings. Each list starts empty, so a missing key gives an empty
 * list, while an explicit JSON null sets the field to null. Getters return the stored lists
 * themselves.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class DeletedContentStructure {
    public List<String> getChapterVo() {
        return mChapterVo;
    }

    public List<String> getLessonPlanVo() {
        return mLessonPlanVo;
    }

    public List<String> getModuleVo() {
        return mModuleVo;
    }

    public List<String> getProductContentDetailVo() {
        return mProductContentDetailVo;
    }

    public List<String> getSubTopicVo() {
        return mSubTopicVo;
    }

    public List<String> getSubjectVo() {
        return mSubjectVo;
    }

    public List<String> getTopicVo() {
        return mTopicVo;
    }

    /**
     * Each element is a code string for one deleted item of that kind.
     */
    @Expose
    @SerializedName("contentstructure")
    private List<String> mProductContentDetailVo = new ArrayList<>();

    @Expose
    @SerializedName("subjects")
    private List<String> mSubjectVo = new ArrayList<>();

    @Expose
    @SerializedName("chapters")
    private List<String> mChapterVo = new ArrayList<>();

    @Expose
    @SerializedName("topics")
    private List<String> mTopicVo = new ArrayList<>();

    @Expose
    @SerializedName("subTopics")
    private List<String> mSubTopicVo = new ArrayList<>();

    @Expose
    @SerializedName("modules")
    private List<String> mModuleVo = new ArrayList<>();

    @Expose
    @SerializedName("lessonplan")
    private List<String> mLessonPlanVo = new ArrayList<>();

    // Names ContentSyncHandler's version-update summary reads, each handing on to its list. The
    // deleted tests come under "Test" as in CourseData.
    @Expose
    @SerializedName("Test")
    private List<String> mTestCodes = new ArrayList<>();

    /**
     * getCourses returns the "modules" list and getContents the "contentstructure" list; the other
     * aliases match their key names.
     */
    public List<String> getCourses() { return mModuleVo; }
    public List<String> getSubjects() { return mSubjectVo; }
    public List<String> getChapters() { return mChapterVo; }
    public List<String> getTopics() { return mTopicVo; }
    public List<String> getContents() { return mProductContentDetailVo; }
    public List<String> getTests() { return mTestCodes; }
}
