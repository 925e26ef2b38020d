package bookreader.interfaces;

import android.graphics.RectF;

/**
 * One word of a page's text with its box on the page: its word and line numbers, its text, and
 * its left, line top, width and line height in page units.
 */
public class WordRectVO {
    private int mWordID;
    private int mLineID;
    private String mWordText;
    private float mWordX;
    private float mLineY;
    private float mWordWidth;
    private float mLineH;

    public WordRectVO() {
    }

    public WordRectVO(int wordID, int lineID, String wordText, float wordX, float lineY, float wordWidth, float lineH) {
        mWordID = wordID;
        mLineID = lineID;
        mWordText = wordText;
        mWordX = wordX;
        mLineY = lineY;
        mWordWidth = wordWidth;
        mLineH = lineH;
    }

    public RectF getRect() {
        return new RectF(mWordX, mLineY, mWordX + mWordWidth, mLineY + mLineH);
    }

    public int getWordID() {
        return mWordID;
    }

    public int getLineID() {
        return mLineID;
    }

    public String getWordText() {
        return mWordText;
    }

    public void setWordText(String wordText) {
        mWordText = wordText;
    }

    public float getWordX() {
        return mWordX;
    }

    public float getLineY() {
        return mLineY;
    }

    public float getWordWidth() {
        return mWordWidth;
    }

    public float getLineH() {
        return mLineH;
    }
}
