/*
 * Read-only view of a subtopic: its code, its names and its modules as a value-object list.
 */
package com.quanenia.mtdatamodellib.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.ModuleVo;

import java.util.ArrayList;

public interface ISubTopic {
    String getSubTopicCode();
    String getSubTopicName();
    String getSubTopicDisplayName();
    ArrayList<ModuleVo> getModuleVo();

}
