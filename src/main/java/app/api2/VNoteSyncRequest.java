/*
 * Uploads a batch of notes for one user and course as a VNoteList JSON array and returns the
 * outcome to a ResultListener in a NotificationResponse. onSyncError builds the model and must be
 * called before onSyncResult. onSyncResult serializes the list, queues the request with this
 * object as handler and records the listener. onEvent and onBind fill the code and message and
 * call that listener; no per-note result is extracted.
 */
package app.api2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.vnote.VNote;
import com.android.volley.toolbox.JsonObjectRequest;
import app.net.ApiRequests;
import com.android.volley.VolleyError;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class VNoteSyncRequest implements SyncListener, EventHandler {
    ResultListener callback;
    String userCode;
    NotificationResponse model;
    private Context mContext;
    /**
     * Notes to upload; only buildBody reads them, in list order.
     */
    private ArrayList<VNote> mList;
    String courseCode;

    public VNoteSyncRequest(ArrayList<VNote> mList, String userCode, String courseCode, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        this.userCode = userCode;
        this.courseCode = courseCode;
    }

    /**
     * Writes one object per note, with that note's own fields plus the shared userCode and
     * courseCode. An empty list gives {"VNoteList":[]}. On JSONException the body stays the empty
     * string it started as, and onSyncResult sends that empty string.
     */
    private String buildBody() {
        String jsonStr = "";
        try {
            JSONObject mainObj = new JSONObject();
            JSONArray noteArray = new JSONArray();
            for (int i = 0; i < mList.size(); i++) {

                JSONObject frObj = new JSONObject();

                frObj.put("VNoteId", mList.get(i).getVNoteId());

                frObj.put("VNoteText", mList.get(i).getVNoteText());

                frObj.put("CreatedDate", mList.get(i).getCreatedDate());

                frObj.put("IsImportant", mList.get(i).getIsImportant());

                frObj.put("ProductContentCode", mList.get(i).getProductContentCode());

                frObj.put("CurrentPosition", mList.get(i).getCurrentPosition());

                frObj.put("TotalDuration", mList.get(i).getTotalDuration());

                // A status equal to "del" in any letter case, e.g. "DEL", marks the note deleted;
                // every other status sends IsDeleted false. Each note needs a non-null status,
                // since equalsIgnoreCase is called on it.
                if (mList.get(i).getStatus().equalsIgnoreCase("del")){
                    frObj.put("IsDeleted", true);

                }else {
                    frObj.put("IsDeleted", false);

                }

                // The same user and course codes go on every note; they come from the constructor,
                // not from the note itself.
                frObj.put("UserCode", userCode);

                frObj.put("CourseCode", courseCode);


                noteArray.put(frObj);


            }


            mainObj.put("VNoteList", noteArray);
            jsonStr = mainObj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jsonStr;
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
        // Failure takes both the message and the code from ErrorUtils.
        model.setMessage(ErrorUtils.getErrorMessage(event, mContext));

        model.setCode(ErrorUtils.getErrorCode());

        callback.onFailure(model);

    }

    /**
     * Requires the model from onSyncError, because model.getStatus() is read when building and
     * tagging the request.
     */
    @Override
    public void onSyncResult(boolean showLog, ResultListener callback) {
        this.callback = callback;
        String URL = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.apiRootUrl), mContext) + mContext.getResources().getString(ResourceIds.vnoteSyncPath);


        String reqBody = buildBody();

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("appversion", AppUtils.getAppVersionName(mContext));
        requestParams.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        requestParams.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        requestParams.put("Token",PreferenceHelper.getString2("pref_key_user_token", "", mContext));
        requestParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));


        // Method argument 1 with the note list as the body.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, showLog,
                mContext, 1
                , URL, requestParams, model.getStatus(), reqBody, this,
                300000);


        // The queue tag is the model's status text.
        RequestManager.getInstance(mContext)
                .addToRequestQueue(request,
                        model.getStatus().toString());

        model.setRequest(this);

    }

    /**
     * Fresh model per upload holding the endpoint status.
     */
    @Override
    public void onSyncError(ApiEndpoint errorType) {
        model = new NotificationResponse();
        model.setStatus(errorType);

    }
}
