/*
 * Read-only view of a scheduled lecture: links to chapter, topic, subtopic and module codes, plus
 * slot, teacher, subject, room, times, timetable id and academic year. It also carries cancel,
 * test, delete and reschedule flags with their dates, and an attached lesson plan.
 */
package com.quanenia.mtdatamodellib.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.LessonPlanVo;
import com.quanenia.lorritra.MTConstants;

public interface ILecture {

    String getLectureCode();

    String getChapterCode();

    String getTopicCode();

    String getSubTopicCode();

    String getModuleCode();

    /**
     * The operation mode comes from MTConstants, not from the package's Mode enum.
     */
    MTConstants.RoboDatabaseOperationMode getMode();

    String getSlotNo();

    String getTeacherCode();

    String getTeacherName();

    String getSubjectCode();

    String getSubjectName();

    String getClassRoomNo();

    String getStartTime();

    String getStopTime();

    String getTimeTableId();

    boolean IsCancelled();

    boolean IsTest();

    boolean IsDeleted();

    boolean IsReschedule();

    String getCancelledDate();

    String getRescheduleDate();

    String getAcademicYear();

    LessonPlanVo getLessonPlanVo();
}
