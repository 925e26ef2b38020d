package app.model3;

import dc.a_2;
import dc.c_2;

/**
 * The class has no setters, so each getter returns null until something assigns the private fields
 * directly.
 */
public class ContentSyncResponse
{
    @a_2 @c_2("CourseVersion") private String databaseVersion;
    @a_2 @c_2("add") private CourseData addContentStructure;
    /**
     * The delete section is typed CourseStructure2, unlike add and update, which share CourseData.
     */
    @a_2 @c_2("del") private CourseStructure2 deleteContentStructure;
    @a_2 @c_2("upd") private CourseData updateContentStructure;
    @a_2 @c_2("ludt") private String lastUpdatedTime;
    @a_2 private PaperQuestionBundle testDetailVo;

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public CourseData getAddContentStructure() {
        return addContentStructure;
    }

    public CourseStructure2 getDeleteContentStructure() {
        return deleteContentStructure;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public CourseData getUpdateContentStructure() {
        return updateContentStructure;
    }
}
