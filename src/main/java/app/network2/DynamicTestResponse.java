/*
 * Carries the result of a test request: a TestAttempt and a list of QuestionResponse items, beside
 * the common code, message, status and listener fields. Setters store references as given. The
 * RequestInfo getters map onto the common fields, with getUrl returning the message.
 */
package app.network2;

import java.util.ArrayList;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.model3.QuestionResponse;
import app.model3.TestAttempt;
import app.util.ApiEndpoint;

public class DynamicTestResponse implements RequestInfo {

    private ArrayList<QuestionResponse> mQuestionList;
    private TestAttempt mDynamicTestIndividualVo;

    ApiEndpoint status;
    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private  String mRequestId;

    public DynamicTestResponse(){
    }

    /**
     * Returns the TestAttempt set by setDynamicTestIndividualVo, or null if none was set.
     */
    public TestAttempt getDynamicTestIndividualVo() {
        return mDynamicTestIndividualVo;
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

    public void setDynamicTestIndividualVo(TestAttempt dynamicTestIndividualVo) {
        mDynamicTestIndividualVo = dynamicTestIndividualVo;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through this
     * object.
     */
    public void setQuestionList(ArrayList<QuestionResponse> questionList){
        mQuestionList = questionList; }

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
