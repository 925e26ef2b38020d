/*
 * Reports a status value for one message to the API. A caller creates the response with
 * onSyncError and then calls onSyncResult. That call formats the URL, adds the standard header set
 * and queues a JSON object request with an empty body. onEvent or onBind later set the code and
 * message and notify the listener saved by onSyncResult.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class MessageStatusRequest implements SyncListener, EventHandler {

    /**
     * Both fields stay null until onSyncResult and onSyncError have run, and the callbacks use
     * them without checks.
     */
    ResultListener listener;
    NotificationResponse request;

    private String mStatus, mMessageId;
    private Context mContext;

    public MessageStatusRequest(String status, String messageId, Context context) {
        this.mStatus = status;
        this.mMessageId = messageId;
        this.mContext = context;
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
        String url = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.apiRootUrl), mContext);

        // The message id and status are handed to the URL format resource in that order, so its
        // placeholders have to expect that order.
        url = url + String.format(mContext.getResources().getString(ResourceIds.messageStatusUrl), mMessageId, mStatus);


        // These are the standard headers: app version, app id, and the device code, user token and
        // institution id from stored settings. The device code and token are empty strings when
        // never saved.
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("appversion", AppUtils.getAppVersionName(mContext));
        headersMap.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        headersMap.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        headersMap.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", mContext));
        headersMap.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));
        // All the data travels in the URL, so the body stays empty.
        String body = "";


        JsonObjectRequest jsonRequest2 = ApiRequests.newJsonObjectRequest(false, forceRefresh, mContext,
                1,
                url,
                headersMap,
                request.getBody(),
                body,
                this,
                1000 * 60 * 5);

        RequestManager.getInstance(mContext).addToRequestQueue(jsonRequest2,
                request.getBody().toString());
        request.setRequest(this);
    }

    /**
     * Starts a fresh response with the given status, discarding any earlier one.
     */
    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);

    }
}
