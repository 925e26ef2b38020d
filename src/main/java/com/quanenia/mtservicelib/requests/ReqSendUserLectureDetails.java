/*
 * Posts one lecture-attendance record to the service as JSON and passes the outcome to an
 * IServiceResponseListener. setRequestTagName has to come before makeRequest, because it builds
 * the GenericServiceResponse whose tag makeRequest reads and stamps it with the product code.
 * makeRequest then stores the listener used by onResponse and onError. Both callbacks set the
 * lecture ID as the request ID on that shared response before notifying the listener.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityLectureDetailVo;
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

public class ReqSendUserLectureDetails implements IServiceRequest,VolleyResponseListener
{
	GenericServiceResponse mResponse;
	IServiceResponseListener mResponseListner;
	private UserActivityLectureDetailVo mUSerActivityLectureDetailVo;
	private Context mContext;
	/**
	 * Not sent in the body; it only goes back to the listener in the response's first message
	 * slot.
	 */
	private final String mProductCode;
	
	
	public ReqSendUserLectureDetails(UserActivityLectureDetailVo UserActivityLectureDetail, String productCode, Context context)
	{
		mUSerActivityLectureDetailVo = UserActivityLectureDetail;
		mContext = context;
		mProductCode = productCode;
	}
	@Override
	public void makeRequest(boolean isLogEnabled,
			IServiceResponseListener responseListener) 
	{
		// Must be set before queueing, because both callbacks call through this field.
		mResponseListner = responseListener;
		
		//Make JsonObject Request
		
		String url = mContext.getResources()
				.getString(R.string.service_url_root)
				+ mContext.getResources().getString(R.string.service_url_user_send_lecture_details);
		
		// Serialized once here, so the string sent does not change if the value object is edited
		// later.
		String params = getContentAccessJSON();
		
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("appversion", Utility.getAppVersion(mContext));
		
		// Unset preferences yield empty strings, so the headers exist even when the device has no
		// code or token yet.
		String deviceCode = MTPreferenceUtils.getString("pref_key_device_code","",mContext);
		headers.put("DeviceCode", deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token","",mContext);
        headers.put("Token", token);
        
		
		
		Request reqLectureDetails = null;
		
		
		// Throws on a null mResponse if setRequestTagName was skipped. It passes the same 300000
		// argument as the content-access and test requests.
		reqLectureDetails = ServiceUtility
				.getJsonObjectRequest(false, isLogEnabled, mContext,
						Request.Method.POST, url, headers, mResponse.getRequestTagName(),
						params, this, 300000);

		RequestManager.getInstance(mContext).addToRequestQueue(reqLectureDetails,
				mResponse.getRequestTagName().toString());
		
	}

	@Override
	public void setRequestTagName(MTConstants.SERVICETYPES tag) 
	{
		 // Each call replaces the response object, so a tag set after makeRequest would leave the
		 // queued request reporting into the new object.
		 mResponse =new GenericServiceResponse();
		 mResponse.setRequestTagName(tag);
		 mResponse.setResponseMessageTypeOne(mProductCode);
	}		
	@Override
	public void onError(VolleyError error) 
	{
		// Fills message and code from VolleyErrorHelper, then adds the lecture ID so the listener
		// can tell which record failed.
		mResponse.setMessage(VolleyErrorHelper.getMessage(error,mContext));
		mResponse.setCode(VolleyErrorHelper.getErrorCode());
		mResponse.setRequestId(mUSerActivityLectureDetailVo.getLectureID());	
		mResponseListner.requestErrorOccured(mResponse);
	}
	@Override
	public void onResponse(Object response) 
	{
		// No reply parsing: any response counts as success with code 200 and its text as the
		// message.
		mResponse.setCode(200);
		mResponse.setMessage(response.toString());
		mResponse.setRequestId(mUSerActivityLectureDetailVo.getLectureID());
		mResponseListner.requestCompleted(mResponse);
	}

	private String getContentAccessJSON()
	{
		// A JSONException is caught and only printed, leaving in the returned string whatever keys
		// were put before it.
		JSONObject obj = new JSONObject();
		
		
		try 
		{
			obj.put("StudentLectureAttendanceDetailsId",mUSerActivityLectureDetailVo.getLectureID());
			obj.put("UserCode",mUSerActivityLectureDetailVo.getUserCode());
			obj.put("CenterCode",mUSerActivityLectureDetailVo.getCenterCode());
			obj.put("BatchCode",mUSerActivityLectureDetailVo.getBatchCode());
			obj.put("LectureDetailsCode",mUSerActivityLectureDetailVo.getLectureDetailsCode());
			obj.put("Status",mUSerActivityLectureDetailVo.getStatus());
			obj.put("InTime",mUSerActivityLectureDetailVo.getInTime());
			obj.put("OutTime",mUSerActivityLectureDetailVo.getOutTime());
			// The reason fields are optional. TextUtils.isEmpty treats null and "" alike, so each
			// key is left out entirely when blank; for example, a record whose reason code and
			// reason text are both empty sends neither key.
			if(!TextUtils.isEmpty(mUSerActivityLectureDetailVo.getReasonCode()))
				obj.put("ReasonCode",mUSerActivityLectureDetailVo.getReasonCode());
			if(!TextUtils.isEmpty(mUSerActivityLectureDetailVo.getReason()))
				obj.put("ReasonText",mUSerActivityLectureDetailVo.getReason());
			
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return obj.toString();
	}


	
}
