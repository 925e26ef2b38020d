/*
 * Sends an OTP to the server for verification in a POST with an empty body and reports the raw
 * result through a GenericServiceResponse. The OTP goes into the URL and, through
 * setRequestTagName, onto the response as its request id, so the listener gets it back with the
 * outcome. setRequestTagName must be called before makeRequest, which reads that response's tag
 * and stores the listener the callbacks use.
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

public class ReqVerifyOTPDetails  implements IServiceRequest
        , VolleyResponseListener{

    Context mContext;
    String mOTP;
    IServiceResponseListener mResponseListner;
    GenericServiceResponse mResponse;
    /**
     * Taken from the caller rather than from preferences, and sent as the DeviceCode header.
     */
    String mDeviceCode;

    public ReqVerifyOTPDetails(String otp, String deviceCode, Context context){
        mOTP = otp;
        mDeviceCode = deviceCode;
        mContext = context;
    }
    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener) {
        mResponseListner = responseListener;

        String url = mContext.getResources().getString(R.string.service_url_root)
                +
                String.format(mContext.getResources().getString(R.string.service_url_verify_otp), mOTP);
        // All data travels in the URL and headers; the POST body stays empty.
        String requestBody = "";

        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion",Utility.getAppVersion(mContext));

        headers.put("DeviceCode", mDeviceCode);

        // A missing token preference yields an empty Token header.
        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        headers.put("Token", token);

        Request verifyOtp = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,Request.Method.POST,url,headers,mResponse.getRequestTagName(), requestBody, this, 300000);
        RequestManager.getInstance(mContext).addToRequestQueue(verifyOtp, mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tag);
        mResponse.setRequestId(mOTP);
    }

    @Override
    public void onError(VolleyError error) {
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        // Success reports code 200 and the response's text; the OTP set earlier remains as the
        // request id.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}
