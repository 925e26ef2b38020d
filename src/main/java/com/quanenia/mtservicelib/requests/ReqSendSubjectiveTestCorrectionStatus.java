/*
 * Reports a subjective test's correction status to the server. The summary id and the status are
 * formatted into the URL path, and the request body is empty. setRequestTagName must run before
 * makeRequest, because it creates the response object and copies the test code and test type code
 * into it. makeRequest reads that object for its tag, and onResponse or onError fill it and pass
 * it to the listener saved in makeRequest.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.ResSendSubjectiveTestDetails;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqSendSubjectiveTestCorrectionStatus implements IServiceRequest, VolleyResponseListener {
    private Context mContext;

    private SubjectiveTestSummaryVo mSubjectiveTestDetail;

    ResSendSubjectiveTestDetails mResSendSubjectiveTestDetails;

    IServiceResponseListener mResponseListner;

    public ReqSendSubjectiveTestCorrectionStatus(SubjectiveTestSummaryVo subjectiveTestDetail, Context context) {
        mSubjectiveTestDetail = subjectiveTestDetail;
        mContext = context;
    }

    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener) {
        this.mResponseListner = responseListener;
        String url = this.mContext.getResources().getString(R.string.service_url_root);
        // String.format fills the template's placeholders in order, the summary id first and then
        // the correction status. A template that needs more arguments throws
        // MissingFormatArgumentException.
        url=url+String.format(mContext.getResources().getString(R.string.service_url_send_subjective_paper_upload_status_details),mSubjectiveTestDetail.getSubjPaperCorrectionSummaryId(),mSubjectiveTestDetail.getCorrectionStatus());
        // Everything the server needs travels in the URL, so an empty body is sent.
        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(this.mContext));
        String headerValue = MTPreferenceUtils.getString("pref_key_device_code", "", this.mContext);
        headers.put("DeviceCode", headerValue);
        headerValue = MTPreferenceUtils.getString("pref_key_user_token", "", this.mContext);
        headers.put("Token", headerValue);
        Request request = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, this.mContext, 1, url, headers, this.mResSendSubjectiveTestDetails.getRequestTagName(), requestBody, this,300000);
        RequestManager.getInstance(this.mContext).addToRequestQueue(request, this.mResSendSubjectiveTestDetails.getRequestTagName().toString());
    }

    /**
     * The test code and type code are copied here, before any request is made, so both the success
     * and the error result identify the test.
     */
    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        this.mResSendSubjectiveTestDetails = new ResSendSubjectiveTestDetails();
        this.mResSendSubjectiveTestDetails.setRequestTagName(tag);
        this.mResSendSubjectiveTestDetails.setTestCode(mSubjectiveTestDetail.getTestCode());
        this.mResSendSubjectiveTestDetails.setTestCodeType(mSubjectiveTestDetail.getTestTypeCode());
    }

    public void onError(VolleyError error) {
        this.mResSendSubjectiveTestDetails.setMessage(VolleyErrorHelper.getMessage(error, this.mContext));
        this.mResSendSubjectiveTestDetails.setCode(VolleyErrorHelper.getErrorCode());
        this.mResponseListner.requestErrorOccured(this.mResSendSubjectiveTestDetails);
    }

    /**
     * The message is set from the Success value only when that key exists. Otherwise the listener
     * still gets requestCompleted, with code 200 and the message left as it was.
     */
    public void onResponse(Object response) {
        this.mResSendSubjectiveTestDetails.setCode(200);
        JSONObject object = (JSONObject)response;
        if (object.has("Success")) {
            try {
                this.mResSendSubjectiveTestDetails.setMessage(object.getString("Success"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.mResponseListner.requestCompleted(this.mResSendSubjectiveTestDetails);
    }
}
