/*
 * Carries one response to one paper question as a mutable bean: the ids placing it in a paper and
 * section, its possible, bonus and obtained marks, six int counters named for moves between
 * correct, incorrect and unanswered, flags for solutions viewed and review marks, and the time
 * spent. Every field is private and reached only through a setter and getter that store and return
 * values unchanged, with no checks, so nulls and negative numbers pass through. The alias setters
 * at the end call the matching canonical setter, so either name writes the same field.
 */
package app.model3;

public class QuestionResponse
{
    /**
     * mAnswerSelected and mStudentAnswer are separate fields with their own accessors; setting one
     * leaves the other untouched, so a reader must use the same pair the writer used.
     */
    private String  mOnlineStudentAssignmentPaperID,mDeviceUniqueID, mAnswerSelected;
    /**
     * Marks are float, so fractional and bonus marks keep their fraction; all three read 0.0 until
     * set.
     */
    private float   mQuestionMarks , mBonusMark , mQuestionMarksObtained;
    /**
     * These counters and those on the next line start at 0; nothing in this class increments them,
     * so each holds only the last value given to its setter.
     */
    private int     mInCorrectToUnanswered, mIncorrectToCorrect, mIncorrectToIncorrect;
    private int     mPaperSectionId, mPaperId, mQuestionId, mPaperQuestionId, mCorrectToUnanswered, mCorrectToIncorrect;
    /**
     * Every boolean here starts false, so a fresh response reads as not attempted, not submitted
     * and with no solution viewed until a setter says otherwise.
     */
    private boolean mIsAVSolnViewed, mIsQuestonSubmitted, mIsTextualSolnViewed;
    private boolean mAnsweredMarkedforReview, mAttemptedAnswer,mMarkforReview, mIsQuestionSkipped, mIsAnsweredCorrect;
    private String  mStudentAnswer;
    private boolean mIsTATSolnViewed;
    private int     mTimeSpent;

    public void setAnswerSelected(String mAnswerSelected) {
        this.mAnswerSelected = mAnswerSelected;
    }

    public void setAnsweredMarkedforReview(boolean mAnsweredMarkedforReview) {
        this.mAnsweredMarkedforReview = mAnsweredMarkedforReview;
    }

    public void setAttemptedAnswer(boolean mAttemptedAnswer) {
        this.mAttemptedAnswer = mAttemptedAnswer;
    }

    public void setBonusMark(float mBonusMark) {
        this.mBonusMark = mBonusMark;
    }

    public void setCorrectToIncorrect(int mCorrectToIncorrect) {
        this.mCorrectToIncorrect = mCorrectToIncorrect;
    }

    public void setCorrectToUnanswered(int mCorrectToUnanswered) {
        this.mCorrectToUnanswered = mCorrectToUnanswered;
    }

    public void setDeviceUniqueID(String mDeviceUniqueID) {
        this.mDeviceUniqueID = mDeviceUniqueID;
    }

    public void setInCorrectToUnanswered(int mInCorrectToUnanswered) {
        this.mInCorrectToUnanswered = mInCorrectToUnanswered;
    }

    public void setIncorrectToCorrect(int mIncorrectToCorrect) {
        this.mIncorrectToCorrect = mIncorrectToCorrect;
    }

    public void setIncorrectToIncorrect(int mIncorrectToIncorrect) {
        this.mIncorrectToIncorrect = mIncorrectToIncorrect;
    }

    public void setIsAVSolnViewed(boolean mIsAVSolnViewed) {
        this.mIsAVSolnViewed = mIsAVSolnViewed;
    }

    public void setIsAnsweredCorrect(boolean mIsAnsweredCorrect) {
        this.mIsAnsweredCorrect = mIsAnsweredCorrect;
    }

    public void setIsQuestionSkipped(boolean mIsQuestionSkipped) {
        this.mIsQuestionSkipped = mIsQuestionSkipped;
    }

    /**
     * The Queston spelling is shared with isQuestonSubmitted and with the alias
     * setQuestionSubmitted that routes here, so renaming it means changing all three together.
     */
    public void setIsQuestonSubmitted(boolean mIsQuestonSubmitted) {
        this.mIsQuestonSubmitted = mIsQuestonSubmitted;
    }

    public void setIsTATSolnViewed(boolean mIsTATSolnViewed) {
        this.mIsTATSolnViewed = mIsTATSolnViewed;
    }

    public void setIsTextualSolnViewed(boolean mIsTextualSolnViewed) {
        this.mIsTextualSolnViewed = mIsTextualSolnViewed;
    }

    public void setMarkforReview(boolean mMarkforReview) {
        this.mMarkforReview = mMarkforReview;
    }

    public void setPaperId(int mPaperId) {
        this.mPaperId = mPaperId;
    }

    public void setPaperQuestionId(int mPaperQuestionId) {
        this.mPaperQuestionId = mPaperQuestionId;
    }

    public void setPaperSectionId(int mPaperSectionId) {
        this.mPaperSectionId = mPaperSectionId;
    }

    public void setQuestionId(int mQuestionId) {
        this.mQuestionId = mQuestionId;
    }

    public void setQuestionMarks(float mQuestionMarks) {
        this.mQuestionMarks = mQuestionMarks;
    }

    public void setQuestionMarksObtained(float mQuestionMarksObtained) {
        this.mQuestionMarksObtained = mQuestionMarksObtained;
    }

    public void setStudentAnswer(String mStudentAnswer) {
        this.mStudentAnswer = mStudentAnswer;
    }

    public void setTimeSpent(int mTimeSpent) {
        this.mTimeSpent = mTimeSpent;
    }

    public void setOnlineStudentAssignmentPaperID(String mOnlineStudentAssignmentPaperID) {
        this.mOnlineStudentAssignmentPaperID = mOnlineStudentAssignmentPaperID;
    }

    public String getAnswerSelected() {
        return mAnswerSelected;
    }

    public boolean isAnsweredMarkedforReview() {
        return mAnsweredMarkedforReview;
    }

    public boolean isAttemptedAnswer() {
        return mAttemptedAnswer;
    }

    public float getBonusMark() {
        return mBonusMark;
    }

    public int getCorrectToIncorrect() {
        return mCorrectToIncorrect;
    }

    public int getCorrectToUnanswered() {
        return mCorrectToUnanswered;
    }

    public String getDeviceUniqueID() {
        return mDeviceUniqueID;
    }

    public int getInCorrectToUnanswered() {
        return mInCorrectToUnanswered;
    }

    public int getIncorrectToCorrect() {
        return mIncorrectToCorrect;
    }

    public int getIncorrectToIncorrect() {
        return mIncorrectToIncorrect;
    }

    /**
     * Under the JavaBeans naming rule this getter pairs with the alias setAVSolnViewed rather than
     * setIsAVSolnViewed; the same holds for isAnsweredCorrect, isQuestionSkipped, isTATSolnViewed
     * and isTextualSolnViewed.
     */
    public boolean isAVSolnViewed() {
        return mIsAVSolnViewed;
    }

    public boolean isAnsweredCorrect() {
        return mIsAnsweredCorrect;
    }

    public boolean isQuestionSkipped() {
        return mIsQuestionSkipped;
    }

    public boolean isQuestonSubmitted() {
        return mIsQuestonSubmitted;
    }

    public boolean isTATSolnViewed() {
        return mIsTATSolnViewed;
    }

    public boolean isTextualSolnViewed() {
        return mIsTextualSolnViewed;
    }

    public boolean isMarkforReview() {
        return mMarkforReview;
    }

    public int getPaperId() {
        return mPaperId;
    }

    public int getPaperQuestionId() {
        return mPaperQuestionId;
    }

    public int getPaperSectionId() {
        return mPaperSectionId;
    }

    public int getQuestionId() {
        return mQuestionId;
    }

    public float getQuestionMarks() {
        return mQuestionMarks;
    }

    public float getQuestionMarksObtained() {
        return mQuestionMarksObtained;
    }

    public String getStudentAnswer() {
        return mStudentAnswer;
    }

    public int getTimeSpent() {
        return mTimeSpent;
    }

    public String getOnlineStudentAssignmentPaperID() {
        return mOnlineStudentAssignmentPaperID;
    }

    // Names TestDataParser uses, each handing on to its twin.
    public void setAVSolnViewed(boolean value) { setIsAVSolnViewed(value); }
    /**
     * setAnsweredCorrect hands the value to setIsAnsweredCorrect, so isAnsweredCorrect returns
     * whatever either setter stored last.
     */
    public void setAnsweredCorrect(boolean value) { setIsAnsweredCorrect(value); }
    /**
     * Differs from setAnsweredMarkedforReview only in the capital F; both write
     * mAnsweredMarkedforReview, as setMarkForReview below does for mMarkforReview.
     */
    public void setAnsweredMarkedForReview(boolean value) { setAnsweredMarkedforReview(value); }
    /**
     * Both spellings write mDeviceUniqueID; reads go through getDeviceUniqueID, the only getter
     * for it here.
     */
    public void setDeviceUniqueId(String value) { setDeviceUniqueID(value); }
    public void setMarkForReview(boolean value) { setMarkforReview(value); }
    /**
     * Id versus ID again: the value lands in mOnlineStudentAssignmentPaperID and reads back
     * through getOnlineStudentAssignmentPaperID.
     */
    public void setOnlineStudentAssignmentPaperId(String value) { setOnlineStudentAssignmentPaperID(value); }
    public void setQuestionSkipped(boolean value) { setIsQuestionSkipped(value); }
    /**
     * Routes to setIsQuestonSubmitted, so the flag reads back through isQuestonSubmitted.
     */
    public void setQuestionSubmitted(boolean value) { setIsQuestonSubmitted(value); }
    public void setTATSolnViewed(boolean value) { setIsTATSolnViewed(value); }
    public void setTextualSolnViewed(boolean value) { setIsTextualSolnViewed(value); }
}
