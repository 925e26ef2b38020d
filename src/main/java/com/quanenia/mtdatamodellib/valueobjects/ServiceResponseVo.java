/*
 * Holds a service reply parsed by Gson: the JSON key "b" fills the flag read by IsResponse, and
 * "msg" fills the text read by getMessage.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceResponseVo {

	@SerializedName("b")
	@Expose
	private boolean mIsResponse;
	
	@SerializedName("msg")
	@Expose
	private String mMessage;
	
	public boolean IsResponse() {
		return mIsResponse;
	}
	public void setIsResponse(boolean mIsResponse) {
		this.mIsResponse = mIsResponse;
	}
	public String getMessage() {
		return mMessage;
	}
	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
	
	
}
