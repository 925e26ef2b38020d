/*
 * Fetches the book list for one course id and returns the raw body to the caller.
 * setRequestTagName creates the GenericServiceResponse, so it must precede makeRequest and both
 * Volley callbacks. makeRequest records the listener, substitutes the course id into the book-list
 * endpoint, adds the app version, device code and stored token, and queues a string GET via
 * RequestManager. Success hands the unparsed text to requestCompleted, and failure hands Volley's
 * message and code to requestErrorOccured.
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

public class ReqBooklist implements IServiceRequest, VolleyResponseListener {
    Context mContext;
    /**
     * Null until setRequestTagName, and shared by both callbacks for the life of this request
     * object.
     */
    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;
    /**
     * Final, so one ReqBooklist instance always requests the same course.
     */
    private final String mCourseID;

    public ReqBooklist(String mCourseID, Context context) {
        mContext = context;
        this.mCourseID = mCourseID;
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES eServiceName) {
        mResponse=new GenericServiceResponse();
        mResponse.setRequestTagName(eServiceName);
    }

    @Override
    public void onError(VolleyError e) {
        // Copies Volley's error text and code into the response before signalling the error.
        mResponse.setMessage(VolleyErrorHelper.getMessage(e, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object jsonObject) {
        // No content check is made, so every delivered body is reported as success with code 200
        // and the text as its message.
        mResponse.setCode(200);
        mResponse.setMessage(jsonObject.toString());
        mResponseListner.requestCompleted(mResponse);
    }

    public void makeRequest(boolean enableLog, IServiceResponseListener serviceResponse) {
        mResponseListner = serviceResponse;
        // The course id is formatted into the book-list endpoint string resource and appended to
        // the root URL.
        final String requestUrl = mContext.getResources().getString(R.string.service_url_root) +String.format(mContext.getResources().getString(R.string.service_url_fetch_book_list),mCourseID);
        String mRequestBody = "";
        HashMap<String, String> params = new HashMap<>();
        params.put("appversion", Utility.getAppVersion(mContext));
        // Preferences that are not set yield empty strings for the device code and token.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        params.put("DeviceCode", deviceCode);
        String sToken = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        params.put("Token", sToken);

        /**
         Creating StringRequest to fetch book list from web service
         with one of the parameter as boolean true(enableLog) for verifying
         Integrated WebService in Debug Mode*/

        Request mStringReq = ServiceUtility.getStringRequest(enableLog, mContext, Request.Method.GET, requestUrl, params, mResponse.getRequestTagName(), mRequestBody, this, 300000);
        // Adding request to request queue

        RequestManager.getInstance(mContext).addToRequestQueue(mStringReq, mResponse.getRequestTagName().toString());

    }

}
