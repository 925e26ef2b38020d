/*
 * Carries a streaming locator count alongside the common RequestInfo fields. getUrl returns the
 * setMessage value, getHeaders the setRequest listener, getBody the setPayload endpoint and
 * getStatusCode the setCode value.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class StreamingLocatorsResponse implements RequestInfo {


    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private String mRequestId;
    ApiEndpoint payload;
    /**
     * Zero until setStreamingLocatorsSize is called; getLocatorCount reads this same value.
     */
    private int mStreamingLocatorsSize;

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


    public int getStreamingLocatorsSize() {
        return mStreamingLocatorsSize;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setPayload(ApiEndpoint payload)
    {
        this.payload = payload;
    }
    public void setRequest(SyncListener mRequest)
    {
        this.mRequest = mRequest;
    }


    public void setStreamingLocatorsSize(int mStreamingLocatorsSize) {
        this.mStreamingLocatorsSize = mStreamingLocatorsSize;
    }

    public int getLocatorCount() { return getStreamingLocatorsSize(); }
}
