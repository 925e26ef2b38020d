/*
 * Requests the download location of a course database for an update and returns it through a
 * ResultListener. The request sent is the same as the plain course DB lookup: only the course code
 * shapes the URL. dbName and dbVersion never reach the server; onSyncError copies them into the
 * response, so the listener receives them back. onSyncError must therefore run before
 * onSyncResult, and onEvent or onBind then complete that response.
 */
package app.api2;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import app.network2.CourseResponse;
import com.android.volley.toolbox.JsonObjectRequest;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class CourseDbUpdateRequest implements SyncListener, EventHandler {
    String courseCode;
    /**
     * Not sent; it comes back to the listener as the response's chapter code.
     */
    String dbVersion;
    /**
     * Not sent; it comes back to the listener as the response's subject code.
     */
    String dbName;
    CourseResponse request;
    ResultListener listener;
    Context context;



    public CourseDbUpdateRequest(String courseCode, String dbName, String dbVersion, Context context) {
        this.courseCode = courseCode;
        this.dbVersion = dbVersion;
        this.dbName = dbName;
        this.context = context;
    }

    @Override
    public void onEvent(Object response) {
        // Assumes a JSONObject reply; any other type fails with a ClassCastException.
        JSONObject jsonObject = (JSONObject) response;
        // A reply without coursedbpath goes to onFailure, with no code set by this method.
        if (jsonObject.has("coursedbpath")) {
            request.setCode(HttpURLConnection.HTTP_OK);
            try {
                request.setMessage(jsonObject.getString("coursedbpath"));
                request.setCourseDbPath(jsonObject.getString("coursedbpath"));
                if (jsonObject.has("ludt"))
                    request.setLastUpdateTime(jsonObject.getString("ludt"));
                listener.onSuccess(request);
            } catch (Exception e) {
                // A failure while reading the reply is only printed, and neither onSuccess nor
                // onFailure is called.
                e.printStackTrace();
            }
        } else {
            listener.onFailure(request);
        }
    }

    @Override
    public void onBind(VolleyError error) {
        request.setMessage(ErrorUtils.getErrorMessage(error, context));
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }

    @Override
    public void onSyncResult(boolean isReloadRequested, ResultListener listener) {
        this.listener = listener;
        String url = PreferenceHelper.getString2("pref_api_root_url",
                context.getResources().getString(ResourceIds.defaultApiRootUrl), context);
        // Built from courseCode alone, so this produces the same URL as the download request for
        // that course.
        String path = String.format(context.getResources().getString(ResourceIds.courseDbUrlFormat), courseCode);
        url = url + path;

        Map<String, String> headers = new HashMap<>();
        String appVersion = AppUtils.getAppVersionName(context);
        headers.put("appversion", appVersion);
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        int TIME_OUT_MILLS = 300000;
        // A GET with an empty body (method code 0) and a five-minute timeout of 300000 ms.
        JsonObjectRequest multipartRequest = ApiRequests.newJsonObjectRequest(false, isReloadRequested, context, 0, url, headers, request.getStatus(), "", this, TIME_OUT_MILLS);
        RequestManager.getInstance(context).addToRequestQueue(multipartRequest, request.getStatus().toString());
        request.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new CourseResponse();
        request.setStatus(status);
        request.setCourseCode(courseCode);
        request.setSubjectCode(dbName);
        // The response fields are reused: the database name goes into the subject-code slot and
        // the version into the chapter-code slot.
        request.setChapterCode(dbVersion);
    }
}
