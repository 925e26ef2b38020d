/*
 * Callback for a tap on a schedule item, carrying the content item and a delete flag.
 */
package com.quanenia.mtrobomateplus.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;

/**
 * Schedule Item click callback
 */
public interface IScheduleClick {

    void onScheduleClickListener(ProductContentDetailVo vo, Boolean isDelete);
}
