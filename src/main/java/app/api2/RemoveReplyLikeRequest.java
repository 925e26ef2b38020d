/*
 * Removes the current user's like or dislike from one reply under a community message. As in the
 * other request classes here, onSyncError must run before onSyncResult. It creates the
 * NotificationResponse that tags the queued request and that onEvent and onBind fill in. The URL
 * puts message, user, reaction type and reply as query parameters under the community root. The
 * only header is AppUtils.clientGuid, sent as Token.
 */
package app.api2;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import com.android.volley.toolbox.JsonArrayRequest;
import app.util.ApiEndpoint;
import app.util.AppUtils;

public class RemoveReplyLikeRequest implements SyncListener, EventHandler {
    private final Context mContext;
    NotificationResponse request;
    private final String subjectCode;
    private final int messageId;
    ResultListener listener;
    private String  LIKE="Like";
    private String  DISLIKE="DisLike";
    private final String userId;
    private final int replayId;
    // like or dislike
    private final int likeOrdislike;


    public RemoveReplyLikeRequest(Context context, String subjectCode, int messageId, int replayId, String userId, int likeOrdislike) {
        this.mContext = context;
        this.subjectCode = subjectCode;
        this.messageId = messageId;
        this.replayId = replayId;
        this.likeOrdislike = likeOrdislike;
        this.userId = userId;
    }

    @Override
    public void onEvent(Object response) {
        // HTTP_OK is 200. Any delivered response counts as success, and its string form becomes
        // the message.
        request.setCode(HttpURLConnection.HTTP_OK);
        request.setMessage(response.toString());
        listener.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error) {
        request.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }


    @Override
    public void onSyncResult(boolean isReloadRequested, ResultListener listener) {
         this. listener = listener;

        String url=null;
        // Only 1 selects Like; 0, negatives and any other value select DisLike. For example,
        // likeOrdislike 2 ends the query with Type=DisLike and then the ReplyId.
        if (likeOrdislike==1){
            // The path sits under /app_api with ReplyId after Type. For messageId 5, userId u1,
            // replayId 9 and a like, the query is MessageId=5&userid=u1&Type=Like&ReplyId=9.
            url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/app_api/Community/Remove_Like_Messages?" +
                    "MessageId=" +messageId+
                    "&userid="+userId+
                    "&Type="+LIKE+
                    "&ReplyId="+replayId;
        }
        else {
            url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/app_api/Community/Remove_Like_Messages?" +
                    "MessageId=" +messageId+
                    "&userid="+userId+
                    "&Type="+DISLIKE+
                    "&ReplyId="+replayId;
        }

        // Only the Token header is sent, taken from AppUtils.clientGuid rather than from a stored
        // preference.
        Map<String, String> headers = new HashMap<>();
        headers.put("Token", AppUtils.clientGuid);
        String jsonBody = "";
        int timeOut = 60000;
        // Passes method argument 1, an empty body and a 60000 timeout. isReloadRequested is not
        // passed to ApiRequests.
        JsonArrayRequest multipartRequest = ApiRequests.newJsonArrayRequest(mContext,headers,1, url, jsonBody, this, timeOut);
        // The queue tag is the string form of the endpoint status that onSyncError stored.
        RequestManager.getInstance(mContext).addToRequestQueue(multipartRequest, request.getStatus().toString());
        request.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);
    }
}
