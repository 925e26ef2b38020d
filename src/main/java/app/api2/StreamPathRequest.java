/*
 * Asks a media API for a media id's paths and returns one path through the callback. onSyncResult
 * queues the JSON request. onEvent picks either an HLS streaming path or the first download path,
 * stores it with the raw JSON on the FileResponse and calls onSuccess. Parsing errors and network
 * errors both end in onFailure on that same result.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonObjectRequest;
import app.resources.ResourceIds;
import app.network2.FileResponse;
import app.util.ApiEndpoint;

/**
 * Resolves a playable path for a media id. It uses the media root URL setting (its resource by
 * default) and sends only the token header. onSyncError must run first to create the
 * result.
 */
public class StreamPathRequest implements SyncListener, EventHandler {

    FileResponse result;
    ResultListener callback;
    Context context;

    String name;
    String mediaId;
    boolean streaming;

    public StreamPathRequest(String name, String mediaId, boolean streaming, Context context) {
        this.name = name;
        this.mediaId = mediaId;
        this.streaming = streaming;
        this.context = context;
    }

    @Override
    public void onEvent(Object jsonResponse) {
        JSONObject response = (JSONObject) jsonResponse;
        // The code is set before parsing, so a failure reported from the catch below also carries
        // 200.
        result.setCode(200);
        try {
            String path = "";
            boolean hls = false;
            if (streaming) {
                JSONArray streamingArray = response.getJSONArray("streamingPaths");
                // An empty streamingPaths array falls back to the first download path, the same as
                // when streaming is off.
                if (streamingArray.length() > 0) {
                    // the last HLS path wins
                    for (int i = 0; i < streamingArray.length(); i++) {
                        JSONObject streamingObject = streamingArray.getJSONObject(i);
                        // Entries with any other protocol are skipped. If none is Hls, path stays
                        // empty and onSuccess still runs, with an empty path and the flag false.
                        if ((streamingObject.getString("streamingProtocol").equals("Hls"))) {
                            JSONArray paths = streamingObject.getJSONArray("paths");
                            for (int j = 0; j < paths.length(); j++) {
                                // Each path overwrites the previous one. With entries Dash [a] and
                                // Hls [b, c], the result is c.
                                path = paths.getString(j);
                                hls = true;
                            }
                        }
                    }
                } else {
                    JSONArray downloadPaths = response.getJSONArray("downloadPaths");
                    path = downloadPaths.getString(0);
                }
            } else {
                JSONArray downloadPaths = response.getJSONArray("downloadPaths");
                path = downloadPaths.getString(0);
            }
            result.setPath(path);
            result.setMessage(response.toString());
            // The flag is set only when an HLS path was found.
            result.setISMFile(hls);
            callback.onSuccess(result);
        } catch (Exception e) {
            // Missing keys or an empty download list land here. The error is printed and reported
            // through the failure callback.
            e.printStackTrace();
            result.setMessage(e.toString());
            callback.onFailure(result);
        }
    }

    @Override
    public void onBind(VolleyError error) {
        result.setMessage(ErrorUtils.getErrorMessage(error, context));
        result.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(result);
    }

    @Override
    public void onSyncResult(boolean delete, ResultListener callback) {
        this.callback = callback;
        // The media root comes from pref_media_api_root_url with a resource fallback.
        // streamingPathsUrl is filled with a fixed literal first and the media id second, which is
        // not encoded.
        String url = app.util.PreferenceHelper.getString2("pref_media_api_root_url", context.getResources().getString(ResourceIds.mediaApiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.streamingPathsUrl), "mkio", mediaId);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-mkio-token", context.getResources().getString(ResourceIds.mkioToken));
        // The method argument 1 matches the two calls in DeviceKeyRequest, while the other
        // requests in this package pass 0.
        JsonObjectRequest stringRequest = ApiRequests
                .newJsonObjectRequest(false, delete, context, 1, url, headers, result.getBody(), "", this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(stringRequest, result.getBody().toString());

        result.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint endpoint) {
        // Creates a fresh FileResponse on each call, so the path and flag from an earlier lookup
        // do not carry over.
        result = new FileResponse();
        result.setStatus(endpoint);
    }
}
