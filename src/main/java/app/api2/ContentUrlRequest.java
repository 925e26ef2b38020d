/*
 * Fetches the content URL for one content id from the API and hands the result to a
 * ResultListener. The caller must call onSyncError first, because it creates the
 * AssetTokenResponse that every other method reads. onSyncResult then builds the URL and headers,
 * queues a Volley JSON request and links the response back to this object. The queue later calls
 * onEvent on success or onBind on a network error, and both report through the listener that
 * onSyncResult stored.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.net.ApiRequests;
import app.network2.AssetTokenResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class ContentUrlRequest implements SyncListener, EventHandler
{
    String encodedValue;
    String optionalValue;
    Context context;
    ResultListener callback;
    AssetTokenResponse request;
    public ContentUrlRequest(String contentId,String token,Context context)
    {

        // URLEncoder applies form encoding, so an id such as "a b/c" becomes "a+b%2Fc"; the token
        // kept below is stored as given.
        encodedValue= URLEncoder.encode(contentId);
        this.context=context;
        optionalValue=token;
    }

    @Override
    public void onEvent(Object response)
    {
        // The cast and the code below run before the try block, so a reply that is not a
        // JSONObject throws ClassCastException here.
        JSONObject result=(JSONObject)response;
        request.setCode(200);
        try
        {

            // Without a ContentUrl key the message is left unchanged, and onSuccess still runs
            // with code 200.
            if(result.has("ContentUrl"))
            {
                request.setMessage(result.getString("ContentUrl"));
            }
            callback.onSuccess(request);
        }
        catch (Exception e)
        {
            // An exception inside the try, including one thrown by the listener, is only printed;
            // onFailure is not called.
            e.printStackTrace();
        }


    }

    @Override
    public void onBind(VolleyError error)
    {
        request.setMessage(ErrorUtils.getErrorMessage(error,context));
        request.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(request);


    }

    @Override
    public void onSyncResult(boolean synctoserver, ResultListener resultListener)
    {
        this.callback=resultListener;
        String url =PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.defaultApiRootUrl), context)+String.format(context.getResources().getString(ResourceIds.contentUrlPath),encodedValue);
        // TextUtils.isEmpty is true for null as well as "", so a missing token keeps the plain
        // path; otherwise the token path replaces the whole URL, with the encoded id first and the
        // token second.
        if(!TextUtils.isEmpty(optionalValue))
        {
            url =PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.defaultApiRootUrl), context)+String.format(context.getResources().getString(ResourceIds.contentUrlWithTokenPath),encodedValue,optionalValue);
        }

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code","",context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token","",context));
        headers.put("InstitutionId",String.valueOf( AppUtils.getInstitutionId(context)));
        JsonObjectRequest jsonobjreq = ApiRequests
                .newJsonObjectRequest(false,
                        synctoserver, context, 0, url, headers, request.getBody(), "",this,5*60*1000);

        RequestManager.getInstance(context).addToRequestQueue(jsonobjreq,request.getBody().toString());
        request.setRequest(this); 

    }

    @Override
    public void onSyncError(ApiEndpoint endpoint)
    {
        request=new AssetTokenResponse();
        request.setStatus(endpoint);

    }
}
