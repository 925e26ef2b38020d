/*
 * Holds one scheduled lecture or test slot: its batch, subject, chapter, topic and teacher, start
 * and stop times, attendance in and out times, feedback, flags for cancelled, deleted and
 * rescheduled, and an attached LessonPlan. ContentSyncHandler fills it through its own setter
 * names, and the lesson-plan screens read it through theirs. Each of those names passes straight
 * to a plain accessor or field, so a value set under one name is read back under another. All
 * times and dates are kept as strings and are never parsed here.
 */
package app.model3;

import app.util.ChangeAction;
import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, including the attached LessonPlan, which is
 * itself Serializable.
 */
public class LectureSchedule implements Serializable {

    private String mAcademicYear;

    private String mAttendanceStatus;

    private String mBatchCode;

    private String mCancelledDate;

    private String mCenterCode;

    private String mChapterCode;

    private String mChapterName;

    private String mClassRoomNo;

    private String mCreatedOn;

    private String mDuration;

    private String mFeedback;

    /**
     * setCancelled is the only writer shown; isCancelled and isDisabled both read this flag.
     */
    private boolean mIsCancelled;

    private boolean mIsDeleted;

    private String mLectureCode;

    private String mModuleCode;

    /**
     * Attendance times are written by setInTime and setOutTime, and getStudentInTime and
     * getStudentOutTime read the same fields.
     */
    private String mInTime;

    private String mOutTime;

    private String mScheduleDate;

    private String mScheduleId;

    private String mScheduleStatus;

    private String mStatusCode;

    /**
     * setStartDateTime and setEndDateTime store their values here, and getStartDate and
     * getStopDate read back the same strings, so date and time share one value.
     */
    private String mStartTime;

    private String mStopTime;

    private String mSubTopicCode;

    private String mSubjectCode;

    private String mSubjectDisplayName;

    private String mSubjectName;

    private String mTeacherCode;

    private String mTeacherName;

    private String mTimeTableId;

    private String mTopicCode;

    /**
     * Kept by reference. setLessonPlanVo and setLessonPlan both store the given plan, and both
     * getters return that same object.
     */
    private LessonPlan mLessonPlanVo;

    private String mMaxMarks;

    private String mOnlineAssignTestId;

    private String mOnlineStudentAssignmentId;

    /**
     * The reschedule flag and mRescheduleDate are kept apart, so setting the flag does not record
     * a date.
     */
    private boolean mIsReschedule;

    private String mRescheduleDate;

    private String mTestCategory;

    private String mTestID;

    private String mTestName;

    private String mReason;

    private String mSlotNo;

    /**
     * Written by both setMode and setChangeAction.
     */
    private ChangeAction mMode;

    private boolean mIsTest;

    private boolean selected;

    public void setLessonPlanVo(LessonPlan lessonPlanVo) {
        mLessonPlanVo = lessonPlanVo;
    }

    public void setMode(ChangeAction mode) {
        mMode = mode;
    }

    public void setOutTime(String outTime) {
        mOutTime = outTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setStopTime(String stopTime) {
        mStopTime = stopTime;
    }

    public void setSubTopicCode(String subTopicCode) {
        mSubTopicCode = subTopicCode;
    }

    public void setSubjectCode(String subjectCode) {
        mSubjectCode = subjectCode;
    }

    public void setSubjectDisplayName(String subjectDisplayName) {
        mSubjectDisplayName = subjectDisplayName;
    }

    public void setSubjectName(String subjectName) {
        mSubjectName = subjectName;
    }

    public void setTeacherCode(String teacherCode) {
        mTeacherCode = teacherCode;
    }

    public void setTeacherName(String teacherName) {
        mTeacherName = teacherName;
    }

    public void setTopicCode(String topicCode) {
        mTopicCode = topicCode;
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    public String getChapterCode() {
        return mChapterCode;
    }

    public String getChapterName() {
        return mChapterName;
    }

    public String getFeedback() {
        return mFeedback;
    }

    public String getInTime() {
        return mInTime;
    }

    public String getLectureCode() {
        return mLectureCode;
    }

    public LessonPlan getLessonPlanVo() {
        return mLessonPlanVo;
    }

    public String getOutTime() {
        return mOutTime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getStopTime() {
        return mStopTime;
    }

    public String getSubTopicCode() {
        return mSubTopicCode;
    }

    public String getSubjectCode() {
        return mSubjectCode;
    }

    public String getSubjectDisplayName() {
        return mSubjectDisplayName;
    }

    public String getSubjectName() {
        return mSubjectName;
    }

    public String getTeacherCode() {
        return mTeacherCode;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    public String getTopicCode() {
        return mTopicCode;
    }

    public void setChapterCode(String chapterCode) {
        mChapterCode = chapterCode;
    }

    public void setChapterName(String chapterName) {
        mChapterName = chapterName;
    }

    public void setCreatedOn(String createOn) {
        mCreatedOn = createOn;
    }

    public void setFeedback(String feedback) {
        mFeedback = feedback;
    }

    public void setInTime(String inTime) {
        mInTime = inTime;
    }

    /**
     * isDisabled also reads this flag, so a lecture marked cancelled is reported as disabled on
     * the lesson-plan screens.
     */
    public void setCancelled(boolean cancelled) {
        mIsCancelled = cancelled;
    }

    public void setDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }

    /**
     * setRescheduled also reaches this setter.
     */
    public void setReschedule(boolean reschedule) {
        mIsReschedule= reschedule;
    }

    public void setLectureCode(String lectureCode) {
        mLectureCode = lectureCode;
    }

    // Names ContentSyncHandler uses, each handing on to its twin.
    private boolean mIsCompleted;
    public LessonPlan getLessonPlan() { return getLessonPlanVo(); }
    public void setLessonPlan(LessonPlan value) { setLessonPlanVo(value); }
    public void setChangeAction(ChangeAction value) { this.mMode = value; }
    public void setCompleted(boolean value) { this.mIsCompleted = value; }
    public void setStartDateTime(String value) { setStartTime(value); }
    public void setEndDateTime(String value) { setStopTime(value); }
    /**
     * The lecture details code from the sync fills mLectureCode, the same field that
     * getLectureCode returns.
     */
    public void setLectureDetailsCode(String value) { setLectureCode(value); }
    public void setRescheduled(boolean value) { setReschedule(value); }

    // Names the lesson-plan screens use, each handing on to its twin.
    public boolean isDisabled() { return isCancelled(); }
    public String getStudentInTime() { return getInTime(); }
    public String getStudentOutTime() { return getOutTime(); }
    public String getStudentFeedBack() { return getFeedback(); }
    public String getStartDate() { return getStartTime(); }
    public String getStopDate() { return getStopTime(); }
    /**
     * Returns the teacher's name, not mTeacherCode.
     */
    public String getTeacher() { return getTeacherName(); }
}
