/*
 * Holds one subtopic for Gson, with four String fields filled from the JSON keys named in
 * @SerializedName. The clicked flag and the ModuleVo list carry no annotations and are set through
 * setters. It implements ISubTopic and IDestroyable, and its destory has an empty body.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.ISubTopic;

import java.util.ArrayList;

public class SubTopicVo implements IDestroyable, ISubTopic {
	
	@SerializedName("SubTopicCode")
	@Expose
	private String mSubTopicCode;
	
	@SerializedName("SubTopicName")
	@Expose
	private String mSubTopicName;
	
	@SerializedName("SubTopicDisplayName")
	@Expose
	private String mSubTopicDisplayName;
	
	/**
	 * The sequence number is kept as a String, so ordering by it as text puts "10" before "9";
	 * parse it for numeric order.
	 */
	@SerializedName("SubTopicSequenceNo")
	@Expose
	private String mSubTopicSeqNum;
	
	private boolean mIsClicked= false;
	
	/**
	 * Starts null, and getModuleVo returns this same list, not a copy.
	 */
	private ArrayList<ModuleVo> mModuleVoCol = null;
	
	public SubTopicVo() {
	
	}
	
	public void destory() {
		
	}
	
	@Override
	public String getSubTopicCode() {
		return mSubTopicCode;
	}
	
	public void setSubTopicCode(String SubTopicCode) {
		this.mSubTopicCode = SubTopicCode;
	}
	
	@Override
	public String getSubTopicName() {
		return mSubTopicName;
	}
	
	public void setSubTopicName(String SubTopicName) {
		this.mSubTopicName = SubTopicName;
	}
	
	@Override
	public String getSubTopicDisplayName() {
		return mSubTopicDisplayName;
	}
	
	public void setSubTopicDisplayName(String SubTopicDisplayName) {
		this.mSubTopicDisplayName = SubTopicDisplayName;
	}
	
	@Override
	public ArrayList<ModuleVo> getModuleVo() {
		return mModuleVoCol;
	}
	
	public void setModuleVo(ArrayList<ModuleVo> ModuleVoCol) {
		this.mModuleVoCol = ModuleVoCol;
	}

	public String getSubTopicSeqNum() {
		return mSubTopicSeqNum;
	}

	public void setSubTopicSeqNum(String subTopicSeqNum) {
		this.mSubTopicSeqNum = subTopicSeqNum;
	}
	public boolean IsClicked() {
		return mIsClicked;
	}

	public void setIsClicked(boolean blClicked) {
		this.mIsClicked = blClicked;
	}
}
