/*
 * onSyncError creates the NotificationResponse. onSyncResult fills the identifier into the itemUrl
 * template, attaches the stored session headers and queues the request. onEvent or onBind then
 * report to the ResultListener. response is null until onSyncError runs, so that call must come
 * first. Apart from the URL resource, the request matches ItemDetailRequest line for line,
 * including the DBDelimeter header and the 60000 argument.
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

/**
 * Fetches one test's questions by its identifier and hands back the raw response text.
 */
public class TestQuestionsRequest implements SyncListener, EventHandler {

    private final Context mContext;
    NotificationResponse response;
    ResultListener callback;
    String identifier;

    public TestQuestionsRequest(Context context, String primaryKey) {
        this.mContext = context;
        this.identifier = primaryKey;
    }

    @Override
    public void onEvent(Object event) {

        // No parsing happens here: any reply becomes a 200 with its toString text as the message.
        response.setCode(200);
        response.setMessage(event.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(com.android.volley.VolleyError error) {
        // ErrorUtils supplies the message first, then the code.
        response.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequestFromPresenter, ResultListener callback) {
        this.callback = callback;

        String defaultUrl = PrefUtils.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.defaultApiRootUrl), mContext);
        // identifier fills the first format slot of itemUrl; a null value is formatted as the text
        // null.
        String api = defaultUrl + String.format(mContext.getResources().getString(ResourceIds.itemUrl), identifier);
        Map<String, String> httpHeaders = new HashMap();
        httpHeaders.put("appversion", AppUtils.getAppVersionName(mContext));
        httpHeaders.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        // DeviceCode and Token fall back to empty strings when nothing is stored, and are still
        // sent.
        String deviceCode = PrefUtils.getString2("pref_key_device_code", "", mContext);
        httpHeaders.put("DeviceCode", deviceCode);
        String userToken = PrefUtils.getString2("pref_key_user_token", "", mContext);
        httpHeaders.put("Token", userToken);
        httpHeaders.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));
        // DBDelimeter uses the stored product delimiter, with a resource default.
        httpHeaders.put("DBDelimeter", PrefUtils.getString2("pref_product_delimeter", mContext.getResources().getString(ResourceIds.defaultProductDelimiter), mContext));
        // Method argument 0 with an empty payload string, so the identifier reaches the server
        // only through the URL.
        com.android.volley.toolbox.JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequestFromPresenter, mContext, 0, api, httpHeaders, response.getBody(), "", this, 60000);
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
