/*
 * Plain holder for one month of a calendar: its day count, month number, name and list of Day
 * entries, each read and written through a getter and setter pair with no checks.
 */
package com.quanenia.mtrobomateplus.learning.model;

import java.util.ArrayList;

public class Month {
	private int mTotalDays;
	private int mMonth;
	private String mMonthName;
	private ArrayList<Day> mDayList;
	
	public int getTotalDays() {
		return mTotalDays;
	}

	public void setTotalDays(int mTotalDays) {
		this.mTotalDays = mTotalDays;
	}

	public int getMonth() {
		return mMonth;
	}

	public void setMonth(int mMonth) {
		this.mMonth = mMonth;
	}

	public String getMonthName() {
		return mMonthName;
	}

	public void setMonthName(String mMonthName) {
		this.mMonthName = mMonthName;
	}

	public ArrayList<Day> getDayList() {
		return mDayList;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getDayList.
	 */
	public void setDayList(ArrayList<Day> mDayList) {
		this.mDayList = mDayList;
	}

}
