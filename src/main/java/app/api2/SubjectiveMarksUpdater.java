/*
 * Requests subjective marks for one correction batch, with the batch's summary id formatted into
 * the path. It returns the batch itself along with the raw response text. onSyncError must come
 * first, since it creates the DataResponse whose endpoint onSyncResult uses to tag the queued
 * request. The listener stored in onSyncResult is then called from onEvent or onBind.
 */
package app.api2;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.model3.CorrectionBatch;
import app.model3.PushNotification;
import app.net.ApiRequests;
import app.network2.DataResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class SubjectiveMarksUpdater implements SyncListener, EventHandler
{

  private final Context mContext;
  ResultListener resultSink;
  DataResponse marksResult;
  PushNotification subjectiveAnswer;
  CorrectionBatch subjectiveTest;



  public SubjectiveMarksUpdater(CorrectionBatch subjectiveTestDetail, PushNotification subjectiveAnswer, Context context)
  {
    this.mContext = context;
    this.subjectiveTest = subjectiveTestDetail;
    this.subjectiveAnswer = subjectiveAnswer;
  }

  @Override
  public void onEvent(Object result) {
    marksResult.setCode(HttpURLConnection.HTTP_OK);
    // The batch object is attached as data, so the listener receives it with the response text.
    // The failure path does not attach it.
    marksResult.setData(subjectiveTest);
    marksResult.setMessage(result.toString());
    resultSink.onSuccess(marksResult);
  }

  @Override
  public void onBind(VolleyError error) {
    marksResult.setMessage(ErrorUtils.getErrorMessage(error, mContext));
    marksResult.setCode(ErrorUtils.getErrorCode());
    resultSink.onFailure(marksResult);
  }

  @Override
  public void onSyncResult(boolean reconnected, ResultListener sink) {
    resultSink = sink;
    String urlMain         = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(app.science.R.string.api_root_url),mContext);
    // The path resource is a format pattern whose placeholder takes the summary id. With a %s
    // placeholder, a null id is written as the text null.
    String url             = urlMain +  String.format(mContext.getResources().getString(app.science.R.string.subjective_marks_path),subjectiveTest.getSummaryId());

    HashMap<String, String> headers = new HashMap<>();
    headers.put("appversion",AppUtils.getAppVersionName(mContext));
    headers.put("AppId",mContext.getResources().getString(app.science.R.string.app_id));
    headers.put("DeviceCode",PreferenceHelper.getString2("pref_key_device_code","",mContext));
    headers.put("Token",PreferenceHelper.getString2("pref_key_user_token","",mContext));
    headers.put("InstitutionId",String.valueOf(AppUtils.getInstitutionId(mContext)));
    // Passes 0 with an empty body, where the status updater and the submitters pass 1.
    JsonObjectRequest jsonRequest = ApiRequests.newJsonObjectRequest(false,reconnected,mContext, 0,url,headers,marksResult.getEndpoint(), "",this, 300000);

    RequestManager req = RequestManager.getInstance(mContext);
    req.addToRequestQueue(jsonRequest, marksResult.getEndpoint().toString());
    marksResult.setRequest(this);
  }

  @Override
  public void onSyncError(ApiEndpoint type) {
    marksResult = new DataResponse();
    marksResult.setStatus(type);
  }
}
