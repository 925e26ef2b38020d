/*
 * Posts a user code, course code and device code as JSON to the freemium-accessed-course endpoint
 * and reports the reply to an IServiceResponseListener. Unlike the cart requests, the body is
 * built inline in makeRequest rather than in a helper. setRequestTagName must run first, since it
 * creates the mResponse that makeRequest reads for its tag and that the callbacks fill in.
 * onResponse and onError complete that response and pass it to the listener stored by makeRequest.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ReqSendFreemiumAccessedCourse implements IServiceRequest, VolleyResponseListener {
    IServiceResponseListener mResponseListner;
    GenericServiceResponse mResponse;
    Context mContext;
    /**
     * The body is built from these three values.
     */
    private String mUserCode;
    private String mCourseCode;
    /**
     * This is the device code sent in the body. The DeviceCode header is read separately from
     * preferences, so the two can differ.
     */
    private String mDeviceCode;

    public ReqSendFreemiumAccessedCourse(String mUserCode, String mCourseCode, String mDeviceCode, Context context) {
        this.mUserCode = mUserCode;
        this.mCourseCode = mCourseCode;
        this.mDeviceCode = mDeviceCode;
        this.mContext = context;
    }

    @Override
    public void makeRequest(boolean isQueueable, IServiceResponseListener responseListener) {
        // Both callbacks read this listener, so makeRequest must run before any reply arrives.
        mResponseListner = responseListener;
        String url = "";
        String requestBody = "";
        boolean isPostRequest = true;
        // The endpoint is the root URL resource plus the course resource.
        url = mContext.getResources().
                getString(R.string.service_url_root)
                + String.format(mContext.getResources().
                getString(R.string.service_url_send_freemiumaccessedcourse));
        requestBody = "";
        // If building the JSON fails, requestBody keeps its empty value and an empty body is
        // posted.
        try {
            JSONObject requestJSON = new JSONObject();
            requestJSON.put("userCode", mUserCode);
            requestJSON.put("courseCode", mCourseCode);
            requestJSON.put("deviceCode", mDeviceCode);
            requestBody = requestJSON.toString().trim();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }


        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appversion", Utility.getAppVersion(mContext));

        // The header values default to an empty string when the preference is unset.
        String deviceCode = MTPreferenceUtils.getString(
                "pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString(
                "pref_key_user_token", "", mContext);
        headers.put("Token", token);

        // isPostRequest is fixed at true, so this is always a POST. The first flag is false here,
        // whereas the cart requests in this package pass true.
        Request reqSendNotification = ServiceUtility.getJsonObjectRequest(false, isQueueable,
                mContext, isPostRequest ? Request.Method.POST : Request.Method.GET, url, headers,
                mResponse.getRequestTagName(), requestBody,
                ReqSendFreemiumAccessedCourse.this, 300000);
        // The request is queued under the tag name's string form.
        RequestManager.getInstance(mContext)
                .addToRequestQueue(reqSendNotification,
                        mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tagName) {
        // Creating mResponse here is what makes this call a precondition for makeRequest and for
        // both callbacks.
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tagName);
    }

    @Override
    public void onError(VolleyError error) {
        // The error text and code come from VolleyErrorHelper, then the listener is told.
        String msg = VolleyErrorHelper.getMessage(error, mContext);
        mResponse.setMessage(msg);
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        // A success is reported as code 200 with the raw response text.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}
