/*
 * Fetches book information for one book ID and reports the outcome to a ResultListener. The calls
 * must come in order: onSyncError creates the NotificationResponse and records the endpoint, then
 * onSyncResult builds the URL and headers and queues the request. Later the network layer calls
 * onEvent on success or onBind on failure. All four methods share the task and callback fields, so
 * calling any of the others before onSyncError throws a NullPointerException.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.net.ApiRequests;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class BookInfoRequest implements SyncListener, EventHandler {
    Context context;
    ResultListener callback;
    NotificationResponse task;
    private String mBookID;

    public BookInfoRequest(String bookID, Context context) {
        this.context = context;
        this.mBookID = bookID;
    }

    @Override
    public void onEvent(Object o) {
        // Success always reports code 200, with the response's text form as the message; a null
        // response would throw on toString.
        task.setCode(200);
        task.setMessage(o.toString());
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // The message is built first, and then the code is read from ErrorUtils, which takes no
        // argument of its own.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, context);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }

    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        // The root URL comes from the stored preference, with the packaged resource value as the
        // fallback argument. The book ID fills the single placeholder of the book-info path.
        String requestURL = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.bookInfoUrl), mBookID);

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(context));
        headerData.put("AppId", context.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        String body = "";

        // This is a StringRequest with a literal 300000 timeout argument, the same value other
        // requests write as 60000*5.
        StringRequest request = ApiRequests.newStringRequest(b, context, 0, requestURL, headerData, task.getStatus(), body, this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(request, task.getStatus().toString());
        task.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint ep) {
        // A new response object replaces any earlier one, so every request cycle has to start
        // here.
        task = new NotificationResponse();
        task.setStatus(ep);
    }
}
