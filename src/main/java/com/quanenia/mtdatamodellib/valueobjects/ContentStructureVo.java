/*
 * Receives a content structure payload from Gson, with one list per JSON key holding product
 * content details, subjects, chapters, topics, subtopics, modules and lesson plans. Each element
 * is built from its own class. For example, every entry under "chapters" becomes a ChapterVo whose
 * annotated keys, such as ChapterCode, fill its fields. All lists start empty and Gson runs the
 * no-argument constructor, so a missing key yields an empty list.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/*parsing class for ContentStructure */
public class ContentStructureVo {

    @SerializedName("contentstructure")
    @Expose
    private List<ProductContentDetailVo> mProductContentDetailVo = new ArrayList<>();

    @SerializedName("subjects")
    @Expose
    private List<SubjectVo> mSubjectVo = new ArrayList<>();

    @SerializedName("chapters")
    @Expose
    private List<ChapterVo> mChapterVo = new ArrayList<>();

    @SerializedName("topics")
    @Expose
    private List<TopicVo> mTopicVo = new ArrayList<>();

    /**
     * This key is camel case and must match exactly, unlike the lower-case keys around it.
     */
    @SerializedName("subTopics")
    @Expose
    private List<SubTopicVo> mSubTopicVo = new ArrayList<>();

    @SerializedName("modules")
    @Expose
    private List<ModuleVo> mModuleVo = new ArrayList<>();

    @SerializedName("lessonplan")
    @Expose
    private List<LessonPlanVo> mLessonPlanVo = new ArrayList<>();

    public List<ProductContentDetailVo> getProductContentDetailVo() {
        return mProductContentDetailVo;
    }

    public void setProductContentDetailVo(List<ProductContentDetailVo> mProductContentDetailVo) {
        this.mProductContentDetailVo = mProductContentDetailVo;
    }

    public List<SubjectVo> getSubjectVo() {
        return mSubjectVo;
    }

    public void setSubjectVo(List<SubjectVo> mSubjectVo) {
        this.mSubjectVo = mSubjectVo;
    }

    /**
     * Getters hand back the stored list itself, so adding or removing entries through it changes
     * this object. A setter given null makes the matching getter return null.
     */
    public List<ChapterVo> getChapterVo() {
        return mChapterVo;
    }

    public void setChapterVo(List<ChapterVo> mChapterVo) {
        this.mChapterVo = mChapterVo;
    }

    public List<TopicVo> getTopicVo() {
        return mTopicVo;
    }

    public void setTopicVo(List<TopicVo> mTopicVo) {
        this.mTopicVo = mTopicVo;
    }

    public List<SubTopicVo> getSubTopicVo() {
        return mSubTopicVo;
    }

    public void setSubTopicVo(List<SubTopicVo> mSubTopicVo) {
        this.mSubTopicVo = mSubTopicVo;
    }

    public List<ModuleVo> getModuleVo() {
        return mModuleVo;
    }

    public void setModuleVo(List<ModuleVo> mModuleVo) {
        this.mModuleVo = mModuleVo;
    }

    public List<LessonPlanVo> getLessonPlanVo() {
        return mLessonPlanVo;
    }

    public void setLessonPlanVo(List<LessonPlanVo> mLessonPlanVo) {
        this.mLessonPlanVo = mLessonPlanVo;
    }

}
