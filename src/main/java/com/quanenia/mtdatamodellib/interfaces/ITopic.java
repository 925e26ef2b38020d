/*
 * Read-only view of a topic: its code, its names, and two child lists, one of subtopics and one of
 * modules.
 */
package com.quanenia.mtdatamodellib.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.ModuleVo;
import com.quanenia.mtdatamodellib.valueobjects.SubTopicVo;

import java.util.ArrayList;

public interface ITopic {

    String getTopicCode();

    String getTopicName();

    String getTopicDisplayName();

    ArrayList<SubTopicVo> getSubTopicVo();

    ArrayList<ModuleVo> getModuleVo();


}
