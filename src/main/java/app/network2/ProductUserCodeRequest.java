/*
 * Pairs a user code with a product code alongside the common RequestInfo fields. getUrl returns
 * the setMessage value, getHeaders the setRequest listener, getBody the setPayload endpoint and
 * getStatusCode the setCode value.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class ProductUserCodeRequest implements RequestInfo {

    private String mUserCode;
    private String mProductCode;

    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private String mRequestId;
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

    /**
     * Both codes are null until their setters run; nothing here validates them.
     */
    public String getProductCode() {
        return mProductCode;
    }

    public String getUserCode() {
        return mUserCode;
    }


    public void setCode(int code) {
        mCode = code;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setProductCode(String prodCode) {
        mProductCode = prodCode;
    }

    public void setPayload(ApiEndpoint payload)
    {
        this.payload = payload;
    }
    public void setRequest(SyncListener mRequest)
    {
        this.mRequest = mRequest;
    }
    public void setUserCode(String usercode) {
        mUserCode= usercode;
    }
}
