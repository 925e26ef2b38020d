/*
 * Carries a title and subject alongside the common RequestInfo fields. getUrl returns the
 * setMessage value, getHeaders the setRequest listener, getBody the setPayload endpoint and
 * getStatusCode the setCode value.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class TitledSubjectResponse implements RequestInfo {


    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private String mRequestId;
    /**
     * Package-private, so code in the same package can read or write the title and subject without
     * the accessors.
     */
    String title;
    String subject;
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

    public String getTitle()
    {
        return title;
    }
    public String getSubject()
    {
        return subject;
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


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
