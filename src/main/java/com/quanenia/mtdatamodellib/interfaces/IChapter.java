/*
 * Read-only view of a chapter: its code, its names, a float coverage percentage, and its topics
 * and modules as value-object lists.
 */
package com.quanenia.mtdatamodellib.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.ModuleVo;
import com.quanenia.mtdatamodellib.valueobjects.TopicVo;

import java.util.ArrayList;

public interface IChapter {

    String getChapterCode();

    String getChapterName();

    String getChapterDisplayName();

    float getPercentageCovered();

    ArrayList<TopicVo> getTopicVo();

    ArrayList<ModuleVo> getModuleVo();


}
