/*
 * Sends a like or dislike for one community message. onSyncError must run first to create the
 * NotificationResponse. onSyncResult then puts message id, user id and type into a query URL on
 * the community root and queues a JSON array request with an empty body. onEvent and onBind fill
 * in the response and notify the listener saved by onSyncResult.
 */
package app.api2;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

public class LikeMessageRequest implements SyncListener, EventHandler {

    ResultListener listener;
    NotificationResponse request;
    /**
     * These are the values sent as the Type query parameter; the like flag picks one of them.
     */
    private String LIKE = "Like";
    private String DISLIKE = "DisLike";
    private final Context mContext;
    private final int likeOrdislike;
    private final String userId;
    private final String subjectCode;
    private final int messageId;

    public LikeMessageRequest(Context context, String subjectcode, int messageid, String userId, int like) {
        mContext = context;
        this.subjectCode = subjectcode;
        this.messageId = messageid;
        this.userId = userId;
        this.likeOrdislike = like;

    }

    @Override
    public void onEvent(Object data) {
        request.setCode(200);
        request.setMessage(data.toString());
        listener.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error) {
        request.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }

    @Override
    public void onSyncResult(boolean forceRefresh, ResultListener listener) {
        this.listener = listener;
        String _Completeurl;
        // Only a flag of exactly 1 means Like; 0, -1 or any other value sends DisLike. For
        // example, messageId 42, userId u7 and flag 1 append
        // /app_api/Community/Like_Messages?MessageId=42&userid=u7&Type=Like to the root.
        if (likeOrdislike == 1) {
            _Completeurl = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/app_api/Community/Like_Messages?MessageId=" + messageId + "&userid=" + userId + "&Type=" + LIKE;
        } else {
            _Completeurl = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/app_api/Community/Like_Messages?MessageId=" + messageId + "&userid=" + userId + "&Type=" + DISLIKE;
        }

        Log.d("DEVTAG", "makeRequest:  url --->" + _Completeurl);

        HashMap<String, String> headersMap = new HashMap<>();
        // The only header is a Token taken from AppUtils.clientGuid, not the stored user token the
        // other requests send.
        headersMap.put("Token", AppUtils.clientGuid);
        String body = "";

        // The body is empty and the reply is handled as a JSON array rather than an object.
        JsonArrayRequest jsonRequest = ApiRequests.newJsonArrayRequest(mContext, headersMap, 1, _Completeurl, body, this, 1000 * 60);
        RequestManager.getInstance(mContext).addToRequestQueue(jsonRequest, request.getBody().toString());
        request.setRequest(this);
    }

    /**
     * Creates the response that onSyncResult and both callbacks rely on, so it has to be called
     * first.
     */
    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);
    }
}
