/*
 * Carries a list of SubjectInfo entries and a PushNotification, beside the common code, message,
 * status and listener fields. Setters store references without copying, so changes to a list
 * passed to setSubjects show through getSubjects. The RequestInfo getters map to the common
 * fields, with getUrl returning the message and getBody the status.
 */
package app.network2;

import java.util.ArrayList;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.model3.PushNotification;
import app.model3.SubjectInfo;
import app.util.ApiEndpoint;

public class SubjectResponse implements RequestInfo {

    /**
     * Package-private, so classes in app.network2 can set it directly.
     */
    ApiEndpoint status;
    private int mCode;
    private String mMessage;
    private String productCode;
    private PushNotification mNotificationVO;
    private String mResponseMessageTypeOne;
    private String mResponseMessageTypeTwo;
    private String mResponseMessageTypeThree;
    private SyncListener mRequest;
    private String mRequestId;
    private ArrayList<SubjectInfo> mSubjects;

    public SubjectResponse(){
    }

    /**
     * Returns null, not an empty list, when setSubjects was never called.
     */
    public ArrayList<SubjectInfo> getSubjects() {
        return mSubjects;
    }

    public void setCode(int code){
        mCode  = code;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setNotificationVO(PushNotification notificationVO) {
        mNotificationVO = notificationVO;
    }

    public void setStatus(ApiEndpoint status){
        this.status = status;
    }

    public void setRequest(SyncListener request){mRequest = request;}

    public void setSubjects(ArrayList<SubjectInfo> subjects){ mSubjects = subjects; }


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
