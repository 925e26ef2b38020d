/*
 * Carries a push notification result: a PushNotification object and three free-form message
 * strings, next to the common code, message, status and listener fields. This class has
 * setRequestId, so getMethod returns the id set there. The last four getters are aliases over the
 * message strings. getTestCode and getQuestionData both return the first, and getAssignmentId and
 * getQuestionCount both return the second, so each pair always gives the same value.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.model3.PushNotification;
import app.util.ApiEndpoint;

public class NotificationResponse implements RequestInfo {

    /**
     * Set by setNotificationVO and returned unchanged by getNotificationVO; null until set.
     */
    private PushNotification mNotificationVO;
    ApiEndpoint status;
    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private String mResponseMessageTypeOne;
    private String mResponseMessageTypeTwo;
    private String mResponseMessageTypeThree;
    private String mRequestId;

    public String getResponseMessageTypeTwo() {
        return mResponseMessageTypeTwo;
    }

    public PushNotification getNotificationVO() {
        return mNotificationVO;
    }

    public String getResponseMessageTypeOne() {
        return mResponseMessageTypeOne;
    }

    public String getResponseMessageTypeThree() {
        return mResponseMessageTypeThree;
    }

    public void setCode(int code){ mCode = code; }

    public void setMessage(String message){ mMessage = message; }

    public void setNotificationVO(PushNotification notificationVO){ mNotificationVO = notificationVO; }

    /**
     * The only way to fill mRequestId here; getMethod returns it.
     */
    public void setRequestId(String requestId){ mRequestId = requestId; }

    public void setStatus(ApiEndpoint requestStatus){
        status = requestStatus;
    }

    /**
     * Each of the three message setters stores its string unchanged; nothing parses or checks
     * them.
     */
    public void setResponseMessageTypeOne(String responseMessageTypeOne){ mResponseMessageTypeOne = responseMessageTypeOne; }

    public void setResponseMessageTypeThree(String responseMessageTypeThree){ mResponseMessageTypeThree = responseMessageTypeThree; }

    public void setResponseMessageTypeTwo(String responseMessageTypeTwo){ mResponseMessageTypeTwo = responseMessageTypeTwo; }

    public void setRequest(SyncListener request){mRequest = request;}


    @Override
    public String getUrl() {
        return mMessage;
    }

    @Override
    public ApiEndpoint getBody() {
        return status;
    }

    @Override
    public int getStatusCode() {
        return mCode;
    }

    @Override
    public String getMethod() {
        return mRequestId;
    }

    @Override
    public SyncListener getHeaders() {
        return mRequest;
    }

    // Names the test screens read: the two identifiers the question request was sent with.
    public String getTestCode() { return mResponseMessageTypeOne; }
    public String getAssignmentId() { return mResponseMessageTypeTwo; }
    public String getQuestionData() { return mResponseMessageTypeOne; }
    public String getQuestionCount() { return mResponseMessageTypeTwo; }
}
