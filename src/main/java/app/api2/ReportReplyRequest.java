/*
 * Reports a reply in a community thread by sending the reply id, message id, user id and reply
 * text as query parameters of a POST. The URL starts at the community root, which comes from a
 * preference or the app's resource. The only header is a client GUID token. onSyncError must
 * create the NotificationResponse before onSyncResult uses its status for the request and its
 * queue tag. onEvent or onBind then fill in that response and pass it to the listener.
 */
package app.api2;

import android.content.Context;
import android.net.Uri;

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
import com.android.volley.toolbox.JsonObjectRequest;
import app.util.ApiEndpoint;
import app.util.AppUtils;

public class ReportReplyRequest implements SyncListener, EventHandler {
    private final Context mContext;
    NotificationResponse request;
    private final String subjectCode;
    private final int messageId;
    ResultListener listener;
    /**
     * Sent as the replyid query parameter, the first one in the URL.
     */
    private final int replyId;
    private final String userId;


    /**
     * The only value that is URL-encoded; the ids and the user id go in as given.
     */
    String replyMessage;

    public ReportReplyRequest(Context context, String subjectCode, int messageId, int replyId, String userId, String replyMessage) {
        this.mContext = context;
        this.subjectCode = subjectCode;
        this.messageId = messageId;
        this.replyId = replyId;
        this.replyMessage=replyMessage;
        this.userId = userId;

    }

    @Override
    public void onEvent(Object response) {
        request.setCode(HttpURLConnection.HTTP_OK);
        request.setMessage(response.toString());
        // The code is always 200, and the message is the reply's text form.
        listener.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error) {
        request.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        // The code comes from a call with no arguments, made after the message has been built from
        // the error.
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }

    @Override
    public void onSyncResult(boolean isReloadRequested, ResultListener listener) {
        this.listener = listener;
        // For example, replyId 5, messageId 42, userId "u7" and the text "spam" give
        // report_replyMessages?replyid=5&messageid=42&userid=u7&Messages=spam.
        String url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/app_api/Community/report_replyMessages?replyid="+replyId +
                "&messageid=" + messageId +
                "&userid=" + userId +
                "&Messages=" +  Uri.encode(replyMessage);

        Map<String, String> headers = new HashMap<>();
        // The only header is the client GUID token; the main API headers are not sent.
        headers.put("Token", AppUtils.clientGuid);
        String jsonBody = "";
        int timeOut = 60000;
        // Method code 1 is Volley's POST, with an empty body and a 60000 ms timeout.
        JsonObjectRequest multipartRequest = ApiRequests.newJsonObjectRequest(false, isReloadRequested, mContext, 1, url, headers, request.getStatus(), jsonBody, this, timeOut);
        RequestManager.getInstance(mContext).addToRequestQueue(multipartRequest, request.getStatus().toString());
        request.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);
    }
}
