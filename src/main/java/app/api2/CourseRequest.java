/*
 * Fetches data for one course ID and hands the result to a ResultListener. The call order is
 * fixed: onSyncError creates the NotificationResponse and records the endpoint, and onSyncResult
 * uses that endpoint for both the request and its queue tag. The network layer then calls onEvent
 * or onBind. Both of those write into the same task object and pass it to the stored callback, so
 * the listener always receives the object created in onSyncError.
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

public class CourseRequest implements SyncListener, EventHandler {
    /**
     * This is the only final field, set once in the constructor and used only to fill the course
     * URL's single placeholder.
     */
    private final String mCourseID;
    Context context;
    ResultListener callback;
    NotificationResponse task;

    public CourseRequest(String courseID, Context context) {
        this.context = context;
        this.mCourseID = courseID;
    }

    @Override
    public void onEvent(Object o) {
        task.setCode(200);
        // On success the code is fixed at 200 and the message is the response's text form.
        task.setMessage(o.toString());
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // On failure the message comes from the Volley error, and the code is read from ErrorUtils
        // afterwards.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, context);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }

    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        // The stored root preference wins over the packaged root URL, which is passed as the
        // fallback argument.
        String requestURL = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.courseUrl), mCourseID);

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(context));
        headerData.put("AppId", context.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        String body = "";

        // 60000*5 evaluates to 300000, the same timeout argument BookInfoRequest writes as a
        // literal.
        StringRequest request = ApiRequests.newStringRequest(b, context, 0, requestURL, headerData, task.getStatus(), body, this, 60000*5);
        // The endpoint's string form is passed along with the request when it is added to the
        // shared queue.
        RequestManager.getInstance(context).addToRequestQueue(request, task.getStatus().toString());
        task.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint ep) {
        task = new NotificationResponse();
        task.setStatus(ep);
    }
}
