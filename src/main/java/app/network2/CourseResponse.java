/*
 * Carries a course lookup result: chapter, subject and course codes, a path to the course database
 * and a last-update time, beside the common code, message, status and listener fields. Every
 * setter stores its argument unchanged and every getter returns the field, so an unset value comes
 * back as null. The RequestInfo getters expose the common fields under the interface's names; for
 * example, getUrl returns the message.
 */
package app.network2;

import app.api.RequestInfo;
import app.api.SyncListener;
import app.util.ApiEndpoint;

public class CourseResponse implements RequestInfo {

    /**
     * Package-private, so code in app.network2 may set it directly; getBody returns it.
     */
    ApiEndpoint status;
    private int mCode;
    private String chapterCode;
    private String subjectCode;
    private String mCourseCode;
    /**
     * Stored as given by setCourseDbPath; nothing here checks that the path exists.
     */
    private String mCourseDbPath;
    private String mLastUpateTime;
    private String mMessage;
    private SyncListener mRequest;
    private  String mRequestId;

    public CourseResponse(){
    }

    public String getChapterCode() {
        return chapterCode;
    }

    public String getCourseCode() {
        return mCourseCode;
    }

    public String getCourseDbPath() {
        return mCourseDbPath;
    }

    public String getLastUpdateTime() {
        return mLastUpateTime;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;

    }

    public void setCode(int code){
        mCode  = code;
    }

    public void setCourseCode(String courseCode){
        mCourseCode = courseCode;
    }

    public void setCourseDbPath(String path){
        mCourseDbPath = path;
    }

    public void setLastUpdateTime(String lastUpdateTime){
        mLastUpateTime = lastUpdateTime;
    }

    public void setMessage(String message){
        mMessage = message;
    }

    public void setStatus(ApiEndpoint status){
        this.status = status;

    }

    public void setRequest(SyncListener request){mRequest = request;}

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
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
