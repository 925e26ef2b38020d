/*
 * Sends a GET to the main API with a current version and a product code formatted into the URL,
 * and reports the reply to a listener. onSyncError must first create the response, whose status
 * tags the queued request. onSyncResult then stores the listener and queues the request, and
 * onEvent or onBind completes the response for it.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonObjectRequest;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class ProductVersionRequest implements SyncListener, EventHandler {

    private String mProductCode;
    private String mCurrentVersion;
    Context context;
    ResultListener callback;
    NotificationResponse response;

    /**
     * The arguments come in this order: current version, then product code, the same order in
     * which they fill the URL format.
     */
    public ProductVersionRequest(String currVersion, String productCode, Context ctx) {
        this.context = ctx;
        this.mProductCode = productCode;
        this.mCurrentVersion = currVersion;
    }

    @Override
    public void onEvent(Object arg0) {
        response.setCode(200);
        response.setMessage(arg0.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(VolleyError error) {
        response.setMessage(ErrorUtils.getErrorMessage(error, context));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequire, ResultListener listener) {
        callback = listener;
        // For example, with currVersion "2.1" and productCode "P1", the format gets "2.1" first
        // and "P1" second. Neither value is URI-encoded.
        String url = PreferenceHelper.getString("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.productVersionUrl),
                mCurrentVersion, mProductCode);
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("appversion", AppUtils.getAppVersionName(context));
        headerParams.put("AppId", context.getResources().getString(ResourceIds.appId));
        String deviceKey = PreferenceHelper.getString("pref_key_device_code", "", context);
        headerParams.put("DeviceCode", deviceKey);
        String token = PreferenceHelper.getString("pref_key_user_token", "", context);
        headerParams.put("Token", token);
        headerParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        // GET, with an empty body string.
        int method = 0;
        String params = "";

        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, isRequire, context,
                method, url, headerParams,
                response.getStatus(), params, ProductVersionRequest.this,
                300000);
        // The response is linked to this request after it has been queued.
        RequestManager.getInstance(context).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(ProductVersionRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new NotificationResponse();
        response.setStatus(status);
    }
}
