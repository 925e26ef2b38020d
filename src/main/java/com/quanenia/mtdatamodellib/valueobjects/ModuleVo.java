/*
 * Describes one module. Its code, name, display name and sequence number come from JSON through
 * Gson's @SerializedName keys. The description, the completed and clicked flags and the content
 * list carry neither annotation, so a Gson instance that skips unexposed fields leaves them at
 * their defaults, and they must then be set through the setters. The content list is shared by
 * reference: setArrContentVO stores the given list and getArrContentVO returns it, so a change
 * made on either side is visible to both.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.IModule;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleVo implements IDestroyable, IModule, Serializable {
    @SerializedName("ModuleCode")
    @Expose

    private String mModuleCode;
    @SerializedName("ModuleName")
    @Expose

    private String mModuleName;
    @SerializedName("ModuleDisplayName")
    @Expose

    private String mModuleDisplayName;
    /**
     * The sequence number is kept as text, and as strings "10" sorts before "2", so parse it
     * before comparing positions numerically.
     */
    @SerializedName("ModuleSequenceNo")
    @Expose

    private String mModuleSeqNum;
    private String mModuleDesc;
    private boolean mIsCompleted;
    /**
     * The explicit false matches the default, as mIsCompleted's does; both flags change only
     * through their setters.
     */
    private boolean mIsClicked = false;
    private ArrayList<ProductContentDetailVo> mArrContentVO;

    public String getModuleCode() {
        return mModuleCode;
    }

    public void setModuleCode(String ModuleCode) {
        this.mModuleCode = ModuleCode;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public String getModuleSeqNo() {
        return mModuleSeqNum;
    }

    public String getModuleDesc() {
        return mModuleDesc;
    }

    public void setModuleName(String ModuleName) {
        this.mModuleName = ModuleName;
    }

    public String getModuleDisplayName() {
        return mModuleDisplayName;
    }

    public void setModuleDisplayName(String ModuleDisplayName) {
        this.mModuleDisplayName = ModuleDisplayName;
    }

    public ArrayList<ProductContentDetailVo> getArrContentVO() {
        return mArrContentVO;
    }

    public void setArrContentVO(ArrayList<ProductContentDetailVo> mArrContentVO) {
        this.mArrContentVO = mArrContentVO;
    }

    public void setModuleSeqNum(String mModuleSeqNum) {
        this.mModuleSeqNum = mModuleSeqNum;
    }

    public void setModuleDesc(String moduledesc) {
        this.mModuleDesc = moduledesc;
    }

    public boolean IsClicked() {
        return mIsClicked;
    }

    public void setIsClicked(boolean blClicked) {
        this.mIsClicked = blClicked;
    }

    public boolean IsCompleted() {
        return mIsCompleted;
    }

    public void setIsCompleted(boolean blCompleted) {
        this.mIsCompleted = blCompleted;
    }

    /**
     * The body is empty, so destory leaves the content list and every field in place.
     */
    @Override
    public void destory() {
    }


}
