/*
 * Holds the reply to a user authentication request as a type tag, request id, integer code and
 * message, plus a user name, a password and an email id. The builder sets each value and the
 * getters return it as given, with no checks. Unset strings are null and an unset code is 0.
 */
package com.quanenia.mtservicelib.responses;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;

public class ResUserAuthentication implements IServiceResponse, IDestroyable {

    /**
     * Package-private field, writable without the setter from within this package.
     */
    MTConstants.SERVICETYPES mServiceType;
    private String mRequestId;
    private int mCode;
    private String mMessage;
    /**
     * The user name, password and email id have no checks of their own and are returned exactly as
     * set.
     */
    private String mUserName;
    private String mPassword;
    private String mEmailID;

    public void setRequestTagName(SERVICETYPES serviceType) {
        mServiceType = serviceType;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMessage(String message) {
        mMessage = message;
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
    public void destory() {
    }

    /**
     * The accessor names keep the field's m prefix, so callers must use getmUserName and
     * setmUserName, and likewise for the password and email accessors.
     */
    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getmEmailID() {
        return mEmailID;
    }

    public void setmEmailID(String mEmailID) {
        this.mEmailID = mEmailID;
    }

    public String getRequestId() {

        return mRequestId;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }
}
