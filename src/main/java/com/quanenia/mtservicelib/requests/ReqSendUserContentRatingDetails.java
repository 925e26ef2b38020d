/*
 * Posts a user's rating for one product content item to the service and reports the result through
 * an IServiceResponseListener. All three values travel in the URL and the body is empty.
 * setRequestTagName must run before makeRequest, since it creates the response object whose tag
 * makeRequest reads. makeRequest must run before either callback, since it stores the listener
 * they call.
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

public class ReqSendUserContentRatingDetails implements IServiceRequest, VolleyResponseListener {
    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;
    private Context mContext;
    private String mUserCode;
    private String mProductContentCode;
    private String mRating;

    public ReqSendUserContentRatingDetails(String userCode, String ProductContentCode, String rating, Context context) {
        mUserCode = userCode;
        mProductContentCode = ProductContentCode;
        mRating = rating;
        mContext = context;
    }

    @Override
    public void makeRequest(boolean isLogEnabled,
                            IServiceResponseListener responseListener) {
        // Kept for the callbacks, which run after the request is queued and would dereference a
        // null listener otherwise.
        mResponseListner = responseListener;

        //Make JsonObject Request

        String url = mContext.getResources()
                .getString(R.string.service_url_root)
                + String.format(mContext.getResources().getString(R.string.service_url_user_send_content_rating_detail),mUserCode,mProductContentCode,mRating);

        // The format call fills the resource's placeholders with user code, content code and
        // rating, in that order, so the resource must expect that order and count. The body sent
        // is an empty string.
        String params = "";

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appversion", Utility.getAppVersion(mContext));

        // Missing preferences give empty strings, so both headers are always sent, possibly blank.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        headers.put("Token", token);


        Request reqUserBatchDetails = null;


        // mResponse is still null unless setRequestTagName was called first, which would throw
        // here before anything is queued.
        reqUserBatchDetails = ServiceUtility
                .getJsonObjectRequest(false, isLogEnabled, mContext,
                        Request.Method.POST, url, headers, mResponse.getRequestTagName(),
                        params, this, 300000);

        RequestManager.getInstance(mContext).addToRequestQueue(reqUserBatchDetails,
                mResponse.getRequestTagName().toString());

    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        // The request ID is the content code, set here at tag time rather than in the callbacks,
        // so both success and error results carry it.
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tag);
        mResponse.setRequestId(mProductContentCode);

    }

    @Override
    public void onError(VolleyError error) {
        // Error text and code come from VolleyErrorHelper; the request ID set earlier is left as
        // it is.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        // Any reply is treated as success with code 200, and its raw text becomes the message.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }

}
