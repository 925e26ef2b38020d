/*
 * Asks the server to generate an OTP for one mobile number, sending a POST with an empty body, and
 * reports back to a listener. setRequestTagName must be called before makeRequest, because it
 * creates the response object whose tag makeRequest reads. The listener saved in makeRequest is
 * later called by onError or onResponse with that object. Unlike the other requests in these
 * files, this one takes the device code header from its constructor argument, not from saved
 * preferences.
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

public class ReqGetMobileOTPDetails implements IServiceRequest,
		VolleyResponseListener {
	String mMobileNo;
	Context mContext;
	String mDeviceID;
	GenericServiceResponse mResponse;
	IServiceResponseListener mResponseListner;

	public ReqGetMobileOTPDetails(String mobileNo, String deviceID,
			Context context) {
		this.mMobileNo = mobileNo;
		this.mDeviceID = deviceID;
		this.mContext = context;
	}

	@Override
	public void makeRequest(boolean showProgressbar,
			IServiceResponseListener responseListener) {
		mResponseListner = responseListener;
		// The mobile number fills the format placeholder of the OTP template.
		String strURL = mContext.getResources()
				.getString(R.string.service_url_root)
				+ String.format(
						mContext.getResources().getString(
								R.string.service_url_generate_otp), mMobileNo);
		String strRequestBody = "";
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("appversion", Utility.getAppVersion(mContext));
		headers.put("DeviceCode", mDeviceID);
		// Only the token comes from preferences here. If it was never saved, it is sent as an
		// empty string.
		String strToken = MTPreferenceUtils.getString("pref_key_user_token",
				"", mContext);
		headers.put("Token", strToken);

		Request generateOtp = ServiceUtility.getJsonObjectRequest(false,
				showProgressbar, mContext, Method.POST, strURL, headers,
				mResponse.getRequestTagName(), strRequestBody, this,
				300000);
		RequestManager.getInstance(mContext).addToRequestQueue(generateOtp,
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
		// The reply is not parsed. It reaches the listener only as text in the message.
		mResponse.setCode(200);
		mResponse.setMessage(response.toString());
		mResponseListner.requestCompleted(mResponse);
	}
}
