/*
 * Holds one content record that Gson fills from a JSON object: each @SerializedName key is read
 * into a String field for product, chapter, topic, content type, location, five dimension triples,
 * course and test details. Fields without @Expose, such as ratings, marks, attempt count, video
 * resume state and the lock and preview flags, are set through setters on the same instance. The
 * alias accessors at the end read and write these same fields under other names, so one field can
 * change through several methods. Apart from the boolean solution getters, no method converts or
 * checks a value; each stores or returns the field as it is.
 */
package app.model3;

import java.io.Serializable;
import java.util.ArrayList;

import app.vnote.VNote;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson builds instances through the implicit no-arg constructor, so any key absent from the JSON
 * leaves its field at the Java default: null for String and Boolean, false for boolean, zero for
 * the int and long fields.
 */
public class ContentItem implements Serializable {

    @Expose
    @SerializedName("pcc")
    private String mProductConentCode;

    @Expose
    @SerializedName("pcn")
    private String mProductContentName;

    @Expose
    @SerializedName("pcdn")
    private String mProductContentDisplayName;

    @Expose
    @SerializedName("pcfileurl")
    private String mProductContentFileUrl;

    @Expose
    @SerializedName("pcdesc")
    private String mProductContentDescription;

    @Expose
    @SerializedName("verid")
    private String mVersionId;

    /**
     * Chapter, subtopic and topic codes are held as Strings exactly as received; only the chapter
     * code has a setter, so the subtopic and topic codes change only when the JSON fills them.
     */
    @Expose
    @SerializedName("chpc")
    private String ChapterCode;

    @Expose
    @SerializedName("stpc")
    private String SubTopicCode;

    @Expose
    @SerializedName("tpcc")
    private String TopicCode;

    @Expose
    @SerializedName("contst")
    private String mContentStatus;

    @Expose
    @SerializedName("phc")
    private String mProductCode;

    @Expose
    @SerializedName("phn")
    private String mProductName;

    /**
     * The assessment, deleted and standard-test flags arrive as Strings, not booleans, so callers
     * compare the text; getIsTest returns the same assessment String.
     */
    @Expose
    @SerializedName("isass")
    private String mIsAssessment;

    @Expose
    @SerializedName("isdel")
    private String mIsDeleted;

    @Expose
    @SerializedName("isstdt")
    private String mIsStantdardTest;

    @Expose
    @SerializedName("clocc")
    private String mContentLocationCode;

    @Expose
    @SerializedName("clocn")
    private String mContentLocationName;

    @Expose
    @SerializedName("ctypec")
    private String mContentTypeCode;

    @Expose
    @SerializedName("ctypen")
    private String mContentTypeName;

    /**
     * Dimensions 1 to 5 each arrive as name, unit and value Strings bound to the dimN, dimNunit
     * and dimNval keys; values stay text, so a dim3val of "60" is returned as the String "60" and
     * any arithmetic needs parsing by the caller.
     */
    @Expose
    @SerializedName("dim1")
    private String mDimension1;

    @Expose
    @SerializedName("dim1unit")
    private String mDimension1Unit;

    @Expose
    @SerializedName("dim1val")
    private String mDimension1Value;

    @Expose
    @SerializedName("dim2")
    private String mDimension2;

    @Expose
    @SerializedName("dim2unit")
    private String mDimension2Unit;

    @Expose
    @SerializedName("dim2val")
    private String mDimension2Value;

    @Expose
    @SerializedName("dim3")
    private String mDimension3;

    @Expose
    @SerializedName("dim3unit")
    private String mDimension3Unit;

    @Expose
    @SerializedName("dim3val")
    private String mDimension3Value;

    @Expose
    @SerializedName("dim4")
    private String mDimension4;

    @Expose
    @SerializedName("dim4unit")
    private String mDimension4Unit;

    @Expose
    @SerializedName("dim4val")
    private String mDimension4Value;

    @Expose
    @SerializedName("dim5")
    private String mDimension5;

    @Expose
    @SerializedName("dim5unit")
    private String mDimension5Unit;

    @Expose
    @SerializedName("dim5val")
    private String mDimension5Value;

    @Expose
    @SerializedName("coc")
    private String mCourseCode;

    @Expose
    @SerializedName("con")
    private String mCourseName;

    @Expose
    @SerializedName("subjc")
    private String mSubjectCode;

    @Expose
    @SerializedName("solst")
    private String mSolutionStatus;

    @Expose
    @SerializedName("tstmc")
    private String mTestCode;

    private String mQuestionPaperCode;

    private String mRating;

    private String mTotalRating;

    private String mTestAttemptCount;

    private String mObtainedMarks;

    private String mTotalMarks;

    private String mFirstAttempt;

    private String mLastAttempt;

    private String mBestAttempt;

    private String mAccessCount;

    /**
     * Holds the caller's list itself: setVNotesList keeps the reference and getVNotesList returns
     * it, so edits through either side show in the item; it is null until set.
     */
    private ArrayList<VNote> mVNotesList;

    /**
     * Primitive, so an absent isavchanged key reads as false rather than null.
     */
    @Expose
    @SerializedName("isavchanged")
    private boolean mIsAvChanged;

    @Expose
    @SerializedName("tstcn")
    private String TestCategoryName;

    @Expose
    @SerializedName("tstcc")
    private String TestCategoryCode;

    @Expose
    @SerializedName("lpcc")
    private String lpcc;

    @Expose
    @SerializedName("mdlc")
    private String ModuleCode;


   /**
    * Public and nullable, so code can read or assign them without the accessors; null means never
    * set, and the solution-flag getters below read null as false. isAvailable is read and written
    * by getIsPreviewable and setIsPreviewable.
    */
   public Boolean isLocked;
   public Boolean isAvailable;

    private boolean selected;
    /**
     * Download status and the resume position and window are primitives starting at 0; the setters
     * store any value given, with no range check.
     */
    private int mVidDownloadStatus;

    private long mVideoPlayedResumeposition;

    private int mVideoPlayedResumeWindow;

    /**
     * Nullable Boolean: getIsQuestionUpdated and its aliases return null until set, so unboxing
     * their result into boolean then throws NullPointerException.
     */
    private Boolean mIsQuestionUpdated;

    public boolean getIsAvChanged() {
        return mIsAvChanged;
    }

    public void setIsAvChanged(boolean mProductContentStatus) {
        this.mIsAvChanged = mProductContentStatus;
    }

    public String getIsAssessment() {
        return mIsAssessment;
    }

    public void setIsAssessment(String mProductCode) {
        this.mIsAssessment = mProductCode;
    }

    public String getContentTypeCode() {
        return mContentTypeCode;
    }

    public void setContentTypeCode(String mContentTypeCode) {
        this.mContentTypeCode = mContentTypeCode;
    }

    public String getContentStatus() {
        return mContentStatus;
    }

    public void setContentStatus(String mContentStatus) {
        this.mContentStatus = mContentStatus;
    }

    public String getQuestionPaperCode() {
        return mQuestionPaperCode;
    }

    public void setQuestionPaperCode(String mQuestionPaperCode) {
        this.mQuestionPaperCode = mQuestionPaperCode;
    }

    public String getSubTopicCode() {
        return SubTopicCode;
    }

    public String getChapterCode() {
        return ChapterCode;
    }

    public void setChapterCode(String chapterCode) {
        ChapterCode = chapterCode;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public long getVideoPlayedResumePosition() {
        return mVideoPlayedResumeposition;
    }

    public void setVideoPlayedResumePosition(long mVideoPlayedResumePosition) {
        this.mVideoPlayedResumeposition = mVideoPlayedResumePosition;
    }

    public int getVideoPlayedResumeWindow() {
        return mVideoPlayedResumeWindow;
    }

    public void setRating(String mRating) {
        this.mRating = mRating;
    }

    public String getRating(){
        return mRating;
    }

    public String getTotalRating() {
        return mTotalRating;
    }

    public void setTotalRating(String mTotalRating) {
        this.mTotalRating = mTotalRating;
    }

    public void setVideoPlayedResumeWindow(int videoPlayedResumeWindow) {
        this.mVideoPlayedResumeWindow = videoPlayedResumeWindow;
    }

    public Boolean getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(Boolean mProductCode) {
        this.isLocked = mProductCode;
    }

    public Boolean getIsPreviewable() {
        return isAvailable;
    }

    public void setIsPreviewable(Boolean mProductCode) {
        this.isAvailable = mProductCode;
    }

    public void setModuleCode(String moduleCode) {
        ModuleCode = moduleCode;
    }

    public String getModuleCode() {
        return ModuleCode;
    }
    public String getLpcc() {
        return lpcc;
    }

    public void setContentLocationCode(String mContentLocationCode) {
        this.mContentLocationCode = mContentLocationCode;
    }

    public void setIsQuestionUpdated(Boolean mProductConentCode) {
        this.mIsQuestionUpdated = mProductConentCode;
    }

    public Boolean getIsQuestionUpdated() {
        return mIsQuestionUpdated;
    }

    public void setIsRevisionAdded(boolean mProductConentCode) {
        this.mIsRevisionAdded = mProductConentCode;
    }

    public boolean getIsRevisionAdded() {
        return mIsRevisionAdded;
    }
    private boolean mIsRevisionAdded;

    public String getContentLocationCode() {
        return mContentLocationCode;
    }

    public String getContentLocationName() {
        return mContentLocationName;
    }

    public String getContentTypeName() {
        return mContentTypeName;
    }

    public String getDimension1() {
        return mDimension1;
    }

    public String getDimension1Unit() {
        return mDimension1Unit;
    }

    public String getDimension1Value() {
        return mDimension1Value;
    }

    public String getDimension2() {
        return mDimension2;
    }

    public String getProductConentCode() {
        return mProductConentCode;
    }

    public void setProductConentCode(String mProductConentCode) {
        this.mProductConentCode = mProductConentCode;
    }

    public void setProductContentDisplayName(String mProductContentDisplayName) {
        this.mProductContentDisplayName = mProductContentDisplayName;
    }

    public void setProductContentFileUrl(String mProductContentFileUrl) {
        this.mProductContentFileUrl = mProductContentFileUrl;
    }

    public void setVidDownloadStatus(int mVidDownloadStatus) {
        this.mVidDownloadStatus = mVidDownloadStatus;
    }

    public void setDimension2(String mDimension2) {
        this.mDimension2 = mDimension2;
    }

    public String getDimension2Unit() {
        return mDimension2Unit;
    }

    public void setDimension2Unit(String mDimension2Unit) {
        this.mDimension2Unit = mDimension2Unit;
    }

    public String getDimension2Value() {
        return mDimension2Value;
    }

    public void setDimension2Value(String mDimension2Value) {
        this.mDimension2Value = mDimension2Value;
    }

    public void setSubjectCode(String mDimension2Unit) {
        this.mSubjectCode = mDimension2Unit;
    }

    public String getCourseCode() {
        return mCourseCode;
    }

    public int getVidDownloadStatus() {
        return mVidDownloadStatus;
    }

    public void setVNotesList(ArrayList<VNote> mVNotesList) {
        this.mVNotesList = mVNotesList;
    }

    public ArrayList<VNote> getVNotesList() {
        return mVNotesList;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getProductContentFileUrl() {
        return mProductContentFileUrl;
    }

    public String getDimension3() {
        return mDimension3;
    }

    public String getSolutionStatus() {
        return mSolutionStatus;
    }

    public void setSolutionStatus(String mSolutionStatus) {
        this.mSolutionStatus = mSolutionStatus;
    }

    public String getDimension3Unit() {
        return mDimension3Unit;
    }

    public String getDimension3Value() {
        return mDimension3Value;
    }

    public String getDimension4() {
        return mDimension4;
    }

    public String getProductContentDisplayName() {
        return mProductContentDisplayName;
    }

    public void setDimension3(String mDimension3) {
        this.mDimension3 = mDimension3;
    }

    public void setDimension3Unit(String mDimension3Unit) {
        this.mDimension3Unit = mDimension3Unit;
    }

    public void setDimension3Value(String mDimension3Value) {
        this.mDimension3Value = mDimension3Value;
    }

    public String getSubjectCode() {
        return mSubjectCode;
    }

    public String getProductContentName() {
        return mProductContentName;
    }

    public String getProductContentDescription() {
        return mProductContentDescription;
    }

    public void setTestCode(String mTestCode) {
        this.mTestCode = mTestCode;
    }

    public String getTestCode() {
        return mTestCode;
    }

    public String getTotalMarks() {
        return mTotalMarks;
    }

    public void setTotalMarks(String mTotalMarks) {
        this.mTotalMarks = mTotalMarks;
    }

    public String getTestAttemptCount() {
        return mTestAttemptCount;
    }

    public void setTestAttemptCount(String mTestAttemptCount) {
        this.mTestAttemptCount = mTestAttemptCount;
    }

    public String getTestCategoryName() {
        return TestCategoryName;
    }

    public void setTestCategoryName(String testCategoryName) {
        TestCategoryName = testCategoryName;
    }

    public String getAccessCount() {
        return mAccessCount;
    }

    public void setAccessCount(String mAccessCount) {
        this.mAccessCount = mAccessCount;
    }

    public String getTopicCode() {
        return TopicCode;
    }

    public String getIsDeleted() {
        return mIsDeleted;
    }

    public String getIsStandardTest() {
        return mIsStantdardTest;
    }

    public String getDimension4Unit() {
        return mDimension4Unit;
    }

    public String getDimension4Value() {
        return mDimension4Value;
    }

    public String getDimension5() {
        return mDimension5;
    }

    public String getDimension5Unit() {
        return mDimension5Unit;
    }

    public String getDimension5Value() {
        return mDimension5Value;
    }

    private String mModuleDisplayName;

    // The solution flags are the ones the course database's readers store: IsAVSolution as
    // previewable, IsTextSolution as locked.
    public boolean getAvSolution() {
        // Boolean.TRUE.equals gives false for both null and FALSE, so an unset isAvailable reads
        // as no AV solution instead of throwing NullPointerException.
        return Boolean.TRUE.equals(getIsPreviewable());
    }

    public void setAvSolution(boolean value) {
        // Autoboxes the argument, so after any call isAvailable is non-null and getIsPreviewable
        // returns it.
        setIsPreviewable(value);
    }

    public boolean getTextSolution() {
        // Same null-to-false rule as getAvSolution, applied to isLocked.
        return Boolean.TRUE.equals(getIsLocked());
    }

    public void setTextSolution(boolean value) {
        setIsLocked(value);
    }

    public void setModuleDisplayName(String value) {
        this.mModuleDisplayName = value;
    }

    // Names the test lists and the screens they open use, each handing on to its twin: questions
    // are the second dimension, duration the third; the test status is the stored TestStatus, the
    // result (solution) status and the attempt count mark a subjective test once its sheets exist.
    public String getIsTest() { return getIsAssessment(); }
    /**
     * All three return TestCategoryName, so setTestCategoryName changes them together.
     */
    public String getTestCategory() { return getTestCategoryName(); }
    public String getTestType() { return getTestCategoryName(); }
    public String getQuestionType() { return getTestCategoryName(); }
    /**
     * Both display-name aliases return the pcdn value, which setProductContentDisplayName
     * overwrites.
     */
    public String getDisplayName() { return getProductContentDisplayName(); }
    public String getTestDisplayName() { return getProductContentDisplayName(); }
    public String getProductContentCode() { return getProductConentCode(); }
    /**
     * Both return the content type code from ctypec, not the pcc product content code that
     * getProductContentCode returns, so swapping them yields a type where an identifier is
     * expected.
     */
    public String getContentCode() { return getContentTypeCode(); }
    public String getTestTypeCode() { return getContentTypeCode(); }
    public String getQuestionCount() { return getDimension2Value(); }
    public String getNoOfQuestion() { return getDimension2Value(); }
    public String getTotalQuestions() { return getDimension2Value(); }
    /**
     * Returns dim3val as raw text with no unit applied; the unit, if sent, comes from
     * getDimension3Unit.
     */
    public String getDuration() { return getDimension3Value(); }
    /**
     * Both mark aliases read mTotalMarks, which only setTotalMarks fills.
     */
    public String getMarks() { return getTotalMarks(); }
    public String getTestTotalMarks() { return getTotalMarks(); }
    public String getQuestionCode() { return getQuestionPaperCode(); }
    public Boolean getQuestionChanged() { return getIsQuestionUpdated(); }
    public Boolean getIsQuestionChanged() { return getIsQuestionUpdated(); }
    /**
     * Both go through the Boolean.TRUE.equals getters, so they return false, never null, when the
     * flag is unset.
     */
    public boolean getIsAvSolution() { return getAvSolution(); }
    public boolean getIsTextSolution() { return getTextSolution(); }
    /**
     * The test status shares mContentStatus with getContentStatus: the parsed contst value is
     * returned here, and setTestStatus overwrites it for both names.
     */
    public String getTestStatus() { return getContentStatus(); }
    public void setTestStatus(String value) { setContentStatus(value); }
    /**
     * setResultStatus and setReviewType both write mSolutionStatus, so the last call wins:
     * setResultStatus("A") then setReviewType("B") leaves getSolutionStatus returning "B".
     */
    public void setResultStatus(String value) { setSolutionStatus(value); }
    public void setReviewType(String value) { setSolutionStatus(value); }
    public String getAttemptCount() { return getTestAttemptCount(); }
    public String getAttempts() { return getTestAttemptCount(); }
    /**
     * These three setters and setTestAttemptCount write one field, so getAttemptCount and
     * getAttempts return whichever value was set last, for example "2" after setAttempted("1")
     * then setSubmitted("2").
     */
    public void setAttemptStatus(String value) { setTestAttemptCount(value); }
    public void setAttempted(String value) { setTestAttemptCount(value); }
    public void setSubmitted(String value) { setTestAttemptCount(value); }
}
