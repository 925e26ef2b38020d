/*
 * Uploads log text to the server as JSON. onSyncError creates the NotificationResponse.
 * onSyncResult builds a body from the device code, user code, app version and log details, then
 * queues it with only an AppId header. onEvent or onBind report back to the ResultListener. The
 * constructor's values are stored as given and read only in onSyncResult. onSyncError must be
 * called before onSyncResult, because response starts as null.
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
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;

public class LogUploadRequest implements SyncListener, EventHandler {
    Context context;
    NotificationResponse response;
    ResultListener callback;
    String logDetails;
    String deviceCode;
    String userCode;

    public LogUploadRequest(Context mContext, String logDetails, String deviceCode, String userCode) {
        this.context = mContext;
        this.userCode = userCode;
        this.logDetails = logDetails;
        this.deviceCode = deviceCode;
    }

    @Override
    public void onEvent(Object event) {
        // Any reply is treated as success; its toString text becomes the message.
        response.setCode(200);
        response.setMessage(event.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(com.android.volley.VolleyError error) {
        // The failure message comes from ErrorUtils, and the code is read straight after it.
        response.setMessage(ErrorUtils.getErrorMessage(error, context));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequestFromPresenter, ResultListener callback) {
        this.callback = callback;


        String defaultUrl = PrefUtils.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.defaultApiRootUrl), context);
        // String.format with no arguments returns the template unchanged, apart from escapes such
        // as %%.
        String api = defaultUrl + String.format(context.getResources().getString(ResourceIds.logUploadUrl));

        // Stays empty if a JSONException is thrown, so the request then carries an empty payload.
        String jsonPayLoad="";
        try{
            JSONObject param = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null device code or user code
            // is left out of the body.
            param.put("DeviceCode", deviceCode);
            param.put("UserCode", userCode);
            // AppVersion joins the version name and code with a dot: name 2.1 and code 15 give
            // 2.1.15.
            param.put("AppVersion", AppUtils.getAppVersionName(context)+ "." + AppUtils.getAppVersionCode(context));
            param.put("LogDetails", logDetails);
            jsonPayLoad = param.toString().trim();
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        // Unlike the session requests, no DeviceCode, Token or InstitutionId header is added here.
        Map<String, String> httpHeaders = new HashMap();
        httpHeaders.put("AppId", context.getResources().getString(ResourceIds.appId));
        // Method argument 1 with the built JSON as payload, and 60000 as the last argument.
        com.android.volley.toolbox.JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequestFromPresenter, context, 1, api, httpHeaders, response.getBody(), jsonPayLoad, this, 60000);
        RequestManager.getInstance(context).addToRequestQueue(request, response.getBody().toString());
        response.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint q) {
        // Each call replaces the response with a new one carrying the given status.
        response = new NotificationResponse();
        response.setStatus(q);
    }


}
