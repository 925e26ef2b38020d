/*
 * Fetches the overall ranking of one user in one course with a GET request and reports the reply
 * to a listener as text. The caller must call setRequestTagName before makeRequest, because it
 * creates the response object that makeRequest reads for its tag. makeRequest saves the listener,
 * builds the URL and headers, and queues the request with this object as the callback. onError
 * fills the response from the Volley error, while onResponse sets code 200 with the raw reply as
 * message. Each then passes the same object to the listener.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.GenericServiceResponse;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

public class ReqGetOverallRanking implements IServiceRequest,
		VolleyResponseListener {

	private final Context mContext;
	GenericServiceResponse mResponse;
	IServiceResponseListener mResponseListner;
	String mCourseCode;
	String mUserCode;

	public ReqGetOverallRanking(String courseCode,String userCode, Context context) {
		this.mContext = context;
		this.mCourseCode = courseCode;
		this.mUserCode = userCode;
	}

	@Override
	public void makeRequest(boolean showProgressbar,
			IServiceResponseListener responseListener) {
		mResponseListner = responseListener;
		// The course code and user code fill the template's placeholders in that order. Swapping
		// the constructor arguments yields a different URL without any error.
		String strURL = mContext.getResources()
				.getString(R.string.service_url_root)
				+ String.format(
						mContext.getResources().getString(
								R.string.service_url_get_overall_rating),
						mCourseCode,mUserCode);
		String strRequestBody = "";
		HashMap<String, String> reqHeaders = new HashMap<String, String>();
		reqHeaders.put("appversion", Utility.getAppVersion(mContext));
		// Device code and token come from preferences. An unsaved value is sent as an empty
		// string.
		String strDeviceCode = MTPreferenceUtils.getString(
				"pref_key_device_code", "", mContext);
		reqHeaders.put("DeviceCode", strDeviceCode);
		String strToken = MTPreferenceUtils.getString("pref_key_user_token",
				"", mContext);
		reqHeaders.put("Token", strToken);

		Request reqList = ServiceUtility.getJsonObjectRequest(false,
				showProgressbar, mContext, Method.GET, strURL, reqHeaders,
				mResponse.getRequestTagName(), strRequestBody, this,
				300000);

		// The queue tag is the string form of the same tag passed to the request builder.
		RequestManager.getInstance(mContext).addToRequestQueue(reqList,
				mResponse.getRequestTagName().toString());
	}

	@Override
	public void setRequestTagName(MTConstants.SERVICETYPES requestTag) {
		mResponse = new GenericServiceResponse();
		mResponse.setRequestTagName(requestTag);

	}

	@Override
	public void onError(VolleyError errorResponse) {
		mResponse.setMessage(VolleyErrorHelper.getMessage(errorResponse,
				mContext));
		mResponse.setCode(VolleyErrorHelper.getErrorCode());
		mResponseListner.requestErrorOccured(mResponse);
	}

	@Override
	public void onResponse(Object response) {
		// Code 200 is set whatever the reply contains. The body is only turned into text, not
		// checked.
		mResponse.setCode(200);
		mResponse.setMessage(response.toString());
		mResponseListner.requestCompleted(mResponse);
	}

}
