/*
 * Looks up an asset's name on the API server. onSyncError must run first: it creates the
 * AssetTokenResponse, and onSyncResult reads that result's body when it queues the JSON request.
 * onSyncResult also stores the callback that both handlers need. onEvent copies the AssetName
 * field into the same result and hands it to onSuccess, while onBind fills it with an error
 * message and code for onFailure.
 */
package app.api2;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;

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
import app.network2.AssetTokenResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class AssetNameRequest implements SyncListener, EventHandler {
    ResultListener callback;
    AssetTokenResponse result;
    Context context;
    String assetName;

    String encodedName;

    public AssetNameRequest(String assetName, String contentUrl, Context context) {
        this.encodedName = URLEncoder.encode(assetName);
        this.context = context;
        // The assetName field receives contentUrl, not the asset name. The asset name survives
        // only in encodedName, form-encoded by URLEncoder, so "my file" becomes "my+file".
        this.assetName = contentUrl;
    }

    @Override
    public void onEvent(Object jsonResponse) {
        JSONObject response = (JSONObject) jsonResponse;
        // The code is set to 200 before parsing, and AssetName is copied only when the key is
        // present. A response without that key still reaches onSuccess, with the name left as it
        // was.
        result.setCode(200);
        try{
            if(response.has("AssetName")){
                result.setAssetName(response.getString("AssetName"));
            }
            callback.onSuccess(result);
        } catch (Exception e){
            e.printStackTrace();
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
        // The root URL comes from the pref_api_root_url preference, with the resource as fallback.
        // The path format is filled with the encoded name first and the content URL second, which
        // goes in as passed.
        String url = PreferenceHelper.getString2("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.assetNamePath), encodedName, assetName);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        JsonObjectRequest stringRequest = ApiRequests
                .newJsonObjectRequest(false, delete, context, 0, url, headers, result.getBody(), "", this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(stringRequest, result.getBody().toString());

        result.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint endpoint) {
        result = new AssetTokenResponse();
        result.setStatus(endpoint);
    }
}
