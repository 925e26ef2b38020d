/*
 * Carries one content item's details as Gson reads them from JSON, plus per-learner results that
 * callers attach afterwards. Each annotated field is bound to a short JSON key. The unannotated
 * fields (marks, attempts, ratings, notes, access count, selection) and the public fields are
 * filled by callers through setters or direct assignment. Every value except the notes list, the
 * selection flag and the two Boolean flags is a String, so codes, flags and numbers stay unparsed
 * and a key absent from the JSON leaves its field null. No method here checks or converts its
 * input.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.vnote.VNote;

import java.util.ArrayList;

public class ProductContentDetailVo {

    /**
     * These fields have no annotations. A default Gson would read and write them under their Java
     * field names, such as mObtainedMarks, while a Gson built with
     * excludeFieldsWithoutExposeAnnotation skips them, so they hold only what the setters put in.
     */
    private String mObtainedMarks;
    private String mBestAttempt;
    private String mFirstAttempt;
    private String mLastAttempt;
    private String mTestAttemptCount;
    private String mTotalMarks;
    private String mQuestionPaperCode;
    private String mRating;
    private String mTotalRating;
    /**
     * Starts null rather than as an empty list, so callers must check getVNotesList before
     * iterating.
     */
    private ArrayList<VNote> mVNotesList;
    /**
     * These three are public, so they can be written directly as well as through setTimeTableId
     * and the two solution-flag setters.
     */
    public String mTimeTableId;
    /**
     * Boolean wrappers start null, and unboxing an unset one in a condition such as if
     * (vo.getIsTatSolution()) throws NullPointerException, so test for null or compare with
     * Boolean.TRUE.
     */
    public Boolean mIsTatSolution;
    public Boolean mIsAvSolution;

    /**
     * SerializedName binds the field to the JSON key subjc for both reading and writing, and
     * Expose marks it for inclusion when Gson honours only exposed fields; each annotated field
     * below follows the same pattern.
     */
    @SerializedName("subjc")
    @Expose
    private String mSubjectCode;

    @SerializedName("phc")
    @Expose
    private String mProductCode;

    @SerializedName("verid")
    @Expose
    private String mVersionId;

    @SerializedName("pcc")
    @Expose
    private String mProductConentCode;

    @SerializedName("pcn")
    @Expose
    private String mProductContentName;

    @SerializedName("pcdn")
    @Expose
    private String mProductContentDisplayName;

    @SerializedName("pcdesc")
    @Expose
    private String mProductContentDescription;

    @SerializedName("phn")
    @Expose
    private String mProductName;

    @SerializedName("pcfileurl")
    @Expose
    private String mProductContentFileUrl;

    @SerializedName("clocc")
    @Expose
    private String mContentLocationCode;

    @SerializedName("clocn")
    @Expose
    private String mContentLocationName;

    @SerializedName("coc")
    @Expose
    private String mCourseCode;

    @SerializedName("con")
    @Expose
    private String mCourseName;

    /**
     * These fields start with a capital letter, but Gson matches them by their SerializedName
     * keys, so renaming a field leaves the JSON unchanged; changing a key does change it.
     */
    @SerializedName("chpc")
    @Expose
    private String ChapterCode;

    @SerializedName("tpcc")
    @Expose
    private String TopicCode;

    @SerializedName("stpc")
    @Expose
    private String SubTopicCode;

    @SerializedName("mdlc")
    @Expose
    private String ModuleCode;

    @SerializedName("lpcc")
    @Expose
    private String lpcc;

    @SerializedName("ctypec")
    @Expose
    private String mContentTypeCode;

    @SerializedName("ctypen")
    @Expose
    private String mContentTypeName;

    /**
     * Held as a String, not a boolean, so callers must read its text themselves and allow for
     * null; the same holds for isstdt and isdel below.
     */
    @SerializedName("isass")
    @Expose
    private String mIsAssessment;

    @SerializedName("tstmc")
    @Expose
    private String mTestCode;

    @SerializedName("tstcc")
    @Expose
    private String TestCategoryCode;

    @SerializedName("tstcn")
    @Expose
    private String TestCategoryName;

    /**
     * Five numbered groups follow, each a name, a unit and a value under the keys dimN, dimNunit
     * and dimNval, all as text; no code here links a value to its unit or parses it.
     */
    @SerializedName("dim1")
    @Expose
    private String mDimension1;
    @SerializedName("dim1unit")
    @Expose
    private String mDimension1Unit;
    @SerializedName("dim1val")
    @Expose
    private String mDimension1Value;

    @SerializedName("dim2")
    @Expose
    private String mDimension2;
    @SerializedName("dim2unit")
    @Expose
    private String mDimension2Unit;
    @SerializedName("dim2val")
    @Expose
    private String mDimension2Value;

    @SerializedName("dim3")
    @Expose
    private String mDimension3;

    @SerializedName("dim3unit")
    @Expose
    private String mDimension3Unit;
    @SerializedName("dim3val")
    @Expose
    private String mDimension3Value;

    @SerializedName("dim4")
    @Expose
    private String mDimension4;
    @SerializedName("dim4unit")
    @Expose
    private String mDimension4Unit;
    @SerializedName("dim4val")
    @Expose
    private String mDimension4Value;

    @SerializedName("dim5")
    @Expose
    private String mDimension5;
    @SerializedName("dim5unit")
    @Expose
    private String mDimension5Unit;
    @SerializedName("dim5val")
    @Expose
    private String mDimension5Value;

    @SerializedName("contst")
    @Expose
    private String mContentStatus;

    @SerializedName("solst")
    @Expose
    private String mSolutionStatus;

    @SerializedName("isstdt")
    @Expose
    private String mIsStantdardTest;

    @SerializedName("isdel")
    @Expose
    private String mIsDeleted;

    /**
     * Written only through setContentAccessCount, which pairs with getAccessCount.
     */
    private String mAccessCount;

    /**
     * A primitive, so it starts false and never holds null; isSelected follows the boolean getter
     * form.
     */
    private boolean selected;


    /**
     * The attempt accessors store and return text as given, so keeping the values numeric and
     * consistent is up to the caller.
     */
    public String getBestAttempt() {
        return mBestAttempt;
    }

    public void setBestAttempt(String bestAttempt) {
        this.mBestAttempt = bestAttempt;
    }

    public String getFirstAttempt() {
        return mFirstAttempt;
    }

    public void setFirstAttempt(String firstAttempt) {
        this.mFirstAttempt = firstAttempt;
    }

    public String getLastAttempt() {
        return mLastAttempt;
    }

    public void setLastAttempt(String lastAttempt) {
        this.mLastAttempt = lastAttempt;
    }

    public String getTestAttemptCount() {
        return mTestAttemptCount;
    }

    public void setTestAttemptCount(String testAttemptCount) {
        this.mTestAttemptCount = testAttemptCount;
    }

    public String getTotalMarks() {
        return mTotalMarks;
    }

    public void setTotalMarks(String totalMarks) {
        this.mTotalMarks = totalMarks;
    }

    /**
     * The accessor names follow the field's spelling, ProductConentCode.
     */
    public String getProductConentCode() {
        return mProductConentCode;
    }

    public void setProductConentCode(String mProductConentCode) {
        this.mProductConentCode = mProductConentCode;
    }

    public String getProductContentName() {
        return mProductContentName;
    }

    public void setProductContentName(String mProductContentName) {
        this.mProductContentName = mProductContentName;
    }

    public String getProductContentDisplayName() {
        return mProductContentDisplayName;
    }

    public void setProductContentDisplayName(String ProductContentDisplayName) {
        this.mProductContentDisplayName = ProductContentDisplayName;
    }

    public String getProductContentDescription() {
        return mProductContentDescription;
    }

    public void setProductContentDescription(String mProductContentDescription) {
        this.mProductContentDescription = mProductContentDescription;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    public String getVersionId() {
        return mVersionId;
    }

    public void setVersionId(String mVersionId) {
        this.mVersionId = mVersionId;
    }

    public String getProductContentFileUrl() {
        return mProductContentFileUrl;
    }

    public void setProductContentFileUrl(String mProductContentFileUrl) {
        this.mProductContentFileUrl = mProductContentFileUrl;
    }

    public String getContentLocationCode() {
        return mContentLocationCode;
    }

    public void setContentLocationCode(String mContentLocationCode) {
        this.mContentLocationCode = mContentLocationCode;

    }

    public String getContentLocationName() {
        return mContentLocationName;
    }

    public void setContentLocationName(String mContentLocationName) {
        this.mContentLocationName = mContentLocationName;
    }

    public String getCourseCode() {
        return mCourseCode;
    }

    public void setCourseCode(String mCourseCode) {
        this.mCourseCode = mCourseCode;
    }

    public String getCourseName() {
        return mCourseName;
    }

    public void setCourseName(String mCourseName) {
        this.mCourseName = mCourseName;
    }

    /**
     * The getter is getmSubjectCode but the setter is setSubjectCode. JavaBeans introspection
     * therefore sees two separate one-sided properties, mSubjectCode and subjectCode, which
     * matters to any mapper that copies by property name.
     */
    public String getmSubjectCode() {
        return mSubjectCode;
    }

    public void setSubjectCode(String mSubjectCode) {
        this.mSubjectCode = mSubjectCode;
    }

    public String getChapterCode() {
        return ChapterCode;
    }

    public void setChapterCode(String chapterCode) {
        ChapterCode = chapterCode;
    }

    public String getTopicCode() {
        return TopicCode;
    }

    public void setTopicCode(String topicCode) {
        TopicCode = topicCode;
    }

    public String getSubTopicCode() {
        return SubTopicCode;
    }

    public void setSubTopicCode(String subTopicCode) {
        SubTopicCode = subTopicCode;
    }

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        ModuleCode = moduleCode;
    }

    public String getLpcc() {
        return lpcc;
    }

    public void setLpcc(String lpcc) {
        this.lpcc = lpcc;
    }

    public String getContentTypeCode() {
        return mContentTypeCode;
    }

    /**
     * From here, many setters keep the m prefix (setmContentTypeCode) while their getters drop it,
     * so read and write property names differ for bean-based tools.
     */
    public void setmContentTypeCode(String mContentTypeCode) {
        this.mContentTypeCode = mContentTypeCode;
    }

    public String getContentTypeName() {
        return mContentTypeName;
    }

    public void setmContentTypeName(String mContentTypeName) {
        this.mContentTypeName = mContentTypeName;
    }

    public String getIsAssessment() {
        return mIsAssessment;
    }

    public void setIsAssessment(String mIsAssessment) {
        this.mIsAssessment = mIsAssessment;
    }

    public String getTestCode() {
        return mTestCode;
    }

    public void setmTestCode(String mTestCode) {
        this.mTestCode = mTestCode;
    }

    public String getTestCategoryCode() {
        return TestCategoryCode;
    }

    public void setTestCategoryCode(String testCategoryCode) {
        TestCategoryCode = testCategoryCode;
    }

    public String getTestCategoryName() {
        return TestCategoryName;
    }

    public void setTestCategoryName(String testCategoryName) {
        TestCategoryName = testCategoryName;
    }

    public String getDimension1() {
        return mDimension1;
    }

    public void setmDimension1(String mDimension1) {
        this.mDimension1 = mDimension1;
    }

    public String getDimension1Unit() {
        return mDimension1Unit;
    }

    public void setmDimension1Unit(String mDimension1Unit) {
        this.mDimension1Unit = mDimension1Unit;
    }

    public String getDimension1Value() {
        return mDimension1Value;
    }

    public void setmDimension1Value(String mDimension1Value) {
        this.mDimension1Value = mDimension1Value;
    }

    public String getDimension2() {
        return mDimension2;
    }

    public void setmDimension2(String mDimension2) {
        this.mDimension2 = mDimension2;
    }

    public String getDimension2Unit() {
        return mDimension2Unit;
    }

    public void setmDimension2Unit(String mDimension2Unit) {
        this.mDimension2Unit = mDimension2Unit;
    }

    public String getDimension2Value() {
        return mDimension2Value;
    }

    public void setmDimension2Value(String mDimension2Value) {
        this.mDimension2Value = mDimension2Value;
    }

    public String getDimension3() {
        return mDimension3;
    }

    public void setmDimension3(String mDimension3) {
        this.mDimension3 = mDimension3;
    }

    public String getDimension3Unit() {
        return mDimension3Unit;
    }

    public void setmDimension3Unit(String mDimension3Unit) {
        this.mDimension3Unit = mDimension3Unit;
    }

    public String getDimension3Value() {
        return mDimension3Value;
    }

    public void setmDimension3Value(String mDimension3Value) {
        this.mDimension3Value = mDimension3Value;
    }

    public String getDimension4() {
        return mDimension4;
    }

    public void setmDimension4(String mDimension4) {
        this.mDimension4 = mDimension4;
    }

    public String getDimension4Unit() {
        return mDimension4Unit;
    }

    public void setmDimension4Unit(String mDimension4Unit) {
        this.mDimension4Unit = mDimension4Unit;
    }

    public String getDimension4Value() {
        return mDimension4Value;
    }

    public void setmDimension4Value(String mDimension4Value) {
        this.mDimension4Value = mDimension4Value;
    }

    public String getDimension5() {
        return mDimension5;
    }

    public void setmDimension5(String mDimension5) {
        this.mDimension5 = mDimension5;
    }

    public String getDimension5Unit() {
        return mDimension5Unit;
    }

    public void setmDimension5Unit(String mDimension5Unit) {
        this.mDimension5Unit = mDimension5Unit;
    }

    public String getDimension5Value() {
        return mDimension5Value;
    }

    public void setmDimension5Value(String mDimension5Value) {
        this.mDimension5Value = mDimension5Value;
    }

    public String getContentStatus() {
        return mContentStatus;
    }

    public void setmContentStatus(String mContentStatus) {
        this.mContentStatus = mContentStatus;
    }

    public String getSolutionStatus() {
        return mSolutionStatus;
    }

    public void setmSolutionStatus(String mSolutionStatus) {
        this.mSolutionStatus = mSolutionStatus;
    }

    public String getIsStantdardTest() {
        return mIsStantdardTest;
    }

    public void setIsStantdardTest(String mIsStantdardTest) {
        this.mIsStantdardTest = mIsStantdardTest;
    }

    public String getIsDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(String mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    /**
     * Reads mAccessCount, whose setter is setContentAccessCount, not setAccessCount.
     */
    public String getAccessCount() {
        return mAccessCount;
    }

    public void setContentAccessCount(String accessCount) {
        this.mAccessCount = accessCount;
    }

    /**
     * Obtained and total marks are separate strings, and no ratio is computed here. For example,
     * "45" of "60" gives 0.75 only after the caller parses both and guards against null or
     * non-numeric text.
     */
    public String getObtainedMarks() {
        return mObtainedMarks;
    }

    public void setObtainedMarks(String obtainedMarks) {
        mObtainedMarks = obtainedMarks;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public String getTotalRating() {
        return mTotalRating;
    }

    public void setTotalRating(String mTotalRating) {
        this.mTotalRating = mTotalRating;
    }


    /**
     * Reads mRating; the My prefix appears only in the accessor names, and the overall figure is
     * kept apart in mTotalRating.
     */
    public String getMyRating() {
        return mRating;
    }

    public void setMyRating(String myRating) {
        mRating = myRating;
    }

    /**
     * Returns the stored list itself, so changes through the returned reference alter this object;
     * it is null until set.
     */
    public ArrayList<VNote> getVNotesList() {
        return mVNotesList;
    }

    public void setVNotesList(ArrayList<VNote> VNotesList) {
        this.mVNotesList = VNotesList;
    }

    /**
     * Returns the public field mTimeTableId, which other code may have assigned directly without
     * this setter.
     */
    public String getTimeTableId() {
        return mTimeTableId;
    }

    public void setTimeTableId(String timeTableId) {
        this.mTimeTableId = timeTableId;
    }

    public Boolean getIsTatSolution() {
        return mIsTatSolution;
    }

    public void setIsTatSolution(Boolean isTatSolution) {
        this.mIsTatSolution = isTatSolution;
    }

    public Boolean getIsAvSolution() {
        return mIsAvSolution;
    }

    public void setIsAvSolution(Boolean isAvSolution) {
        this.mIsAvSolution = isAvSolution;
    }

    /**
     * Both accessors keep the m prefix, and mQuestionPaperCode has no JSON annotation, so it is
     * set by callers rather than read from a mapped key.
     */
    public String getmQuestionPaperCode() {
        return mQuestionPaperCode;
    }

    public void setmQuestionPaperCode(String questionPaperCode) {
        this.mQuestionPaperCode = questionPaperCode;
    }
}
