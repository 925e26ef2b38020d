/*
 * Requests sync data for one course code from the main API. The delimiter given to the constructor
 * is returned as the response's request id on both success and failure, so a listener running
 * several of these can tell the replies apart. The product delimiter preference is sent on its
 * own, in a header. The calls run in the order onSyncError, then onSyncResult, then onEvent or
 * onBind.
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

public class DatabaseSyncRequest implements SyncListener, EventHandler {

    private static final String TAG = "h2";
    Context context;
    ResultListener callback;
    NotificationResponse response;
    String delimiter;
    String courseCode;

    public DatabaseSyncRequest(String coCode, String dLimiter, Context ctx) {
        this.courseCode = coCode;
        this.context = ctx;
        this.delimiter = dLimiter;
    }

    @Override
    public void onEvent(Object arg0) {
        // Unlike the other request classes, success sets no code here, so the code stays at
        // whatever a new NotificationResponse starts with.
        response.setRequestId(delimiter);
        response.setMessage(arg0.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(VolleyError error) {
        response.setMessage(ErrorUtils.getErrorMessage(error, context));
        // The request id is set on failure too, so both outcomes name the delimiter they belong
        // to.
        response.setRequestId(delimiter);
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequire, ResultListener listener) {
        callback = listener;
        // courseCode is the only argument to the databaseSyncUrl format string and is not
        // URI-encoded.
        String url = PreferenceHelper.getString("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.databaseSyncUrl), courseCode);
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("appversion", AppUtils.getAppVersionName(context));
        headerParams.put("AppId", context.getResources().getString(ResourceIds.appId));
        String deviceKey = PreferenceHelper.getString("pref_key_device_code", "", context);
        headerParams.put("DeviceCode", deviceKey);
        String token = PreferenceHelper.getString("pref_key_user_token", "", context);
        headerParams.put("Token", token);
        headerParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        // The "pref_product_delimeter" preference, with ResourceIds.productDelimiter as its
        // default, goes into the DBDelimeter header. It is separate from the delimiter field,
        // which only tags the response.
        String dbDelimeter = PreferenceHelper.getString("pref_product_delimeter",
                context.getResources().getString(ResourceIds.productDelimiter), context);
        headerParams.put("DBDelimeter", dbDelimeter);

        // GET, with an empty body.
        int method = 0;
        String params = "";

        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequire, context,
                method, url, headerParams, response.getStatus(), params,
                DatabaseSyncRequest.this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(DatabaseSyncRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new NotificationResponse();
        response.setStatus(status);
    }
}
