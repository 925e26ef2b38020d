/*
 * Represents a topic with a code, names and a sequence number mapped to JSON keys through Gson,
 * plus sub-topic and module lists and a click flag. When Gson is set to honour @Expose only, just
 * the four annotated fields are read and written, and the lists and the flag are skipped.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.ITopic;

import java.util.ArrayList;

public class TopicVo implements IDestroyable,
		ITopic {

	@Expose
	@SerializedName(value = "TopicCode")
	private String mTopicCode;
	@Expose
	@SerializedName(value = "TopicName")
	private String mTopicName;
	@Expose
	@SerializedName(value = "TopicDisplayName")
	private String mTopicDisplayName;
	/**
	 * TopicSequenceNo is kept as a String, so sorting by it needs a numeric parse: as strings,
	 * "10" sorts before "9".
	 */
	@Expose
	@SerializedName(value = "TopicSequenceNo")
	private String mTopicSeqNum;
	private ArrayList<SubTopicVo> mSubTopicVoCol;
	private ArrayList<ModuleVo> mModuleVoCol;
	private boolean mIsClicked = false;

	/**
	 * Clears the code, display name and name; the sequence number, both lists and the click flag
	 * keep their values.
	 */
	@Override
	public void destory() {
		mTopicCode = null;
		mTopicDisplayName = null;
		mTopicName = null;
	}

	@Override
	public String getTopicCode() {
		return mTopicCode;
	}

	public void setTopicCode(String topicCode) {
		this.mTopicCode = topicCode;
	}

	@Override
	public String getTopicName() {
		return mTopicName;
	}

	public void setTopicName(String topicName) {
		this.mTopicName = topicName;
	}

	@Override
	public String getTopicDisplayName() {
		return mTopicDisplayName;
	}

	public void setTopicDisplayName(String topicDisplayName) {
		this.mTopicDisplayName = topicDisplayName;
	}

	@Override
	public ArrayList<SubTopicVo> getSubTopicVo() {
		return mSubTopicVoCol;
	}

	public void setSubTopicVo(ArrayList<SubTopicVo> subTopicVoCol) {
		this.mSubTopicVoCol = subTopicVoCol;
	}

	@Override
	public ArrayList<ModuleVo> getModuleVo() {
		return mModuleVoCol;
	}

	public void setModuleVo(ArrayList<ModuleVo> moduleVoCol) {
		this.mModuleVoCol = moduleVoCol;
	}

	public String getTopicSeqNum() {
		return mTopicSeqNum;
	}

	public void setTopicSeqNum(String topicSeqNum) {
		this.mTopicSeqNum = topicSeqNum;
	}

	/**
	 * Starts false and changes only through setIsClicked.
	 */
	public boolean IsClicked() {
		return mIsClicked;
	}

	public void setIsClicked(boolean blClicked) {
		this.mIsClicked = blClicked;
	}
}
