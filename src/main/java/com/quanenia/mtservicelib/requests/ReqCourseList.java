/*
 * Sends a GET request for the course list, optionally limited by a date, and returns the result
 * through an IServiceResponseListener. setRequestTagName must run first: it creates the
 * ResCourseList that makeRequest tags the request with and that the callbacks fill. makeRequest
 * keeps the listener, builds the URL and headers, and queues the request in RequestManager.
 * onResponse or onError then sets a code and message on that object and passes it on.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.ResCourseList;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

public class ReqCourseList implements IServiceRequest, VolleyResponseListener {

    //Service instance
    ResCourseList mResCourseList;
    // Service's Listener
    IServiceResponseListener mResponseListner;
    //Global properties container
    Context mContext;
    String mDate;

    // Constructor
    public ReqCourseList(String DateTime, Context context) {
        mContext = context;
        mDate = DateTime;
    }

    @Override
    public void makeRequest(boolean isLoggingEnabled, IServiceResponseListener listener) {
        mResponseListner = listener;
        // With no date, the URL is the root plus the plain course-list path.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_course_list));
        // A non-empty date is encoded, stored back into mDate, and formatted into the dated
        // course-list path, which replaces the plain URL.
        if (!TextUtils.isEmpty(mDate)) {
            mDate = ServiceUtility.encodeString(mDate);
            url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_course_list_with_date), mDate);
        }
        String requestBody = "";

        // The headers carry app version, device code and token. Unlike the content-structure
        // request, no productCode header is added.
        HashMap<String, String> authHeader = new HashMap<>();
        authHeader.put("appversion", Utility.getAppVersion(mContext));
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        authHeader.put("DeviceCode", deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        authHeader.put("Token", token);

        // The last argument is 1 × 5 × 60 × 1000 = 300,000. The body is an empty string, as usual
        // for these GET calls.
        Request courseList = ServiceUtility.getJsonObjectRequest(false, isLoggingEnabled, mContext, com.android.volley.Request.Method.GET, url, authHeader, mResCourseList.getRequestTagName(), requestBody, this, 1 * 5 * 60 * 1000);
        RequestManager.getInstance(mContext).addToRequestQueue(courseList, mResCourseList.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tagname) {
        // Each call makes a new ResCourseList, so earlier codes and messages are dropped.
        mResCourseList = new ResCourseList();
        mResCourseList.setRequestTagName(tagname);
    }

    @Override
    public void onError(VolleyError error) {
        // The failure is reported through the listener's error callback, with a message derived
        // from the Volley error.
        mResCourseList.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResCourseList.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResCourseList);
    }

    @Override
    public void onResponse(Object o) {
        // Success uses the fixed code 200, with the response's text as the message.
        mResCourseList.setCode(200);
        mResCourseList.setMessage(o.toString());
        mResponseListner.requestCompleted(mResCourseList);
    }
}
