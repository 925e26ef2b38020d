/*
 * Wraps one list of ChapterVo entries; the getter and setter hand over that list reference itself,
 * with no copy.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import java.util.ArrayList;

public class PerformanceActivityVo {

    private ArrayList<ChapterVo> arrGroupList;

    public ArrayList<ChapterVo> getArrGroupList() {
        return arrGroupList;
    }

    public void setArrGroupList(ArrayList<ChapterVo> arrGroupList) {
        this.arrGroupList = arrGroupList;
    }

}
