/*
 * Posts a fixed JSON body to a URL taken whole from resources and expects a JSON array back.
 * onSyncError creates the response first, onSyncResult queues the request with this object as
 * handler, and onEvent or onBind report through the listener stored by onSyncResult.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonArrayRequest;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;

public class CoCodeRequest implements SyncListener, EventHandler {

    private final Context mContext;
    NotificationResponse response;
    ResultListener callback;

    public CoCodeRequest(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onEvent(Object arg0) {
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
        // String.format with no arguments still parses the resource text as a format string, so a
        // literal percent sign in it would have to be written as "%%".
        String url = String.format(mContext.getResources().getString(ResourceIds.coCodeUrl));

        HashMap<String, String> headerParams = new HashMap<String, String>();
        // Only a Content-Type header is sent here. There is no token, device code or institution
        // id.
        headerParams.put("Content-Type", "application/json");

        int method = 1;

        // newJsonArrayRequest takes neither isRequire nor the status, and buildBody runs again on
        // every call.
        JsonArrayRequest request = ApiRequests.newJsonArrayRequest(mContext,
                headerParams, method, url, buildBody(),
                CoCodeRequest.this, 300000);
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(CoCodeRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new NotificationResponse();
        response.setStatus(status);
    }


    /*
     * Constructing the body
     * */
    public String buildBody() {
        JSONObject body = null;

        try {
            body = new JSONObject();
            // The result is always {"coCode":""}.
            body.put("coCode", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body.toString();
    }


}
