package com.quanenia.mtdatamodellib.valueobjects;

/**
 * Plain holder for device and contact details. Nothing is checked or normalised on set, so each
 * value is stored exactly as passed, null included.
 */
public class DeviceInfoVo {

    private String mDeviceID = null;
    private String mDeviceImeiNo = null;
    private String mGcmID = null;
    /**
     * Email and mobile start as empty strings while every other field starts null. Until they are
     * set, these two getters return "" and the rest return null.
     */
    private String mEmailID = "";
    private String mMobileNo = "";
    private String mVersion = null;
    private String mManufaturer = null;
    private String mModel = null;
    private String mWifiMacID = null;
    private String mDeviceSerialNo = null;
    private String mDeviceOS = null;
    /**
     * Has no initializer, so it reads as null until setmGoogleAdvertisingID is called.
     */
    private String mGoogleAdvertisingID;


    /**
     * @return the mDeviceID
     */
    public String getDeviceID() {
        return mDeviceID;
    }

    /**
     * @param mDeviceID the mDeviceID to set
     */
    public void setDeviceID(String mDeviceID) {
        this.mDeviceID = mDeviceID;
    }

    /**
     * @return the mDeviceImeiNo
     */
    public String getDeviceImeiNo() {
        return mDeviceImeiNo;
    }

    /**
     * @param mDeviceImeiNo the mDeviceImeiNo to set
     */
    public void setDeviceImeiNo(String mDeviceImeiNo) {
        this.mDeviceImeiNo = mDeviceImeiNo;
    }

    /**
     * @return the mGcmID
     */
    public String getGcmID() {
        return mGcmID;
    }

    /**
     * @param mGcmID the mGcmID to set
     */
    public void setGcmID(String mGcmID) {
        this.mGcmID = mGcmID;
    }

    /**
     * @return the mEmailID
     */
    public String getEmailID() {
        return mEmailID;
    }

    /**
     * @param mEmailID the mEmailID to set
     */
    public void setEmailID(String mEmailID) {
        this.mEmailID = mEmailID;
    }

    /**
     * @return the mMobileNo
     */
    public String getMobileNo() {
        return mMobileNo;
    }

    /**
     * @param mMobileNo the mMobileNo to set
     */
    public void setMobileNo(String mMobileNo) {
        this.mMobileNo = mMobileNo;
    }

    /**
     * @return the mVersion
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * @param mVersion the mVersion to set
     */
    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * @return the mManufaturer
     */
    public String getManufaturer() {
        return mManufaturer;
    }

    /**
     * @param mManufaturer the mManufaturer to set
     */
    public void setManufaturer(String mManufaturer) {
        this.mManufaturer = mManufaturer;
    }

    /**
     * @return the mModel
     */
    public String getModel() {
        return mModel;
    }

    /**
     * @param mModel the mModel to set
     */
    public void setModel(String mModel) {
        this.mModel = mModel;
    }

    /**
     * To get Wifi mac id
     *
     * @return the mWifiMacID value
     */
    public String getWifiMacID() {
        return mWifiMacID;
    }

    /**
     * To set Wifi mac id
     *
     * @param WifiMacID set the WifiMacID value
     */
    public void setWifiMacID(String WifiMacID) {
        this.mWifiMacID = WifiMacID;
    }

    /**
     * To get Device serial number
     *
     * @return the mDeviceSerialNo value
     */
    public String getDeviceSerialNo() {
        return mDeviceSerialNo;
    }

    /**
     * To set Device serial number
     *
     * @param mDeviceSerialNo set the mDeviceSerialNo value
     */
    public void setDeviceSerialNo(String mDeviceSerialNo) {
        this.mDeviceSerialNo = mDeviceSerialNo;
    }

    /**
     * To get Device OS type
     *
     * @return the mDeviceOS value
     */
    public String getDeviceOS() {
        return mDeviceOS;
    }

    /**
     * To set Device OS type
     *
     * @param mDeviceOS set the mDeviceOS value
     */
    public void setDeviceOS(String mDeviceOS) {
        this.mDeviceOS = mDeviceOS;
    }

    /**
     * Unlike the other accessors, these keep the m prefix in their names. Renaming them changes
     * the public method names.
     */
    public String getmGoogleAdvertisingID() {
        return mGoogleAdvertisingID;
    }

    public void setmGoogleAdvertisingID(String mGoogleAdvertisingID) {
        this.mGoogleAdvertisingID = mGoogleAdvertisingID;
    }
}
