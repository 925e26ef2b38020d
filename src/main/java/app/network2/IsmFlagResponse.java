/*
 * Carries one boolean flag returned by a request, next to the common code, message, status and
 * listener fields. The flag starts false, and isIsm and isISMFlag both read it, so either name
 * gives the value last passed to setISMFlag.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class IsmFlagResponse implements RequestInfo {

    ApiEndpoint status;
    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private String mRequestId;
    /**
     * The explicit false matches the boolean default, so a response never given the flag reports
     * false.
     */
    private boolean mISMFlag = false;


    public IsmFlagResponse(){
    }

    public boolean isISMFlag() {
        return mISMFlag;
    }

    public void setCode(int code){
        mCode  = code;
    }

    public void setISMFlag(boolean ISMFlag){
        mISMFlag = ISMFlag;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setStatus(ApiEndpoint status){
        this.status = status;
    }

    public void setRequest(SyncListener request){mRequest = request;}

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

    public boolean isIsm() { return isISMFlag(); }
}
