/*
 * Requests subject data for one subject code and user id from the API root and passes the raw JSON
 * text to a ResultListener. onSyncError must be called first: it creates the NotificationResponse,
 * tags it with the endpoint and stores the subject code and user id in it, so both success and
 * failure responses carry them. onSyncResult then queues the request under that endpoint, and
 * onEvent or onBind completes the result.
 */
package app.api2;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class SubjectDataFetcher implements SyncListener, EventHandler
{

  Context context;
  NotificationResponse subjectResult;
  ResultListener resultSink;
  String subjectCode;
  String userId;


  public SubjectDataFetcher(String subjectCode, String userId,Context context)
  {
    this.context = context;
    this.subjectCode=subjectCode;
    this.userId = userId;
  }

  @Override
  public void onEvent(Object result) {
    subjectResult.setCode(HttpURLConnection.HTTP_OK);
    String response = result.toString();
    subjectResult.setMessage(response);
    resultSink.onSuccess(subjectResult);

  }

  @Override
  public void onBind(VolleyError error) {

    subjectResult.setMessage(ErrorUtils.getErrorMessage(error, context));
    subjectResult.setCode(ErrorUtils.getErrorCode());
    resultSink.onFailure(subjectResult);

  }

  @Override
  public void onSyncResult(boolean reconnected, ResultListener sink) {

    resultSink = sink;
    // Unlike the other API-root calls here, the root comes only from the bundled resource; a root
    // URL saved in preferences is not consulted.
    String urlMain = context.getResources().getString(app.science.R.string.api_root_url);
    // Neither the subject code nor the user id is added to the URL; the request carries only the
    // path and the headers.
    String urlSub = context.getResources().getString(app.science.R.string.subject_data_path);
    String url = urlMain+urlSub;
    // Empty body handed to the request builder together with the method value 0.
    String messageStr = "";
    HashMap<String, String> headers = new HashMap<>();
    headers.put("appversion", AppUtils.getAppVersionName(context));
    headers.put("AppId",context.getResources().getString(app.science.R.string.app_id));
    headers.put("DeviceCode",PreferenceHelper.getString2("pref_key_device_code","",context));
    headers.put("Token",PreferenceHelper.getString2("pref_key_user_token","",context));
    headers.put("InstitutionId",String.valueOf(AppUtils.getInstitutionId(context)));
    JsonObjectRequest jsonRequest = ApiRequests.newJsonObjectRequest(false,reconnected,context, 0,url,headers,subjectResult.getEndpoint(), messageStr,this, 60000);
    RequestManager req = RequestManager.getInstance(context);
    req.addToRequestQueue(jsonRequest, subjectResult.getEndpoint().toString());
    subjectResult.setRequest(this);
  }




  @Override
  public void onSyncError(ApiEndpoint type)
  {
    subjectResult = new NotificationResponse();
    subjectResult.setStatus(type);
    // Stored on the result so they travel with it to onSuccess or onFailure.
    subjectResult.setResponseMessageTypeOne(subjectCode);
    subjectResult.setResponseMessageTypeTwo(userId);

  }

}
