/*
 * Posts a reply to a community message and returns the server's answer through a ResultListener.
 * The message id, user id and reply text go in the query string of a URL based on a separate
 * community root. The only header is a client GUID token. As with the other handlers, onSyncError
 * must create the NotificationResponse before onSyncResult reads its status. onEvent or onBind
 * then complete that response for the listener.
 */
package app.api2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import com.android.volley.toolbox.JsonObjectRequest;
import app.util.ApiEndpoint;
import app.util.AppUtils;

public class ReplyMessageRequest implements SyncListener, EventHandler {
    private final Context mContext;
    NotificationResponse request;
    private final String subjectCode;
    private final int messageId;
    ResultListener listener;


    /**
     * Sent URL-encoded in the Messages query parameter.
     */
    private final String replyMessage;
    /**
     * Appended to the query as given, without encoding.
     */
    private final String userId;


    public ReplyMessageRequest(Context context, String subjectCode, String userId, String replyMessage, int messageId) {
        this.mContext = context;
        this.subjectCode = subjectCode;
        this.userId = userId;
        this.replyMessage = replyMessage;
        this.messageId=messageId;

    }

    @Override
    public void onEvent(Object response) {
        request.setCode(HttpURLConnection.HTTP_OK);
        request.setMessage(response.toString());
        // Success needs only a reply: the code is fixed at 200 and the message is its text.
        listener.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error) {
        request.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        // The message is derived from the error; the code comes from a call with no arguments,
        // made after it.
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }


    @Override

    public void onSyncResult(boolean isReloadRequested, ResultListener listener) {
        this.listener=listener;

        // Uses the pref_community_root_url preference, or the app's community_root_url resource by
        // default. For example, messageId 42, userId "u7" and reply "hi there" give
        // Reply_Messages?MessageId=42&userid=u7&Messages=hi%20there.
        String url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/app_api/Community/Reply_Messages?" +
                "MessageId=" +messageId+
                "&userid="+userId+
                "&Messages="+Uri.encode(replyMessage);

        String jsonBody = buildBody();

        int timeOut = 60000;
        Map<String, String> headers = new HashMap<>();
        // Unlike the main API requests, this sends only a Token header, taken from
        // AppUtils.clientGuid.
        headers.put("Token", AppUtils.clientGuid);
        Log.d("COMMUNITY", "makeRequest: question--> "+replyMessage);
        // Method code 1 is Volley's POST, with the fixed JSON body and a 60000 ms timeout.
        JsonObjectRequest multipartRequest = ApiRequests.newJsonObjectRequest(false, isReloadRequested, mContext, 1, url, headers, request.getStatus(), jsonBody, this, timeOut);
        RequestManager.getInstance(mContext).addToRequestQueue(multipartRequest, request.getStatus().toString());
        request.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);
    }

    /**
     * Returns the fixed body {"coCode":""}; none of the request's values go into it.
     */
    public String buildBody() {
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("coCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody.toString();
    }
}
