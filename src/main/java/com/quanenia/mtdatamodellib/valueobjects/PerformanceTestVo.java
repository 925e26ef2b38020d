/*
 * Groups ProductContentDetailVo tests under a group name with done and total counters; the
 * counters are plain ints set by callers and are not derived from the list.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import java.util.ArrayList;

public class PerformanceTestVo {

    private String groupname;

    int mDoneTest;
    int mTotalTest;
    /**
     * Starts as an empty list rather than null, and getTestList returns this same list, so adding
     * to the result changes this object.
     */
    ArrayList<ProductContentDetailVo> testList = new ArrayList<ProductContentDetailVo>();

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public ArrayList<ProductContentDetailVo> getTestList() {
        return testList;
    }

    public void setTestList(ArrayList<ProductContentDetailVo> testList) {
        this.testList = testList;
    }

    public int getDoneTest() {
        return mDoneTest;
    }

    public void setDoneTest(int mDoneTest) {
        this.mDoneTest = mDoneTest;
    }

    public int getTotalTest() {
        return mTotalTest;
    }

    public void setTotalTest(int mTotalTest) {
        this.mTotalTest = mTotalTest;
    }

}
