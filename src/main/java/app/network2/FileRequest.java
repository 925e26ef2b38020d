/*
 * Carries a file path and product code alongside the common RequestInfo fields. getUrl returns the
 * setMessage value, getHeaders the setRequest listener, getBody the setPayload endpoint and
 * getStatusCode the setCode value.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class FileRequest implements RequestInfo {

    private int mCode;
    private String mMessage;
    private boolean mIsHasToken;
    private SyncListener mRequest;
    private String mRequestId;
    /**
     * Starts as an empty string rather than null; both getPath and getCommunityCode return this
     * field.
     */
    private String path = "";
    private String productCode;
    ApiEndpoint payload;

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


    public String getPath() {
        return path;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setCode(int code) {
        mCode = code;
    }


    public void setMessage(String message) {
        mMessage = message;
    }

    public void setPath(String filePath) {
        path = filePath;
    }
    public void setProductCode(String prodcode) {
        productCode = prodcode;
    }
    public void setPayload(ApiEndpoint payload)
    {
        this.payload = payload;
    }
    public void setRequest(SyncListener mRequest)
    {
        this.mRequest = mRequest;
    }

    /**
     * Alias for getPath, so the community code and the file path are the same stored value.
     */
    public String getCommunityCode() { return getPath(); }
}
