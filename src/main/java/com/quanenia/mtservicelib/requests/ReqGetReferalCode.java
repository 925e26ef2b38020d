/*
 * Fetches the referral code of one user with a GET request and hands the raw reply to a listener.
 * setRequestTagName has to run before makeRequest, because it creates the response object that
 * makeRequest dereferences for its tag. makeRequest also stores the listener used by both
 * callbacks. Each new call to setRequestTagName replaces the response object, so it should not be
 * called while a request is still pending. Otherwise the callbacks of the earlier request would
 * fill the new object.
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

public class ReqGetReferalCode implements IServiceRequest,
        VolleyResponseListener {

    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;
    String mUserCode;
    Context mContext;

    public ReqGetReferalCode(String userCode, Context context) {
        this.mUserCode = userCode;
        this.mContext = context;

    }

    @Override
    public void makeRequest(boolean isLogEnabled,
                            IServiceResponseListener responseListener) {
        mResponseListner = responseListener;
        // The user code is formatted into the referral-code template and appended to the root URL.
        String strURL = mContext.getResources().getString(R.string.service_url_root) +
                String.format(mContext.getResources().getString(R.string.service_url_get_referal_code),
                        mUserCode);
        // A GET sends no body, so an empty string is passed as the body.
        String strRequestBody = "";
        HashMap<String, String> reqHeaders = new HashMap<String, String>();
        reqHeaders.put("appversion", Utility.getAppVersion(mContext));
        // Device code and token are read from preferences. If either is missing, its header
        // carries an empty string.
        String strDeviceCode = MTPreferenceUtils.getString(
                "pref_key_device_code", "", mContext);
        reqHeaders.put("DeviceCode", strDeviceCode);
        String strToken = MTPreferenceUtils.getString(
                "pref_key_user_token", "", mContext);
        reqHeaders.put("Token", strToken);
        // The second argument is the caller's flag, passed through unchanged. The fixed 300000
        // matches the other GET requests.
        Request request = ServiceUtility.getJsonObjectRequest(false,
                isLogEnabled, mContext, Method.GET, strURL, reqHeaders,
                mResponse.getRequestTagName(), strRequestBody, this,
                300000);
        RequestManager.getInstance(mContext).addToRequestQueue(request,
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
        // Code 200 is set without inspecting the reply. The reply is forwarded only as text.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }

}
