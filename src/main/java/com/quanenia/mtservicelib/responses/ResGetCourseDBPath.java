/*
 * Holds the reply to a course database path request. Besides the usual type tag, request id,
 * integer code and message, it keeps a last update time, a course code and a database path, all as
 * strings. The builder sets each value through a setter and the getters return it unchanged, with
 * no parsing. Values that were never set read as null, or as 0 for the code.
 */
package com.quanenia.mtservicelib.responses;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;

public class ResGetCourseDBPath implements IServiceResponse, IDestroyable {

    /**
     * Has no access modifier, so classes in this package can set it without setRequestTagName.
     */
    MTConstants.SERVICETYPES mServiceType;
    private String mRequestId;
    private int mCode;
    private String mMessage;
    /**
     * Kept as the string it was given, because no date format is parsed or applied here.
     */
    private String mLastUpateTime;
    private String mCourseCode;
    private String mCourseDbPath;

    /**
     * Clears nothing, so all seven fields keep their values after this call.
     */
    public void destory() {

    }

    @Override
    public SERVICETYPES getRequestTagName() {
        return mServiceType;
    }

    @Override
    public int getCode() {

        return mCode;
    }

    @Override
    public String getMessage() {

        return mMessage;
    }

    @Override
    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestTagName(SERVICETYPES serviceType) {
        mServiceType = serviceType;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    public String getLastUpateTime() {
        return mLastUpateTime;
    }

    public void setLastUpateTime(String mLastUpateTime) {
        this.mLastUpateTime = mLastUpateTime;
    }

    public String getCourseCode() {
        return mCourseCode;
    }

    public void setCourseCode(String mCourseCode) {
        this.mCourseCode = mCourseCode;
    }

    public String getCourseDbPath() {
        return mCourseDbPath;
    }

    public void setCourseDbPath(String mCourseDbPath) {
        this.mCourseDbPath = mCourseDbPath;
    }

}
