/*
 * Posts a device crash log to the crash-log endpoint as a JSON body, with an empty header map, so
 * no token or device headers are sent. setRequestTagName must be called before makeRequest, since
 * makeRequest reads the tag from the GenericServiceResponse created there. The Volley callbacks
 * fill that same object with a code and message and hand it to the listener that makeRequest
 * stored.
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
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqDeviceCrashLog implements IServiceRequest, VolleyResponseListener {

    //Service instance
    GenericServiceResponse mResponse;
    String mUserCode;
    String mCrashLog;
    String mDeviceID;
    // Service's Listener
    IServiceResponseListener mResponseListner;
    //Global properties container
    Context mContext;

    // Constructor
    public ReqDeviceCrashLog(Context context,String crashlog,String deviceID,String userCode) {
        mContext = context;
        mUserCode = userCode;
        mCrashLog =crashlog;
        mDeviceID = deviceID;
    }

    @Override
    public void makeRequest(boolean isLoggingEnabled, IServiceResponseListener listener) {
        mResponseListner = listener;

        // The URL has no placeholders; all request data goes in the body.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_device_crash_log));
        String requestBody = "";

        try {
            // The body holds device code, user code, app version and the log text, all taken from
            // the constructor except the version.
            JSONObject deviceInfoObj = new JSONObject();
            deviceInfoObj.put("DeviceCode",mDeviceID);
            deviceInfoObj.put("UserCode",mUserCode);
            // AppVersion joins the version name and version code with a dot. For example, "2.1"
            // and 14 give "2.1.14".
            deviceInfoObj.put("AppVersion",Utility.getAppVersion(mContext)+"."+Utility.getAppVersionCode(mContext));
            deviceInfoObj.put("LogDetails", mCrashLog);
            // The body is only assigned after every put succeeds. If a JSONException is thrown, it
            // stays "" and the request is still sent.
            requestBody = deviceInfoObj.toString().trim();
        }catch (JSONException e){
            e.printStackTrace();
        }

        HashMap<String, String> authHeader = new HashMap<>();
        // POST with a final argument of 1 × 5 × 60 × 1000 = 300,000.
        Request deviceCrashReport = ServiceUtility.getJsonObjectRequest(false, isLoggingEnabled, mContext, com.android.volley.Request.Method.POST, url, authHeader, mResponse.getRequestTagName(), requestBody, this,1 * 5 * 60 * 1000);
        RequestManager.getInstance(mContext).addToRequestQueue(deviceCrashReport, mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tagname) {
        // Creates the response object and sets its tag; makeRequest and both callbacks use it.
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tagname);
    }

    @Override
    public void onError(VolleyError error) {

        // Error message and code come from VolleyErrorHelper, and the listener's error callback is
        // called.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object o) {
        // Fixed code 200, with the response text as the message.
        mResponse.setCode(200);
        mResponse.setMessage(o.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}
