/*
 * Holds app-wide user state (the selected curriculum tab, device info, course categories and a
 * chapter list) and passes OTP strings on to registered listeners. getInstance creates one
 * instance lazily and hands the same object to every caller, so any list it returns is shared
 * state. The category lookups scan mCourseCategoryVo in order by category code. Listeners are
 * stored behind SoftReference, so setOTP skips any the garbage collector has cleared. destory and
 * removeOTPReceivedListner both leave the listener list empty.
 */
package com.quanenia.mtdatamodellib.controller;

import android.content.Context;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.IOTPRecevedListner;
import com.quanenia.mtdatamodellib.valueobjects.BoardVo;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.CourseCategoryVo;
import com.quanenia.mtdatamodellib.valueobjects.DeviceInfoVo;
import com.quanenia.lorritra.MTConstants;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class UserController implements IDestroyable {
    /**
     * Null until the first getInstance call creates the single instance.
     */
    static UserController mInstance;
    private MTConstants.RoboCurriuculumSelectedTab mSelectedTab = MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE;
    private DeviceInfoVo mDeviceInfo = new DeviceInfoVo();
    private ArrayList<CourseCategoryVo> mCourseCategoryVo = new ArrayList<>();
    /**
     * Null until setChapterList is called, so getChapterList returns null before that.
     */
    private ArrayList<ChapterVo> mChapterList = null;
    /**
     * Each entry wraps a listener in a SoftReference; once the collector reclaims a listener its
     * wrapper returns null but stays in the list until the list is emptied.
     */
    private ArrayList<SoftReference<IOTPRecevedListner>> mOtpReceivedListner = new ArrayList<SoftReference<IOTPRecevedListner>>();

    private UserController() {

    }

    public static UserController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserController();
        }
        return mInstance;
    }

    /**
     * Returns the live list rather than a copy, so edits made by one caller are seen by every
     * other caller.
     */
    public ArrayList<CourseCategoryVo> getCourseCategoryVo() {
        return mCourseCategoryVo;
    }

    /**
     * Empties the current list before swapping in a different one, so any list handed out earlier by
     * getCourseCategoryVo ends up empty.
     */
    public void setCourseCategoryVo(ArrayList<CourseCategoryVo> mCourseCategoryVo) {
        // The identity check stops a caller who passes the current list back from wiping it before
        // it is reassigned.
        if (this.mCourseCategoryVo != mCourseCategoryVo) {
            this.mCourseCategoryVo.clear();
        }
        this.mCourseCategoryVo = mCourseCategoryVo;
    }

    /**
     * Returns the board list of the first category whose code equals categoryRefCode. With no
     * match, or with no categories, it returns a fresh empty list rather than null: for codes [A,
     * B], "B" gives B's boards and "C" gives an empty list.
     */
    public ArrayList<BoardVo> getBoardVoFromCategory(String categoryRefCode) {

        ArrayList<BoardVo> boardList = new ArrayList<>();
        for (CourseCategoryVo categoryVo : mCourseCategoryVo) {
            String categoryCode = categoryVo.getCategoryCode();
            if (categoryCode.equals(categoryRefCode)) {

                boardList = categoryVo.getBoardList();
                break;
            }
        }

        return boardList;
    }

    /**
     * Returns the index of the first category with a matching code, or 0 when none matches or the
     * list is empty. For codes [X, Y, Z], "Z" gives 2, and both "X" and "Q" give 0.
     */
    public int getCategoryPositioninHeader(String categoryID) {
        int catPosition = 0;
        for (int i = 0; i < mCourseCategoryVo.size(); i++) {
            if (mCourseCategoryVo.get(i).getCategoryCode().equals(categoryID)) {

                catPosition = i;
                break;
            }
        }
        return catPosition;
    }

    public DeviceInfoVo getDeviceInfo() {
        return mDeviceInfo;
    }

    public ArrayList<ChapterVo> getChapterList() {
        return mChapterList;
    }

    public void setChapterList(ArrayList<ChapterVo> mChapterList) {
        this.mChapterList = mChapterList;
    }

    /**
     * Clears only the OTP listeners; categories, chapters, device info and the selected tab are
     * kept.
     */
    @Override
    public void destory() {
        mOtpReceivedListner.clear();
    }

    public MTConstants.RoboCurriuculumSelectedTab getSelectedTab() {
        return mSelectedTab;
    }

    public void setSelectedTab(MTConstants.RoboCurriuculumSelectedTab mSelectedTab) {
        this.mSelectedTab = mSelectedTab;
    }


    /**
     * Duplicates are not checked, so a listener added twice is called twice for each setOTP.
     */
    public void addOTPReceivedListner(IOTPRecevedListner softReference) {
        this.mOtpReceivedListner.add(new SoftReference<IOTPRecevedListner>(softReference));
    }

    /**
     * Removes every registered listener, whichever caller added it.
     */
    public void removeOTPReceivedListner() {
        try {
            // Walk backwards so removals do not shift unvisited entries
            for (int i = mOtpReceivedListner.size() - 1; i >= 0; i--) {
                mOtpReceivedListner.remove(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Delivers the OTP to listeners in the order they were added and skips cleared references
     * without removing them. An exception from one listener ends delivery to the rest and is only
     * printed.
     */
    public void setOTP(String strOtp) {
        try {
            for (int i = 0; i < mOtpReceivedListner.size(); i++) {
                IOTPRecevedListner obj = mOtpReceivedListner.get(i).get();
                if (obj != null) {
                    obj.onOTPReceived(strOtp);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
