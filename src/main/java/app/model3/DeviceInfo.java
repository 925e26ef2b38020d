/*
 * Holds a device's identifiers and details as Strings set one by one. Each value stays as stored
 * until its setter is called again.
 */
package app.model3;

public class DeviceInfo {
	public String getDeviceID() {
		return mDeviceID;
	}

	public String getDeviceImeiNo() {
		return mDeviceImeiNo;
	}

	public String getDeviceOS() {
		return mDeviceOS;
	}

	public String getDeviceSerialNo() {
		return mDeviceSerialNo;
	}

	public String getGcmID() {
		return mGcmID;
	}

	/**
	 * The misspelled name is the accessor pair for mManufaturer and must be used as written.
	 */
	public String getManufaturer() {
		return mManufaturer;
	}

	public String getModel() {
		return mModel;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getWifiMacID() {
		return mWifiMacID;
	}

	public String getGoogleAdvertisingID() {
		return mGoogleAdvertisingID;
	}

	public void setDeviceID(String deviceID) {
		this.mDeviceID = deviceID;
	}

	public void setDeviceImeiNo(String deviceImeiNo) {
		this.mDeviceImeiNo = deviceImeiNo;
	}

	public void setDeviceOS(String deviceOS) {
		this.mDeviceOS = deviceOS;
	}

	public void setDeviceSerialNo(String deviceSerialNo) {
		this.mDeviceSerialNo = deviceSerialNo;
	}

	public void setEmailID(String emailID) {
		this.mEmailID = emailID;
	}

	public void setGcmID(String gcmID) {
		this.mGcmID = gcmID;
	}

	public void setManufaturer(String manufaturer) {
		this.mManufaturer = manufaturer;
	}

	public void setMobileNo(String mobileNo) {
		this.mMobileNo = mobileNo;
	}

	public void setModel(String model) {
		this.mModel = model;
	}

	public void setDeviceName(String deviceName) {
		this.mDeviceName = deviceName;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}

	public void setWifiMacID(String wifiMacID) {
		this.mWifiMacID = wifiMacID;
	}

	public void setGoogleAdvertisingID(String googleAdvertisingID) {
		this.mGoogleAdvertisingID = googleAdvertisingID;
	}

	private String mDeviceID = null;
	private String mDeviceImeiNo = null;
	private String mGcmID = null;
	/**
	 * Unlike the other fields, these two start as empty strings. An object whose setters were
	 * never called holds "" here and null in the rest.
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
	 * Having no initializer, this field is null by default, like those set to null.
	 */
	private String mGoogleAdvertisingID;
	private String mDeviceName = null;
}
