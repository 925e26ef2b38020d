/*
 * Holds the drawing attributes of one annotation as a plain data object that extends PageAsset: a
 * point list, an Android Path, stroke settings kept as strings plus an int width, a flag, text
 * font and fill settings, and offset, end and middle coordinates as doubles. Every member is a
 * private field with a plain setter, and all but the comment also have a matching getter. Nothing
 * is computed or validated, so callers fill and read the values in any order they choose.
 */
package com.quanenia.mtrobomateplus.learning.subjectiveanswer;

import android.graphics.Path;
import android.graphics.Point;

import com.artifex.Model.PageAsset;

import java.util.ArrayList;

/**
 * This class will be hold all the necessary data about teacher's annotation.
 */
public class TeacherAnnotationVo extends PageAsset {

	/**
	 * Stored and returned by reference, so changes a caller makes to the list through either
	 * accessor show up here too.
	 */
	private ArrayList<Point> mPointList;

	/**
	 * Cap, join and stroke style are free strings; no value is checked, so any string or null is
	 * accepted.
	 */
	private String mLineCape;
	private String mLineJoin;
	private String mStrokeStyle;
	private int mLineWidth;
	/**
	 * Only stored here; it reads as 0 until set.
	 */
	private int mFlag;
	private String mContainerFillStyle;
	private String mTextFont;
	private String mTFillStyle;
	/**
	 * These doubles read as 0.0 until their setters are called.
	 */
	private double mHorizontalOffset;
	private double mVerticalOffset;
	private double mXend;
	private double mYend;
	private double mXmiddle;
	private double mYmiddle;
	/**
	 * Held by reference, so the Path object passed in is the same one later returned.
	 */
	private Path mPath;
	private String mComment;

	public void setmComment(String mComment) {
		this.mComment = mComment;
	}

	public ArrayList<Point> getPointList() {
		return mPointList;
	}

	public void setPointList(ArrayList<Point> mPointList) {
		this.mPointList = mPointList;
	}

	public String getmLineCape() {
		return mLineCape;
	}

	public void setmLineCape(String mLineCape) {
		this.mLineCape = mLineCape;
	}

	public String getmLineJoin() {
		return mLineJoin;
	}

	public void setmLineJoin(String mLineJoin) {
		this.mLineJoin = mLineJoin;
	}

	public String getmStrokeStyle() {
		return mStrokeStyle;
	}

	public void setmStrokeStyle(String mStrokeStyle) {
		this.mStrokeStyle = mStrokeStyle;
	}

	public int getmLineWidth() {
		return mLineWidth;
	}

	public void setmLineWidth(int mLineWidth) {
		this.mLineWidth = mLineWidth;
	}

	public int getmFlag() {
		return mFlag;
	}

	public void setmFlag(int mFlag) {
		this.mFlag = mFlag;
	}

	public String getmContainerFillStyle() {
		return mContainerFillStyle;
	}

	public void setmContainerFillStyle(String mContainerFillStyle) {
		this.mContainerFillStyle = mContainerFillStyle;
	}

	public String getmTextFont() {
		return mTextFont;
	}

	public void setmTextFont(String mTextFont) {
		this.mTextFont = mTextFont;
	}

	public String getmTFillStyle() {
		return mTFillStyle;
	}

	public void setmTFillStyle(String mTFillStyle) {
		this.mTFillStyle = mTFillStyle;
	}

	public double getmHorizontalOffset() {
		return mHorizontalOffset;
	}

	public void setmHorizontalOffset(double mHorizontalOffset) {
		this.mHorizontalOffset = mHorizontalOffset;
	}

	public double getmVerticalOffset() {
		return mVerticalOffset;
	}

	public void setmVerticalOffset(double mVerticalOffset) {
		this.mVerticalOffset = mVerticalOffset;
	}

	public double getmXend() {
		return mXend;
	}

	public void setmXend(double mXend) {
		this.mXend = mXend;
	}

	public double getmYend() {
		return mYend;
	}

	public void setmYend(double mYend) {
		this.mYend = mYend;
	}

	public double getmXmiddle() {
		return mXmiddle;
	}

	public void setmXmiddle(double mXmiddle) {
		this.mXmiddle = mXmiddle;
	}

	public double getmYmiddle() {
		return mYmiddle;
	}

	public void setmYmiddle(double mYmiddle) {
		this.mYmiddle = mYmiddle;
	}

	public Path getmPath() {
		return mPath;
	}

	public void setmPath(Path mPath) {
		this.mPath = mPath;
	}
}
