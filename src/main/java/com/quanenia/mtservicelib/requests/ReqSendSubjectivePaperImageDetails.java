/*
 * Uploads one scanned answer-sheet page for a subjective paper and reports the result to a
 * listener. makeRequest builds a JSON body from the SubjectiveAnswersheetVo, adds the app version,
 * device code and token headers, and queues the request under the tag held by the response object.
 * The body includes the image file, decoded, rotated, JPEG-compressed and Base64-encoded.
 * setRequestTagName must be called before makeRequest, because it creates the shared response
 * object that every later step reads. The queued request reports back through onResponse or
 * onError, and each fills that same object and hands it to the listener saved in makeRequest.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.ResSendSubjectivePaperImageDetails;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one answer sheet, its context, and the response object and listener shared by the request
 * and its callbacks. setRequestTagName replaces the response and makeRequest replaces the
 * listener, so an instance serves one upload at a time.
 */
public class ReqSendSubjectivePaperImageDetails implements IServiceRequest, VolleyResponseListener {
    private Context mContext;

    private SubjectiveAnswersheetVo mSubAnswersheetDetail;

    /**
     * Created only in setRequestTagName and reused as both the success and the error result, so
     * makeRequest and the callbacks depend on it already existing.
     */
    ResSendSubjectivePaperImageDetails mResSendSubjectivePaperImageDetails;

    IServiceResponseListener mResponseListner;

    public ReqSendSubjectivePaperImageDetails( SubjectiveAnswersheetVo subAnswersheetDetail, Context context) {
        this.mSubAnswersheetDetail = subAnswersheetDetail;
        this.mContext = context;
    }

    /**
     * The body is built before anything else, so an unreadable image ends the call before headers
     * are read or a request is queued. The listener then gets requestErrorOccured synchronously,
     * with only the message and the earlier tag set, not the sheet ids.
     */
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener) {
        this.mResponseListner = responseListener;
        // The URL is the root string with the endpoint path appended directly, with no separator
        // added, so the two resources must join correctly as they stand.
        String url = this.mContext.getResources().getString(R.string.service_url_root);
        url = url + this.mContext.getResources().getString(R.string.service_url_send_subjective_paper_image_details);
        String requestBody = getSubAnswersheetJSON();
        if (requestBody == null) {
            this.mResSendSubjectivePaperImageDetails.setMessage("Answer sheet image could not be read");
            this.mResponseListner.requestErrorOccured(this.mResSendSubjectivePaperImageDetails);
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(this.mContext));
        // Missing preferences fall back to empty strings, so the DeviceCode and Token headers are
        // always present, though possibly empty.
        String headerValue = MTPreferenceUtils.getString("pref_key_device_code", "", this.mContext);
        headers.put("DeviceCode", headerValue);
        headerValue = MTPreferenceUtils.getString("pref_key_user_token", "", this.mContext);
        headers.put("Token", headerValue);
        // The same tag goes to the request builder, and its toString() is used as the queue tag
        // just below, so both carry the service type set in setRequestTagName.
        Request request = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, this.mContext, 1, url, headers, this.mResSendSubjectivePaperImageDetails.getRequestTagName(), requestBody, this, 300000);
        RequestManager.getInstance(this.mContext).addToRequestQueue(request, this.mResSendSubjectivePaperImageDetails.getRequestTagName().toString());
    }

    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        this.mResSendSubjectivePaperImageDetails = new ResSendSubjectivePaperImageDetails();
        this.mResSendSubjectivePaperImageDetails.setRequestTagName(tag);
    }

    /**
     * Copies the local answer-sheet id, summary id and test type code into the result, so the
     * listener can match the failure to the sheet it came from.
     */
    public void onError(VolleyError error) {
        this.mResSendSubjectivePaperImageDetails.setMessage(VolleyErrorHelper.getMessage(error, this.mContext));
        this.mResSendSubjectivePaperImageDetails.setAnswersheetServerId(VolleyErrorHelper.getMessage(error, this.mContext));
        this.mResSendSubjectivePaperImageDetails.setAnswersheetId(this.mSubAnswersheetDetail.getAnswersheetId());
        this.mResSendSubjectivePaperImageDetails.setSummaryId(this.mSubAnswersheetDetail.getSubjPaperCorrectionSummaryId());
        this.mResSendSubjectivePaperImageDetails.setTestTypeCode(this.mSubAnswersheetDetail.getTestTypeCode());
        this.mResponseListner.requestErrorOccured(this.mResSendSubjectivePaperImageDetails);
    }

    /**
     * The code is set to 200 whatever the body holds. The ids are filled only when
     * SubjectivePaperCorrectionAnswerSheetId is present, and that server id also becomes the
     * message. A body without the key still reaches requestCompleted, carrying just the code.
     */
    public void onResponse(Object response) {
        this.mResSendSubjectivePaperImageDetails.setCode(200);
        // The response is expected to be a JSONObject; any other type makes this cast throw
        // ClassCastException.
        JSONObject object = (JSONObject)response;
        if (object.has("SubjectivePaperCorrectionAnswerSheetId")) {
            try {
                this.mResSendSubjectivePaperImageDetails.setMessage(object.getString("SubjectivePaperCorrectionAnswerSheetId"));
                this.mResSendSubjectivePaperImageDetails.setAnswersheetServerId(object.getString("SubjectivePaperCorrectionAnswerSheetId"));
                this.mResSendSubjectivePaperImageDetails.setAnswersheetId(this.mSubAnswersheetDetail.getAnswersheetId());
                this.mResSendSubjectivePaperImageDetails.setSummaryId(this.mSubAnswersheetDetail.getSubjPaperCorrectionSummaryId());
                this.mResSendSubjectivePaperImageDetails.setTestTypeCode(this.mSubAnswersheetDetail.getTestTypeCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.mResponseListner.requestCompleted(this.mResSendSubjectivePaperImageDetails);
    }

    /**
     * Returns null only when the image file cannot be decoded. A JSONException is printed, and the
     * partly filled object is still returned as a string. Null or empty text fields are sent as
     * "", so every key is present in the body.
     */
    private String getSubAnswersheetJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("SubjectivePaperCorrectionAnswerSheetId", TextUtils.isEmpty(this.mSubAnswersheetDetail.getAnswersheetId()) ? "" : this.mSubAnswersheetDetail.getAnswersheetId());
            json.put("SubjectivePaperCorrectionSummaryId", TextUtils.isEmpty(this.mSubAnswersheetDetail.getSubjPaperCorrectionSummaryId()) ? "" : this.mSubAnswersheetDetail.getSubjPaperCorrectionSummaryId());
            // Default options decode the image at full size, without subsampling.
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(this.mSubAnswersheetDetail.getAnswersheetImagePath(), options);
            if (bitmap == null) {
                return null;
            }
            // Rotate the sheet image by 90 degrees before encoding it as a JPEG data URI
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Rotating by 90 degrees swaps the dimensions, so a 3000x4000 scan becomes 4000x3000.
            // The true argument filters the pixels as they are resampled.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 25 out of 100 keeps the encoded body small, at the cost of image detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, byteArrayOutputStream);
            byte[] imageBytes=byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT inserts a line break every 76 characters. Those newlines are escaped
            // inside the JSON string.
            String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            // The image/jpeg prefix matches the JPEG format passed to compress above, so changing
            // one means changing the other.
            encodedImage = "data:image/jpeg;base64," + encodedImage;
            json.put("AnswerSheetImage", encodedImage);
            json.put("CorrectionDetails", TextUtils.isEmpty(this.mSubAnswersheetDetail.getCorrectionDetails()) ? "" : this.mSubAnswersheetDetail.getCorrectionDetails());
            // SheetSequenceNo and IsDeleted are put as the getters return them, without the
            // empty-string default used for the text fields.
            json.put("SheetSequenceNo", this.mSubAnswersheetDetail.getSheetSequenceNo());
            json.put("CreatedOn", TextUtils.isEmpty(this.mSubAnswersheetDetail.getCreatedOn()) ? "" : this.mSubAnswersheetDetail.getCreatedOn());
            json.put("CreatedBy", TextUtils.isEmpty(this.mSubAnswersheetDetail.getCreatedBy()) ? "" : this.mSubAnswersheetDetail.getCreatedBy());
            json.put("ModifiedOn", TextUtils.isEmpty(this.mSubAnswersheetDetail.getModifiedOn()) ? "" : this.mSubAnswersheetDetail.getModifiedOn());
            json.put("ModifiedBy", TextUtils.isEmpty(this.mSubAnswersheetDetail.getModifiedBy()) ? "" : this.mSubAnswersheetDetail.getModifiedBy());
            json.put("IsDeleted", this.mSubAnswersheetDetail.getIsDeleted());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
