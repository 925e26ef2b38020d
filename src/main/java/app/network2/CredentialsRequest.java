/*
 * Carries a username and password alongside the common RequestInfo fields. Each interface getter
 * returns a plain field: getUrl returns the message set by setMessage, getHeaders the SyncListener
 * set by setRequest, and getBody the ApiEndpoint set by setPayload.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class CredentialsRequest implements RequestInfo {

    private String mUserName;
    private String mPassword;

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

    /**
     * Returns the code last passed to setCode, or zero if none was set.
     */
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

    public String getPassword() {
        return mPassword;
    }

    public String getUserName() {
        return mUserName;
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
    public void setPassword(String password) {
        mPassword = password;
    }
    public void setUserName(String username) {
        mUserName= username;
    }
}
