/*
 * Gson maps a sync reply onto this object: the @SerializedName keys CourseVersion, add, del, upd
 * and ludt fill the matching fields, and the getters return those fields unchanged. Nothing is
 * checked, so any section absent from the JSON stays null.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentSyncResponse
{
    @Expose @SerializedName("CourseVersion") private String databaseVersion;
    @Expose @SerializedName("add") private CourseData addContentStructure;
    /**
     * The delete section is typed DeletedContentStructure, unlike add and update, which share
     * CourseData.
     */
    @Expose @SerializedName("del") private DeletedContentStructure deleteContentStructure;
    @Expose @SerializedName("upd") private CourseData updateContentStructure;
    @Expose @SerializedName("ludt") private String lastUpdatedTime;
    @Expose private PaperQuestionBundle testDetailVo;

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public CourseData getAddContentStructure() {
        return addContentStructure;
    }

    public DeletedContentStructure getDeleteContentStructure() {
        return deleteContentStructure;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public CourseData getUpdateContentStructure() {
        return updateContentStructure;
    }

    // Names ContentSyncHandler uses, each handing on to its twin.
    public CourseData getAdditions() { return addContentStructure; }
    /**
     * These read the same fields as the longer getters, so both names always return the same
     * objects.
     */
    public DeletedContentStructure getDeletions() { return deleteContentStructure; }
    public String getContentStructureDate() { return lastUpdatedTime; }
    public String getVersionInfo() { return databaseVersion; }
}
