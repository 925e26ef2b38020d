/*
 * Fetches database content named by an identifier and returns the raw response text. onSyncError
 * creates the NotificationResponse and records identifier and token on it. onSyncResult then reads
 * that result's body, stores the callback and queues a JSON request with the common headers plus a
 * DBDelimeter header. Both handlers tag the result with the delimiter as its request id before
 * calling back.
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

public class DatabaseRequest2 implements SyncListener, EventHandler {
    String identifier;
    ResultListener callback;
    NotificationResponse result;
    Context context;
    String token, delimiter;

    private static final String TAG = DatabaseRequest2.class.getSimpleName();

    public DatabaseRequest2(String identifier, String token, String delimiter, Context context) {
        this.identifier = identifier;
        this.context = context;
        this.delimiter = delimiter;
        this.token = token;
    }

    @Override
    public void onEvent(Object jsonResponse) {

        String response = jsonResponse.toString();
        // Success sets only the request id and the message; the code is left as the result already
        // had it.
        result.setRequestId(delimiter);
        result.setMessage(response);
        callback.onSuccess(result);
    }

    @Override
    public void onBind(VolleyError error) {
        result.setMessage(ErrorUtils.getErrorMessage(error, context));
        // The failure path carries the same delimiter as request id, so both outcomes are tagged
        // alike.
        result.setRequestId(delimiter);
        result.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(result);
    }

    @Override
    public void onSyncResult(boolean delete, ResultListener callback) {
        this.callback = callback;

        // Only identifier fills the databasePath format, and it is inserted as given, without
        // encoding.
        String url = PreferenceHelper.getString2("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.databasePath), identifier);
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        // This header is read from the pref_product_delimeter preference, with a resource
        // fallback, not from the delimiter field, which only labels the result.
        headers.put("DBDelimeter", PreferenceHelper.getString2("pref_product_delimeter", context.getResources().getString(ResourceIds.productDelimiter), context));

        JsonObjectRequest stringRequest = ApiRequests
                .newJsonObjectRequest(false, delete, context, 0, url, headers, result.getBody(), "", this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(stringRequest, result.getBody().toString());

        result.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint endpoint) {
        result = new NotificationResponse();
        result.setStatus(endpoint);
        // The token field is stored on the result only; the Token header is read from preferences
        // instead.
        result.setResponseMessageTypeOne(identifier);
        result.setResponseMessageTypeTwo(token);
    }
}
