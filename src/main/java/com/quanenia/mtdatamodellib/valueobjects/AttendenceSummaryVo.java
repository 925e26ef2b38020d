/*
 * Groups lecture entries under a name, together with two attendance counts. The list starts empty,
 * so getLectureList returns a list rather than null unless null is passed to setLectureList.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import java.util.ArrayList;

public class AttendenceSummaryVo
{
    private String groupname;
    ArrayList<LectureVo> lectureList=new ArrayList<LectureVo>();
    /**
     * Both counts default to 0 and are not checked against each other or against the list size.
     */
    int mTotalAttedence,mPresentCount;

    public int getTotalAttedence() {
        return mTotalAttedence;
    }

    public void setTotalAttedence(int mTotalAttedence) {
        this.mTotalAttedence = mTotalAttedence;
    }

    public int getPresentCount() {
        return mPresentCount;
    }

    public void setPresentCount(int mPresentCount) {
        this.mPresentCount = mPresentCount;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
    public ArrayList<LectureVo> getLectureList() {
        return lectureList;
    }

    public void setLectureList(ArrayList<LectureVo> lectureList) {
        this.lectureList = lectureList;
    }
}
