/*
 * Uploads one completed test attempt, with per-question results, to the service as a JSON POST and
 * reports back through an IServiceResponseListener. setRequestTagName must be called first, since
 * it creates the ResSendUserTestDetails whose tag makeRequest reads; makeRequest then stores the
 * listener. The body is built from the UserActivityTestDetailVo, including a mapped test-type
 * label and a Question array. Both callbacks attach that same value object to the response, so the
 * listener gets the submitted record back with the result.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.ResSendUserTestDetails;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqSendUserTestDetails implements IServiceRequest,VolleyResponseListener{

	
	/**
	 * This response type carries the whole test detail object back to the listener rather than a
	 * single request ID.
	 */
	ResSendUserTestDetails mResSendUserTestDetails;
	IServiceResponseListener mResponseListner;
	private UserActivityTestDetailVo mUserActivityTestDetail;
	private Context mContext;
	
	
	public ReqSendUserTestDetails(UserActivityTestDetailVo UserActivityDetail, Context context)
	{
		mUserActivityTestDetail = UserActivityDetail;
		mContext = context;
	}
	@Override
	public void makeRequest(boolean isLogEnabled,
			IServiceResponseListener responseListener) {
		
		
		// Stored first, because onResponse and onError call through this field once the reply
		// comes back.
		mResponseListner = responseListener;
		
		//Make JsonObject Request
		
		String url = mContext.getResources()
				.getString(R.string.service_url_root)
				+ mContext.getResources().getString(R.string.service_url_user_send_test_detail);
		
		// Building the body can throw an unchecked exception from the count parsing; it would
		// escape makeRequest here, before headers are built or anything is queued.
		String params = getTestActivityJSON();
		
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("appversion", Utility.getAppVersion(mContext));
		// Unset preferences become empty strings, so both headers are always present.
		String deviceCode = MTPreferenceUtils.getString("pref_key_device_code","",mContext);
		headers.put("DeviceCode", deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token","",mContext);
        headers.put("Token", token);
		Request reqUserTestDetails = null;
		
		
		// mResSendUserTestDetails is null unless setRequestTagName ran earlier, which would throw
		// at getRequestTagName.
		reqUserTestDetails = ServiceUtility
				.getJsonObjectRequest(false, isLogEnabled, mContext,
						Request.Method.POST, url, headers, mResSendUserTestDetails.getRequestTagName(),
						params, this, 300000);

		RequestManager.getInstance(mContext).addToRequestQueue(reqUserTestDetails,
				mResSendUserTestDetails.getRequestTagName().toString());
		
	}
	@Override
	public void setRequestTagName(MTConstants.SERVICETYPES tag) {
		
		 // A new response object per call, holding only the tag until a callback fills in code,
		 // message and the detail object.
		 mResSendUserTestDetails =new ResSendUserTestDetails();
		 mResSendUserTestDetails.setRequestTagName(tag);

	}	
	
	@Override
	public void onError(VolleyError error) {

		// Message and code come from VolleyErrorHelper; the submitted detail is attached so the
		// listener still holds the record that failed to send.
		mResSendUserTestDetails.setMessage(VolleyErrorHelper.getMessage(error,mContext));
		mResSendUserTestDetails.setUserActivityTestDetail(mUserActivityTestDetail);
		mResSendUserTestDetails.setCode(VolleyErrorHelper.getErrorCode());
		
		mResponseListner.requestErrorOccured(mResSendUserTestDetails);
		
		
	}
	@Override
	public void onResponse(Object response) {

		// Any reply is taken as success: code 200, raw reply text as the message, and the
		// submitted detail attached.
		mResSendUserTestDetails.setCode(200);
		mResSendUserTestDetails.setMessage(response.toString());
		mResSendUserTestDetails.setUserActivityTestDetail(mUserActivityTestDetail);
		mResponseListner.requestCompleted(mResSendUserTestDetails);
	}

	private String getTestActivityJSON()
	{
		// Only JSONException is caught and printed. The returned string then holds the keys put
		// before the failure, possibly without the Question array.
		JSONObject obj = new JSONObject();
		
		
		try 
		{
			// The label comes from getTestType; a type it does not match is sent as an empty
			// string.
			obj.put("TestType",getTestType(mUserActivityTestDetail.getTestType()));
			obj.put("ObjTestScoreIndividualDetailsId",mUserActivityTestDetail.getTestScoreIndividualID());
			obj.put("UserCode",mUserActivityTestDetail.getUserCode());
			obj.put("CenterCode",mUserActivityTestDetail.getCenterCode());
			obj.put("BatchCode",mUserActivityTestDetail.getBatchCode());
			obj.put("ProductCode",mUserActivityTestDetail.getProductCode());
			obj.put("ProductContentCode",mUserActivityTestDetail.getmProductContentCode());
			obj.put("TestCode",mUserActivityTestDetail.getTestCode());
			obj.put("TestActualDuration",mUserActivityTestDetail.getTestActualDuration());
			obj.put("TestAttemptedDuration",mUserActivityTestDetail.getTestAttemptedDuration());
			obj.put("TestTotalMarks",mUserActivityTestDetail.getTestTotalMarks());
			obj.put("MarksObtained",mUserActivityTestDetail.getMarksObtained());
			obj.put("TotalQuestion",mUserActivityTestDetail.getTotalQuestion());
			// The three counts are strings that may hold decimals. Each is parsed, rounded half up
			// and cast to int, so "4.0" becomes 4 and "2.5" becomes 3. A non-numeric string throws
			// NumberFormatException and a null throws NullPointerException; the JSONException
			// catch below handles neither.
			obj.put("SkipQuestionCount",(int) Math.round(Double.parseDouble(mUserActivityTestDetail.getSkipQuestionCount())));
			obj.put("RightAnswerCount",(int) Math.round(Double.parseDouble(mUserActivityTestDetail.getRightAnswerCount())));
	        obj.put("WrongAnswerCount",(int) Math.round(Double.parseDouble(mUserActivityTestDetail.getWrongAnswerCount())));		
			obj.put("Percentage",mUserActivityTestDetail.getPercentage());
			obj.put("AttemptedTestDate",mUserActivityTestDetail.getAttemptedTestDate());
			obj.put("ObjTestScoreSummaryDetailsId",mUserActivityTestDetail.getTestSummeryDetailID());
			
			// One JSON object per QuestionVo, in list order. An empty list still sends an empty
			// Question array, while a null list throws at the loop.
			JSONArray arrQustion = new JSONArray();
			
			for(QuestionVo question : mUserActivityTestDetail.getQuestionList())
			{
				JSONObject objQuestion = new JSONObject();
				
				objQuestion.put("ObjTestResultDetailsId",question.getQuestionActivityID());	
				objQuestion.put("QuestionCode",question.getQuestionCode());	
				objQuestion.put("IsAnsweredCorrect",question.isIsAnswerCorrect());
				objQuestion.put("AttemptedAnswer",question.getAttemptedAns());	
				objQuestion.put("QuestionMarks",question.getQuestionmarks());	
				objQuestion.put("QuestionMarksObtained",question.getQuestionMarksObtained());	
				objQuestion.put("IsTextualSolnViewed",question.isTextualSolnViewed());
				objQuestion.put("IsTATSolnViewed",question.isTATSolnViewed());	
				objQuestion.put("QuestionDuration",question.getQuestionDuration());	
				objQuestion.put("AnswerOrderSeq",question.getUserAnswerOrder());
				objQuestion.put("IsQuestionSkipped",question.IsSkip());
				objQuestion.put("IsAVSolnViewed",question.isAVSolnViewed());
				
				arrQustion.put(objQuestion);
			}
			
			obj.put("Question", arrQustion);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return obj.toString();
	}

	/**
	 * Maps stored type codes to service labels: "02" gives "EOMOBJ", "04" gives "EOLOBJ", and both
	 * "05" and "06" give "EOCOBJ"; anything else gives "". Matching is exact, so "2" or " 02" get
	 * the empty label, and a null type throws NullPointerException at the first equals.
	 */
	private String getTestType(String type)
	{
		String strtype;
		if(type.equals("02"))
			strtype = "EOMOBJ";	
		else if(type.equals("04"))
			strtype = "EOLOBJ";
		else if(type.equals("05") || type.equals("06"))
			strtype = "EOCOBJ";
		else
			strtype = "";
		return strtype;
	}
}
