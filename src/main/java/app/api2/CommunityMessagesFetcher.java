/*
 * Fetches the community message list for one subject code and user id as a JSON array and hands
 * the raw response text to a ResultListener. onSyncError must run first, because it creates the
 * NotificationResponse whose endpoint tags the request queued in onSyncResult. onEvent and onBind
 * then fill that same object and report success or failure.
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
import com.android.volley.toolbox.JsonArrayRequest;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;

public class CommunityMessagesFetcher implements SyncListener, EventHandler
{
  private final Context mContext;
  private final String subjectCode;
  private final String userId;
  ResultListener resultSink;
  NotificationResponse messagesResult;

  public CommunityMessagesFetcher(Context context,String subjectCode,String userId)
  {
    this.mContext = context;
    this.subjectCode = subjectCode;
    this.userId = userId;
  }


  @Override
  public void onEvent(Object result) {
    messagesResult.setCode(HttpURLConnection.HTTP_OK);
    // The array is passed on as its text form; parsing is left to the listener.
    String response = result.toString();
    messagesResult.setMessage(response);
    resultSink.onSuccess(messagesResult);
  }

  @Override
  public void onBind(VolleyError error) {
    messagesResult.setMessage(ErrorUtils.getErrorMessage(error, mContext));
    // The code comes from ErrorUtils through a separate call that takes no argument, not from this
    // error object.
    messagesResult.setCode(ErrorUtils.getErrorCode());
    resultSink.onFailure(messagesResult);
  }

  @Override
  public void onSyncResult(boolean oldFailed, ResultListener raw) {

    resultSink = raw;
    // The community root comes from preferences, with the bundled resource as fallback. Subject
    // code and user id are concatenated into the query string as given.
    String url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/learning_api/Community/getMessages?subjectcode="+subjectCode+"&userId="+userId;
    HashMap<String,String> headers = new HashMap<>();
    // Community calls authenticate with the shared client GUID, not the per-user token that the
    // API-root requests send.
    headers.put("Token",AppUtils.clientGuid);
    JsonArrayRequest stringRequest = ApiRequests.newJsonArrayRequest(mContext,headers,0,url,"",this,60000);
    RequestManager req = RequestManager.getInstance(mContext);
    req.addToRequestQueue(stringRequest, messagesResult.getEndpoint().toString());
    messagesResult.setRequest(this);
  }

  @Override
  public void onSyncError(ApiEndpoint type) {
    messagesResult = new NotificationResponse();
    messagesResult.setStatus(type);
  }
}
