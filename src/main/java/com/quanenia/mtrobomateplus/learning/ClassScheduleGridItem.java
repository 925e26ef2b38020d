/*
 * Holds the data for one grid entry: an image, five text values and an integer rating, each read
 * and replaced through a getter and setter pair with no validation.
 */
package com.quanenia.mtrobomateplus.learning;

import android.graphics.Bitmap;

public class ClassScheduleGridItem
{
    private Bitmap mImage;
    private String mTitle, mType, mQuestion, mAttempt, mLock;
    private int mRating;

    /**
     * Values are stored as given, with null accepted. The Bitmap reference is kept, not copied, so
     * later changes to that bitmap show through getImage.
     */
    public ClassScheduleGridItem(Bitmap image, String title, String type, String question, String attempt, String lock, int rating)
    {
        this.mImage = image;
        this.mTitle = title;
        this.mType = type;
        this.mQuestion = question;
        this.mAttempt = attempt;
        this.mLock = lock;
        this.mRating = rating;
    }

    public Bitmap getImage()
    {
        return mImage;
    }

    public void setImage(Bitmap image)
    {
        this.mImage = image;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    public String getType()
    {
        return mType;
    }

    public void setType(String type)
    {
        this.mType = type;
    }

    public String getQuestion()
    {
        return mQuestion;
    }

    public void setQuestion(String question)
    {
        this.mQuestion = question;
    }

    public String getAttempt()
    {
        return mAttempt;
    }

    public void setAttempt(String attempt)
    {
        this.mAttempt = attempt;
    }

    public String getLock()
    {
        return mLock;
    }

    public void setLock(String lock)
    {
        this.mLock = lock;
    }

    public int getRating()
    {
        return mRating;
    }

    public void setRating(int rating)
    {
        this.mRating = rating;
    }
}
