/*
 * Gson fills the four fields from the JSON keys named in @SerializedName. There are no setters, so
 * values come only from parsing, and a key missing from the reply leaves its getter returning
 * null.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/*parsing class for the content structure sync response: added, updated and deleted entries */
public class LMSVo {

    @SerializedName("add")
    @Expose
    private ContentStructureVo mAddContentStructure;

    @SerializedName("upd")
    @Expose
    private ContentStructureVo mUpdateContentStruture;

    @SerializedName("del")
    @Expose
    private ContentStructureDeleteVo mDeleteContentStruture;

    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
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
