/*
 * Holds one timetable lecture as plain mutable state: its slot and times, its subject, chapter,
 * topic and module codes, its teacher and room, its reschedule, cancel, test and delete flags, an
 * attached LessonPlanVo, and a list of ActivityChildVo entries with two activity counters. Each
 * accessor reads or writes one field with no check or conversion, so times and dates stay whatever
 * strings the caller stored. Because the class is Serializable, Java serialization of an instance
 * also writes the lesson plan and child list it refers to, so the objects held there must be
 * serializable as well.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.ILecture;
import com.quanenia.lorritra.MTConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class LectureVo implements IDestroyable, ILecture, Serializable {
    private String mTimeTableId;
    private String mLectureCode;
    private String mStartTime;
    private String mStopTime;
    private String mSlotNo;
    private String mSubjectCode;
    private String mSubjectName;
    private String mTopicCode;
    private String mChapterCode;
    private String mSubTopicCode;
    private String mModuleCode;
    private String mTeacherCode;
    private String mTeacherName;
    private String mClassRoomNo;
    private String mAcademicYear;
    /**
     * The boolean flags start false, so a new instance reads as not rescheduled, not cancelled,
     * not a test and not deleted until a setter says otherwise.
     */
    private boolean mIsReschedule;
    private String mRescheduleDate;
    private boolean mIsCancelled;
    private String mCancelledDate;
    private boolean mIsTest;
    private boolean mIsDeleted;
    /**
     * Stores the reference it is given, so changes made through the object returned by
     * getLessonPlanVo() are seen by everything holding that same lesson plan.
     */
    private LessonPlanVo mLessonPlanVo;
    /**
     * A selection flag with no tie to the other fields; unlike the other boolean accessors, it
     * uses isSelected() and its field has no m prefix.
     */
    private boolean selected;
    private String mInTime;
    private String mOutTime;
    private String mFeedback;
    private String mCreatedOn;
    private String mSubjectDisplayName;
    /**
     * Public, so code outside the class can replace the list without calling setArrChildList;
     * getArrChildList() returns this same list, so edits through it change the lecture's own list.
     * It stays null until it is set.
     */
    public ArrayList<ActivityChildVo> arrChildList;
    /**
     * Null until setMode is called; the class only stores the mode and never acts on it.
     */
    private MTConstants.RoboDatabaseOperationMode mMode;
    private String mChapterName;

    public String getTimeTableId() {
        return mTimeTableId;
    }

    public void setTimeTableId(String mTimeTableId) {
        this.mTimeTableId = mTimeTableId;
    }

    public String getAcademicYear() {
        return mAcademicYear;
    }

    public String getLectureCode() {
        return mLectureCode;
    }

    public void setLectureCode(String mLectureCode) {
        this.mLectureCode = mLectureCode;
    }

    public String getClassRoomNo() {
        return mClassRoomNo;
    }

    public String getSlotNo() {
        return mSlotNo;
    }

    public void setSlotNo(String mSlotNo) {
        this.mSlotNo = mSlotNo;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getStopTime() {
        return mStopTime;
    }

    public String getSubjectCode() {
        return mSubjectCode;
    }

    public String getSubjectName() {
        return mSubjectName;
    }

    public String getChapterCode() {
        return mChapterCode;
    }

    public String getTopicCode() {
        return mTopicCode;
    }

    public String getSubTopicCode() {
        return mSubTopicCode;
    }

    public String getModuleCode() {
        return mModuleCode;
    }

    public String getTeacherCode() {
        return mTeacherCode;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    public LessonPlanVo getLessonPlanVo() {
        return mLessonPlanVo;
    }

    /**
     * The boolean accessors here use an uppercase Is prefix, so callers must use these names
     * exactly; only isSelected uses the lowercase form.
     */
    public boolean IsReschedule() {
        return mIsReschedule;
    }

    public String getRescheduleDate() {
        return mRescheduleDate;
    }

    public boolean IsCancelled() {
        return mIsCancelled;
    }

    public boolean IsTest() {
        return mIsTest;
    }

    public String getCancelledDate() {
        return mCancelledDate;
    }

    public boolean IsDeleted() {
        return mIsDeleted;
    }

    public MTConstants.RoboDatabaseOperationMode getMode() {
        return mMode;
    }

    public void setMode(MTConstants.RoboDatabaseOperationMode mMode) {
        this.mMode = mMode;
    }

    public void setAcademicYear(String mAcademicYear) {
        this.mAcademicYear = mAcademicYear;
    }

    /**
     * The setter name keeps the m prefix, as setmTopicCode does, while the matching getters are
     * getClassRoomNo and getTopicCode.
     */
    public void setmClassRoomNo(String mClassRoomNo) {
        this.mClassRoomNo = mClassRoomNo;
    }

    public void setStopTime(String mStopTime) {
        this.mStopTime = mStopTime;
    }

    public void setSubjectCode(String mSubjectCode) {
        this.mSubjectCode = mSubjectCode;
    }

    public void setSubjectName(String mSubjectName) {
        this.mSubjectName = mSubjectName;
    }

    public void setChapterCode(String mChapterCode) {
        this.mChapterCode = mChapterCode;
    }

    public void setmTopicCode(String mTopicCode) {
        this.mTopicCode = mTopicCode;
    }

    public void setSubTopicCode(String mSubTopicCode) {
        this.mSubTopicCode = mSubTopicCode;
    }

    public void setModuleCode(String mModuleCode) {
        this.mModuleCode = mModuleCode;
    }

    public void setTeacherCode(String mTeacherCode) {
        this.mTeacherCode = mTeacherCode;
    }

    public void setTeacherName(String mTeacherName) {
        this.mTeacherName = mTeacherName;
    }

    public void setLessonPlanVo(LessonPlanVo mLessonPlanVo) {
        this.mLessonPlanVo = mLessonPlanVo;
    }

    public void setIsReschedule(boolean mIsReschedule) {
        this.mIsReschedule = mIsReschedule;
    }

    public void setRescheduleDate(String mRescheduleDate) {
        this.mRescheduleDate = mRescheduleDate;
    }

    public void setIsCancelled(boolean mIsCancelled) {
        this.mIsCancelled = mIsCancelled;
    }

    public void setIsTest(boolean mIsTest) {
        this.mIsTest = mIsTest;
    }

    public void setCancelledDate(String mCancelledDate) {
        this.mCancelledDate = mCancelledDate;
    }

    public void setIsDeleted(boolean mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    public String getInTime() {
        return mInTime;
    }

    public void setInTime(String mInTime) {
        this.mInTime = mInTime;
    }

    public String getOutTime() {
        return mOutTime;
    }

    public void setOutTime(String mOutTime) {
        this.mOutTime = mOutTime;
    }

    public String getFeedback() {
        return mFeedback;
    }

    public void setFeedback(String mFeedback) {
        this.mFeedback = mFeedback;
    }

    public String getCreatedOn() {
        return mCreatedOn;
    }

    public void setCreatedOn(String mCreatedOn) {
        this.mCreatedOn = mCreatedOn;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<ActivityChildVo> getArrChildList() {
        return arrChildList;
    }

    public void setArrChildList(ArrayList<ActivityChildVo> arrChildList) {
        this.arrChildList = arrChildList;
    }

    /**
     * Package-private, so other classes in this package can read and write the counters directly.
     * Both start at 0 and nothing ties them together: a count of 7 with a total of 5 is stored as
     * given.
     */
    int mActivityCount;
    int mTotalActivity;

    public int getActivityCount() {
        return mActivityCount;
    }

    public void setActivityCount(int mActivityCount) {
        this.mActivityCount = mActivityCount;
    }

    public int getTotalActivity() {
        return mTotalActivity;
    }

    public void setTotalActivity(int mTotalActivity) {
        this.mTotalActivity = mTotalActivity;
    }

    public String getChapterName() {
        return mChapterName;
    }

    public void setChapterName(String chapterName) {
        this.mChapterName = chapterName;
    }


    public String getSubjectDisplayName() {
        return mSubjectDisplayName;
    }

    public void setSubjectDisplayName(String subjectDisplayName) {
        this.mSubjectDisplayName = subjectDisplayName;
    }

    /**
     * The body is empty, so calling destory releases nothing and leaves every field as it was; the
     * spelling matches the IDestroyable method it overrides.
     */
    @Override
    public void destory() {
    }

}
