/*
 * Read-only view of a module's code, names, description and sequence number, all returned as
 * strings.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface IModule {

    String getModuleCode();

    String getModuleName();

    String getModuleDisplayName();

    String getModuleDesc();

    String getModuleSeqNo();


}
