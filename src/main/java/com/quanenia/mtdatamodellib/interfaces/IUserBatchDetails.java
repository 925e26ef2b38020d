/*
 * Read-only link from a product and class product to a batch, its center, and a subject code.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface IUserBatchDetails {
    String getProductCode();
    String getClassProductCode();
    String getBatchCode();
    String getBatchName();
    String getCenterCode();
    String getCenterName();
    String getSubjectCode();
}
