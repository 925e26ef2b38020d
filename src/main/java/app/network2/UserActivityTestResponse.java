/*
 * Carries a TestResult alongside the common RequestInfo fields. getUrl returns the setMessage
 * value, getHeaders the setRequest listener and getStatusCode the setCode value. getBody returns
 * the endpoint stored by either setPayload or setStatus.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.model3.TestResult;
import app.util.ApiEndpoint;

public class UserActivityTestResponse implements RequestInfo {
    private int mCode;
    private String mMessage;
    private SyncListener mRequest;
    private String mRequestId;
    ApiEndpoint payload;
    private TestResult mUserActivityTestDetail;

    @Override
    public String getUrl() {
        return mMessage;
    }

    @Override
    public ApiEndpoint getBody() {
        return payload;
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


    public TestResult getUserActivityTestDetail() {
        return mUserActivityTestDetail;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setPayload(ApiEndpoint payload)
    {
        this.payload = payload;
    }
    public void setRequest(SyncListener mRequest)
    {
        this.mRequest = mRequest;
    }



    public void setUserActivityTestDetail(TestResult mUserActivityTestDetail) {
        this.mUserActivityTestDetail = mUserActivityTestDetail;
    }

    /**
     * Alias of setPayload: the status endpoint becomes what getBody returns, replacing any earlier
     * payload.
     */
    public void setStatus(ApiEndpoint status) {
        setPayload(status);
    }

    /**
     * Alias of setUserActivityTestDetail; the value is read back through
     * getUserActivityTestDetail.
     */
    public void setTestDetail(TestResult testDetail) {
        setUserActivityTestDetail(testDetail);
    }
}
