/*
 * Mutable holder for one drawn stroke, extending AnnotationData: an android.graphics.Path, start
 * coordinates, a point list, line width and stroke style, plus string cap, join, fill and font
 * settings, horizontal and vertical offsets and middle and end coordinates. Values are filled in
 * one at a time through setters. Getters return exactly what was last set, with no copying or
 * checks. Only some fields have getters: path, point list, start coordinates, line width and
 * stroke style.
 */
package app.annotation;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

public class PathStyle extends AnnotationData{
    private int mFlag;
    private Path mPath;
    private float mStartX;
    private float mStartY;
    private ArrayList<Point> mPointList;
    private float mLineWidth;

    /**
     * Middle and end coordinates are kept as doubles, while the start point is kept as floats.
     */
    public void setXmiddle(double mXmiddle) {
        this.mXmiddle = mXmiddle;
    }

    private double mXmiddle;
    private double mYmiddle;



    public void setYmiddle(double mYmiddle) {
        this.mYmiddle = mYmiddle;
    }

    public void setXend(double mXend) {
        this.mXend = mXend;
    }

    public void setYend(double mYend) {
        this.mYend = mYend;
    }

    private double mXend;
    private double mYend;

    /**
     * Sets nothing, so numbers start at zero and getPath, getPointList and getStrokeStyle return
     * null until their setters run.
     */
    public PathStyle() {
    }
    private String mStrokeStyle;

    public String getStrokeStyle() {
        return mStrokeStyle;
    }

    public ArrayList<Point> getPointList() {
        return mPointList;
    }

    public float getStartX() {
        return mStartX;
    }

    public float getStartY() {
        return mStartY;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public Path getPath() {
        return mPath;
    }

    private String mLineCape;
    private String mLineJoin;
    private String mContainerFillStyle;
    private String mTFillStyle;
    private String mTextFont;


    private double mHorizontalOffset;
    private double mVerticalOffset;



    /**
     * Keeps the caller's list object itself, so later changes made through either reference are
     * seen by getPointList.
     */
    public void setPointList(ArrayList<Point> pointList) {
        this.mPointList = pointList;
    }

    public void setStartX(float startX) {
        this.mStartX = startX;
    }

    public void setStartY(float startY) {
        this.mStartY = startY;
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    public void setHorizontalOffset(double horizontalOffset) {
        this.mHorizontalOffset = horizontalOffset;
    }

    public void setLineCape(String lineCape) {
        this.mLineCape = lineCape;
    }

    public void setLineJoin(String lineJoin) {
        this.mLineJoin = lineJoin;
    }

    public void setLineWidth(float lineWidth) {
        this.mLineWidth = lineWidth;
    }

    /**
     * Stores the caller's Path object, so the caller's later edits to that Path change what
     * getPath returns.
     */
    public void setPath(Path path) {
        this.mPath = path;
    }

    public void setStrokeStyle(String strokeStyle) {
        this.mStrokeStyle = strokeStyle;
    }

    public void setVerticalOffset(double verticalOffset) {
        this.mVerticalOffset = verticalOffset;
    }

}
