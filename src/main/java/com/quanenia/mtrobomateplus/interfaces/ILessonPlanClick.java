package com.quanenia.mtrobomateplus.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.LectureVo;

/**
 * Lesson plan Item click event callback
 */
public interface ILessonPlanClick {

    /**
     * Receives the lecture behind the clicked lesson plan item.
     */
    public void onLessonPlanClick(LectureVo lectureVo);
}
