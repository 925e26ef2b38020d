/*
 * Carries one lesson plan's code, name, display name, description and EOC flag, filled by Gson
 * from the JSON keys named in each @SerializedName, such as LessonPlanCode and EOC. @Expose marks
 * each field so that a Gson instance set to skip unexposed fields still reads them. The getters
 * and setters pass values through unchanged.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.ILessonPlan;

import java.io.Serializable;

public class LessonPlanVo implements ILessonPlan, IDestroyable, Serializable {
    @SerializedName("LessonPlanCode")
    @Expose
    private String mLessonPlanCode;
    @SerializedName("LessonPlanName")
    @Expose
    private String mLessonPlanName;
    @SerializedName("LessonPlanDisplayName")
    @Expose
    private String mLessonPlanDisplayName;
    @SerializedName("LessonPlanDescription")
    @Expose
    private String mLessonPlanDesc;
    /**
     * If the JSON has no EOC key, this keeps its default of false, so IsEoc() reports false.
     */
    @SerializedName("EOC")
    @Expose
    private boolean mIsEoc;


    public String getLessonPlanCode() {
        return mLessonPlanCode;
    }

    public void setLessonPlanCode(String mLessonPlanCode) {
        this.mLessonPlanCode = mLessonPlanCode;
    }

    public String getLessonPlanName() {
        return mLessonPlanName;
    }

    public void setLessonPlanName(String mLessonPlanName) {
        this.mLessonPlanName = mLessonPlanName;
    }

    public String getLessonPlanDisplayName() {
        return mLessonPlanDisplayName;
    }

    public void setLessonPlanDisplayName(String mLessonPlanDisplayName) {
        this.mLessonPlanDisplayName = mLessonPlanDisplayName;
    }

    public String getLessonPlanDesc() {
        return mLessonPlanDesc;
    }

    public void setLessonPlanDesc(String mLessonPlanDesc) {
        this.mLessonPlanDesc = mLessonPlanDesc;
    }

    public boolean IsEoc() {
        return mIsEoc;
    }

    public void setIsEoc(boolean mIsEoc) {
        this.mIsEoc = mIsEoc;
    }

    /**
     * The body is empty, so nothing is released and every field keeps its value.
     */
    @Override
    public void destory() {
    }

}
