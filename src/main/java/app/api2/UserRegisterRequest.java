/*
 * Registers a new user from a UserProfile. onSyncError must run first, since it creates the
 * CredentialsRequest that serves as the response. onSyncResult then builds a JSON body of the
 * profile's non-empty fields and sends it with headers that include the profile's OTP but no user
 * token. onEvent copies the email and password onto the response when the server reply has a
 * Success key, so the listener can go on with those credentials. onBind reports failures.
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
import app.model3.UserProfile;
import app.net.ApiRequests;
import app.network2.CredentialsRequest;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class UserRegisterRequest implements SyncListener, EventHandler {

    /**
     * Created in onSyncError; onEvent adds the user name and password to it on success.
     */
    CredentialsRequest request;
    ResultListener listener;
    private UserProfile mUSerVo;
    private Context mContext;


    public UserRegisterRequest(UserProfile user, Context context) {
        mUSerVo = user;
        mContext = context;

    }

    /**
     * The reply is cast to JSONObject, so any other payload type throws ClassCastException here.
     * Only a reply holding Success gets the email, password and Success text copied over.
     * Otherwise the listener still receives onSuccess with code 200 and no message.
     */
    @Override
    public void onEvent(Object data) {
        request.setCode(200);
        String message = "";
        JSONObject mDefaultJSON = (JSONObject) data;
        if (mDefaultJSON.has("Success")) {
            try {
                request.setUserName(mUSerVo.getEmailId());
                request.setPassword(mUSerVo.getPassword());
                message = mDefaultJSON.getString("Success");
                request.setMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listener.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error) {
        request.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }

    @Override
    public void onSyncResult(boolean forceRefresh, ResultListener listener) {

        this.listener = listener;
        String url = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.apiRootUrl), mContext);

        // Formatting with no arguments leaves the resource text unchanged only if it holds no
        // placeholders; a %s in it would throw.
        url = url + String.format(mContext.getResources().getString(ResourceIds.registerUserUrl));
        // There is no Token or InstitutionId header here. The otp header carries the one-time code
        // from the profile, which a fresh registration needs in place of a user token.
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("appversion", AppUtils.getAppVersionName(mContext));
        headersMap.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        headersMap.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        headersMap.put("otp", mUSerVo.getStrOTP());
        String body = "";

        try {


            // Each field is added only when non-empty, and the email fills both UserName and
            // EmailId. For example, a profile with first name A, email user1 and password p1
            // yields {FirstName: A, UserName: user1, EmailId: user1, Password: p1}.
            JSONObject object = new JSONObject();

            if (!TextUtils.isEmpty(mUSerVo.getFName()))
                object.put("FirstName", mUSerVo.getFName());

            if (!TextUtils.isEmpty(mUSerVo.getLName()))
                object.put("LastName", mUSerVo.getLName());

            if (!TextUtils.isEmpty(mUSerVo.getEmailId()))
                object.put("UserName", mUSerVo.getEmailId());

            if (!TextUtils.isEmpty(mUSerVo.getEmailId()))
                object.put("EmailId", mUSerVo.getEmailId());

            if (!TextUtils.isEmpty(mUSerVo.getContactNo1()))
                object.put("ContactNo1", mUSerVo.getContactNo1());

            if (!TextUtils.isEmpty(mUSerVo.getPassword()))
                object.put("Password", mUSerVo.getPassword());

            if (!TextUtils.isEmpty(mUSerVo.getSchoolName()))
                object.put("SchoolName", mUSerVo.getSchoolName());

            if (!TextUtils.isEmpty(mUSerVo.getPromoCode()))
                object.put("PromoCode", mUSerVo.getPromoCode());

            // If any put throws, this line is skipped and the body stays the empty string set
            // above.
            body = object.toString().trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // 300000 is the same value the other requests write as 1000 * 60 * 5.
        JsonObjectRequest jsonRequest2 = ApiRequests.newJsonObjectRequest(false, forceRefresh, mContext,
                1,
                url,
                headersMap,
                request.getBody(),
                body,
                this,
                300000
        );

        RequestManager.getInstance(mContext).addToRequestQueue(jsonRequest2,
                request.getBody().toString());
        request.setRequest(this);
    }

    /**
     * The response is a CredentialsRequest with the status as its payload, so it can carry
     * credentials back from onEvent.
     */
    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new CredentialsRequest();
        request.setPayload(status);

    }
}
