/*
 * Read-only view of a subject: code, names, a deletion flag, a float coverage percentage, and its
 * chapters as a value-object list.
 */
package com.quanenia.mtdatamodellib.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;

import java.util.ArrayList;

public interface ISubject {

    String getSubjectCode();

    String getSubjectName();

    String getSubjectDisplayName();

    boolean isDeleted();

    float getPercentageCovered();

    ArrayList<ChapterVo> getChapterVo();


}
