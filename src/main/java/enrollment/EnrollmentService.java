/*
 * Sends enrollment, product registration and unblock calls to the server and receives the outcome
 * as a Callback. Each public call builds a URL from SdkConfig.BASE_URL plus a path resource, turns
 * its request object into a JSON string, adds a VerId header, and queues the request through
 * RequestManager with this object as the callback. onSuccess and onError then pass the response,
 * or a message from ErrorMessages, to the listener. Both are tagged with the RequestType given at
 * construction rather than with the call that was made.
 */
package enrollment;

import android.content.Context;

import request.RequestType;
import api.SdkConfig;

import callback.Callback;
import response.ResponseListener;

import app.model2.DeviceDetails;
import app.model2.Record;
import app.model2.UnblockRequest;

import app.error.ErrorMessages;
import app.imagecache.RequestManager;
import app.util2.ServiceUtility;

import resources.ResourceIds;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

public final class EnrollmentService implements Callback {

    private final String TAG = "Service";
    private Context mContext;
    private ResponseListener responseListener;
    /**
     * Reported with every response and error, whichever of the three calls produced it.
     */
    private RequestType serviceType;

    public EnrollmentService(final Context context, ResponseListener listener,
                             RequestType requestType) {
        this.mContext = context;
        this.responseListener = listener;
        this.serviceType = requestType;

    }

    @Override
    public void onSuccess(Object response) {
        Logger.debug("Response", response.toString());
        responseListener.onResponse(response, serviceType);
    }

    @Override
    public void onError(VolleyError error) {
        Logger.debug("Response", error.getMessage() + "");
        String errmsg = ErrorMessages.getErrorMessage(error, mContext);
        Logger.debug("errmsg", errmsg + "");
        responseListener.onError(errmsg, serviceType);
    }

    public void enrollDevice(DeviceDetails obj) {
        String url = SdkConfig.BASE_URL + mContext.getResources().getString(
                ResourceIds.enrollDevicePath);
        // Stays empty if building the JSON throws; the exception is logged and the request is
        // still queued with that empty body.
        String JsonObject = "";
        try {
            JSONObject obj_ = new JSONObject();
            obj_.put("DeviceEnrollId", obj.getDeviceEnrollId());
            obj_.put("DeviceStorageEnrollId", obj.getDeviceStorageEnrollId());
            obj_.put("UserProductCode", obj.getUserProductCode());
            obj_.put("UserCode", obj.getUserCode());
            obj_.put("ProductCode", obj.getProductCode());
            obj_.put("OptType", obj.getOptType());
            JsonObject = obj_.toString().trim();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        // Every call sends the version id resource as the VerId header.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("VerId", mContext.getResources().getString(
                ResourceIds.versionId));
        Request jsObjRequest = ServiceUtility
                .buildRequest(
                        mContext,
                        headers,
                        1,
                        url,
                        JsonObject,
                        this,
                        300000);
        // Queued with RequestType.EXPIRYEXTEND as the tag, the same tag unblockProduct uses;
        // registerProduct uses PRODUCTREGISTER.
        RequestManager.getInstance(mContext).addToRequestQueue(
                jsObjRequest, RequestType.EXPIRYEXTEND.toString());
    }

    /**
     * Sends the record's label as ProductKey and its count as OptType, following the same
     * JSON-to-queue steps as enrollDevice.
     */
    public void registerProduct(Record obj) {
        String url = SdkConfig.BASE_URL + mContext.getResources().getString(
                ResourceIds.productRegisterPath);
        String JsonObject = "";
        try {
            JSONObject obj_ = new JSONObject();
            obj_.put("ProductKey", obj.getLabel());
            obj_.put("OptType", obj.getCount());

            JsonObject = obj_.toString().trim();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("VerId", mContext.getResources().getString(
                ResourceIds.versionId));
        Request jsObjRequest = ServiceUtility
                .buildRequest(
                        mContext,
                        headers,
                        1,
                        url,
                        JsonObject,
                        this,
                        300000);
        RequestManager.getInstance(mContext).addToRequestQueue(
                jsObjRequest, RequestType.PRODUCTREGISTER.toString());
    }

    /**
     * Sends the unblock key and operation type; the reply arrives through onSuccess or onError, as
     * with the other calls.
     */
    public void unblockProduct(UnblockRequest objReq) {
        String url = SdkConfig.BASE_URL + mContext.getResources().getString(
                ResourceIds.unblockPath);
        String JsonObject = "";
        try {
            JSONObject obj_ = new JSONObject();
            obj_.put("OptType",objReq.getOptType());
            obj_.put("UnblockKey",objReq.getUnblockKey());
            JsonObject = obj_.toString().trim();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("VerId", mContext.getResources().getString(
                ResourceIds.versionId));
        Request jsObjRequest = ServiceUtility
                .buildRequest(
                        mContext,
                        headers,
                        1,
                        url,
                        JsonObject,
                        this,
                        300000);
        RequestManager.getInstance(mContext).addToRequestQueue(
                jsObjRequest, RequestType.EXPIRYEXTEND.toString());
    }



}
