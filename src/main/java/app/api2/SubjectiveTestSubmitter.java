/*
 * Submits a correction batch summary as a JSON body to the subjective-test submit path and reports
 * the server's summary id to a ResultListener. onSyncError must run first: it creates the
 * TitledSubjectResponse, sets the endpoint and copies the test code and subject. onSyncResult then
 * uses that endpoint to tag the queued request. The body fills in defaults for a missing summary
 * id, submission date and status, and leaves out optional fields that are empty. onEvent and
 * onBind finish the same response object.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.model3.CorrectionBatch;
import app.net.ApiRequests;
import app.network2.TitledSubjectResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class SubjectiveTestSubmitter implements SyncListener, EventHandler {

  private CorrectionBatch mSubjectiveTestDetail;
  /**
   * Shared result, null until onSyncError runs.
   */
  TitledSubjectResponse submitResult;
  private Context mContext;
  ResultListener resultSink;

  public SubjectiveTestSubmitter(CorrectionBatch subjectiveTestDetail, Context context) {

    this.mSubjectiveTestDetail = subjectiveTestDetail;
    this.mContext = context;
  }

  @Override
  public void onSyncError(ApiEndpoint type)
  {
    submitResult = new TitledSubjectResponse();
    submitResult.setPayload(type);
    submitResult.setTitle(mSubjectiveTestDetail.getTestCode());
    submitResult.setSubject(mSubjectiveTestDetail.getSubject());
  }

  @Override
  public void onBind(VolleyError error) {
    submitResult.setMessage(ErrorUtils.getErrorMessage(error, mContext));
    submitResult.setCode(ErrorUtils.getErrorCode());
    resultSink.onFailure(submitResult);
  }

  @Override
  public void onSyncResult(boolean reconnected, ResultListener sink) {
    resultSink = sink;


    String urlMain         = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(app.science.R.string.api_root_url),mContext);
    String url             = urlMain + mContext.getResources().getString(app.science.R.string.subjective_test_submit_path);

    // The body is built just before queuing. An exception thrown while parsing the marks
    // propagates from here, and nothing is queued.
    String jsonBody        = buildSubjectiveTestJson();
    HashMap<String, String> headers = new HashMap<>();
    headers.put("appversion",AppUtils.getAppVersionName(mContext));
    headers.put("AppId",mContext.getResources().getString(app.science.R.string.app_id));
    headers.put("DeviceCode",PreferenceHelper.getString2("pref_key_device_code","",mContext));
    headers.put("Token",PreferenceHelper.getString2("pref_key_user_token","",mContext));
    headers.put("InstitutionId",String.valueOf(AppUtils.getInstitutionId(mContext)));
    JsonObjectRequest jsonRequest = ApiRequests.newJsonObjectRequest(false,reconnected,mContext, 1,url,headers,submitResult.getEndpoint(), jsonBody,this, 300000);
    RequestManager req = RequestManager.getInstance(mContext);
    req.addToRequestQueue(jsonRequest, submitResult.getEndpoint().toString());
    submitResult.setRequest(this);
  }

  /**
   * Builds the request body. A JSONException is printed, and whatever was added up to that point
   * is still returned.
   */
  private String buildSubjectiveTestJson()
  {
    JSONObject subjectiveTestDetail = new JSONObject();
    try
    {
      // Summary id, user, product, test code, submission date and status are always put; an empty
      // summary id is sent as an empty string.
      subjectiveTestDetail.put("SubjectivePaperCorrectionSummaryId", TextUtils.isEmpty(mSubjectiveTestDetail.getSummaryId()) ? "" : mSubjectiveTestDetail.getSummaryId());
      subjectiveTestDetail.put("UserCode",mSubjectiveTestDetail.getUserCode());
      subjectiveTestDetail.put("ProductCode",mSubjectiveTestDetail.getProductCode());
      subjectiveTestDetail.put("ProductContentCode",mSubjectiveTestDetail.getProductContentCode());
      subjectiveTestDetail.put("TestCode",mSubjectiveTestDetail.getTestCode());
      // A missing submission date is replaced by the current device time in yyyy-MM-dd HH:mm form,
      // using the default time zone and 24-hour hours.
      subjectiveTestDetail.put("SubmissionDate", TextUtils.isEmpty(mSubjectiveTestDetail.getSubmissionDate())  ? (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date()) : mSubjectiveTestDetail.getSubmissionDate());
      // An empty status is sent as Uploading.
      subjectiveTestDetail.put("CorrectionStatus", TextUtils.isEmpty(mSubjectiveTestDetail.getCorrectionStatus()) ? "Uploading" : mSubjectiveTestDetail.getCorrectionStatus());
      DecimalFormat df = new DecimalFormat("0.00");
      df.setMaximumFractionDigits(2);
      // Marks are sent only when present, as the string form of the parsed Float: "45" becomes
      // "45.0" and "12.50" becomes "12.5". A non-numeric string makes parseFloat throw
      // NumberFormatException, which the JSONException handler does not catch.
      if (!TextUtils.isEmpty(mSubjectiveTestDetail.getTotalPaperMarks()))
      {
        Float marks = Float.parseFloat(mSubjectiveTestDetail.getTotalPaperMarks());
        String fdf = df.format(marks);
              subjectiveTestDetail.put("TotalPaperMarks", marks+"");
      }
      if (!TextUtils.isEmpty(mSubjectiveTestDetail.getTotalMarksScored()))
      {
        Float marks = Float.parseFloat(mSubjectiveTestDetail.getTotalMarksScored());
        String fdf = df.format(marks);
              subjectiveTestDetail.put("TotalMarksScored", marks+"");
      }
      // These correction and audit fields are added only when non-empty, so the server sees them
      // absent rather than as empty strings.
      if (!TextUtils.isEmpty(mSubjectiveTestDetail.getCorrectedBy())){
        subjectiveTestDetail.put("CorrectedBy", mSubjectiveTestDetail.getCorrectedBy());
      }
      if (!TextUtils.isEmpty(mSubjectiveTestDetail.getCorrectionDate()))
      {
        subjectiveTestDetail.put("CorrectionDate", mSubjectiveTestDetail.getCorrectionDate());
      }
      if (!TextUtils.isEmpty(mSubjectiveTestDetail.getCreatedOn())) {
        subjectiveTestDetail.put("CreatedOn", mSubjectiveTestDetail.getCreatedOn());
      }
      if (!TextUtils.isEmpty(mSubjectiveTestDetail.getCreatedBy())) {
        subjectiveTestDetail.put("CreatedBy", mSubjectiveTestDetail.getCreatedBy());
      }
      if (!TextUtils.isEmpty(mSubjectiveTestDetail.getModifiedOn())) {
        subjectiveTestDetail.put("ModifiedOn", mSubjectiveTestDetail.getModifiedOn());
      }
      if (!TextUtils.isEmpty(mSubjectiveTestDetail.getModifiedBy())) {
        subjectiveTestDetail.put("ModifiedBy", mSubjectiveTestDetail.getModifiedBy());
      }
      // IsDeleted is always sent, exactly as the batch returns it.
      subjectiveTestDetail.put("IsDeleted", mSubjectiveTestDetail.getIsDeleted());

    }
    catch (JSONException e){
      e.printStackTrace();
    }
    return subjectiveTestDetail.toString();
  }

  @Override
  public void onEvent(Object result) {
    submitResult.setCode(HttpURLConnection.HTTP_OK);
    JSONObject response = (JSONObject)result;

    // The server's summary id becomes the message, and title and subject are set again from the
    // batch. Without that key the response still reaches onSuccess with code 200 and no message.
    if(response.has("SubjectivePaperCorrectionSummaryId"))
    {
      try {
        submitResult.setMessage(response.getString("SubjectivePaperCorrectionSummaryId"));
        submitResult.setTitle(mSubjectiveTestDetail.getTestCode());
        submitResult.setSubject(mSubjectiveTestDetail.getSubject());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    resultSink.onSuccess(submitResult);
  }

}
