/*
 * Sends one user message to the server, as a JSON body and with its ID and send status in the URL,
 * and reports the reply to a ResultListener. onSyncError must run before onSyncResult because it
 * creates the shared NotificationResponse and records the endpoint. onSyncResult formats the URL,
 * serialises the message through buildJson, adds the standard headers and queues a
 * JsonObjectRequest. onEvent completes the task with code 200 and the response text. onBind
 * completes it with the ErrorUtils message and code.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.net.ApiRequests;
import app.database.RequestManager;
import app.model3.UserMessage;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class UserMessageRequest implements SyncListener, EventHandler {

    /**
     * Read both for the URL and for the body, so changes made before onSyncResult are reflected in
     * both.
     */
    private UserMessage mUserMessageVo;
    private Context mContext;
    ResultListener callback;
    NotificationResponse task;

    public UserMessageRequest(UserMessage userMessageVo, Context context) {
        this.mUserMessageVo = userMessageVo;
        this.mContext = context;
    }

    /**
     * Copies the message fields into one JSON object under the server's key names. On
     * JSONException the exception is printed and the keys added so far are returned. Null string
     * values are left out, because org.json removes a key put with null.
     */
    private String buildJson() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("MessageID", mUserMessageVo.getMessageId());
            jObj.put("ParentMessageId", mUserMessageVo.getParentMessageId());
            jObj.put("Title", mUserMessageVo.getTitle());
            jObj.put("RoleName", mUserMessageVo.getRoleName());
            jObj.put("SubTitle", mUserMessageVo.getSubTitle());
            jObj.put("Content", mUserMessageVo.getContent());
            jObj.put("DateTime", mUserMessageVo.getDateTime());
            jObj.put("UserID", mUserMessageVo.getUserId());
            // An empty or null send status is sent as "Sending" in both the body and the URL.
            jObj.put("SendStatus", TextUtils.isEmpty(mUserMessageVo.getSendStatus()) ? "Sending": mUserMessageVo.getSendStatus());
            jObj.put("AttachmentCount", mUserMessageVo.getAttachmentCount());

            // MessageType is sent only when it is non-empty. An empty or null type leaves the key
            // out, rather than sending a blank value.
            if (!TextUtils.isEmpty(mUserMessageVo.getMessageType())) {
                jObj.put("MessageType", mUserMessageVo.getMessageType());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String val = jObj.toString();
        return val;
    }

    @Override
    public void onEvent(Object o) {
        task.setCode(200);
        // The success message is the response's text form, so a null response would throw here.
        task.setMessage(o.toString());
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // ErrorUtils builds the message from the Volley error, and then supplies the code.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, mContext);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }

    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        // The message ID and send status fill the URL placeholders unencoded. An empty or null
        // status is sent as "Sending", matching the body.
        String requestURL = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.apiRootUrl), mContext)
                + String.format(mContext.getResources().getString(ResourceIds.userMessageUrl), mUserMessageVo.getMessageId(), TextUtils.isEmpty(mUserMessageVo.getSendStatus()) ? "Sending" : mUserMessageVo.getSendStatus());

        // The body is built after the URL, from the same message object.
        String body = buildJson();

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(mContext));
        headerData.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", mContext));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));

        // This passes 1 as the int argument, the JSON body and a 300000 (60000*5) timeout
        // argument.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, b, mContext, 1, requestURL, headerData, task.getStatus(), body, this, 60000*5);
        RequestManager.getInstance(mContext).addToRequestQueue(request, task.getStatus().toString());
        task.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint ep) {
        task = new NotificationResponse();
        task.setStatus(ep);
    }
}
