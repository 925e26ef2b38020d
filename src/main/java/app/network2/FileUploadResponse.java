/*
 * Carries a file's name and bytes alongside the common RequestInfo fields. getUrl returns the
 * setMessage value, getMethod the setRequestId value, getHeaders the setRequest listener and
 * getBody the setPayload endpoint.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

import java.util.ArrayList;

public class FileUploadResponse implements RequestInfo{
    private ArrayList<String[]> arrChunkList;
    byte[] fileBytes;
    private String fileName;
    ApiEndpoint payload;

    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private String mRequestId;


    @Override
    public String getUrl() {
        return mMessage;
    }

    @Override
    public ApiEndpoint getBody() {
        return payload;
    }

    @Override
    public int getStatusCode() {
        return mCode;
    }

    @Override
    public String getMethod() {
        return mRequestId;
    }

    @Override
    public SyncListener getHeaders() {
        return mRequest;
    }


    public byte[] getFileBytes() {
        return fileBytes;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Read back by getStatusCode; zero until set.
     */
    public void setCode(int code) {
        mCode = code;
    }


    /**
     * Stores the caller's array itself, so later writes to that array show through getFileBytes.
     */
    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * The only source of the value getMethod returns.
     */
    public void setRequestId(String RequestId) {
        mRequestId = RequestId;
    }

    public void setPayload(ApiEndpoint payload)
    {
        this.payload = payload;
    }
    public void setRequest(SyncListener mRequest)
    {
        this.mRequest = mRequest;
    }
}
