package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IUserAnalytics;

/**
 * This class is used to hold all the details required to log user activities
 */

public class UserAnalyticsVo implements IUserAnalytics {
    /**
     * Only user code, activity, time stamp, location, event name, device code and the sync flag
     * are kept. Every other IUserAnalytics getter here always returns null.
     */
    private String mUserCode;
    private String mActivityName;
    private String mAccesseddate;
    private String mLocation;
    private String mEventname;
    private String mDeviceCode;
    /**
     * Starts as false and changes only through setSynced.
     */
    private boolean mIsSynced;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDeviceCode() {
        return mDeviceCode;
    }

    public void setDeviceCode(String mDeviceCode) {
        this.mDeviceCode = mDeviceCode;
    }

    /**
     * @return the mUserCode
     */
    @Override
    public String getUserCode() {
        return mUserCode;
    }

    /**
     * @param mUserCode the mUserCode to set
     */
    public void setUserCode(String mUserCode) {
        this.mUserCode = mUserCode;
    }

    /**
     * @return the mActivityName
     */
    @Override
    public String getActivityName() {
        return mActivityName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEntryTime() {
        // Always null, because this class stores no entry time. The same holds for the exit time.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getExitTime() {
        return null;
    }

    /**
     * @return the mAccesseddate
     */
    @Override
    public String getTimeStamp() {
        // Returns mAccesseddate, which is the field written by setTimeStamp.
        return mAccesseddate;
    }

    /**
     * @param mAccesseddate the mAccesseddate to set
     */
    public void setTimeStamp(String mAccesseddate) {
        this.mAccesseddate = mAccesseddate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getScheduleDateSelected() {
        // Always null, since no schedule date is kept here. The same holds for launch type,
        // lecture, module and content ID.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getScheduleLaunchType() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLectureCode() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getModuleAccessed() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getContentID() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLocation() {
        return mLocation;
    }

    /**
     * @return the mEventname
     */
    @Override
    public String getEventName() {
        return mEventname;
    }

    /**
     * @param mEventname the mEventname to set
     */
    public void setEventName(String mEventname) {
        this.mEventname = mEventname;
    }

    /**
     * @param mLocation the mLocation to set
     */
    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    /**
     * @param mActivityName the mActivityName to set
     */
    public void setActivityName(String mActivityName) {
        this.mActivityName = mActivityName;
    }

    @Override
    public boolean IsSynced() {
        return mIsSynced;
    }

    public void setSynced(boolean mIsSynced) {
        this.mIsSynced = mIsSynced;
    }
}
