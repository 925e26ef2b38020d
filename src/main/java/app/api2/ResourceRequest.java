/*
 * Fetches a resource by code, or by code and sub-code, and returns the response through a
 * ResultListener inside a NotificationResponse. The model exists only after onSyncError, which
 * must therefore precede onSyncResult. onSyncResult builds the URL and header values, queues a
 * request handled by this object, and saves the listener. onEvent and onBind later call that
 * listener with the filled model.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.toolbox.JsonObjectRequest;
import app.net.ApiRequests;
import com.android.volley.VolleyError;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class ResourceRequest implements SyncListener, EventHandler {

    ResultListener callback;

    /**
     * Set from the constructor argument conteCode and formatted into either resource path.
     */
    String code;
    String subCode;

    NotificationResponse model;
    private final Context mContext;

    public ResourceRequest(Context context, String conteCode, String subCode) {
        mContext = context;
        code = conteCode;
        this.subCode = subCode;
    }


    @Override
    public void onEvent(Object event) {
        // Success sets code 200 and uses the response text as the message.
        model.setCode(200);

        model.setMessage(event.toString());

        callback.onSuccess(model);
    }

    @Override
    public void onBind(VolleyError event) {
        model.setMessage(ErrorUtils.getErrorMessage(event, mContext));

        model.setCode(ErrorUtils.getErrorCode());

        callback.onFailure(model);
    }

    @Override
    public void onSyncResult(boolean showLog, ResultListener callback) {

        this.callback= callback;
        // Resource value used as the base URL when no root URL preference is stored.
        String resolvedServiceUrl = mContext.getResources().getString(ResourceIds.apiRootUrl);
        String url = PreferenceHelper.getString2("pref_api_root_url", resolvedServiceUrl, mContext) + String.format(mContext.getResources().getString(ResourceIds.resourcePath), code);

        // When subCode is non-empty, the sub path built from both codes replaces the first URL.
        // For example, code "A" with subCode "" keeps the single-code URL. Neither code is
        // URL-encoded here.
        if (!TextUtils.isEmpty(subCode)) {
           url = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.apiRootUrl), mContext) + String.format(mContext.getResources().getString(ResourceIds.resourceSubPath), code, subCode);
        }

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("appversion", AppUtils.getAppVersionName(mContext));
        requestParams.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        requestParams.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        requestParams.put("Token",PreferenceHelper.getString2("pref_key_user_token", "", mContext));
        requestParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));

        // Method argument 0 with an empty body and 60000 as the last argument.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, showLog,
                mContext, 0
                , url, requestParams, model.getStatus(), "", this,
                60000);


        RequestManager.getInstance(mContext)
                .addToRequestQueue(request,
                        model.getStatus().toString());

        model.setRequest(this);
    }

    /**
     * Creates the fresh model with the endpoint status; onSyncResult reads its status, so this
     * call must come first.
     */
    @Override
    public void onSyncError(ApiEndpoint errorType) {
        model=new NotificationResponse();
        model.setStatus(errorType);
    }
}
