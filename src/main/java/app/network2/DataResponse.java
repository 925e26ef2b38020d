/*
 * Wraps one payload of a type bounded by CorrectionBatch, together with the common response
 * fields. setCorrectionData and getCorrectionBatch only forward to setData and getData, so both
 * pairs read and write the same mData field.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.model3.CorrectionBatch;
import app.util.ApiEndpoint;

public class DataResponse<T extends CorrectionBatch> implements RequestInfo {
    ApiEndpoint status;
    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private String mRequestId;
    private T mData;


    public DataResponse(){
    }

    /**
     * Returns the same object as getData, seen through the CorrectionBatch bound; null until a
     * setter has stored data.
     */
    public CorrectionBatch getCorrectionBatch() {
        return getData();
    }

    public T getData() {
        return mData;
    }

    public void setCode(int code){
        mCode  = code;
    }

    public void setData(T data){
       mData = data;
    }

    public void setCorrectionData(T data) {
        setData(data);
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


}
