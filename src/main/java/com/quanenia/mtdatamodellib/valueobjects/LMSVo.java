package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/*parsing class for the content-structure sync reply: what was added, updated and deleted since the
last sync, and the server's time of this reply */
public class LMSVo {

    @SerializedName("add")
    @Expose
    private ContentStructureVo mAddContentStructure = new ContentStructureVo();

    @SerializedName("upd")
    @Expose
    private ContentStructureVo mUpdateContentStruture = new ContentStructureVo();

    @SerializedName("del")
    @Expose
    private ContentStructureDeleteVo mDeleteContentStruture = new ContentStructureDeleteVo();

    @SerializedName("ludt")
    @Expose
    private String mLastUpdatedTime;

    public ContentStructureVo getmAddContentStructure() {
        return mAddContentStructure;
    }

    public ContentStructureVo getmUpdateContentStruture() {
        return mUpdateContentStruture;
    }

    public ContentStructureDeleteVo getmDeleteContentStruture() {
        return mDeleteContentStruture;
    }

    public String getmLastUpdatedTime() {
        return mLastUpdatedTime;
    }
}
