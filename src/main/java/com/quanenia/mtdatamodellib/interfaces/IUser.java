/*
 * Read-only view of a user profile: identity and login, student and contact details, address codes
 * and names, admission and fee figures, last sync time, device details, distributed and cloud
 * server settings, app version, centers and promo code. Every getter returns a string, including
 * fees, port number and dates, so any numeric use needs parsing first.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface IUser {

    String getUserCode();

    String getCustomerCode();

    String getLoginId();

    String getPassword();

    String getSBEntryCode();

    String getStudentCode();

    String getFName();

    String getMName();

    String getLName();

    String getEmailId();

    String getContactNo1();

    String getContactNo2();

    String getAcademicYear();

    String getSchoolName();

    String getLocation();

    String getPincode();

    String getCityCode();

    String getCityName();

    String getCountryCode();

    String getCountryName();

    String getStateCode();

    String getStateName();

    String getDateOfAdmission();

    String getTotalFees();

    String getPaymentMade();

    String getPaymentPending();

    String getLastSyncDT();

    String getDevicePlatform();

    String getDeviceName();

    String getDeviceSerialNo();

    String getDeviceModel();

    String getDeviceMacId();

    String getDeviceOS();

    String getDeviceVersion();

    String getDeviceWifiMac();

    String getDistributedDomainName();

    String getDistributedPortNo();

    String getCloudDomainName();

    String getAppVersion();

    String getJoiningCenter();

    String getCurrentCenter();

    String getPromoCode();
}
