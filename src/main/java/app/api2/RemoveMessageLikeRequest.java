/*
 * Sends a POST to the community Remove_Like_Messages endpoint for one message and user, and
 * expects a JSON array back. Whether a like or a dislike is removed depends only on the int given
 * to the constructor. The listener stored in onSyncResult receives the response completed by
 * onEvent or onBind.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonArrayRequest;
import app.network2.NotificationResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;

/**
 * Removes a like or dislike from one message. onSyncError must run first, because onSyncResult
 * reads the response it creates.
 */
public class RemoveMessageLikeRequest implements SyncListener, EventHandler {

    private final Context mContext;

    NotificationResponse response;
    ResultListener callback;
    /**
     * 1 selects a like; any other value, such as 0 or 2, selects a dislike.
     */
    private final int likeOrdislike;
    /**
     * These strings become the Type query value. They are not final but are never reassigned in
     * this class.
     */
    private String LIKE = "Like";
    private String DISLIKE = "DisLike";
    private final int messageId;
    private final String subjectCode;
    private final String userId;

    public RemoveMessageLikeRequest(Context mContext, String subjectcode, int messageId,
                               String userId, int likeOrdislike) {

        this.mContext = mContext;
        this.subjectCode = subjectcode;
        this.messageId = messageId;
        this.userId = userId;
        this.likeOrdislike = likeOrdislike;
    }

    @Override
    public void onEvent(Object arg0) {
        response.setCode(200);
        response.setMessage(arg0.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(VolleyError error) {
        response.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequire, ResultListener listener) {
        callback = listener;
        String url = "";
        // For example, likeOrdislike 1 with messageId 42 and userId "u1" ends the URL in
        // "?MessageId=42&userid=u1&Type=Like", while 2 ends it in "&Type=DisLike". userId is not
        // URI-encoded.
        if (likeOrdislike == 1) {
            url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/learning_api" + "/Community/Remove_Like_Messages?MessageId=" + messageId
                    + "&userid=" + userId + "&Type=" + LIKE;
        } else {
            url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/learning_api" + "/Community/Remove_Like_Messages?MessageId=" + messageId
                    + "&userid=" + userId + "&Type=" + DISLIKE;
        }

        HashMap<String, String> headerParams = new HashMap<String, String>();
        // The community endpoints get only the shared clientGuid as Token.
        headerParams.put("Token", AppUtils.clientGuid);

        int method = 1;
        String params = "";
        // This builds a JsonArrayRequest through newJsonArrayRequest with a 60000 timeout argument.
        // The isRequire flag is not passed on.
        JsonArrayRequest request = ApiRequests.newJsonArrayRequest(mContext,
                headerParams, method, url, params,
                RemoveMessageLikeRequest.this, 60000);
        // The status is read here, so onSyncError must already have run.
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(RemoveMessageLikeRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new NotificationResponse();
        response.setStatus(status);
    }
}
