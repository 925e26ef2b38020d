/*
 * Carries a username, password and email alongside the common RequestInfo fields. getUrl returns
 * the setMessage value, getHeaders the setRequest listener, getBody the setPayload endpoint and
 * getStatusCode the setCode value.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class LoginRequest implements RequestInfo {

    private String mUserName;
    private String mPassword;
    private String mEmailID;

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
     * The email is stored apart from the username; neither is checked or trimmed here.
     */
    public String getEmailId() {
        return mEmailID;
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


    /**
     * The message stored here is what getUrl returns.
     */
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

    public void setEmailId(String email) {
        mEmailID = email;
    }
    public void setPassword(String password) {
        mPassword = password;
    }
    public void setUserName(String username) {
        mUserName= username;
    }
}
