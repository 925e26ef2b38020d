package com.quanenia.mtrobomateplus.learning.model;

/**
 * One day of the lesson plan's day strip: day of month, weekday name, date (yyyy-MM-dd), the
 * month name shown above the first day (none when not set), whether a lecture is scheduled on it
 * and whether it lies on or before today.
 */
public class Day {
	private int mDay;
	private String mDayName;
	private String mDayMonthYear;
	private String mMonthName;
	private boolean mIsLectureScheduled;
	private boolean mIsCompleted;

	public int getDay() {
		return mDay;
	}

	public void setDay(int mDay) {
		this.mDay = mDay;
	}

	public String getDayName() {
		return mDayName;
	}

	public void setDayName(String mDayName) {
		this.mDayName = mDayName;
	}

	public String getDayMonthYear() {
		return mDayMonthYear;
	}

	public void setDayMonthYear(String mDayMonthYear) {
		this.mDayMonthYear = mDayMonthYear;
	}

	public String getMonthName() {
		return mMonthName;
	}

	public boolean isLectureScheduled() {
		return mIsLectureScheduled;
	}

	public void setIsLectureScheduled(boolean mIsLectureScheduled) {
		this.mIsLectureScheduled = mIsLectureScheduled;
	}

	public boolean isCompleted() {
		return mIsCompleted;
	}

	public void setIsCompleted(boolean mIsCompleted) {
		this.mIsCompleted = mIsCompleted;
	}
}
