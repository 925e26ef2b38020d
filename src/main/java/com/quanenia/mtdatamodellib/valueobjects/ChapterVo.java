/*
 * Holds one chapter as read from JSON through Gson. Its annotations map the code, name, display
 * name and sequence number keys onto fields. It also holds fields set by code: topics, modules,
 * activity entries, counts, a coverage percentage and two flags. Getters required by IChapter
 * return the stored values directly. Fields without @Expose are dropped when Gson is built to
 * honour only exposed fields, but with default settings Gson still maps them by field name.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanenia.mtdatamodellib.interfaces.IChapter;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

import java.io.Serializable;
import java.util.ArrayList;

public class ChapterVo implements IDestroyable, IChapter, Serializable
{

	@SerializedName("ChapterCode")
	@Expose
	private String mChapterCode;

	@SerializedName("ChapterName")
	@Expose
	private String mChapterName;
	private boolean mIsClicked = false;
	private boolean mIsDataLoaded = false;

	@SerializedName("ChapterDisplayName")
	@Expose
	private String mChapterDisplayName;
	private ArrayList<TopicVo> mTopicVoCol;
	private ArrayList<ModuleVo> mModuleVoCol;
	@SerializedName("ChapterSequenceNo")
	@Expose
	private String mChapterSequmber;

	/**
	 * Defaults to 0.0 and reaches IChapter callers through getPercentageCovered. Nothing here
	 * computes it from mActivityCount or mTotalActivity.
	 */
	private float mPercentage;

	/**
	 * Public, and also reachable through getArrChildList and setArrChildList, so writes through
	 * either path affect the same list. It is null until assigned.
	 */
	public ArrayList<ActivityChildVo> arrChildList;


	int mActivityCount,mTotalActivity;


	@Override
	public void destory()
	{
	}

	@Override
	public String getChapterCode()
	{
		return mChapterCode;
	}

	public void setChapterCode(String ChapterCode)
	{
		mChapterCode = ChapterCode;
	}

	@Override
	public String getChapterName()
	{
		return mChapterName;
	}

	public void setChapterName(String ChapterName)
	{
		mChapterName = ChapterName;
	}

	@Override
	public String getChapterDisplayName()
	{
		return mChapterDisplayName;
	}

	public void setChapterDisplayName(String ChapterDisplayName)
	{
		mChapterDisplayName = ChapterDisplayName;
	}

	@Override
	public ArrayList<TopicVo> getTopicVo()
	{
		return mTopicVoCol;
	}

	public void setTopicVo(ArrayList<TopicVo> TopicVoCol)
	{
		mTopicVoCol = TopicVoCol;
	}

	@Override
	public ArrayList<ModuleVo> getModuleVo()
	{
		return mModuleVoCol;
	}

	public void setModuleVo(ArrayList<ModuleVo> ModuleVoCol)
	{
		mModuleVoCol = ModuleVoCol;
	}

	public String getChapterSequmber() {
		return mChapterSequmber;
	}

	public void setChapterSequmber(String mChapterSequmber) {
		this.mChapterSequmber = mChapterSequmber;
	}

	public boolean IsClicked()
	{
		return mIsClicked;
	}

	public void setIsClicked(boolean blClicked)
	{
		mIsClicked = blClicked;
	}



	public boolean isDataLoaded() {
		return mIsDataLoaded;
	}

	public void setIsDataLoaded(boolean isDataLoaded) {
		mIsDataLoaded = isDataLoaded;
	}

	public ArrayList<ActivityChildVo> getArrChildList() {
		return arrChildList;
	}

	public void setArrChildList(ArrayList<ActivityChildVo> arrChildList) {
		this.arrChildList = arrChildList;
	}
	public int getActivityCount() {
		return mActivityCount;
	}
	public void setActivityCount(int mActivityCount) {
		this.mActivityCount = mActivityCount;
	}
	public int getTotalActivity() {
		return mTotalActivity;
	}
	public void setTotalActivity(int mTotalActivity) {
		this.mTotalActivity = mTotalActivity;
	}

	@Override
	public float getPercentageCovered()
	{
		return mPercentage;
	}

	public void setPercentageCovered(float Value)
	{
		mPercentage = Value;
	}

}
