/*
 * Sends one user's content-access record to the service as a JSON POST and passes the outcome to
 * an IServiceResponseListener. The caller must call setRequestTagName before makeRequest, because
 * that call creates the shared GenericServiceResponse whose tag makeRequest reads. makeRequest
 * then stores the listener that onResponse and onError later call. The body comes from the value
 * object given to the constructor, and both callbacks stamp the same response object with the
 * activity ID before handing it on.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.GenericServiceResponse;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqSendUserContentAccessDetails implements IServiceRequest,VolleyResponseListener
{
	GenericServiceResponse mResponse;
	IServiceResponseListener mResponseListner;
	private UserActivityContentDetailVo mUserActivityContentDetail;
	private Context mContext;
	
	
	public ReqSendUserContentAccessDetails(UserActivityContentDetailVo UserActivityContentDetail, Context context)
	{
		mUserActivityContentDetail = UserActivityContentDetail;
		mContext = context;
	}
	@Override
	public void makeRequest(boolean isLogEnabled,
			IServiceResponseListener responseListener) 
	{
		// Stored before the request is queued, since onResponse and onError dereference this field
		// when the reply arrives.
		mResponseListner = responseListener;
		
		//Make JsonObject Request
		
		String url = mContext.getResources()
				.getString(R.string.service_url_root)
				+ mContext.getResources().getString(R.string.service_url_user_send_content_activity_detail);
		
		// The body is serialized once here, so editing the value object afterwards does not change
		// what is sent; the callbacks still read its activity ID at reply time.
		String params = getContentAccessJSON();
		
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("appversion", Utility.getAppVersion(mContext));
		
		// Both preference lookups fall back to an empty string when unset, so the DeviceCode and
		// Token headers are always present, though possibly blank.
		String deviceCode = MTPreferenceUtils.getString("pref_key_device_code","",mContext);
		headers.put("DeviceCode", deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token","",mContext);
        headers.put("Token", token);
        
		
		
		Request reqUserBatchDetails = null;
		
		
		// mResponse is null here unless setRequestTagName ran first, and that null would throw
		// before anything is queued. This object is passed as the request's
		// VolleyResponseListener, which routes the reply to onResponse or onError below.
		reqUserBatchDetails = ServiceUtility
				.getJsonObjectRequest(false, isLogEnabled, mContext,
						Request.Method.POST, url, headers, mResponse.getRequestTagName(),
						params, this, 300000);

		// Queued under the string form of the same tag that the response object carries.
		RequestManager.getInstance(mContext).addToRequestQueue(reqUserBatchDetails,
				mResponse.getRequestTagName().toString());
		
	}

	@Override
	public void setRequestTagName(MTConstants.SERVICETYPES tag) 
	{
		 // A fresh response object is made on each call. The user code and product code go into
		 // the two message slots, so the listener receives them alongside the result.
		 mResponse =new GenericServiceResponse();
		 mResponse.setRequestTagName(tag);
		 mResponse.setResponseMessageTypeOne(mUserActivityContentDetail.getUserCode());
		 mResponse.setResponseMessageTypeTwo(mUserActivityContentDetail.getProductCode());
	}		
	@Override
	public void onError(VolleyError error) 
	{
		// Message and code come from VolleyErrorHelper. The request ID is set so the listener can
		// match the failure to its activity record.
		mResponse.setMessage(VolleyErrorHelper.getMessage(error,mContext));
		mResponse.setRequestId(mUserActivityContentDetail.getUserActivityID());
		mResponse.setCode(VolleyErrorHelper.getErrorCode());
		
		mResponseListner.requestErrorOccured(mResponse);
	}
	@Override
	public void onResponse(Object response) 
	{
		// Any reply counts as success: the code is fixed at 200 and the raw reply text becomes the
		// message, with no parsing.
		mResponse.setCode(200);
		mResponse.setMessage(response.toString());
		mResponse.setRequestId(mUserActivityContentDetail.getUserActivityID());
		mResponseListner.requestCompleted(mResponse);
	}

	private String getContentAccessJSON()
	{
		// Keys use the service's field names. A JSONException is only printed, so the returned
		// string then holds just the keys put before the failure.
		JSONObject obj = new JSONObject();
		
		
		try 
		{
			obj.put("StudentContentActivityIndividualId",mUserActivityContentDetail.getUserActivityID());
			obj.put("UserCode",mUserActivityContentDetail.getUserCode());
			obj.put("CenterCode",mUserActivityContentDetail.getCenterCode());
			obj.put("BatchCode",mUserActivityContentDetail.getBatchCode());
			obj.put("ProductCode",mUserActivityContentDetail.getProductCode());
			obj.put("ProductContentCode",mUserActivityContentDetail.getProductContentCode());
			obj.put("AccessDate",mUserActivityContentDetail.getAccessDate());
			obj.put("AccessDuration",mUserActivityContentDetail.getAccessDuration());
			obj.put("StudentContentActivitySummaryId",mUserActivityContentDetail.getUSerActivitySummeryID());
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return obj.toString();
	}


	
}
