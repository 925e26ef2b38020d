package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

/**
 * Holds four URLs with the common fields. The URLs are read through getUrlOne to getUrlFour.
 * getUrl itself returns the message set by setMessage, not one of these.
 */
public class UrlResponse implements RequestInfo {

     ApiEndpoint status;
     private int mCode;
     private String mMessage;
     /**
      * Package-visible, so classes in this package can set the URLs without the setters.
      */
     String urlOne;
     String urlTwo;
     String urlThree;
     String urlFour;
     private SyncListener mRequest;
     private String mRequestId;

     public UrlResponse(){
     }

    public String getUrlOne() {
        return urlOne;
    }

    public String getUrlThree() {
        return urlThree;
    }

    public String getUrlTwo() {
        return urlTwo;
    }

    public String getUrlFour() {
        return urlFour;
    }

    public void setUrlOne(String urlOne) {
        this.urlOne = urlOne;
    }

    public void setUrlThree(String urlThree) {
        this.urlThree = urlThree;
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

    public void setRequest(SyncListener request){
        mRequest = request;
    }

    public void setUrlTwo(String urlTwo) {
        this.urlTwo = urlTwo;
    }

    public void setUrlFour(String urlFour) {
        this.urlFour = urlFour;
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
