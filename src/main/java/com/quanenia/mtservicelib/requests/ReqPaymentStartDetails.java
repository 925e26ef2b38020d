/*
 * Tells the server that a payment is starting by POSTing the transaction id, cart details and user
 * code, and reports the reply to a listener. setRequestTagName must be called before makeRequest.
 * It creates the response object and stores the transaction id and reference in it, so the
 * listener gets both back with either result. The transaction reference is never sent to the
 * server; it is only echoed back this way. makeRequest builds the JSON body, adds the common
 * headers and queues the request with this object as the callback.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ReqPaymentStartDetails implements IServiceRequest,
		VolleyResponseListener {

	private Context mContext;
	GenericServiceResponse mResponse;
	IServiceResponseListener mResponseListner;
	/**
	 * Cart details passed in as a string and sent to the server under the key CartID.
	 */
	private String mStrCartDetails;
	private String mTransactionID;
	private String mUserCode;
	private String mTransactionReference;

	public ReqPaymentStartDetails(String userCode, String transactionID,
			String mStrCartDetails, String transactionRef, Context context) {
		this.mUserCode = userCode;
		this.mTransactionID = transactionID;
		this.mStrCartDetails = mStrCartDetails;
		this.mTransactionReference = transactionRef;
		this.mContext = context;

	}

	@Override
	public void makeRequest(boolean isLogEnabled,
			IServiceResponseListener responseListener) {
		mResponseListner = responseListener;
		// This URL has no placeholder. The fixed resource path is appended to the root.
		String strURL = mContext.getResources()
				.getString(R.string.service_url_root)
				+ mContext.getResources().getString(
						R.string.service_url_payment_start_details);
		// The body is built from the constructor values each time makeRequest runs.
		String strRequestBody = getJsonBody();
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("appversion", Utility.getAppVersion(mContext));
		String strDeviceCode = MTPreferenceUtils.getString(
				"pref_key_device_code", "", mContext);
		headers.put("DeviceCode", strDeviceCode);
		String strToken = MTPreferenceUtils.getString("pref_key_user_token",
				"", mContext);
		headers.put("Token", strToken);

		Request reqCartDetails = ServiceUtility.getJsonObjectRequest(true,
				isLogEnabled, mContext, Method.POST, strURL, headers,
				mResponse.getRequestTagName(), strRequestBody, this,
				60000);// for payment request time will be applicable for 1
		// minute
		RequestManager.getInstance(mContext).addToRequestQueue(
				reqCartDetails, mResponse.getRequestTagName().toString());
	}

	/**
	 * Puts the three values under the keys TransactionId, CartID and UserCode and returns the
	 * object as text. A null value leaves its key out, since put with null removes the key. If a
	 * put throws, the exception is only printed and the keys added so far are still returned.
	 */
	private String getJsonBody() {
		JSONObject obj = new JSONObject();
		try {

			obj.put("TransactionId", mTransactionID);
			obj.put("CartID", mStrCartDetails);
			obj.put("UserCode", mUserCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public void setRequestTagName(MTConstants.SERVICETYPES requestTag) {
		mResponse = new GenericServiceResponse();
		mResponse.setRequestTagName(requestTag);
		// The transaction id and reference are stored as the response's two extra message fields.
		// The caller reads them back from there in either callback.
		mResponse.setResponseMessageTypeOne(mTransactionID);
		mResponse.setResponseMessageTypeTwo(mTransactionReference);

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
		// Code 200 is set without checking the reply. The reply reaches the listener only as text
		// in the message.
		mResponse.setCode(200);
		mResponse.setMessage(response.toString());
		mResponseListner.requestCompleted(mResponse);
	}
}
