/*
 * Reports a user action on a product content item to the server as a small JSON body and relays
 * the result to a ResultListener. onSyncError creates the NotificationResponse model and has to
 * run before onSyncResult. onSyncResult builds the body, queues the request with this object as
 * handler and records the listener. onEvent and onBind then set the code and message on that model
 * and pass it on.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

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

public class ProductActionRequest implements SyncListener, EventHandler {

    ResultListener callback;
    NotificationResponse model;
    Context context;
    private String mProductContentCode;
    private String mUserCode;
    /**
     * Numeric action value, written unchanged as AppAction in the body.
     */
    int appAction;

    public ProductActionRequest(String mUserCode, String mProductContentCode, int appAction, Context context) {
        this.context = context;

        this.mProductContentCode = mProductContentCode;
        this.mUserCode = mUserCode;
        this.appAction = appAction;
    }


    /**
     * UserCode, ProductContentCode and DeviceCode are each added only when non-empty, while
     * AppAction is always written. For example, an empty user code, content code "C1", no stored
     * device code and action 2 give {"ProductContentCode":"C1","AppAction":2}. Any exception is
     * printed and the partial object is returned.
     */
    private String buildBody() {
        JSONObject mainObj = new JSONObject();
        try {

            if(!TextUtils.isEmpty(mUserCode)){
                mainObj.put("UserCode", mUserCode);
            }
            if(!TextUtils.isEmpty(mProductContentCode)){
                mainObj.put("ProductContentCode", mProductContentCode);
            }
            // The device code is read from preferences both here and for the DeviceCode header, so
            // both carry the same stored value.
            String device_id = PreferenceHelper.getString2("pref_key_device_code", "", context);
            if(!TextUtils.isEmpty(device_id)){
                mainObj.put("DeviceCode", device_id);
            }
            mainObj.put("AppAction",appAction);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mainObj.toString();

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
        model.setMessage(ErrorUtils.getErrorMessage(event, context));

        model.setCode(ErrorUtils.getErrorCode());

        callback.onFailure(model);
    }

    /**
     * Requires the model from onSyncError. The listener is stored before queueing so that the
     * response handlers can reach it.
     */
    @Override
    public void onSyncResult(boolean showLog, ResultListener callback) {

        this.callback= callback;
        String url = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context) + context.getResources().getString(ResourceIds.productActionPath);

        String reqBody = buildBody();

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("appversion", AppUtils.getAppVersionName(context));

        requestParams.put("AppId", context.getResources().getString(ResourceIds.appId));
        requestParams.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        requestParams.put("Token",PreferenceHelper.getString2("pref_key_user_token", "", context));
        requestParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));


        // Method argument 1 with the JSON body; this call passes 60000 where most of the sibling
        // requests pass 300000.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, showLog,
                context, 1
                , url, requestParams, model.getStatus(), reqBody, this,
                60000);


        RequestManager.getInstance(context)
                .addToRequestQueue(request,
                        model.getStatus().toString());

        model.setRequest(this);
    }

    /**
     * Fresh model per submission, holding only the endpoint status until a response arrives.
     */
    @Override
    public void onSyncError(ApiEndpoint errorType) {
        model=new NotificationResponse();
        model.setStatus(errorType);
    }


}
