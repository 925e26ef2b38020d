/*
 * Submits one lecture attendance record to the server as a JSON body and reports the outcome
 * through a ResultListener. The caller must invoke onSyncError first, because it is the only place
 * that creates the NotificationResponse model; onSyncResult then reads the model's status to tag
 * the queued request and stores the listener. This instance is given to the request as its
 * EventHandler, and onEvent or onBind fill the same model with a code, a message and the
 * attendance details id before passing it to the listener.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.model3.LectureAttendance;
import com.android.volley.toolbox.JsonObjectRequest;
import app.net.ApiRequests;
import com.android.volley.VolleyError;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class AttendanceSubmitRequest implements SyncListener, EventHandler {

    /**
     * Set in onSyncResult; onEvent and onBind call it, so they rely on onSyncResult having run
     * first.
     */
    ResultListener callback;
    NotificationResponse model;
    /**
     * Product code that onSyncError copies into the model's ResponseMessageTypeOne when it creates
     * the model.
     */
    private final String mProductCode;

    private LectureAttendance mUSerActivityLectureDetailVo;
    private Context mContext;

    public AttendanceSubmitRequest(LectureAttendance vo, String productCode, Context context) {

        this.mUSerActivityLectureDetailVo = vo;
        this.mContext = context;
        this.mProductCode = productCode;
    }

    /**
     * Builds the JSON body from the attendance record. Every listed field is written, but
     * ReasonCode and ReasonText are added only when non-empty, so a record whose reason text is
     * null or "" sends no ReasonText key at all. On JSONException the trace is printed and the
     * object built so far is still returned.
     */
    private String buildBody() {
        JSONObject mainObj = new JSONObject();

        try {

            mainObj.put("StudentLectureAttendanceDetailsId", mUSerActivityLectureDetailVo.getStudentLectureAttendanceDetailsId());
            mainObj.put("UserCode", mUSerActivityLectureDetailVo.getUserCode());
            mainObj.put("CenterCode", mUSerActivityLectureDetailVo.getCenterCode());
            mainObj.put("BatchCode", mUSerActivityLectureDetailVo.getBatchCode());
            mainObj.put("LectureDetailsCode", mUSerActivityLectureDetailVo.getLectureDetailsCode());
            mainObj.put("Status", mUSerActivityLectureDetailVo.getStatus());
            mainObj.put("InTime", mUSerActivityLectureDetailVo.getInTime());
            mainObj.put("OutTime", mUSerActivityLectureDetailVo.getOutTime());

            if (!TextUtils.isEmpty(mUSerActivityLectureDetailVo.getReasonCode())){
                mainObj.put("ReasonCode", mUSerActivityLectureDetailVo.getReasonCode());
            }
            if (!TextUtils.isEmpty(mUSerActivityLectureDetailVo.getReasonText())){

                mainObj.put("ReasonText", mUSerActivityLectureDetailVo.getReasonText());

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return mainObj.toString();

    }

    @Override
    public void onEvent(Object event) {
        // Success path: the code is fixed at 200 and the message is the response's toString.
        model.setCode(200);

        model.setMessage(event.toString());

        // The attendance details id lets the listener tell which record this result belongs to;
        // the failure path attaches the same id.
        model.setRequestId(mUSerActivityLectureDetailVo.getStudentLectureAttendanceDetailsId());

        callback.onSuccess(model);
    }

    @Override
    public void onBind(VolleyError event) {
        // Failure path: ErrorUtils supplies both the message and the code.
        model.setMessage(ErrorUtils.getErrorMessage(event, mContext));

        model.setCode(ErrorUtils.getErrorCode());

        model.setRequestId(mUSerActivityLectureDetailVo.getStudentLectureAttendanceDetailsId());

        callback.onFailure(model);
    }

    /**
     * Sends the attendance record. It needs the model from onSyncError, otherwise
     * model.getStatus() below throws NullPointerException. The base URL is the stored root URL
     * preference, with the resource value as fallback, plus the lecture attendance path. Device
     * code and token fall back to empty strings when nothing is stored.
     */
    @Override
    public void onSyncResult(boolean showLog, ResultListener callback) {

        this.callback= callback;
        String url = PreferenceHelper.getString2("pref_api_root_url",  mContext.getResources().getString(ResourceIds.apiRootUrl), mContext) + mContext.getResources().getString(ResourceIds.lectureAttendancePath);

        String reqBody = buildBody();

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("appversion", AppUtils.getAppVersionName(mContext));

        requestParams.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        requestParams.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        requestParams.put("Token",PreferenceHelper.getString2("pref_key_user_token", "", mContext));
        requestParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));

        // Method argument 1 equals Volley's Request.Method.POST value; the body is the JSON from
        // buildBody and the model's status is passed along.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, showLog,
                mContext, 1
                , url, requestParams, model.getStatus(), reqBody, this,
                300000);


        // The queue tag is the model's status text, so requests for the same endpoint share a tag.
        RequestManager.getInstance(mContext)
                .addToRequestQueue(request,
                        model.getStatus().toString());

        // The model keeps a reference to this request once it has been queued.
        model.setRequest(this);
    }

    /**
     * Must run before onSyncResult. It replaces any earlier model with a fresh one holding the
     * endpoint status and product code, so each submission starts from a new result object.
     */
    @Override
    public void onSyncError(ApiEndpoint errorType) {
        model=new NotificationResponse();
        model.setStatus(errorType);
        model.setResponseMessageTypeOne(mProductCode);
    }


}
