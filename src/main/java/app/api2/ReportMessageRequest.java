/*
 * Reports one community message with free text, sending the message id, user id and text in the
 * query string of a POST. onSyncError creates the response that the later steps read and fill.
 * onSyncResult stores the listener and queues the request, and onEvent or onBind hand the finished
 * response back.
 */
package app.api2;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonObjectRequest;
import app.network2.NotificationResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;

public class ReportMessageRequest implements SyncListener, EventHandler {

    private final Context mContext;

    /**
     * This is the report text given to the constructor, and it becomes the Messages query value.
     */
    String message;
    NotificationResponse response;
    ResultListener callback;


    private final int messageId;
    private final String subjectCode;
    private final String userId;

    public ReportMessageRequest(Context mContext, String subjectcode, int messageId,
                                String userId, String message) {

        this.mContext = mContext;
        this.subjectCode = subjectcode;
        this.messageId = messageId;
        this.userId = userId;
        this.message = message;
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
        // Only the message text is URI-encoded; messageId is an int and userId goes in as given.
        String url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/learning_api" + "/Community/report_Messages?messageid=" + messageId
                + "&userid=" + userId + "&Messages=" + Uri.encode(message);

        // Only the shared clientGuid is sent as a header.
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Token", AppUtils.clientGuid);


        // POST, with an empty body.
        int method = 1;
        String params = "";
        // The last argument is 60000 here, as in the other community requests, against 300000 in
        // the main-API ones.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, isRequire,
                mContext,
                method, url, headerParams,
                response.getStatus(), params, ReportMessageRequest.this,
                60000);
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(ReportMessageRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new NotificationResponse();
        response.setStatus(status);
    }
}
