/*
 * Fetches the replies to one community message for a given user as a JSON array and passes the
 * response text to a ResultListener. onSyncError must run first to create the
 * NotificationResponse, since onSyncResult reads its endpoint to tag the queued request. onEvent
 * or onBind then completes that same object.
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

public class ReplyMessagesFetcher implements SyncListener, EventHandler
{
  private final Context mContext;
  private final int messageId;
  private final String subjectCode;
  private final String userId;
  ResultListener resultSink;
  NotificationResponse repliesResult;

  public ReplyMessagesFetcher(Context context,String subjectCode,int messageId,String userId)
  {
    this.mContext = context;
    this.subjectCode = subjectCode;
    this.messageId=messageId;
    this.userId = userId;
  }


  @Override
  public void onEvent(Object result) {
    repliesResult.setCode(HttpURLConnection.HTTP_OK);
    // The raw array text goes to the listener unparsed, with the code forced to 200.
    String response = result.toString();
    repliesResult.setMessage(response);
    resultSink.onSuccess(repliesResult);
  }

  @Override
  public void onBind(VolleyError error) {
    // Failure path: the readable error text and the ErrorUtils code are set, then onFailure is
    // called.
    repliesResult.setMessage(ErrorUtils.getErrorMessage(error, mContext));
    repliesResult.setCode(ErrorUtils.getErrorCode());
    resultSink.onFailure(repliesResult);
  }

  @Override
  public void onSyncResult(boolean oldFailed, ResultListener raw) {

    resultSink = raw;
    // The URL carries the message id and the user id; the subject code given to the constructor is
    // not part of it.
    String url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/learning_api/Community/getReplyMessages?MessageId="+messageId+"&userId="+userId;
    HashMap<String,String> headers = new HashMap<>();
    // Same client GUID token header as the other community calls.
    headers.put("Token",AppUtils.clientGuid);
    JsonArrayRequest stringRequest = ApiRequests.newJsonArrayRequest(mContext,headers,0,url,"",this,60000);
    RequestManager req = RequestManager.getInstance(mContext);
    req.addToRequestQueue(stringRequest, repliesResult.getEndpoint().toString());
    repliesResult.setRequest(this);
  }

  @Override
  public void onSyncError(ApiEndpoint type) {
    repliesResult = new NotificationResponse();
    repliesResult.setStatus(type);
  }
}
