/*
 * Carries a user name and password returned by a request, with the common code, message, status
 * and listener fields. Values are stored and returned unchanged. The RequestInfo getters map onto
 * the common fields, with getUrl returning the message and getBody the status.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class CredentialsResponse implements RequestInfo {
    ApiEndpoint status;
    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    /**
     * Kept as a plain String in memory and returned as is by getPassword.
     */
    private String mPassword;
    private String mUserName;
    private String mRequestId;

    public String getPassword() {
        return mPassword;
    }

    public String getUserName() {
        return mUserName;
    }

    public CredentialsResponse(){
    }

    public void setCode(int code){
        mCode  = code;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setStatus(ApiEndpoint status){
        this.status = status;
    }

    public void setRequest(SyncListener request){mRequest = request;}

    public void setUserName(String userName) {
        mUserName = userName;
    }

    @Override
    public String getUrl(){ return mMessage; }
    @Override
    public int getStatusCode(){return mCode;}
    @Override
    public ApiEndpoint getBody(){return status;}
    @Override
    public String getMethod(){return mRequestId;}
    @Override
    public SyncListener getHeaders(){return mRequest;}


}
