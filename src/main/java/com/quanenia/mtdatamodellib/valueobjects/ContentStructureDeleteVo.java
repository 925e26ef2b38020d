/*
 * Holds a Gson-parsed payload whose keys match those of ContentStructureVo, but whose values are
 * lists of plain strings rather than nested objects. Every list starts empty. Gson builds the
 * object through its no-argument constructor, so a key missing from the JSON leaves that list
 * empty instead of null.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/*parsing class for ContentStructure */
public class ContentStructureDeleteVo {

    @SerializedName("contentstructure")
    @Expose
    private List<String> mProductContentDetailVo=new ArrayList<>();

    @SerializedName("subjects")
    @Expose
    private List<String> mSubjectVo=new ArrayList<>();

    @SerializedName("chapters")
    @Expose
    private List<String> mChapterVo=new ArrayList<>();

    @SerializedName("topics")
    @Expose
    private List<String> mTopicVo=new ArrayList<>();

    /**
     * Gson matches keys exactly, so this one must arrive in camel case as "subTopics", while the
     * other keys are all lower case.
     */
    @SerializedName("subTopics")
    @Expose
    private List<String> mSubTopicVo=new ArrayList<>();

    @SerializedName("modules")
    @Expose
    private List<String> mModuleVo=new ArrayList<>();

    @SerializedName("lessonplan")
    @Expose
    private List<String> mLessonPlanVo=new ArrayList<>();

    public List<String> getProductContentDetailVo() {
        return mProductContentDetailVo;
    }

    /**
     * Setters replace the list reference, so passing null here makes getProductContentDetailVo
     * return null even though the field began as an empty list.
     */
    public void setProductContentDetailVo(List<String> mProductContentDetailVo) {
        this.mProductContentDetailVo = mProductContentDetailVo;
    }

    public List<String> getSubjectVo() {
        return mSubjectVo;
    }

    public void setSubjectVo(List<String> mSubjectVo) {
        this.mSubjectVo = mSubjectVo;
    }

    public List<String> getChapterVo() {
        return mChapterVo;
    }

    public void setChapterVo(List<String> mChapterVo) {
        this.mChapterVo = mChapterVo;
    }

    public List<String> getTopicVo() {
        return mTopicVo;
    }

    public void setTopicVo(List<String> mTopicVo) {
        this.mTopicVo = mTopicVo;
    }

    public List<String> getSubTopicVo() {
        return mSubTopicVo;
    }

    public void setSubTopicVo(List<String> mSubTopicVo) {
        this.mSubTopicVo = mSubTopicVo;
    }

    public List<String> getModuleVo() {
        return mModuleVo;
    }

    public void setModuleVo(List<String> mModuleVo) {
        this.mModuleVo = mModuleVo;
    }

    public List<String> getLessonPlanVo() {
        return mLessonPlanVo;
    }

    public void setLessonPlanVo(List<String> mLessonPlanVo) {
        this.mLessonPlanVo = mLessonPlanVo;
    }
}
