/*
 * Fetches the question details of one test with an authenticated GET and hands the raw result to
 * the listener in a GenericServiceResponse. setRequestTagName must run before makeRequest, since
 * it creates the response whose tag makeRequest uses for the request and the queue. The date given
 * to the constructor is not part of the URL; both callbacks put it on the response as its request
 * id, so the listener receives it back with either outcome.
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

public class ReqUserTestQuestionsDetail implements IServiceRequest
        , VolleyResponseListener {

    Context mContext;
    String mTestCode;
    /**
     * Used only as the response's request id and never sent to the server.
     */
    String mDate;
    IServiceResponseListener mResponseListner;
    GenericServiceResponse mResponse;
    private static final String TAG = ReqUserTestQuestionsDetail.class.getSimpleName();

    public ReqUserTestQuestionsDetail(String testCode, String date, Context context) {
        mTestCode = testCode;
        mContext = context;
        mDate = date;
    }

    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener) {
        mResponseListner = responseListener;
        // Only the test code fills the URL pattern.
        String url = mContext.getResources().getString(R.string.service_url_root)
                +
                String.format(mContext.getResources().getString(R.string.service_url_user_test_question_detail), mTestCode);

        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(mContext));

        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        headers.put("Token", token);

        Request reqUserLectureDetails = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext, Request.Method.GET, url, headers, mResponse.getRequestTagName(), requestBody, this, 300000);
        RequestManager.getInstance(mContext).
                addToRequestQueue(reqUserLectureDetails, mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tag);
    }

    @Override
    public void onError(VolleyError error) {
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        // The request id is set before the listener is called, so it is present on errors as well
        // as on success.
        mResponse.setRequestId(mDate);
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        // Unlike onError, no code is set on success here, so the response keeps whatever code it
        // already had.
        mResponse.setRequestId(mDate);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}
