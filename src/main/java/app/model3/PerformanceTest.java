/*
 * Holds one row of performance data as strings, filled field by field through setters and read
 * back through getters whose names often differ from the fields they read. Several getters share a
 * field: getMarksObtained and getObtainedMarks both read marksObtained, getTotalMarks and
 * getMaxMarks read totalMarks, and getModuleName and getTopicName read moduleName. Setting one
 * field therefore changes what each of its getters returns. No value is parsed or checked, so
 * scores and counts keep whatever text was set.
 */
package app.model3;

import java.io.Serializable;

/** A test or lecture of the performance screens with its scores. */
public class PerformanceTest implements Serializable {

    /**
     * Every field starts null and stays so until its setter runs; no getter substitutes a default.
     */
    private String testCode;
    private String testName;
    private String testDate;
    private String avDate;
    private String accessCount;
    private String categoryName;
    private String contentTypeCode;
    private String marksObtained;
    private String totalMarks;
    private String moduleCode;
    private String moduleName;
    private String scorePercentage;
    private String solutionStatus;

    public String getTestCode() {
        return testCode;
    }

    public void setTestCode(String value) {
        this.testCode = value;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String value) {
        this.testName = value;
    }

    /**
     * Returns testDate unchanged; despite the date-time name, no time is added and nothing is
     * parsed here.
     */
    public String getTestDateTime() {
        return testDate;
    }

    public void setTestDate(String value) {
        this.testDate = value;
    }

    public String getAvDateTime() {
        return avDate;
    }

    public void setAvDate(String value) {
        this.avDate = value;
    }

    public String getAvViews() {
        return accessCount;
    }

    public void setAccessCount(String value) {
        this.accessCount = value;
    }

    /**
     * Returns solutionStatus, the same value getSolutionLink gives, so setSolutionStatus controls
     * both and there is no separate level field.
     */
    public String getLevel() {
        return solutionStatus;
    }

    public String getQuestionType() {
        return categoryName;
    }

    public void setCategoryName(String value) {
        this.categoryName = value;
    }

    public String getTypeCode() {
        return contentTypeCode;
    }

    public void setContentTypeCode(String value) {
        this.contentTypeCode = value;
    }

    public String getMarksObtained() {
        return marksObtained;
    }

    public String getObtainedMarks() {
        return marksObtained;
    }

    public void setMarksObtained(String value) {
        this.marksObtained = value;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public String getMaxMarks() {
        return totalMarks;
    }

    public void setTotalMarks(String value) {
        this.totalMarks = value;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String value) {
        this.moduleCode = value;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getTopicName() {
        return moduleName;
    }

    public void setModuleName(String value) {
        this.moduleName = value;
    }

    /**
     * Returns scorePercentage as set; no percent sign is added, and nothing computes it from
     * marksObtained and totalMarks.
     */
    public String getPercentageText() {
        return scorePercentage;
    }

    public void setScorePercentage(String value) {
        this.scorePercentage = value;
    }

    public String getSolutionLink() {
        return solutionStatus;
    }

    public void setSolutionStatus(String value) {
        this.solutionStatus = value;
    }

}
