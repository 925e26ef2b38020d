/*
 * onSyncError creates the FileRequest that holds the endpoint, path and product code. onSyncResult
 * queues a request to videoPlayerFlagUrl with the session headers. onEvent reads the
 * VideoPalyerAPIFlag field of the reply into the message before calling the ResultListener.
 * onSyncError must run first, because model is null until then. Unlike the streaming requests, a
 * reply without the flag is reported to the listener as a failure rather than left unanswered.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.net.ApiRequests;
import app.network2.FileRequest;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;

/**
 * Reads the video player flag from the server. path and productCode are only kept on the
 * response.
 */
public class VideoFlagRequest implements SyncListener, EventHandler {

    Context context;
    FileRequest model;
    ResultListener callback;
    String path;
    String productCode;

    public VideoFlagRequest(String path, String productCode, Context context) {
        this.path = path;
        this.productCode = productCode;
        this.context = context;
    }

    @Override
    public void onEvent(Object event) {

        // The cast assumes the reply is a JSONObject.
        JSONObject jsonObject = (JSONObject) event;
        // The code is set to 200 before parsing, so a reply missing the flag reaches onFailure
        // still carrying 200.
        model.setCode(200);


        try {
            // The key must match this spelling exactly. getString throws when the key is absent,
            // and the catch turns that into onFailure and returns, so onSuccess is skipped.
            String filePath = jsonObject.getString("VideoPalyerAPIFlag");
            model.setMessage(filePath);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(model);
            return;
        }
        callback.onSuccess(model);
    }

    @Override
    public void onBind(com.android.volley.VolleyError error) {
        // ErrorUtils supplies the message from the Volley error, then the code.
        model.setMessage(ErrorUtils.getErrorMessage(error, context));
        model.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(model);
    }

    @Override
    public void onSyncResult(boolean isRequestFromPresenter, ResultListener callback) {
        this.callback = callback;

        String defaultUrl = PrefUtils.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.defaultApiRootUrl), context);
        // String.format with no arguments returns the template unchanged, apart from escapes such
        // as %%.
        String api = defaultUrl + String.format(context.getResources().getString(ResourceIds.videoPlayerFlagUrl));

        Map<String, String> httpHeaders = new HashMap();
        httpHeaders.put("appversion", AppUtils.getAppVersionName(context));
        httpHeaders.put("AppId", context.getResources().getString(ResourceIds.appId));
        // DeviceCode and Token fall back to empty strings when nothing is stored.
        String deviceCode = PrefUtils.getString2("pref_key_device_code", "", context);
        httpHeaders.put("DeviceCode", deviceCode);
        String userToken = PrefUtils.getString2("pref_key_user_token", "", context);
        httpHeaders.put("Token", userToken);
        httpHeaders.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        // Method argument 0 with an empty payload string and 300000 as the last argument.
        com.android.volley.toolbox.JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequestFromPresenter, context, 0, api, httpHeaders, model.getBody(), "", this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(request, model.getBody().toString());
        model.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint q) {
        // Each call builds a new model, so path and productCode are copied onto it again every
        // time.
        model = new FileRequest();
        model.setPayload(q);
        model.setPath(path);
        model.setProductCode(productCode);
    }

}
