/*
 * Fetches the corrected answer sheet for one subjective test with a GET request and reports the
 * result to a listener. The caller must call setRequestTagName first, because it creates the
 * response object that makeRequest reads for its tag and that both callbacks fill. makeRequest
 * then stores the listener, builds the URL and headers, and queues the request with this object as
 * the Volley callback. onError or onResponse passes that same response object to the listener, and
 * on success the caller's summary is attached to it.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.NotificationVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.ResCorrectedSubjAnswerSheet;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

/**
 * @purpose To get subjective corrected paper 
 * 
 */

public class ReqGetCorrectedSubjAnswerSheet implements IServiceRequest,
        VolleyResponseListener {
    private final Context mContext;
    ResCorrectedSubjAnswerSheet mResponse;
    IServiceResponseListener mResponseListner;
    /**
     * Summary given by the caller. Its correction-summary id goes into the URL, and the summary
     * itself is handed back unchanged inside a successful response.
     */
    SubjectiveTestSummaryVo mData;
    NotificationVo mVo;

    public ReqGetCorrectedSubjAnswerSheet(SubjectiveTestSummaryVo paperResultVo, NotificationVo notificationVo,
            Context context) {
        mContext = context;
        mData = paperResultVo;
        mVo = notificationVo;
    }

    @Override
    public void makeRequest(boolean isLogEnabled,
            IServiceResponseListener responseListener) {
        mResponseListner = responseListener;
        // The resource template takes the correction-summary id as its format argument, and the
        // result is appended to the root URL string.
        String strURL = mContext.getResources().getString(R.string.service_url_root) +
                String.format(mContext.getResources().getString(R.string.service_url_get_corrected_paper_details),
                        mData.getSubjPaperCorrectionSummaryId());
        // A GET carries no body, so an empty string is passed as the body argument.
        String strRequestBody = "";
        HashMap<String, String> reqHeaders = new HashMap<String, String>();
        reqHeaders.put("appversion", Utility.getAppVersion(mContext));
        // Device code and token are read from saved preferences. If either was never saved, its
        // header is sent as an empty string.
        String strDeviceCode = MTPreferenceUtils.getString(
                "pref_key_device_code", "", mContext);
        reqHeaders.put("DeviceCode", strDeviceCode);
        String strToken = MTPreferenceUtils.getString(
                "pref_key_user_token", "", mContext);
        reqHeaders.put("Token", strToken);
        // The last argument, 300000, is five times the 60000 that the payment requests pass for
        // their one-minute limit.
        Request request = ServiceUtility.getJsonObjectRequest(false,
                isLogEnabled, mContext, Method.GET, strURL, reqHeaders,
                mResponse.getRequestTagName(), strRequestBody, this,
                300000);
        RequestManager.getInstance(mContext).addToRequestQueue(request,
                mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES requestTag) {
        mResponse = new ResCorrectedSubjAnswerSheet();
        mResponse.setRequestTagName(requestTag);
    }

    @Override
    public void onError(VolleyError errorResponse) {
        mResponse.setMessage(VolleyErrorHelper
                .getMessage(errorResponse, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        mResponse.setCode(200);
        // The data slot gets the caller's summary, not content parsed from the reply. The reply
        // itself survives only as text in the message.
        mResponse.setData(mData);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}
