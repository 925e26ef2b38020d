/*
 * Sends the outcome of a finished payment to the server as a JSON POST and reports the reply to a
 * listener. setRequestTagName must be called before makeRequest: it creates the response object,
 * tags it and attaches the payment details, which travel back to the listener with either result.
 * makeRequest builds the body from those details through getJsonBody, adds the common headers and
 * queues the request with this object as the callback. onError or onResponse then fills the same
 * response object and passes it on.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.PaymentResponseDetailsVO;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.ResPaymentEndDetails;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqPaymentEndDetails implements IServiceRequest,
		VolleyResponseListener {

	private Context mContext;
	/**
	 * Payment details supplied by the caller. They are read both to build the request body and to
	 * attach to the response.
	 */
	PaymentResponseDetailsVO mPaymentVo;
	ResPaymentEndDetails mResponse;
	IServiceResponseListener mResponseListner;

	public ReqPaymentEndDetails(PaymentResponseDetailsVO paymentVo,
			Context context) {
		this.mContext = context;
		this.mPaymentVo = paymentVo;

	}

	@Override
	public void makeRequest(boolean isLogEnabled,
			IServiceResponseListener responseListener) {
		mResponseListner = responseListener;
		// This URL has no format placeholder. The fixed resource path is appended to the root.
		String strURL = mContext.getResources()
				.getString(R.string.service_url_root)
				+ mContext.getResources().getString(
						R.string.service_url_payment_end_details);
		// The body is built when makeRequest runs, so it reflects the payment details as they
		// stand at that moment.
		String strRequestBody = getJsonBody();
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("appversion", Utility.getAppVersion(mContext));
		String strDeviceCode = MTPreferenceUtils.getString(
				"pref_key_device_code", "", mContext);
		headers.put("DeviceCode", strDeviceCode);
		String strToken = MTPreferenceUtils.getString("pref_key_user_token",
				"", mContext);
		headers.put("Token", strToken);

		Request reqCartDetails = ServiceUtility.getJsonObjectRequest(true,
				isLogEnabled, mContext, Method.POST, strURL, headers,
				mResponse.getRequestTagName(), strRequestBody, this,
				60000);// for payment request time will be applicable for 1
		// minute
		RequestManager.getInstance(mContext).addToRequestQueue(
				reqCartDetails, mResponse.getRequestTagName().toString());
	}

	/**
	 * Copies each payment field into a JSON object under the server's key names and returns it as
	 * text. If a put throws, the exception is only printed, and the fields added before it are
	 * still returned, so the body can be partial. A getter that returns null leaves its key out of
	 * the body, because put with a null value removes the key.
	 */
	private String getJsonBody() {
		JSONObject obj = new JSONObject();
		try {

			obj.put("txn_status", mPaymentVo.getTxnStaus());
			obj.put("txn_msg", mPaymentVo.getTxnMsg());
			obj.put("txn_err_msg", mPaymentVo.getTxnErrorMessage());
			obj.put("clnt_txn_ref", mPaymentVo.getTxnRef());
			obj.put("tpsl_bank_cd", mPaymentVo.getTpslBankCD());
			obj.put("tpsl_txn_id", mPaymentVo.getTpslTxnID());
			obj.put("txn_amt", mPaymentVo.getTxnAmount());
			obj.put("clnt_rqst_meta", mPaymentVo.getClntReqMeta());
			obj.put("tpsl_txn_time", mPaymentVo.getTpslTxnTime());
			obj.put("tpsl_rfnd_id", mPaymentVo.getTpslRfndID());
			obj.put("bal_amt", mPaymentVo.getBalanceAmount());
			obj.put("rqst_token", mPaymentVo.getToken());
			obj.put("TransactionId", mPaymentVo.getTransactionID());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public void setRequestTagName(MTConstants.SERVICETYPES requestTag) {
		mResponse = new ResPaymentEndDetails();
		mResponse.setRequestTagName(requestTag);
		// Attaching the payment details here lets the listener match the reply to the payment,
		// even on the error path.
		mResponse.setPaymentVo(mPaymentVo);

	}

	@Override
	public void onError(VolleyError errorResponse) {
		mResponse.setMessage(VolleyErrorHelper.getMessage(errorResponse,
				mContext));
		mResponse.setCode(VolleyErrorHelper.getErrorCode());
		mResponseListner.requestErrorOccured(mResponse);
	}

	@Override
	public void onResponse(Object response) {
		// Code 200 is set whatever the server returned. The reply is passed on only as text.
		mResponse.setCode(200);
		mResponse.setMessage(response.toString());
		mResponseListner.requestCompleted(mResponse);
	}
}
