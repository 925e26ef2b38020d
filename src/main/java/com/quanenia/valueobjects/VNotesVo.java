package com.quanenia.valueobjects;

/*a note taken on a video at a position of the player */
public class VNotesVo {

    private String mID;
    private String mNoteText;
    private String mCreatedDate;
    private boolean mIsImportant;
    private double mPosition;
    private int mSeekBarProgress;
    private String mProductContentCode;

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getNoteText() {
        return mNoteText;
    }

    public void setNoteText(String noteText) {
        mNoteText = noteText;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        mCreatedDate = createdDate;
    }

    public boolean IsImportant() {
        return mIsImportant;
    }

    public void setIsImportant(boolean isImportant) {
        mIsImportant = isImportant;
    }

    public double getPosition() {
        return mPosition;
    }

    public void setPosition(double position) {
        mPosition = position;
    }

    public int getSeekBarProgress() {
        return mSeekBarProgress;
    }

    public void setSeekBarProgress(int seekBarProgress) {
        mSeekBarProgress = seekBarProgress;
    }

    public void setProductContentCode(String productContentCode) {
        mProductContentCode = productContentCode;
    }
}
