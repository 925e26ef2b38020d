/*
 * Sends a correction batch's current correction status to the server by formatting the summary id
 * and status into the request path, with an empty body. onSyncError must run first: it creates the
 * TitledSubjectResponse, tags it with the endpoint and copies the test code and subject as title
 * and subject, so every outcome names its test. onSyncResult queues the request and stores the
 * listener. onEvent reads the server's Success field, and onBind reports the error.
 */
package app.api2;

import android.content.Context;

import java.net.HttpURLConnection;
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

public class SubjectiveTestStatusUpdater implements SyncListener, EventHandler {

  private CorrectionBatch mSubjectiveTestDetail;
  TitledSubjectResponse statusResult;
  private Context mContext;
  ResultListener resultSink;

  public SubjectiveTestStatusUpdater(CorrectionBatch subjectiveTestDetail, Context context) {

    this.mSubjectiveTestDetail = subjectiveTestDetail;
    this.mContext = context;
  }

  @Override
  public void onSyncError(ApiEndpoint type)
  {
    statusResult = new TitledSubjectResponse();
    statusResult.setPayload(type);
    statusResult.setTitle(mSubjectiveTestDetail.getTestCode());
    statusResult.setSubject(mSubjectiveTestDetail.getSubject());
  }

  @Override
  public void onBind(VolleyError error) {
    statusResult.setMessage(ErrorUtils.getErrorMessage(error, mContext));
    statusResult.setCode(ErrorUtils.getErrorCode());
    resultSink.onFailure(statusResult);
  }

  @Override
  public void onSyncResult(boolean reconnected, ResultListener sink) {
    resultSink = sink;


    String urlMain         = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(app.science.R.string.api_root_url),mContext);
    // The pattern takes two arguments in order, summary id then correction status. For example, a
    // pattern ending in /%s/%s with id 42 and status Corrected yields .../42/Corrected.
    String url             = urlMain +  String.format(mContext.getResources().getString(app.science.R.string.subjective_test_status_path),mSubjectiveTestDetail.getSummaryId(),mSubjectiveTestDetail.getCorrectionStatus());

    // All data travels in the path, so the body is empty even though 1 is passed, as with the
    // JSON-body uploads.
    String jsonBody        = "";
    HashMap<String, String> headers = new HashMap<>();
    headers.put("appversion",AppUtils.getAppVersionName(mContext));
    headers.put("AppId",mContext.getResources().getString(app.science.R.string.app_id));
    headers.put("DeviceCode",PreferenceHelper.getString2("pref_key_device_code","",mContext));
    headers.put("Token",PreferenceHelper.getString2("pref_key_user_token","",mContext));
    headers.put("InstitutionId",String.valueOf(AppUtils.getInstitutionId(mContext)));
    JsonObjectRequest jsonRequest = ApiRequests.newJsonObjectRequest(false,reconnected,mContext, 1,url,headers,statusResult.getEndpoint(), jsonBody,this, 300000);
    RequestManager req = RequestManager.getInstance(mContext);
    req.addToRequestQueue(jsonRequest, statusResult.getEndpoint().toString());
    statusResult.setRequest(this);
  }

  @Override
  public void onEvent(Object result) {
    statusResult.setCode(HttpURLConnection.HTTP_OK);
    // Assumes the delivered result is a JSONObject.
    JSONObject response = (JSONObject)result;

    // If Success is missing, onSuccess is still called, with code 200 and the message unset.
    if(response.has("Success"))
    {
      try {
        statusResult.setMessage(response.getString("Success"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    resultSink.onSuccess(statusResult);
  }

}
