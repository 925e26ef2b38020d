/*
 * Carries a list of strings alongside the common RequestInfo fields. getUrl returns the setMessage
 * value, getHeaders the setRequest listener, getBody the setPayload endpoint and getStatusCode the
 * setCode value.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

import java.util.List;

public class StringListResponse implements RequestInfo {


    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private String mRequestId;
    private int mStreamingLocatorsSize;
    ApiEndpoint payload;
    List<String> stringList;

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

    public List<String> getStringList()
    {
        return stringList;
    }

    public void setCode(int code) {
        mCode = code;
    }
    /**
     * Keeps the caller's list itself, so later changes to it show through getStringList and
     * getItems.
     */
    public void setStringList(List<String> stringList)
    {
        this.stringList = stringList;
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

    public List<String> getItems() { return getStringList(); }
}
