/*
 * Fetches, by GET, the freemium course information for one user code and returns it to an
 * IServiceResponseListener. setRequestTagName must be called first, since makeRequest reads its
 * tag from the GenericServiceResponse created there. After queuing through RequestManager, the
 * Volley callbacks fill that same object with a code and message and hand it to the stored
 * listener.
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

public class ReqFetchFreemiumAccessedCourseInfo implements IServiceRequest, VolleyResponseListener {

    //Service instance
    GenericServiceResponse mResponse;
    // Service's Listener
    IServiceResponseListener mResponseListner;
    //Global properties container
    Context mContext;
    private String mUserCode;

    // Constructor
    public ReqFetchFreemiumAccessedCourseInfo(String usercode, Context context) {
        mUserCode = usercode;
        mContext = context;
    }

    @Override
    public void makeRequest(boolean isLoggingEnabled, IServiceResponseListener listener) {
        mResponseListner = listener;

        // The user code is formatted into the endpoint path; no date variant exists here.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_fetch_freemiumaccessedcourse), mUserCode);

        String requestBody = "";

        // Headers carry app version, device code and token. Stored values default to "", so every
        // key is always sent.
        HashMap<String, String> authHeader = new HashMap<>();
        authHeader.put("appversion", Utility.getAppVersion(mContext));
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        authHeader.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        authHeader.put("Token", token);

        // GET with an empty body and a final argument of 1 × 5 × 60 × 1000 = 300,000.
        Request courseList = ServiceUtility.getJsonObjectRequest(false, isLoggingEnabled, mContext, com.android.volley.Request.Method.GET, url, authHeader, mResponse.getRequestTagName(), requestBody, this,1 * 5 * 60 * 1000);
        RequestManager.getInstance(mContext).addToRequestQueue(courseList, mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tagname) {
        // Creates the response that makeRequest and both callbacks rely on.
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tagname);
    }

    @Override
    public void onError(VolleyError error) {

        // Failure is passed to the listener with the helper's message and error code.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object o) {
        // Success has the fixed code 200, with the reply's text as the message for the listener to
        // parse.
        mResponse.setCode(200);
        mResponse.setMessage(o.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}
