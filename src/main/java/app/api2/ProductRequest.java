/*
 * Loads product data for a course, optionally narrowed by a filter value, and returns it to a
 * ResultListener in a NotificationResponse. onSyncError must run first: it creates the model and
 * attaches the PushNotification filter object. onSyncResult chooses between the plain and the
 * filtered URL, sets the header values including a product code, and queues a request with this
 * object as handler. onEvent or onBind then finish the model and call the listener.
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
import app.model3.PushNotification;
import com.android.volley.toolbox.JsonObjectRequest;
import app.net.ApiRequests;
import com.android.volley.VolleyError;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class ProductRequest implements SyncListener, EventHandler {

    ResultListener callback;
    NotificationResponse model;
    String courseCode;
    Context context;
    /**
     * Filter value; when non-empty, onSyncResult URL-encodes it and writes the encoded form back
     * into this field.
     */
    String paramValue;
    private String mProductCode;

    /**
     * Not used to build the request; onSyncError only stores it in the model, so the listener
     * receives it back.
     */
    PushNotification filter;


    public ProductRequest(String paramValue, String courseCode, String productCode, PushNotification filter, Context context) {
        this.courseCode = courseCode;
        this.context = context;
        this.paramValue = paramValue;
        this.filter = filter;
        this.mProductCode = productCode;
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

    @Override
    public void onSyncResult(boolean showLog, ResultListener callback) {

        this.callback= callback;
        String resolvedServiceUrl = context.getResources().getString(ResourceIds.apiRootUrl);
        // The default URL formats courseCode into the product path; courseCode is not URL-encoded.
        String url = PreferenceHelper.getString2("pref_api_root_url", resolvedServiceUrl, context) + String.format(context.getResources().getString(ResourceIds.productPath), courseCode);

        // A non-empty filter switches to the filter path, which takes courseCode and the encoded
        // value. Because the field now holds the encoded value, syncing once per instance keeps it
        // from being encoded twice.
        if(!TextUtils.isEmpty(paramValue)){
            paramValue=ApiRequests.urlEncode(paramValue);
            url= PreferenceHelper.getString2("pref_api_root_url", resolvedServiceUrl, context) + String.format(context.getResources().getString(ResourceIds.productFilterPath), courseCode,paramValue);

        }

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("appversion", AppUtils.getAppVersionName(context));
        requestParams.put("AppId", context.getResources().getString(ResourceIds.appId));
        requestParams.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        // This check and the one after the InstitutionId line are complementary, so exactly one
        // productCode header is set: the constructor's value when it is non-empty, otherwise
        // AppUtils.getProductCode.
        if (!TextUtils.isEmpty(mProductCode)) {
            requestParams.put("productCode", mProductCode);
        }
        requestParams.put("Token",PreferenceHelper.getString2("pref_key_user_token", "", context));
        requestParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        if (TextUtils.isEmpty(mProductCode)) {
            requestParams.put("productCode",AppUtils.getProductCode(context));
        }


        // Method argument 0 with no body. 1800000 is the largest last argument passed among these
        // requests.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, showLog,
                context, 0
                , url, requestParams, model.getStatus(), "", this,
                1800000);


        RequestManager.getInstance(context)
                .addToRequestQueue(request,
                        model.getStatus().toString());

        model.setRequest(this);
    }

    /**
     * Must precede onSyncResult; it builds the model and attaches the filter object for the
     * listener.
     */
    @Override
    public void onSyncError(ApiEndpoint errorType) {
        model=new NotificationResponse();
        model.setStatus(errorType);
        model.setNotificationVO(filter);
    }
}
