/*
 * Fetches a plain string value for a code and returns it with one pair of surrounding quotes
 * removed. Unlike the JSON requests in this package, onSyncResult queues a string request, so
 * onEvent receives a String and casts it directly. onSyncError must run first because onSyncResult
 * reads the body of the result it creates. onSyncResult stores the callback that both handlers
 * use.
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
import com.android.volley.toolbox.StringRequest;
import app.resources.ResourceIds;
import app.network2.NotificationResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class QuotedStringRequest implements SyncListener, EventHandler {
    String code;
    ResultListener callback;
    Context context;
    NotificationResponse result;

    /**
     * The extra argument is neither stored nor used.
     */
    public QuotedStringRequest(String code, String extra, Context context) {
        this.code = code;
        this.context = context;
    }

    @Override
    public void onEvent(Object jsonResponse) {

        // The cast holds because the string request delivers a String. The length check below
        // keeps substring from running on bodies of two characters or fewer.
        String response = (String) jsonResponse;
        String finalString;

        // strip the surrounding quotes of a quoted string response
        if (!response.isEmpty() && (response.length() > 2) && response.startsWith("\"") && response.endsWith("\"")) {
            // The first and last characters are dropped whenever the body is longer than two
            // characters and both starts and ends with a quote. "\"abc\"" gives abc, while a two-character
            // body is passed through unchanged.
            String result = response.substring(1, response.length() - 1);
            // Inside this block, result names the local String and shadows the field. The setCode
            // and setMessage calls after the block act on the NotificationResponse field.
            finalString = result;
        } else
            finalString = response;

        result.setCode(200);
        result.setMessage(finalString);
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

        String url = PreferenceHelper.getString2("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.stringValuePath), code);
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        // Of the requests in this package, only this one sends a productCode header.
        headers.put("productCode", AppUtils.getProductCode(context));

        // newStringRequest takes no leading boolean, unlike newJsonObjectRequest; the remaining
        // arguments follow the same order.
        StringRequest stringRequest = ApiRequests
                .newStringRequest(delete, context, 0, url, headers, result.getBody(), "", this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(stringRequest, result.getBody().toString());

        result.setRequest(this);

    }

    @Override
    public void onSyncError(ApiEndpoint endpoint) {
        result = new NotificationResponse();
        result.setStatus(endpoint);
    }
}
