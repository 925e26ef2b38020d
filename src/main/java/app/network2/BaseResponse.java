/*
 * Holds only the shared response fields: a numeric code, a message, an ApiEndpoint status and a
 * SyncListener. Each is stored as given by its setter and returned through the RequestInfo
 * getters.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class BaseResponse implements RequestInfo {
    ApiEndpoint status;
    private int mCode;
    private String mMessage;
    private String mRequestId;
    private SyncListener mRequest;
    public BaseResponse(){
    }

    public void setCode(int code){
        mCode  = code;
    }

    public void setMessage(String message){
        mMessage = message;
    }

    public void setStatus(ApiEndpoint status){
        this.status = status;

    }
    public void setRequest(SyncListener request){mRequest = request;}

    /**
     * getUrl returns the message text and getBody returns the ApiEndpoint status, so the interface
     * names do not describe the values.
     */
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
