/*
 * Callbacks for picking a test with a delete flag, or a question by number and selected tab.
 */
package com.quanenia.mtrobomateplus.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;

public interface ITestDisplayClickListener {

    void TestClick(ProductContentDetailVo vo, Boolean isDelete);
    void QuestionClick(int quesno,int selectedTab);
}
