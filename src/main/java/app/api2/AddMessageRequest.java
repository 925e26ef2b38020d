/*
 * Sends a new community message for one subject and user, and reports the server's reply to a
 * listener. onSyncError must run first, because it creates the NotificationResponse that
 * onSyncResult reads for the queue tag and the request status. onSyncResult stores the listener,
 * builds the community URL with the question in the query string, and queues a JSON object request
 * with this object as its handler. onEvent or onBind then fill that same response with a message
 * and a code and pass it to the stored listener's onSuccess or onFailure.
 */
package app.api2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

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

public class AddMessageRequest implements SyncListener, EventHandler {

    private final Context mContext;

    NotificationResponse response;
    ResultListener callback;

    private final String question;
    private final String subjectCode;
    private final String userId;

    public AddMessageRequest(Context mContext, String subjectCode, String userId, String question) {

        this.mContext = mContext;
        this.subjectCode = subjectCode;
        this.userId = userId;
        this.question = question;
    }

    @Override
    public void onEvent(Object arg0) {
        // Code 200 is set whatever the reply holds, and the reply itself is kept only as its
        // toString text, so any parsing is left to the listener.
        response.setCode(200);
        response.setMessage(arg0.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(VolleyError error) {
        // ErrorUtils turns the Volley error into text that the listener can show. The code comes
        // from the no-argument getErrorCode, which is read after getErrorMessage has run.
        response.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequire, ResultListener listener) {
        callback = listener;
        // The question goes in the query string URI-encoded, while subjectCode and userId are
        // concatenated as given.
        String url = app.util.PreferenceHelper.getString2("pref_community_root_url", mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.community_root_url), mContext) + "/learning_api" +
                "" + "/Community/Add_Messages?subjectcode="
                + subjectCode + "&userid=" + userId + "&Messages=" + Uri.encode(question);

        // The body is always the one-key object {"coCode":""}. The question itself travels only in
        // the URL.
        String bodyparams = buildBody();

        HashMap<String, String> headerParams = new HashMap<String, String>();
        // Only AppUtils.clientGuid is sent, as the Token header. The stored user token, device
        // code and app headers used by the main-API requests are not sent.
        headerParams.put("Token", AppUtils.clientGuid);
        Log.d("MESSAGE_DEBUG", "makeRequest: question--> "+question);

        // 1 is the value of Volley's Request.Method.POST constant.
        int method = 1;
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, isRequire, mContext,
                method, url, headerParams,
                response.getStatus(), bodyparams, AddMessageRequest.this,
                60000);
        // The queue tag is the status's text, so every request made for the same ApiEndpoint
        // shares one tag in the RequestManager queue.
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getStatus().toString());
        // Links the response back to this request object, so a listener holding the response can
        // reach it.
        response.setRequest(AddMessageRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new NotificationResponse();
        response.setStatus(status);
    }

    public String buildBody() {
        JSONObject body = null;

        try {
            body = new JSONObject();
            body.put("coCode", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body.toString();
    }


}
