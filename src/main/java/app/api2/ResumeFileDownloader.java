/*
 * Downloads a file as raw bytes and hands the bytes, a file name taken from the URL and the
 * caller's location string to a ResultListener. onSyncError creates the FileUploadResponse and
 * must run before onSyncResult, which queues a ByteArrayRequest tagged with that response's
 * endpoint. Volley then calls onResponse with the bytes and response headers, or onErrorResponse
 * on failure.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.api.DataCallback;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.net.ByteArrayRequest;
import app.net.TextTokenizer;
import app.network2.FileUploadResponse;
import app.util.ApiEndpoint;
import app.error.ErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ResumeFileDownloader implements SyncListener, Response.ErrorListener, DataCallback {

  private final String mUrl;
  private final String mAuthToken;
  private final Context mContext;
  FileUploadResponse fileResult;
  ResultListener resultSink;
  private String mStrLocation;
  /**
   * Caller-chosen position, returned in the response's code field. The four-argument constructor
   * leaves it at 0.
   */
  int index=0;

  public ResumeFileDownloader(String url, String authToken, String strLocation,int index, Context ctx) {
    this.mContext = ctx;
    this.mUrl = url;
    this.mAuthToken = authToken;
    this.mStrLocation = strLocation;
    this.index = index;
  }


public ResumeFileDownloader(String url, String authToken, String strLocation, Context ctx) {
    this.mContext = ctx;
    this.mUrl = url;
    this.mAuthToken = authToken;
    this.mStrLocation = strLocation;
  }

  @Override
  public void onSyncError(ApiEndpoint type) {
    fileResult = new FileUploadResponse();
    // Sets the endpoint through setPayload, where the JSON senders use setStatus.
    fileResult.setPayload(type);
  }


  @Override
  public void onErrorResponse(VolleyError error) {
    fileResult.setMessage(ErrorUtils.getErrorMessage(error, mContext));
    fileResult.setCode(ErrorUtils.getErrorCode());
    resultSink.onFailure(fileResult);
  }

  @Override
  public void onResponse(byte[] fileData, Map<String,String> respHeader) {

    Log.e("SAN", "onResponse: "+fileData );
    String resumeFile ="";

    if(respHeader.get("Content-Disposition") != null)
    {
      // the file name is the part of the header value after "="
      String content = respHeader.get("Content-Disposition").toString();
      TextTokenizer t1 = new TextTokenizer(content, "=");
      String[] ary1 = t1.getAllTokens();
      // Example: if the part after "=" is cv:1.pdf, the name becomes cv.1.pdf. With no "=", only
      // one token exists and the name stays empty.
      if (ary1.length > 1)
        resumeFile = ary1[1].replace(":",".");

      Log.d("DEBUG::RESUME FILE NAME", resumeFile);
    }
    // The reported name comes from the URL's last path segment, e.g. .../files/cv.pdf gives
    // cv.pdf. A URL without "/" gives lastIndexOf -1, so the start index is 0 and the whole URL is
    // used.
    String fileName = mUrl.substring(mUrl.lastIndexOf("/")+1,mUrl.length());
    fileResult.setFileName(fileName);
    // Response fields are reused: the message carries the storage location, the request id carries
    // the auth token, and the code carries the index rather than an HTTP status.
    fileResult.setMessage(mStrLocation);
    fileResult.setRequestId(mAuthToken);
    fileResult.setFileBytes(fileData);
    fileResult.setCode(index);
    resultSink.onSuccess(fileResult);

  }

  @Override
  public void onSyncResult(boolean prevRequestFailed, ResultListener raw) {
    resultSink = raw;

    HashMap<String, String> headers = new HashMap<>();
    // The Authorization header is added only when a token is given; otherwise the request goes out
    // without it.
    if (!TextUtils.isEmpty(mAuthToken))
      headers.put("Authorization", mAuthToken);

    // This object serves as both the data and the error callback.
    ByteArrayRequest volleyReq = new ByteArrayRequest(0, mUrl, this, this, headers);
    RequestManager req = RequestManager.getInstance(mContext);
    req.addToRequestQueue(volleyReq, fileResult.getEndpoint().toString());
    fileResult.setRequest(this);
  }
}
