/*
 * Holds one question image as three plain strings: the question code it belongs to, an image name
 * and a data URI. Reads go through the IQuestionImage overrides, while the setters exist only on
 * this class, so code holding the interface type can read the values but not change them.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.IQuestionImage;

public class QuestionImageVo implements IDestroyable, IQuestionImage {
    //region Constants And Variables

    private String mQuestionCode;
    private String mImagename;
    private String mImageDataUri;

    //endregion

    //region IDestroyable Implementation

    @Override
    public void destory() {

    }

    //endregion

    //region IQuestionImage Implementation

    @Override
    public String getQuestionCode() {
        return mQuestionCode;
    }

    public void setQuestionCode(String mQuestionCode) {
        this.mQuestionCode = mQuestionCode;
    }

    @Override
    public String getQuestionImageName() {
        return mImagename;
    }

    public void setQuestionImageName(String iamgeName) {
        this.mImagename = iamgeName;
    }

    @Override
    public String getQuestionImageDataUri() {
        return mImageDataUri;
    }

    public void setQuestionImageDataUri(String mImageDataUri) {
        this.mImageDataUri = mImageDataUri;
    }

    //endregion
}
