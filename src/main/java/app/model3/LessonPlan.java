/*
 * Holds one lesson plan: five fields that Gson reads under their JSON keys, plus two lists of
 * ContentItem and a title that are filled in code. ContentSyncHandler writes through the short
 * setter names, and the lesson-plan screens read through the home and class names. Each of these
 * passes straight to a plain accessor, so a value stored under one name is read back under
 * another.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes both lists too, so serializing a plan with either list set needs
 * ContentItem to be Serializable.
 */
public class LessonPlan implements Serializable {

    /**
     * With excludeFieldsWithoutExposeAnnotation, only the five annotated fields take part in Gson;
     * contents, exercises and title are skipped.
     */
    @Expose
    @SerializedName("EOC")
    private boolean mIsEoc;

    @Expose
    @SerializedName("LessonPlanCode")
    private String mLessonPlanCode;

    @Expose
    @SerializedName("LessonPlanDescription")
    private String mLessonPlanDesc;

    @Expose
    @SerializedName("LessonPlanDisplayName")
    private String mLessonPlanDisplayName;

    @Expose
    @SerializedName("LessonPlanName")
    private String mLessonPlanName;

    /**
     * These fields are package-private and stored by reference. The setters keep the given list
     * and the getters return it, so changes made through any alias getter show everywhere.
     */
    ArrayList<ContentItem> contents;
    ArrayList<ContentItem> exercises;
    String title;

    public boolean isEoc() {
        return mIsEoc;
    }

    public ArrayList<ContentItem> getContents() {
        return contents;
    }

    public ArrayList<ContentItem> getExercises() {
        return exercises;
    }

    public String getLessonPlanCode() {
        return mLessonPlanCode;
    }

    public String getLessonPlanDesc() {
        return mLessonPlanDesc;
    }

    public String getLessonPlanDisplayName() {
        return mLessonPlanDisplayName;
    }

    public String getLessonPlanName() {
        return mLessonPlanName;
    }

    public String getTitle() {
        return title;
    }

    public void setContents(ArrayList<ContentItem> contents) {
        this.contents = contents;
    }

    public void setExercises(ArrayList<ContentItem> exercises) {
        this.exercises = exercises;
    }

    public void setEoc(boolean eoc) {
        mIsEoc = eoc;
    }

    public void setLessonPlanCode(String lessonPlanCode) {
        mLessonPlanCode = lessonPlanCode;
    }

    public void setLessonPlanDesc(String lessonPlanDesc) {
        mLessonPlanDesc = lessonPlanDesc;
    }

    public void setLessonPlanDisplayName(String lessonPlanDisplayName) {
        mLessonPlanDisplayName = lessonPlanDisplayName;
    }

    public void setLessonPlanName(String lessonPlanName) {
        mLessonPlanName = lessonPlanName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Names ContentSyncHandler uses, each handing on to its twin. The modules JSON is the plan's
    // title, which the course database keeps as ModuleJSON.
    public void setCode(String value) { setLessonPlanCode(value); }
    public void setDescription(String value) { setLessonPlanDesc(value); }
    public void setDisplayName(String value) { setLessonPlanDisplayName(value); }
    public void setName(String value) { setLessonPlanName(value); }
    /**
     * getTitle is the only reader, and it returns the string unparsed.
     */
    public void setModules(String value) { setTitle(value); }

    // Names the lesson-plan screens use: home work is the CLOC01 list (exercises), class work the
    // CLOC02 list (contents).
    public ArrayList<ContentItem> getHomeContents() { return getExercises(); }
    public ArrayList<ContentItem> getHomeLessonPlan() { return getExercises(); }
    public ArrayList<ContentItem> getClassContents() { return getContents(); }
    public ArrayList<ContentItem> getClassLessonPlan() { return getContents(); }
    /**
     * Pairs with setCode; both reach mLessonPlanCode.
     */
    public String getCode() { return getLessonPlanCode(); }
}
