/*
 * Posts a notice that a feature was accessed. The feature name is formatted into the URL, the body
 * is empty, and the result goes to an IServiceResponseListener. setRequestTagName has to run
 * before makeRequest, because makeRequest reads the tag from the GenericServiceResponse it
 * creates. The callbacks write a code and message into that object and pass it to the listener
 * that makeRequest stored.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

import com.android.volley.Request;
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

public class ReqFeatureAccessed implements IServiceRequest, VolleyResponseListener {

    //Service instance
    GenericServiceResponse mResponse;
    String mFeatureRequested;
    // Service's Listener
    IServiceResponseListener mResponseListner;
    //Global properties container
    Context mContext;

    // Constructor
    public ReqFeatureAccessed(String feaureReq, Context context) {
        mFeatureRequested = feaureReq;
        mContext = context;
    }

    @Override
    public void makeRequest(boolean isLoggingEnabled, IServiceResponseListener listener) {
        mResponseListner = listener;

        // The feature string is formatted into the path, so it travels in the URL, not the body.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_feature_request), mFeatureRequested);
        String requestBody = "";

        // App version, device code and token headers. Device code and token default to "" when not
        // stored.
        HashMap<String, String> authHeader = new HashMap<>();
        authHeader.put("appversion", Utility.getAppVersion(mContext));
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        authHeader.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        authHeader.put("Token", token);

        // POST with an empty body and a final argument of 1 × 5 × 60 × 1000 = 300,000.
        Request reqSendNotification = ServiceUtility.getJsonObjectRequest(false, isLoggingEnabled, mContext, com.android.volley.Request.Method.POST, url, authHeader, mResponse.getRequestTagName(), requestBody, this,1 * 5 * 60 * 1000);
        RequestManager.getInstance(mContext).addToRequestQueue(reqSendNotification, mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tagname) {
        // New response object for each tag, which clears any earlier result.
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tagname);
    }

    @Override
    public void onError(VolleyError error) {

        // Error message and code come from VolleyErrorHelper before the error callback is called.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object o) {
        // Code is always 200 on success; the response text becomes the message.
        mResponse.setCode(200);
        mResponse.setMessage(o.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}
