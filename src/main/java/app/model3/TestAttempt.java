/*
 * Records one attempt at a test paper: the assignment and paper it belongs to, the attempt number
 * and dates, marks and answer counts, timing, submission and sync flags, and the question order.
 * State lives in private fields that setters overwrite without checks; three flags are Boolean
 * objects rather than primitives, so they alone can hold null. Alias methods at the end pass to
 * the canonical accessors so either name touches the same field, and isOmrTest derives its answer
 * from the single-page flag.
 */
package app.model3;

public class TestAttempt
{
    private int     mOnlineStudentAssignmentID;
    private int     mAttemptNumber;
    private String  mAttemptedDate;
    /**
     * Both flags start false for a new attempt and change only through their setters.
     */
    private boolean mIsSynced = false;
    private boolean mIsStartedByUser = false;
    private int mTestPaperId;
    /**
     * Marks are float and counts and times int, all 0 until set; nothing here checks that the
     * right, wrong and skipped counts sum to mTotalQuestion.
     */
    private float mTotalMarks, mMarksObtained;
    private int mTotalQuestion, mWrongAnswerCount, mSkipQuestionCount ;
    private int mRightAnswerCount, mTestTime, mTotalTimeConsume ;
    private boolean mIsTestSubmitted, mIsSolutionViewed;
    private String mCompletedDate;
    /**
     * These three are Boolean objects initialised to false; their setters accept null, and the
     * getters then return null, which throws NullPointerException if unboxed into a boolean.
     */
    private Boolean mIsAutoSubmitted = false;
    private Boolean mIsForcefulSubmit = false;
    private Boolean mIsShowQuestionInSinglePage = false;
    private String mDeviceUniqueID;
    private String mOnlineStudentAssignmentPaperID;
    /**
     * Starts as an empty string rather than null, so getRandomSequence can be read before any
     * setter runs; setQuestionSequence writes this same field.
     */
    private String mRandomSequence = "";

    public void setIsAutoSubmitted(Boolean mIsAutoSubmitted) {
        this.mIsAutoSubmitted = mIsAutoSubmitted;
    }

    public void setIsForcefulSubmit(Boolean mIsForcefulSubmit) {
        this.mIsForcefulSubmit = mIsForcefulSubmit;
    }

    /**
     * Example: passing null here makes isShowQuestionInSinglePage return null, yet isOmrTest
     * returns false because it compares against Boolean.TRUE; passing true makes both report true.
     */
    public void setIsShowQuestionInSinglePage(Boolean mIsShowQuestionInSinglePage) {
        this.mIsShowQuestionInSinglePage = mIsShowQuestionInSinglePage;
    }

    public  boolean isSynced() {
        return mIsSynced;
    }

    public int getAttemptNumber() {
        return mAttemptNumber;
    }

    public String getAttemptedDate() {
        return mAttemptedDate;
    }

    public String getCompletedDate() {
        return mCompletedDate;
    }

    public String getDeviceUniqueID() {
        return mDeviceUniqueID;
    }

    public Boolean isAutoSubmitted() {
        return mIsAutoSubmitted;
    }

    public Boolean isForcefulSubmit() {
        return mIsForcefulSubmit;
    }

    public Boolean isShowQuestionInSinglePage() {
        return mIsShowQuestionInSinglePage;
    }

    public boolean isSolutionViewed() {
        return mIsSolutionViewed;
    }

    public boolean isTestSubmitted() {
        return mIsTestSubmitted;
    }

    public float getMarksObtained() {
        return mMarksObtained;
    }

    public int getOnlineStudentAssignmentID() {
        return mOnlineStudentAssignmentID;
    }

    public String getRandomSequence() {
        return mRandomSequence;
    }

    public int getRightAnswerCount() {
        return mRightAnswerCount;
    }

    public int getSkipQuestionCount() {
        return mSkipQuestionCount;
    }

    public int getTestPaperId() {
        return mTestPaperId;
    }

    public int getTestTime() {
        return mTestTime;
    }

    public float getTotalMarks() {
        return mTotalMarks;
    }

    public int getTotalQuestion() {
        return mTotalQuestion;
    }

    public int getTotalTimeConsume() {
        return mTotalTimeConsume;
    }

    public int getWrongAnswerCount() {
        return mWrongAnswerCount;
    }

    public String getOnlineStudentAssignmentPaperID() {
        return mOnlineStudentAssignmentPaperID;
    }

    public void setAttemptNumber(int mAttemptNumber) {
        this.mAttemptNumber = mAttemptNumber;
    }

    public void setAttemptedDate(String mAttemptedDate) {
        this.mAttemptedDate = mAttemptedDate;
    }

    public void setCompletedDate(String mCompletedDate) {
        this.mCompletedDate = mCompletedDate;
    }

    public void setDeviceUniqueID(String mDeviceUniqueID) {
        this.mDeviceUniqueID = mDeviceUniqueID;
    }

    public void setIsSolutionViewed(boolean mIsSolutionViewed) {
        this.mIsSolutionViewed = mIsSolutionViewed;
    }

    public void setIsStartedByUser(boolean mIsStartedByUser) {
        this.mIsStartedByUser = mIsStartedByUser;
    }

    public void setIsSynced(boolean mIsSynced) {
        this.mIsSynced = mIsSynced;
    }

    public void setIsTestSubmitted(boolean mIsTestSubmitted) {
        this.mIsTestSubmitted = mIsTestSubmitted;
    }

    public void setMarksObtained(float mMarksObtained) {
        this.mMarksObtained = mMarksObtained;
    }

    public void setOnlineStudentAssignmentID(int mOnlineStudentAssignmentID) {
        this.mOnlineStudentAssignmentID = mOnlineStudentAssignmentID;
    }

    public void setRandomSequence(String mRandomSequence) {
        this.mRandomSequence = mRandomSequence;
    }

    public void setRightAnswerCount(int mRightAnswerCount) {
        this.mRightAnswerCount = mRightAnswerCount;
    }

    public void setSkipQuestionCount(int mSkipQuestionCount) {
        this.mSkipQuestionCount = mSkipQuestionCount;
    }

    public void setTestPaperId(int mTestPaperId) {
        this.mTestPaperId = mTestPaperId;
    }

    public void setTestTime(int mTestTime) {
        this.mTestTime = mTestTime;
    }

    public void setTotalMarks(float mTotalMarks) {
        this.mTotalMarks = mTotalMarks;
    }

    public void setTotalQuestion(int mTotalQuestion) {
        this.mTotalQuestion = mTotalQuestion;
    }

    public void setTotalTimeConsume(int mTotalTimeConsume) {
        this.mTotalTimeConsume = mTotalTimeConsume;
    }

    public void setWrongAnswerCount(int mWrongAnswerCount) {
        this.mWrongAnswerCount = mWrongAnswerCount;
    }

    public void setOnlineStudentAssignmentPaperID(String mOnlineStudentAssignmentPaperID) {
        this.mOnlineStudentAssignmentPaperID = mOnlineStudentAssignmentPaperID;
    }

    // Names TestDataParser uses, each handing on to its twin.
    private boolean mIsFinished;
    /**
     * getDeviceUniqueId and getDeviceUniqueID return the same field, so either spelling reads what
     * either setter spelling wrote.
     */
    public String getDeviceUniqueId() { return getDeviceUniqueID(); }
    public void setDeviceUniqueId(String value) { setDeviceUniqueID(value); }
    /**
     * Takes a primitive boolean that autoboxes into setIsAutoSubmitted, so this path can never
     * store null.
     */
    public void setAutoSubmitted(boolean value) { setIsAutoSubmitted(value); }
    /**
     * Unlike its neighbours, this writes mIsFinished directly instead of handing on to another
     * setter.
     */
    public void setFinished(boolean value) { this.mIsFinished = value; }
    public void setOnlineStudentAssignmentId(int value) { setOnlineStudentAssignmentID(value); }
    public void setOnlineStudentAssignmentPaperId(String value) { setOnlineStudentAssignmentPaperID(value); }
    public void setQuestionSequence(String value) { setRandomSequence(value); }
    /**
     * Writes the single-page flag through setIsShowQuestionInSinglePage, so passing true makes
     * isOmrTest return true and passing false makes it return false.
     */
    public void setShowQuestionsInSlidingPage(boolean value) { setIsShowQuestionInSinglePage(value); }
    public void setSolutionViewed(boolean value) { setIsSolutionViewed(value); }
    /**
     * setTestSubmitted and setSolutionViewed take primitives and write the same fields as
     * setIsTestSubmitted and setIsSolutionViewed.
     */
    public void setTestSubmitted(boolean value) { setIsTestSubmitted(value); }

    /** An OMR test is the one shown with all questions on a single page (TestWelcomeScreen). */
    public boolean isOmrTest() { return Boolean.TRUE.equals(mIsShowQuestionInSinglePage); }

    /**
     * Returns the same int as getOnlineStudentAssignmentID, which is 0 until either setter
     * spelling runs.
     */
    public int getOnlineStudentAssignmentId() { return getOnlineStudentAssignmentID(); }
}
