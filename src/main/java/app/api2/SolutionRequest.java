/*
 * Puts a solution's code, name and two flags into a request URL and hands back the raw response
 * text. onSyncError creates the NotificationResponse. onSyncResult builds the URL from the
 * solutionPath resource, queues a JSON request and links it to the result. onEvent or onBind then
 * finish that result for the stored callback. The flags travel in the URL, while solutionId
 * travels as a header.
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
import app.resources.ResourceIds;
import app.network2.NotificationResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class SolutionRequest implements SyncListener, EventHandler {

    private static final String TAG = "x";
    boolean active;
    boolean enabled;
    int solutionId;
    String code;
    String name;
    ResultListener callback;

    Context context;
    NotificationResponse result;

    public SolutionRequest(String code, String name, boolean enabled, boolean active, int solutionId,
                           Context context) {
        this.enabled = enabled;
        this.active = active;
        this.name = name;
        this.context = context;
        this.code = code;
        this.solutionId = solutionId;
    }

    @Override
    public void onEvent(Object jsonResponse) {
        // The body is kept as text via toString, and the code is set to 200 whatever the server's
        // JSON contains.
        String response = jsonResponse.toString();
        result.setCode(200);
        result.setMessage(response);
        callback.onSuccess(result);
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
        // The format receives code and name, then enabled and active as the strings true or false,
        // all inserted as given. For example, enabled true and active false fill the last two
        // placeholders with true and false.
        String url = PreferenceHelper.getString2("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.solutionPath), code, name, String.valueOf(enabled), String.valueOf(active));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        // solutionId goes out as decimal text in the IsSolution header, so 12 becomes "12".
        headers.put("IsSolution", String.valueOf(solutionId));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        JsonObjectRequest stringRequest = ApiRequests
                .newJsonObjectRequest(false,delete, context, 0, url, headers, result.getBody(), "", this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(stringRequest, result.getBody().toString());

        result.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint endpoint) {
        // Replaces any earlier result, so a previous body or status does not carry into this
        // request.
        result = new NotificationResponse();

        result.setStatus(endpoint);
    }
}
