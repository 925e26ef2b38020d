/*
 * Click callback naming an item by question and sub-answer number strings.
 */
package com.quanenia.mtrobomateplus.interfaces;

public interface IRecycleViewItemClick {
    void onClick(String questionNo, String subAnsNo);
}
