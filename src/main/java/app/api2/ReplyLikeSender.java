/*
 * Sends a like or dislike for one reply in a community message thread and forwards the raw JSON
 * array response text to a ResultListener. onSyncError creates the NotificationResponse and must
 * run before onSyncResult. onSyncResult builds the URL, queues the request under the endpoint tag
 * and stores the listener that onEvent and onBind report to.
 */
package app.api2;

import android.content.Context;
import android.util.Log;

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

public class ReplyLikeSender implements SyncListener, EventHandler
{
  private final Context mContext;
  private final String subjectCode;
  private final int messageId;
  private final int replayId;
  private final String userId;
  /**
   * Only the value 1 means like; every other value sends a dislike.
   */
  private final int likeOrdislike;
  /**
   * Literal values placed in the Type query parameter.
   */
  private String LIKE = "Like";
  private String DISLIKE = "DisLike";
  ResultListener resultSink;
  NotificationResponse likeResult;

  public ReplyLikeSender(Context context, String subjectCode, int messageId
          , int replayId, String userId, int LikeOrDislike)
  {
    this.mContext = context;
    this.subjectCode = subjectCode;
    this.messageId=messageId;
    this.replayId = replayId;
    this.likeOrdislike = LikeOrDislike;
    this.userId = userId;
  }

  @Override
  public void onEvent(Object result) {
    likeResult.setCode(HttpURLConnection.HTTP_OK);
    String response = result.toString();
    likeResult.setMessage(response);
    resultSink.onSuccess(likeResult);
  }

  @Override
  public void onBind(VolleyError error) {
    likeResult.setMessage(ErrorUtils.getErrorMessage(error, mContext));
    likeResult.setCode(ErrorUtils.getErrorCode());
    resultSink.onFailure(likeResult);
  }

  @Override
  public void onSyncResult(boolean oldFailed, ResultListener raw)
  {
    resultSink = raw;
    String url;
    // For example, 1 gives Type=Like, while 0, 2 or -1 all give Type=DisLike. The two branches
    // differ only in that parameter.
    if (likeOrdislike == 1) {
      url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/learning_api/Community/Like_Reply?MessageId=" + messageId
              + "&userid=" + userId + "&Type=" + LIKE + "&ReplyId=" + replayId;

    } else {
      url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/learning_api/Community/Like_Reply?MessageId=" + messageId
              + "&userid=" + userId + "&Type=" + DISLIKE + "&ReplyId=" + replayId;

    }
    // Logs the full URL, user id included, at debug level.
    Log.d("JDOE","makeRequest:  url --->"+url);
    HashMap<String,String> headers = new HashMap<>();
    // Authenticates with the shared client GUID rather than a user token.
    headers.put("Token",AppUtils.clientGuid);
    // Passes 1 where the message and reply fetchers pass 0, with the same empty body and 60000
    // value they use.
    JsonArrayRequest stringRequest = ApiRequests.newJsonArrayRequest(mContext,headers,1,url,"",this,60000);

    RequestManager req = RequestManager.getInstance(mContext);
    req.addToRequestQueue(stringRequest, likeResult.getEndpoint().toString());
    likeResult.setRequest(this);
  }

  @Override
  public void onSyncError(ApiEndpoint type) {
    likeResult = new NotificationResponse();
    likeResult.setStatus(type);
  }
}
