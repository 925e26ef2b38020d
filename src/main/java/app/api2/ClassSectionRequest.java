/*
 * Fetches data for one class code and section code from the main API, sending the usual app,
 * device, token and institution headers. onSyncError must be called before onSyncResult, because
 * it creates the NotificationResponse whose status serves as the queue tag and is passed to
 * ApiRequests. onSyncResult then stores the listener, builds the URL and headers, and queues the
 * request. The outcome arrives through onEvent or onBind, which complete that same response and
 * hand it to the stored listener.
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

public class ClassSectionRequest implements SyncListener, EventHandler {

    Context mContext;
    ResultListener callback;
    NotificationResponse response;
    String classCode;
    String sectionCode;

    public ClassSectionRequest(String clsCode, String clsSecCode, Context ctx) {
        this.mContext = ctx;
        this.classCode = clsCode;
        this.sectionCode = clsSecCode;
    }

    @Override
    public void onEvent(Object arg0) {
        // Success always carries code 200, with the raw reply text as the message.
        response.setCode(200);
        response.setMessage(arg0.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(VolleyError error) {
        response.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequire, ResultListener listener) {
        callback = listener;
        // The root comes from the "pref_api_root_url" preference, falling back to the bundled
        // resource. classSectionUrl is a format string filled with classCode and then sectionCode,
        // in that order and without URI encoding.
        String url = PreferenceHelper.getString("pref_api_root_url",
                mContext.getResources().getString(ResourceIds.apiRootUrl), mContext)
                + String.format(mContext.getResources().getString(ResourceIds.classSectionUrl),
                classCode, sectionCode);
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("appversion", AppUtils.getAppVersionName(mContext));
        headerParams.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        // If the device-code or token preference is missing, an empty string is sent as that
        // header instead of leaving the header out.
        String deviceKey = PreferenceHelper.getString("pref_key_device_code", "", mContext);
        headerParams.put("DeviceCode", deviceKey);
        String token = PreferenceHelper.getString("pref_key_user_token", "", mContext);
        headerParams.put("Token", token);
        headerParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));

        // 0 is Volley's Request.Method.GET value, and the body string passed along is empty.
        int method = 0;
        String params = "";

        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, isRequire, mContext,
                method, url, headerParams,
                response.getStatus(), params, ClassSectionRequest.this,
                300000);
        // Requests for the same endpoint status share this tag.
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(ClassSectionRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new NotificationResponse();
        response.setStatus(status);
    }
}
