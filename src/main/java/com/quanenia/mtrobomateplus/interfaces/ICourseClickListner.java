package com.quanenia.mtrobomateplus.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;

/**
 * Course Item click listener interface
 */
public interface ICourseClickListner {

    /**
     * Called with the product behind the clicked course item.
     */
    public void courseClick(UserProductVo userProductVO);
}
