/*
 * Stores four identifier strings next to the common code, message, status and listener fields.
 * Each id is set and read through its own plain setter and getter, with no checks or conversion,
 * so an id never set reads as null. The interface getters expose only the common fields, so the
 * ids are reached only through their own getters.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

/**
 * Holds an uploaded answer sheet's four ids with the common fields. getUrl itself returns the
 * message set by setMessage, not one of these.
 */
public class UrlResponse implements RequestInfo {

     ApiEndpoint status;
     private int mCode;
     private String mMessage;
     /**
      * Package-visible, so classes in this package can set the ids without the setters.
      */
     String answerSheetId;
     /**
      * These three are package-visible as well and also have setters, so code in app.network2 may
      * write them either way.
      */
     String summaryId;
     String serverAnswerSheetId;
     String referenceId;
     private SyncListener mRequest;
     private String mRequestId;

     public UrlResponse(){
     }

    public String getAnswerSheetId() {
        return answerSheetId;
    }

    /**
     * Kept apart from answerSheetId; the two are set and read independently.
     */
    public String getServerAnswerSheetId() {
        return serverAnswerSheetId;
    }

    public String getSummaryId() {
        return summaryId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setAnswerSheetId(String answerSheetId) {
        this.answerSheetId = answerSheetId;
    }

    public void setServerAnswerSheetId(String serverAnswerSheetId) {
        this.serverAnswerSheetId = serverAnswerSheetId;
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

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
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
