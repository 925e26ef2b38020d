/*
 * Looks up data for a keyword through the API's database path and reports back to a
 * ResultListener, using the caller's tag as the request id. onSyncError must run first: it creates
 * the NotificationResponse and stores the keyword and label in it. onSyncResult then reads that
 * response's body to build and queue the Volley request. On success the listener gets the raw
 * response text; on a VolleyError it gets the message and code from ErrorUtils.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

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
import app.util.PreferenceHelper;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class DatabaseRequest implements SyncListener, EventHandler {

    private static final String TAG = "b0";
    String keyword;
    String tag;
    Context context;
    ResultListener callback;
    NotificationResponse request;
    String label;
    public DatabaseRequest(String keyword,String label, String tag,Context context)
    {
        this.keyword = keyword;
        this.context=context;
        this.tag = tag;
        this.label = label;
    }

    @Override
    public void onEvent(Object response) {
        /**
         * callback on success
         */
        request.setRequestId(tag);
        // The message is the full response text, not a single parsed field.
        request.setMessage(response.toString());
        callback.onSuccess(request);

    }

    @Override
    public void onBind(VolleyError networkError)
    {
        /**
         * callback on failure
         */

        request.setMessage(ErrorUtils.getErrorMessage(networkError,context));
        // The failure path sets the same tag as the success path, so a listener holding several of
        // these requests can tell which one failed.
        request.setRequestId(tag);
        request.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(request);

    }

    @Override
    public void onSyncResult(boolean synctoserver, ResultListener resultListener)
    {
        this.callback = resultListener;
        // The keyword fills the path's format specifier without URL encoding, so spaces or slashes
        // reach the URL exactly as given.
        String url = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.defaultApiRootUrl), context)+String.format(context.getResources().getString(ResourceIds.databasePath), keyword);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code","",context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token","",context));
        headers.put("InstitutionId",String.valueOf( AppUtils.getInstitutionId(context)));
        // On top of the headers the other api2 requests send, this one adds a delimiter from the
        // pref_product_delimeter setting, falling back to the defaultDbDelimeter resource.
        headers.put("DBDelimeter", PreferenceHelper
                .getString2("pref_product_delimeter",context.getResources().getString(ResourceIds.defaultDbDelimeter), context));

        JsonObjectRequest jsonobjreq = ApiRequests
                .newJsonObjectRequest(false, synctoserver,
                        context, 0, url, headers, request.getBody(),"",this,5*60*1000);

        RequestManager.getInstance(context).addToRequestQueue(jsonobjreq,request.getBody().toString());
        request.setRequest(this);
       
    }

    @Override
    public void onSyncError(ApiEndpoint apiEndpoint)
    {
        /**
         * creates the response for the given endpoint
         */
        request=new NotificationResponse();
        request.setStatus(apiEndpoint);
        // The keyword and label travel back to the listener inside the response, so the caller can
        // see which lookup a result belongs to.
        request.setResponseMessageTypeOne(keyword);
        request.setResponseMessageTypeTwo(label);
    }
}
