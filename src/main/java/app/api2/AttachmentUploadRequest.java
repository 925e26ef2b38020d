/*
 * Uploads one local file as a Base64 attachment for a message. The caller must call onSyncError
 * first, because it creates the NotificationResponse that every other method writes into. Then
 * onSyncResult builds the JSON body, headers and URL and queues a JSON object request with this
 * object as its EventHandler. getBase64Body picks the encoding: images are re-compressed to JPEG,
 * and other files are read raw through encodeFile and readFileBytes, while getAttachmentType
 * labels the file from its path. onEvent and onBind then report through the listener saved by
 * onSyncResult.
 */
package app.api2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.format.FileSizeFormatter;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class AttachmentUploadRequest implements SyncListener, EventHandler {


    /**
     * Set in onSyncResult and used by both callbacks without a null check.
     */
    ResultListener listener;
    /**
     * Created only in onSyncError; every other method dereferences it, so onSyncError has to run
     * before anything else.
     */
    NotificationResponse request;
    private String mFilePath, mFileSize, mMessageId, mUserId;
    private Context mContext;

    public AttachmentUploadRequest(String filePath, String file_size, String messageId, String userId, Context context) {
        this.mFilePath = filePath;
        this.mFileSize = file_size;
        this.mMessageId = messageId;
        this.mUserId = userId;
        this.mContext = context;
    }

    /**
     * Builds {MessageId, AttachDetailsDataList: {AttachDetails: [ {Size, AttachmentName,
     * AttachmentType, AttachmentUrl, Attachment} ]}} as a string. It returns null only when the
     * file content cannot be read, which onSyncResult turns into a failure. A JSONException is
     * printed, and whatever was built so far is still returned.
     */
    private String getBase64Body() {
        JSONObject parent = new JSONObject();
        try {

            parent.put("MessageId", mMessageId);


            JSONObject attachmentDataList = new JSONObject();

            JSONArray attachment = new JSONArray();
            JSONObject attachmentObj = new JSONObject();
            // A null or empty size is sent as an empty string rather than left out.
            attachmentObj.put("Size", TextUtils.isEmpty(mFileSize) ? "" : mFileSize);

            // The name is the text after the last slash with spaces removed, so /sdcard/My
            // File.pdf gives MyFile.pdf. A path with no slash gets no AttachmentName key at all.
            int lastIndex = mFilePath.lastIndexOf("/");
            if (lastIndex != -1)
                attachmentObj.put("AttachmentName", mFilePath.substring(lastIndex + 1, mFilePath.length()).replace(" ", ""));


            attachmentObj.put("AttachmentType", getAttachmentType());

            attachmentObj.put("AttachmentUrl", "");


            String attachmentStr = "";

            // This is the same substring test getAttachmentType uses, run on the whole path, so a
            // folder name holding png also sends the file down the image branch.
            if (mFilePath.contains("jpg") || mFilePath.contains("png") || mFilePath.contains("bmp")) {
                BitmapFactory.Options options = new BitmapFactory.Options();


                // Default options decode the image at full size. A null result means the file
                // could not be decoded, so the raw bytes are sent instead.
                Bitmap bm = BitmapFactory.decodeFile(mFilePath, options);


                if (bm != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Every decoded image is re-encoded as JPEG at quality 100, so a PNG or BMP
                    // goes out as JPEG data under its original name.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    attachmentStr = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                } else {
                    attachmentStr = this.encodeFile();
                }

            } else {
                attachmentStr = this.encodeFile();

            }


            // Only encodeFile yields null here, when the file is missing or unreadable; the partly
            // built object is discarded.
            if (attachmentStr == null) {
                return null;
            }
            attachmentObj.put("Attachment", attachmentStr);
            attachment.put(attachmentObj);
            attachmentDataList.put("AttachDetails", attachment);


            parent.put("AttachDetailsDataList", attachmentDataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return parent.toString();

    }


    /**
     * Checks run in order and the first match wins. Image extensions come first, then doc, docx or
     * txt unless the path ends in .pdf, then pdf, then mp4. Anything else yields an empty string.
     * For example, report.docx gives Document, notes.txt.pdf gives Pdf and clip.mp4 gives Video.
     */
    private String getAttachmentType() {
        String type = "";
        if (this.mFilePath.contains("jpg") || mFilePath.contains("png") || mFilePath.contains("bmp")) {
            type = "Image";
        } else if (!this.mFilePath.endsWith(".pdf") && (this.mFilePath.contains("doc") || this.mFilePath.contains("docx") || this.mFilePath.contains("txt"))) {
            type = "Document";
        }
        else if (this.mFilePath.contains("pdf")) {
            type = "Pdf";
        } else if (this.mFilePath.contains("mp4")) {
            type = "Video";
        }

        return type;
    }

    /**
     * Passes on null from readFileBytes so getBase64Body can stop building.
     */
    private String encodeFile() {

        byte[] b = readFileBytes();
        if (b == null) {
            return null;
        }

        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Returns null when the file does not exist or reading throws IOException; otherwise it
     * returns what FileSizeFormatter.readBytes produces.
     */
    private byte[] readFileBytes() {

        File file = null;
        try {
            file = new File(mFilePath);
            File file2 = new File(file.getAbsolutePath());


            if (file2.exists()) {

                byte[] b = new byte[(int) file2.length()];
                b = FileSizeFormatter.readBytes(file2);
                return b;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stamps the shared response with code 200 and the reply's string form, then hands it to the
     * listener.
     */
    @Override
    public void onEvent(Object data) {

        request.setCode(200);
        request.setMessage(data.toString());
        listener.onSuccess(request);
    }

    /**
     * Both the message and the code come from ErrorUtils; the code is fetched by a separate call
     * after the message is built.
     */
    @Override
    public void onBind(VolleyError error) {

        request.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }


    @Override
    public void onSyncResult(boolean forceRefresh, ResultListener listener) {

        this.listener = listener;
        // The root URL comes from a stored preference, falling back to the resource value, and the
        // upload path resource is appended to it.
        String url = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.apiRootUrl), mContext);
        url = url + mContext.getResources().getString(ResourceIds.attachmentUploadUrl);


        // The body is built before any request exists. An unreadable file ends the call here with
        // only a message set, no code, and nothing queued.
        String body = getBase64Body();
        if (body == null) {
            request.setMessage("Attachment file could not be read");
            listener.onFailure(request);
            return;
        }

        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("appversion", AppUtils.getAppVersionName(mContext));
        headersMap.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        headersMap.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        headersMap.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", mContext));
        headersMap.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));


        // This object is passed in as the reply handler, and the full JSON body travels as the
        // request body.
        JsonObjectRequest jsonRequest2 = ApiRequests.newJsonObjectRequest(false, forceRefresh, mContext,
                1,
                url,
                headersMap,
                request.getBody(),
                body,
                this,
                1000 * 60 * 5);


        RequestManager.getInstance(mContext).addToRequestQueue(jsonRequest2,
                request.getBody().toString());
        request.setRequest(this);
    }

    /**
     * Replaces any earlier response with a fresh one carrying the status. It must precede
     * onSyncResult, which reads request.getBody().
     */
    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);

    }
}
