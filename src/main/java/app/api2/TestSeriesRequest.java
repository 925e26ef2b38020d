/*
 * Fetches one item for a code from the server and reports the outcome to a ResultListener.
 * onSyncError has to be called first: it is the only place the response model is created and given
 * its status, and onSyncResult reads that status. onSyncResult builds the URL and header map,
 * queues a JSON request through RequestManager, and keeps the listener. The reply then comes back
 * through onEvent on success or onBind on a Volley error. Both fill the same model and hand it to
 * that listener.
 */
package app.api2;

import android.content.Context;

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

public class TestSeriesRequest implements SyncListener,EventHandler {

    /**
     * Set by onSyncResult; onEvent and onBind read it, so a reply can only be reported after
     * onSyncResult has run.
     */
    ResultListener callback;
    /**
     * Created only in onSyncError; each other method dereferences it.
     */
    NotificationResponse model;
    String code;
    Context context;

    public TestSeriesRequest(String code, Context context) {
        this.code = code;
        this.context = context;
    }

    @Override
    public void onEvent(Object event) {
        // Any reply counts as success, with code 200 and the reply's string form as the message.
        model.setCode(200);

        model.setMessage(event.toString());

        callback.onSuccess(model);
    }

    @Override
    public void onBind(VolleyError event) {
        // The message comes from the Volley error; the code comes from ErrorUtils separately.
        model.setMessage(ErrorUtils.getErrorMessage(event, context));

        model.setCode(ErrorUtils.getErrorCode());

        callback.onFailure(model);
    }


    @Override
    public void onSyncResult(boolean showLog, ResultListener callback) {
        this.callback= callback;


        // The root is read from preferences under "pref_api_root_url", falling back to the bundled
        // apiRootUrl. The code then fills the itemPath template.
        String url = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.itemPath), code);


        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("appversion", AppUtils.getAppVersionName(context));

        requestParams.put("AppId", context.getResources().getString(ResourceIds.appId));
        // The empty defaults keep the DeviceCode and Token keys present even when nothing is
        // stored.
        requestParams.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        requestParams.put("Token",PreferenceHelper.getString2("pref_key_user_token", "", context));
        requestParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, showLog,
                context, 0
                , url, requestParams, model.getStatus(), "", this,
                300000);


        // The request is queued under the string form of the model's status, the same value passed
        // as its third argument above.
        RequestManager.getInstance(context)
                .addToRequestQueue(request,
                        model.getStatus().toString());

        // Links the model back to this request object.
        model.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint errorType) {
        model=new NotificationResponse();
        model.setStatus(errorType);
    }
}
