/*
 * Asks the server for the database path of one course with a GET request and passes the outcome to
 * a listener. setRequestTagName must run before makeRequest: it creates the response object, tags
 * it and stamps it with the course code. makeRequest reads that tag twice, once to build the
 * request and once to queue it. makeRequest keeps the listener so the Volley callbacks can reach
 * it. onError fills the response from the Volley error, while onResponse reads the JSON reply and
 * chooses between the success and error paths itself.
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
import com.quanenia.mtservicelib.responses.ResGetCourseDBPath;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqGetCourseDBPath implements IServiceRequest,
        VolleyResponseListener {

    Context mContext;
    /**
     * The course code fills the URL placeholder. It is also copied into the response, so the
     * listener can tell which course the returned path belongs to.
     */
    String mCourseCode;
    ResGetCourseDBPath mResponce;
    IServiceResponseListener mResponseListner;

    public ReqGetCourseDBPath(String courseCode, Context mContext) {

        this.mCourseCode = courseCode;
        this.mContext = mContext;
    }

    @Override
    public void makeRequest(boolean showProgressbar,
            IServiceResponseListener responseListener) {
        this.mResponseListner = responseListener;
        // The course code is formatted into the resource template, and the result is appended to
        // the root URL.
        String strURL = mContext.getResources().getString(R.string.service_url_root)+
                String.format(mContext.getResources().getString(R.string.service_url_course_db),
                        mCourseCode);
        String strRequestBody = "";
        HashMap<String, String> reqHeaders = new HashMap<String, String>();
        reqHeaders.put("appversion",
                Utility.getAppVersion(mContext));
        // An unsaved device code or token is sent as an empty header value, not left out.
        String strDeviceCode = MTPreferenceUtils.getString(
                "pref_key_device_code", "", mContext);
        reqHeaders.put("DeviceCode",strDeviceCode);
        String strToken = MTPreferenceUtils.getString(
                "pref_key_user_token", "", mContext);
        reqHeaders.put("Token",strToken);
        // The response's tag is passed here and again when queueing, so one tag identifies the
        // request in both places.
        Request courseList = ServiceUtility.getJsonObjectRequest(false,
                showProgressbar, mContext, Method.GET, strURL, reqHeaders,
                mResponce.getRequestTagName(), strRequestBody, this,
                300000);

        RequestManager.getInstance(mContext).addToRequestQueue(
                courseList, mResponce.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES requestTag) {
        // Each call builds a fresh response object, so calling it again discards the code, message
        // and path from an earlier run.
        mResponce = new ResGetCourseDBPath();
        mResponce.setRequestTagName(requestTag);
        mResponce.setCourseCode(mCourseCode);
    }

    @Override
    public void onError(VolleyError errorResponse) {
        this.mResponce.setMessage(VolleyErrorHelper.getMessage(errorResponse,
                mContext));
        this.mResponce.setCode(VolleyErrorHelper.getErrorCode());
        this.mResponseListner.requestErrorOccured(mResponce);
    }

    /**
     * The request completes only when the reply has "coursedbpath". The same value is stored both
     * as the message and as the path, and "ludt" is optional. Without the key the error listener
     * is called; if reading it throws, neither listener method is called.
     */
    @Override
    public void onResponse(Object response) {
        // The cast assumes the reply is a JSON object. Any other type throws here, before either
        // listener method runs.
        JSONObject jsonResponse = (JSONObject) response;
        if (jsonResponse.has("coursedbpath")) {
            this.mResponce.setCode(200);

            try {
                this.mResponce.setMessage(jsonResponse
                        .getString("coursedbpath"));
                this.mResponce.setCourseDbPath(jsonResponse
                        .getString("coursedbpath"));

                if (jsonResponse.has("ludt")) {
                    this.mResponce.setLastUpateTime(jsonResponse.getString("ludt"));
                }
                this.mResponseListner.requestCompleted(mResponce);
            } catch (Exception er) {
                er.printStackTrace();
            }
        } else {
            // Nothing is set on the response here, so the listener receives it with whatever code
            // and message it already held.
            this.mResponseListner.requestErrorOccured(mResponce);
        }
    }
}
