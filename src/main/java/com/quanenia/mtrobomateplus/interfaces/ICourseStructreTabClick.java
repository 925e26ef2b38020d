package com.quanenia.mtrobomateplus.interfaces;

/**
 * Interface for Course Structure tab callback
 */
public interface ICourseStructreTabClick {

    /**
     * isCheck carries the tab's checked state when it was clicked.
     */
    void CourseChapterTabClick(boolean isCheck);
}
