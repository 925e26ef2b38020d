/*
 * Holds one subject for Gson, mapping code, sequence number, name, id, icon, icon colour and
 * display name from the JSON keys in @SerializedName. Its chapter list and coverage percentage are
 * not annotated and are filled through setters. Getters marked @Override serve ISubject.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.ISubject;

import java.util.ArrayList;

public class SubjectVo implements IDestroyable, ISubject {
    @SerializedName("SubjectCode")
    @Expose
    private String mSubjectCode;

    @SerializedName("SubjectSequenceNo")
    @Expose
    private String mSubjectSeqNumber;

    @SerializedName("SubjectName")
    @Expose
    private String mSubjectName;

    @SerializedName("SubjectId")
    @Expose
    private String mSubjectID;

    @SerializedName("SubjectIcon")
    @Expose
    private String mSubjectIconText;

    /**
     * Filled from the key "SubjectIconColor", yet read by getSubjectTextColor and written by
     * setSubjecTextColor, whose parameter is named bgColor.
     */
    @SerializedName("SubjectIconColor")
    @Expose
    private String mSubjectTextColor;

    /**
     * Sits between field declarations; Java allows this, and Gson matches keys by the annotated
     * names, not by declaration order.
     */
    public String getmSubjectIconText() {
        return mSubjectIconText;
    }

    @SerializedName("SubjectDisplayName")
    @Expose
    private String mSubjectDisplayName;

    private ArrayList<ChapterVo> mChapterVo = null;

    /**
     * Starts at 0 and never comes from JSON; only setPercentageCovered changes it, so 0 may mean
     * either no coverage or not yet set.
     */
    private float mPercentage = 0;

    public SubjectVo() {

    }

    public void destory() {

    }

    @Override
    public String getSubjectCode() {
        return mSubjectCode;
    }

    public void setSubjectCode(String SubjectCode) {
        this.mSubjectCode = SubjectCode;
    }

    @Override
    public String getSubjectName() {
        return mSubjectName;
    }

    public void setSubjectName(String SubjectName) {
        this.mSubjectName = SubjectName;
    }

    @Override
    public String getSubjectDisplayName() {
        return mSubjectDisplayName;
    }

    @Override
    public float getPercentageCovered() {
        return mPercentage;
    }

    public void setPercentageCovered(float Value) {
        mPercentage = Value;
    }

    /**
     * Returns false for every instance; no field records deletion.
     */
    @Override
    public boolean isDeleted() {
        return false;
    }

    public void setSubjectDisplayName(String SubjectDisplayName) {
        this.mSubjectDisplayName = SubjectDisplayName;
    }

    /**
     * Null until setChapterVo runs; the same list is returned, so edits made by callers alter this
     * subject.
     */
    @Override
    public ArrayList<ChapterVo> getChapterVo() {
        return mChapterVo;
    }

    public void setChapterVo(ArrayList<ChapterVo> ChapterVo) {
        this.mChapterVo = ChapterVo;
    }

    public String getSubjectID() {
        return mSubjectID;
    }

    public void setSubjectID(String subjectID) {
        this.mSubjectID = subjectID;
    }

    public String getSubjectSeqNumber() {
        return mSubjectSeqNumber;
    }

    public void setSubjectSeqNumber(String subjectSeqNumber) {
        this.mSubjectSeqNumber = subjectSeqNumber;
    }

    public void setmSubjectIconText(String mSubjectIconText) {
        this.mSubjectIconText = mSubjectIconText;
    }

    public String getSubjectTextColor() {
        return mSubjectTextColor;
    }

    public void setSubjecTextColor(String bgColor) {
        this.mSubjectTextColor = bgColor;
    }
}
