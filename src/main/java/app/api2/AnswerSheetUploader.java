/*
 * Uploads one answer sheet record to the API root plus the answer-sheet upload path, with the
 * sheet's image file re-encoded as a base64 JPEG data URI inside a JSON body. The caller must call
 * onSyncError first: it creates the shared UrlResponse, and onSyncResult reads that response's
 * endpoint to tag the queued request and also stores the listener. The network layer then answers
 * through onEvent on success or onBind on a VolleyError. Both copy the local answer sheet, summary
 * and reference ids into the response before passing it to the listener.
 */
package app.api2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.model3.AnswerSheet;
import app.net.ApiRequests;
import app.network2.UrlResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class AnswerSheetUploader implements SyncListener, EventHandler {

  /**
   * Local answer-sheet record: its ids are echoed back in every response, and its image path is
   * read when the body is built.
   */
  private AnswerSheet  mSubAnswersheetDetail;

  /**
   * Result object shared by all callbacks. It stays null until onSyncError runs, so every other
   * method depends on that call coming first.
   */
  UrlResponse  answerSheetRequest;


  private Context mContext;
  /**
   * Listener captured in onSyncResult. onEvent and onBind use it, so they assume onSyncResult has
   * already run.
   */
  ResultListener resultSink;

  public AnswerSheetUploader(AnswerSheet answersheetDetailsUpload, Context context) {

    this.mSubAnswersheetDetail = answersheetDetailsUpload;
    this.mContext = context;
  }


  /**
   * Despite its name, this is the setup step. It replaces any earlier result with a fresh one
   * tagged with the endpoint, which onSyncResult later uses as the request's queue tag.
   */
  @Override
  public void onSyncError(ApiEndpoint type)
  {
    answerSheetRequest = new UrlResponse();
    answerSheetRequest.setStatus(type);

  }

  /**
   * Failure path for a VolleyError. The readable error text fills both the message and the
   * server-id field, so a listener reading the server id on failure gets that text.
   */
  @Override
  public void onBind(VolleyError error) {
    answerSheetRequest.setMessage(ErrorUtils.getErrorMessage(error, mContext));
    answerSheetRequest.setServerAnswerSheetId(ErrorUtils.getErrorMessage(error, mContext));
    answerSheetRequest.setAnswerSheetId(mSubAnswersheetDetail.getAnswerSheetId());
    answerSheetRequest.setSummaryId(mSubAnswersheetDetail.getSummaryId());
    answerSheetRequest.setReferenceId(mSubAnswersheetDetail.getReferenceId());
    resultSink.onFailure(answerSheetRequest);
  }


  @Override
  public void onSyncResult(boolean reconnected, ResultListener sink) {
    resultSink = sink;

    // A root URL stored in preferences wins; the bundled resource value is used only when no
    // preference is set.
    String urlMain         = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(app.science.R.string.api_root_url),mContext);
    String url             = urlMain + mContext.getResources().getString(app.science.R.string.answer_sheet_upload_path);
    String jsonBody        = buildAnswerSheetJson();
    // A null body means the image could not be decoded. The failure goes straight to the listener,
    // nothing is queued and setRequest is not called for this attempt.
    if (jsonBody == null)
    {
      answerSheetRequest.setMessage("Answer sheet image could not be read");
      answerSheetRequest.setServerAnswerSheetId("Answer sheet image could not be read");
      answerSheetRequest.setAnswerSheetId(mSubAnswersheetDetail.getAnswerSheetId());
      answerSheetRequest.setSummaryId(mSubAnswersheetDetail.getSummaryId());
      answerSheetRequest.setReferenceId(mSubAnswersheetDetail.getReferenceId());
      resultSink.onFailure(answerSheetRequest);
      return;
    }
    // Missing device code or token preferences are sent as empty header values.
    HashMap<String, String> headers = new HashMap<>();
    headers.put("appversion",AppUtils.getAppVersionName(mContext));
    headers.put("AppId",mContext.getResources().getString(app.science.R.string.app_id));
    headers.put("DeviceCode",PreferenceHelper.getString2("pref_key_device_code","",mContext));
    headers.put("Token",PreferenceHelper.getString2("pref_key_user_token","",mContext));
    headers.put("InstitutionId",String.valueOf(AppUtils.getInstitutionId(mContext)));
    // The request takes the endpoint from the shared result and uses this object as its handler.
    // It passes 1 and 300000, where the fetchers pass 0 and 60000.
    JsonObjectRequest jsonRequest = ApiRequests.newJsonObjectRequest(false,reconnected,mContext, 1,url,headers,answerSheetRequest.getEndpoint(), jsonBody,this, 300000);
    RequestManager req = RequestManager.getInstance(mContext);
    req.addToRequestQueue(jsonRequest, answerSheetRequest.getEndpoint().toString());
    answerSheetRequest.setRequest(this);
  }

  /**
   * Builds the JSON body and returns null only when the image file cannot be decoded. Null or
   * empty text fields become empty strings. A JSONException is only printed, and the partly filled
   * object is still returned.
   */
  private String buildAnswerSheetJson()
  {
    JSONObject answerSheet = new JSONObject();


    try
    {

      answerSheet.put("SubjectivePaperCorrectionAnswerSheetId", TextUtils.isEmpty(mSubAnswersheetDetail.getAnswerSheetId()) ? "" : mSubAnswersheetDetail.getAnswerSheetId());
      answerSheet.put("SubjectivePaperCorrectionSummaryId", TextUtils.isEmpty(mSubAnswersheetDetail.getSummaryId()) ? "" : mSubAnswersheetDetail.getSummaryId());

      BitmapFactory.Options options = new BitmapFactory.Options();
      // With default options the full-size image is decoded. decodeFile returns null for a missing
      // or undecodable file, which leads to the null return below.
      Bitmap bm = BitmapFactory.decodeFile(mSubAnswersheetDetail.getImagePath(), options);
      if (bm == null)
      {
        return null;
      }

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Re-encodes the image as JPEG at quality 100 whatever the source format was, so the
      // uploaded bytes differ from the file on disk.
      bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
      byte[] byteArrayImage = baos.toByteArray();

      // Base64.DEFAULT wraps its output with newlines every 76 characters, so the data URI text
      // contains line breaks.
      String encodedImage = "data:image/jpeg;base64," + Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

      answerSheet.put("AnswerSheetImage", encodedImage);

      answerSheet.put("CorrectionDetails", TextUtils.isEmpty(mSubAnswersheetDetail.getCorrectionDetails()) ? "" : mSubAnswersheetDetail.getCorrectionDetails());
      // Sequence number and IsDeleted are put exactly as returned, without the empty-string
      // substitution used for the text fields.
      answerSheet.put("SheetSequenceNo", mSubAnswersheetDetail.getSheetSequenceNo());
      answerSheet.put("CreatedOn", TextUtils.isEmpty(mSubAnswersheetDetail.getCreatedOn()) ? "" : mSubAnswersheetDetail.getCreatedOn());
      answerSheet.put("CreatedBy", TextUtils.isEmpty(mSubAnswersheetDetail.getCreatedBy()) ? "" : mSubAnswersheetDetail.getCreatedBy());
      answerSheet.put("ModifiedOn", TextUtils.isEmpty(mSubAnswersheetDetail.getModifiedOn()) ? "" : mSubAnswersheetDetail.getModifiedOn());
      answerSheet.put("ModifiedBy", TextUtils.isEmpty(mSubAnswersheetDetail.getModifiedBy()) ? "" : mSubAnswersheetDetail.getModifiedBy());
      answerSheet.put("IsDeleted", mSubAnswersheetDetail.getIsDeleted());
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    return answerSheet.toString();
  }

  /**
   * Success path: the code is forced to 200, and the server's answer sheet id fills both the
   * message and server-id fields. If that key is absent, the response still goes to onSuccess with
   * those fields unset.
   */
  @Override
  public void onEvent(Object result) {
    answerSheetRequest.setCode(HttpURLConnection.HTTP_OK);
    // The cast assumes the JSON object request delivers a JSONObject; any other type throws
    // ClassCastException here.
    JSONObject response = (JSONObject)result;

    if(response.has("SubjectivePaperCorrectionAnswerSheetId"))
    {
      try {
        answerSheetRequest.setMessage(response.getString("SubjectivePaperCorrectionAnswerSheetId"));
        answerSheetRequest.setServerAnswerSheetId(response.getString("SubjectivePaperCorrectionAnswerSheetId"));
        answerSheetRequest.setAnswerSheetId(mSubAnswersheetDetail.getAnswerSheetId());
        answerSheetRequest.setSummaryId(mSubAnswersheetDetail.getSummaryId());
        answerSheetRequest.setReferenceId(mSubAnswersheetDetail.getReferenceId());


      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    resultSink.onSuccess(answerSheetRequest);
  }

}
