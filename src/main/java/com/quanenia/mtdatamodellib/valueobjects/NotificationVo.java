/*
 * Holds one notification that Gson fills from JSON keys such as NotificationId, Type, Feature and
 * UserCode, plus a sync flag that has no JSON key. The type and feature are stored as raw strings
 * but read back only as MTConstants enums. getType and getFeatureName compare the string against
 * fixed words, ignoring case, and fall back to a default when nothing matches, so the original
 * text cannot be read back. Each reader needs its string set first, because calling
 * equalsIgnoreCase on a null field throws a NullPointerException.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanenia.lorritra.MTConstants;

public class NotificationVo {

    @SerializedName("NotificationId")
    @Expose
    private String mNotificationId;
    @SerializedName("Type")
    @Expose
    private String mType;
    @SerializedName("CourseCode")
    @Expose
    private String mCourseCode;
    @SerializedName("ProductCode")
    @Expose
    private String mProductCode;
    @SerializedName("Feature")
    @Expose
    private String mFeatureName;
    /**
     * The JSON key UserCode fills this field, and getStudentCode reads it.
     */
    @SerializedName("UserCode")
    @Expose
    private String mStudentCode;
    /**
     * Filled from the JSON key SubPaperCorSummaryId; its accessors are named getmSubPaperSummeryID
     * and setmSubPaperSummeryID.
     */
    @SerializedName("SubPaperCorSummaryId")
    @Expose
    private String mSubPaperSummeryID;

    /**
     * Has no Gson annotations and starts false; only setIsSynced changes it.
     */
    private boolean mIsSynced;

    public MTConstants.Notificationtype getType() {
        // APP is the starting value, so an unrecognised type such as "sms" returns APP. "BANNER"
        // and "banner" both give BANNER, and "Market" gives MARKETTING.
        MTConstants.Notificationtype notificationtype = MTConstants.Notificationtype.APP;

        if (mType.equalsIgnoreCase("App")) {
            notificationtype = MTConstants.Notificationtype.APP;
        } else if (mType.equalsIgnoreCase("Market")) {
            notificationtype = MTConstants.Notificationtype.MARKETTING;
        } else if (mType.equalsIgnoreCase("banner")) {
            notificationtype = MTConstants.Notificationtype.BANNER;
        }

        return notificationtype;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getCourseCode() {
        return mCourseCode;
    }

    public void setCourseCode(String mCourseCode) {
        this.mCourseCode = mCourseCode;
    }

    public MTConstants.NotificationFeature getFeatureName() {
        // LECTUREDETAILS is both a match and the fallback. "userinfo" gives USER_INFO and "LOGOUT"
        // gives LOGOUT, while an unknown word such as "quiz" still returns LECTUREDETAILS.
        MTConstants.NotificationFeature notificationFeature = MTConstants.NotificationFeature.LECTUREDETAILS;

        if (mFeatureName.equalsIgnoreCase("LectureDetails")) {
            notificationFeature = MTConstants.NotificationFeature.LECTUREDETAILS;
        } else if (mFeatureName.equalsIgnoreCase("TestActivationDetails")) {
            notificationFeature = MTConstants.NotificationFeature.TESTACTIVATIONDETAILS;
        } else if (mFeatureName.equalsIgnoreCase("PRODUCTCONTENTMASTER")) {
            notificationFeature = MTConstants.NotificationFeature.PRODUCTCONTENTMASTER;
        } else if (mFeatureName.equalsIgnoreCase("PRODUCTTEST")) {
            notificationFeature = MTConstants.NotificationFeature.PRODUCTTEST;
        } else if (mFeatureName.equalsIgnoreCase("USERBATCH")) {
            notificationFeature = MTConstants.NotificationFeature.USERBATCH;
        } else if (mFeatureName.equalsIgnoreCase("SUBJECTIVE_PAPER_CORRECTION")) {
            notificationFeature = MTConstants.NotificationFeature.SUBJECTIVE_PAPER_CORRECTION;
        } else if (mFeatureName.equalsIgnoreCase("USERINFO")) {
            notificationFeature = MTConstants.NotificationFeature.USER_INFO;
        } else if (mFeatureName.equalsIgnoreCase("USERPRODUCT")) {
            notificationFeature = MTConstants.NotificationFeature.USER_PRODUCT;
        } else if (mFeatureName.equalsIgnoreCase("LOGOUT")) {
            notificationFeature = MTConstants.NotificationFeature.LOGOUT;
        }

        return notificationFeature;
    }

    public void setFeatureName(String mFeatureName) {
        this.mFeatureName = mFeatureName;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(String mNotificationId) {
        this.mNotificationId = mNotificationId;
    }

    public boolean IsSynced() {
        return mIsSynced;
    }

    public void setIsSynced(boolean blIsSynced) {
        this.mIsSynced = blIsSynced;
    }

    public String getStudentCode() {
        return mStudentCode;
    }

    public void setStudentCode(String StudentCode) {
        this.mStudentCode = StudentCode;
    }

    public String getmSubPaperSummeryID() {
        return mSubPaperSummeryID;
    }

    public void setmSubPaperSummeryID(String mSubPaperSummeryID) {
        this.mSubPaperSummeryID = mSubPaperSummeryID;
    }

    public String getmProductCode() {
        return mProductCode;
    }

    public void setmProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

}
