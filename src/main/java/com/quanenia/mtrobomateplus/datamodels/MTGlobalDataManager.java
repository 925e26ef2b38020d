/*
 * Keeps app-wide state in one lazily created shared instance: a question list that callers set and
 * read back, and a native event object that is created empty on first read if none has been set.
 */
package com.quanenia.mtrobomateplus.datamodels;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.valueobjects.NativeEventVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;

import java.util.ArrayList;

public class MTGlobalDataManager implements IDestroyable{
    private static MTGlobalDataManager mInstance = null;
    private ArrayList<QuestionVo> mQuestionList;
    private NativeEventVo mNativeEventVo;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MTGlobalDataManager getInstance() {
        if (mInstance == null)
            mInstance = new MTGlobalDataManager();
        return mInstance;
    }



    /**
     * Returns null until setQuestionList has been called. The setter stores the caller's list by
     * reference, so later changes to that list show through here.
     */
    public ArrayList<QuestionVo> getQuestionList() {
        return mQuestionList;
    }

    public void setQuestionList(ArrayList<QuestionVo> questionList) {
        mQuestionList = questionList;
    }


    @Override
    public void destory() {

    }

    public NativeEventVo getNativeEventVo() {

        // This getter never returns null. A missing value, including one cleared by passing null
        // to the setter, is replaced with a new empty object and kept.
        if (mNativeEventVo == null) {
            mNativeEventVo = new NativeEventVo();
        }
        return mNativeEventVo;

    }

    public void setNativeEventVo(NativeEventVo mNativeEventVo) {
        this.mNativeEventVo = mNativeEventVo;
    }
}
