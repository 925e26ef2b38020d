/*
 * Carries a file path returned by a request, with the common code, message, status and listener
 * fields. getPath simply forwards to getmPath, so both return the value last passed to setPath, or
 * null.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class FileResponse implements RequestInfo {

    /**
     * Package-private, so classes in app.network2 can assign it without setStatus.
     */
    ApiEndpoint status;
    private int mCode;
    private String mMessage;
    private String mPath;
    private boolean mISMFile;
    private SyncListener mRequest;
    private  String mRequestId;

    public FileResponse(){
    }

    public String getPath() {
        return getmPath();
    }

    public String getmPath() {
        return mPath;
    }

    public void setCode(int code){
        mCode  = code;
    }

    public void setMessage(String message){
        mMessage = message;
    }

    public void setPath(String path){
        mPath = path;
    }

    public void setISMFile(boolean isISMFile){
        mISMFile = isISMFile;
    }

    public void setStatus(ApiEndpoint status){

        this.status = status;
    }
    public void setRequest(SyncListener request){mRequest = request;}

    /**
     * getUrl returns the message from setMessage, not the path.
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
