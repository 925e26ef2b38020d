/*
 * Lists the streaming locators of one asset on the media service. onSyncError creates the
 * StreamingLocatorsResponse. onSyncResult queues a request with no payload to a URL built from the
 * asset name, authorized with a bearer token from resources. onEvent keeps the whole reply and
 * counts its locators before calling the ResultListener. onSyncError must run first, because
 * response is null until then.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.net.ApiRequests;
import app.network2.StreamingLocatorsResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;

public class StreamingLocatorRequest implements SyncListener, EventHandler {

    Context context;
    StreamingLocatorsResponse response;
    ResultListener callback;
    String assetName;

    public StreamingLocatorRequest(String primaryKey, Context context) {
        this.context = context;
        this.assetName = primaryKey;
    }

    @Override
    public void onEvent(Object event) {

        JSONObject jsonObject = (JSONObject) event;
        // The code is set to 200 before parsing, even though a parse failure never reaches the
        // listener.
        response.setCode(200);

        try {
            // The whole reply is kept as the message, and the size of its streamingLocators array
            // is stored; two locators give 2.
            response.setMessage(jsonObject.toString());
            // getJSONArray throws when the key is missing or is not an array. The catch only
            // prints the exception, so onSuccess is never called.
            JSONArray jsonArray = jsonObject.getJSONArray("streamingLocators");
            response.setStreamingLocatorsSize(jsonArray.length());
            callback.onSuccess(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBind(com.android.volley.VolleyError error) {
        response.setMessage(ErrorUtils.getErrorMessage(error, context));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequestFromPresenter, ResultListener callback) {
        this.callback = callback;
        String api = app.util.PreferenceHelper.getString2("pref_media_service_url", context.getResources().getString(ResourceIds.mediaServiceBaseUrl), context) +
                String.format(context.getResources().getString(ResourceIds.listStreamingLocatorsUrl), "mkio", assetName);
        Map<String, String> httpHeaders = new HashMap();
        httpHeaders.put("authorization", "Bearer " + context.getResources().getString(ResourceIds.mediaServiceToken));
        // Method argument 1 with an empty payload string, so the asset name travels only in the
        // URL.
        com.android.volley.toolbox.JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequestFromPresenter, context, 1, api, httpHeaders, response.getBody(), "", this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(request, response.getBody().toString());
        response.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint q) {
        // Unlike the other requests, this one stores the endpoint with setPayload on the fresh
        // response.
        response = new StreamingLocatorsResponse();
        response.setPayload(q);
    }


}
