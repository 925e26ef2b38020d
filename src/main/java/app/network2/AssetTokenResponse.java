/*
 * Carries the result of an asset token request as a plain mutable holder. Callers fill it through
 * setters, and readers get the common fields back through the RequestInfo getters, which map onto
 * the stored fields rather than onto an HTTP request. No method checks or converts its input, so
 * every getter returns exactly what was last set, or the field's default.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class AssetTokenResponse implements RequestInfo {

    private String mVideoToken;
    private String mSubTitlePath;
    private String mToken;
    private String mAssetName;
    private boolean mIsHasToken;

    /**
     * Package-private, so other classes in app.network2 can assign it without setStatus; getBody
     * returns it.
     */
    ApiEndpoint status;
    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private String mRequestId;

    public boolean isHasToken() {
        return mIsHasToken;
    }

    public String getAssetName() {
        return mAssetName;
    }

    public AssetTokenResponse() {}


    public String getSubTitlePath() {
        return mSubTitlePath;
    }


    public String getToken() {
        return mToken;
    }

    public void setAssetName(String assetName){
        mAssetName = assetName;
    }

    public void setCode(int code){
        mCode  = code;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setStatus(ApiEndpoint status){
        this.status = status;

    }
    public void setRequest(SyncListener request){mRequest = request;}

    /**
     * getUrl returns the message from setMessage, not an address.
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
