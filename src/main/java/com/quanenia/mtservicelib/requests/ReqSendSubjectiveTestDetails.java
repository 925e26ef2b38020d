/*
 * Uploads a subjective test's correction summary (user, product, test, dates, status and marks) as
 * a JSON body. It then reports the server-assigned summary id to a listener. setRequestTagName
 * creates the shared response object holding the test code and type code, and must run before
 * makeRequest. makeRequest builds the body, adds the app version, device code and token headers,
 * and queues the request under that tag. onResponse puts the returned
 * SubjectivePaperCorrectionSummaryId in the message, onError puts the error text and code there,
 * and both hand the same object to the listener.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.text.TextUtils;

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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqSendSubjectiveTestDetails implements IServiceRequest, VolleyResponseListener {
    private Context mContext;

    private SubjectiveTestSummaryVo mSubjectiveTestDetail;

    ResSendSubjectiveTestDetails mResSendSubjectiveTestDetails;

    IServiceResponseListener mResponseListner;

    public ReqSendSubjectiveTestDetails( SubjectiveTestSummaryVo mSubjectiveTestDetail, Context mContext) {
        this.mSubjectiveTestDetail = mSubjectiveTestDetail;
        this.mContext = mContext;
    }

    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener) {
        this.mResponseListner = responseListener;
        String url = this.mContext.getResources().getString(R.string.service_url_root);
        url = url + this.mContext.getResources().getString(R.string.service_url_send_subjective_paper_details);
        // Unlike the answer-sheet image request, this body builder never returns null, so the
        // request is always queued.
        String requestBody = getSubjectiveTestActivityJSON();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(this.mContext));
        String headerValue = MTPreferenceUtils.getString("pref_key_device_code", "", this.mContext);
        headers.put("DeviceCode", headerValue);
        headerValue = MTPreferenceUtils.getString("pref_key_user_token", "", this.mContext);
        headers.put("Token", headerValue);
        // The tag read here comes from the response object created in setRequestTagName, which
        // must already have been called.
        Request request = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, this.mContext, 1, url, headers, this.mResSendSubjectiveTestDetails.getRequestTagName(), requestBody, this,300000);
        RequestManager.getInstance(this.mContext).addToRequestQueue(request, this.mResSendSubjectiveTestDetails.getRequestTagName().toString());
    }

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

    public void onResponse(Object response) {
        this.mResSendSubjectiveTestDetails.setCode(200);
        JSONObject object = (JSONObject)response;
        // The summary id assigned by the server is passed back as the message. When the key is
        // absent, the listener still gets requestCompleted with code 200.
        if (object.has("SubjectivePaperCorrectionSummaryId")) {
            try {
                this.mResSendSubjectiveTestDetails.setMessage(object.getString("SubjectivePaperCorrectionSummaryId"));
                this.mResSendSubjectiveTestDetails.setTestCode(mSubjectiveTestDetail.getTestCode());
                this.mResSendSubjectiveTestDetails.setTestCodeType(mSubjectiveTestDetail.getTestTypeCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.mResponseListner.requestCompleted(this.mResSendSubjectiveTestDetails);
    }

    /**
     * Fields are handled in four ways. The summary id defaults to "", SubmissionDate defaults to
     * the current time, and CorrectionStatus defaults to "Uploading". Marks and audit fields are
     * left out when empty, and the remaining fields are put as the getters return them. A
     * JSONException is printed and the partly built object is still returned.
     */
    private String getSubjectiveTestActivityJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("SubjectivePaperCorrectionSummaryId", TextUtils.isEmpty(this.mSubjectiveTestDetail.getSubjPaperCorrectionSummaryId()) ? "" : this.mSubjectiveTestDetail.getSubjPaperCorrectionSummaryId());
            json.put("UserCode", this.mSubjectiveTestDetail.getStudentUserCode());
            json.put("ProductCode", this.mSubjectiveTestDetail.getProductCode());
            json.put("ProductContentCode", this.mSubjectiveTestDetail.getProductContentCode());
            json.put("TestCode", this.mSubjectiveTestDetail.getTestCode());
            // The fallback uses the device's local time on a 24-hour clock, so 2:05 pm is written
            // as 14:05.
            json.put("SubmissionDate", TextUtils.isEmpty(this.mSubjectiveTestDetail.getSubmissionDate()) ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) : this.mSubjectiveTestDetail.getSubmissionDate());
            json.put("CorrectionStatus", TextUtils.isEmpty(this.mSubjectiveTestDetail.getCorrectionStatus()) ? "Uploading" : this.mSubjectiveTestDetail.getCorrectionStatus());
            DecimalFormat df=new DecimalFormat("0.00");
            df.setMaximumFractionDigits(2);
            if(!TextUtils.isEmpty(mSubjectiveTestDetail.getTotalPaperMark())){
                // Non-numeric text makes parseFloat throw NumberFormatException. It is not a
                // JSONException, so it is not caught here and escapes makeRequest before anything
                // is queued.
                Float totalPaperMark=Float.parseFloat(mSubjectiveTestDetail.getTotalPaperMark());
                df.format(totalPaperMark);

                // The mark is sent as the Float's string form, so "45" goes out as "45.0" and
                // "7.25" as "7.25".
                json.put("TotalPaperMarks", totalPaperMark+"");
            }
            if(!TextUtils.isEmpty(mSubjectiveTestDetail.getTotalMarksScored())){
                Float totalMarkScored=Float.parseFloat(mSubjectiveTestDetail.getTotalMarksScored());
                df.format(totalMarkScored);

                // Uses the same Float-to-string conversion as the total paper marks, so "30" is
                // sent as "30.0".
                json.put("TotalMarksScored", totalMarkScored+"");
            }
            // Empty audit fields are left out of the body rather than sent as "", unlike in the
            // answer-sheet body.
            if(!TextUtils.isEmpty(mSubjectiveTestDetail.getCorrectBy()))
            json.put("CorrectedBy", mSubjectiveTestDetail.getCorrectBy());
            if(!TextUtils.isEmpty(mSubjectiveTestDetail.getCorrectionDate()))
            json.put("CorrectionDate", mSubjectiveTestDetail.getCorrectionDate());
            if(!TextUtils.isEmpty(mSubjectiveTestDetail.getCreatedOn()))
            json.put("CreatedOn", mSubjectiveTestDetail.getCreatedOn());
            if(!TextUtils.isEmpty(mSubjectiveTestDetail.getCreatedBy()))
            json.put("CreatedBy", mSubjectiveTestDetail.getCreatedBy());
            if(!TextUtils.isEmpty(mSubjectiveTestDetail.getModifiedOn()))
            json.put("ModifiedOn", mSubjectiveTestDetail.getModifiedOn());
            if(!TextUtils.isEmpty(mSubjectiveTestDetail.getModifiedBy()))
            json.put("ModifiedBy", mSubjectiveTestDetail.getModifiedBy());
            // IsDeleted is always included, whatever the other fields hold.
            json.put("IsDeleted", this.mSubjectiveTestDetail.getIsDeleted());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
