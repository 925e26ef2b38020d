/*
 * Callback that receives the content code and question code of a view-solution click.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface IPerformanceViewSolutionListener {
    void onViewSolutionClick(String contentCode,String questionCode);
}
