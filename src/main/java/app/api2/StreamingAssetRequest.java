/*
 * Creates a streaming locator for a media asset on the media service. onSyncError creates the
 * IsmFlagResponse. onSyncResult sends a JSON body naming the asset and a streaming policy to a URL
 * built from the account name. onEvent or onBind report through the ResultListener. The clearKey
 * flag picks the policy in buildPayload and is copied onto the response on success. Authorization
 * is a bearer token taken from resources, not the stored user token. onSyncError must run first,
 * because model is null until then.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.net.ApiRequests;
import app.network2.IsmFlagResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;

public class StreamingAssetRequest implements SyncListener, EventHandler {

    Context context;
    IsmFlagResponse model;
    ResultListener callback;
    String assetName;
    String accountName;
    boolean clearKey;

    /**
     * primaryKey is stored as the asset name for the body, and secondaryKey as the account name
     * for the URL.
     */
    public StreamingAssetRequest(String primaryKey, String secondaryKey, boolean clearKey, Context context) {
        this.context = context;
        this.assetName = primaryKey;
        this.accountName = secondaryKey;
        this.clearKey = clearKey;
    }

    @Override
    public void onEvent(Object event) {

        // The cast assumes the reply is a JSONObject.
        JSONObject jsonObject = (JSONObject) event;
        model.setCode(200);

        try {
            // The message changes only when the reply has a name field; otherwise it keeps its
            // earlier value.
            if (jsonObject.has("name")) {
                String filePath = jsonObject.getString("name");
                model.setMessage(filePath);
            }

            // onSuccess runs inside the try. If reading name throws, the exception is only printed
            // and the listener is never called.
            model.setISMFlag(clearKey);
            callback.onSuccess(model);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBind(com.android.volley.VolleyError error) {
        model.setMessage(ErrorUtils.getErrorMessage(error, context));
        model.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(model);
    }

    @Override
    public void onSyncResult(boolean isRequestFromPresenter, ResultListener callback) {
        this.callback = callback;
        // The base URL comes from pref_media_service_url. The template's two slots take the
        // literal mkio and the account name, in that order.
        String api = app.util.PreferenceHelper.getString2("pref_media_service_url", context.getResources().getString(ResourceIds.mediaServiceBaseUrl), context) +
                String.format(context.getResources().getString(ResourceIds.createStreamingLocatorUrl), "mkio", accountName);
        String payLoad = buildPayload();
        Map<String, String> httpHeaders = new HashMap();
        httpHeaders.put("authorization", "Bearer " + context.getResources().getString(ResourceIds.mediaServiceToken));
        // Method argument 2 with the JSON from buildPayload as payload, and 300000 as the last
        // argument.
        com.android.volley.toolbox.JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequestFromPresenter, context, 2, api, httpHeaders, model.getBody(), payLoad, this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(request, model.getBody().toString());
        model.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint q) {
        // Each call replaces the model with a new one carrying the given status.
        model = new IsmFlagResponse();
        model.setStatus(q);
    }

    public String buildPayload() {

        JSONObject payLoadObj = new JSONObject();
        try {

            JSONObject jsonObject = new JSONObject();
            // clearKey true selects Predefined_ClearKey; false selects Predefined_DownloadOnly.
            jsonObject.put("streamingPolicyName", clearKey ? "Predefined_ClearKey" : "Predefined_DownloadOnly");
            jsonObject.put("defaultContentKeyPolicyName", "ckp01");
            jsonObject.put("assetName", assetName);

            // The settings are nested under properties, giving
            // {"properties":{"streamingPolicyName":...,"defaultContentKeyPolicyName":"ckp01","assetName":...}}.
            payLoadObj.put("properties", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put threw before the nesting, this returns {}.
        return payLoadObj.toString();
    }


}
