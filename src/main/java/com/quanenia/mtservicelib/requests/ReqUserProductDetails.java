/*
 * Fetches product details for one user with an authenticated GET and hands the raw outcome to an
 * IServiceResponseListener. The caller must call setRequestTagName before makeRequest, because
 * that call creates the GenericServiceResponse whose tag makeRequest passes to the request and to
 * the queue. onResponse and onError later fill in that same object and pass it to the listener
 * that makeRequest stored. The NotificationVo given to the constructor is attached to the
 * response, so the listener gets it back with the result.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.NotificationVo;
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

public class ReqUserProductDetails implements IServiceRequest
        , VolleyResponseListener{

    Context mContext;
    String mUserID;
    IServiceResponseListener mResponseListner;
    /**
     * Created only by setRequestTagName and null until then; makeRequest and both callbacks all
     * read and write this one object.
     */
    GenericServiceResponse mResponse;
    NotificationVo mVo;

    public ReqUserProductDetails(String userCode, NotificationVo vo, Context context){
        mUserID = userCode;
        mContext = context;
        mVo = vo;
    }

    @Override
    public void makeRequest(boolean isLogEnabled,IServiceResponseListener responseListener) {
        mResponseListner  = responseListener;
        // The user code fills the placeholder in the product-detail pattern, and the formatted
        // path is appended to the root URL.
        String url = mContext.getResources().getString(R.string.service_url_root)
                +
                String.format(mContext.getResources().getString(R.string.service_url_user_product_detail), mUserID);
        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion",Utility.getAppVersion(mContext));

        // A missing preference yields an empty string, so the DeviceCode and Token headers are
        // always sent, possibly with empty values.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        headers.put("Token", token);

        Request reqUserBatchDetails = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,Request.Method.GET,url,headers,mResponse.getRequestTagName(), requestBody, this, 300000);
        RequestManager.getInstance(mContext).
                addToRequestQueue(reqUserBatchDetails, mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tag);
        mResponse.setNotificationVO(mVo);
    }

    @Override
    public void onError(VolleyError error) {
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        // Any success is reported as code 200 with the raw response text as the message; parsing
        // is left to the listener.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}
