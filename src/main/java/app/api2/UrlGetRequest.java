/*
 * Sends a request to a caller-supplied URL with the stored session headers and returns the reply
 * text. onSyncError creates the NotificationResponse. onSyncResult builds the headers and queues
 * the request. onEvent or onBind report to the ResultListener. The URL is used exactly as given,
 * with no root URL in front, so the caller supplies the complete address. onSyncError must come
 * first, since response starts as null.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;

public class UrlGetRequest implements SyncListener, EventHandler {

    /**
     * Passed to the request unchanged; nothing is prepended or formatted into it.
     */
    private final String mUrl;
    private final Context mContext;
    NotificationResponse response;
    ResultListener callback;

    public UrlGetRequest(String url, Context context) {
        this.mUrl = url;
        this.mContext = context;
    }

    @Override
    public void onEvent(Object event) {

        // Any reply counts as success with code 200, and its toString text becomes the message.
        response.setCode(200);
        response.setMessage(event.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(com.android.volley.VolleyError error) {
        response.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequestFromPresenter, ResultListener callback) {
        this.callback = callback;
        Map<String, String> httpHeaders = new HashMap();
        httpHeaders.put("appversion", AppUtils.getAppVersionName(mContext));
        httpHeaders.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        // DeviceCode and Token fall back to empty strings when nothing is stored.
        String deviceCode = PrefUtils.getString2("pref_key_device_code", "", mContext);
        httpHeaders.put("DeviceCode", deviceCode);
        String userToken = PrefUtils.getString2("pref_key_user_token", "", mContext);
        httpHeaders.put("Token", userToken);
        httpHeaders.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));
        // DBDelimeter takes the stored product delimiter, with a resource default.
        httpHeaders.put("DBDelimeter", PrefUtils.getString2("pref_product_delimeter", mContext.getResources().getString(ResourceIds.defaultProductDelimiter), mContext));
        // Method argument 0 with an empty payload string and 60000 as the last argument.
        com.android.volley.toolbox.JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequestFromPresenter, mContext, 0, mUrl, httpHeaders, response.getBody(), "", this, 60000);
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getBody().toString());
        response.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint q) {
        // Each call replaces the response with a new one carrying the given status.
        response = new NotificationResponse();
        response.setStatus(q);
    }

}
