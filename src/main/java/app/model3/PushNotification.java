/*
 * Holds one push notification read from JSON under keys such as Type, CourseCode and UserCode. It
 * turns its Type string into a PromoType.
 */
package app.model3;

import app.util.PromoType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushNotification {

    @Expose
    @SerializedName("CourseCode")
    private String mCourseCode;

    /**
     * Feature arrives as an int code, not as a name.
     */
    @Expose
    @SerializedName("Feature")
    private int mFeatureName;

    @Expose
    @SerializedName("NotificationId")
    private String mNotificationId;

    @Expose
    @SerializedName("ProductCode")
    private String mProductCode;

    /**
     * The JSON key UserCode fills mStudentCode, which getStudentCode reads.
     */
    @Expose
    @SerializedName("UserCode")
    private String mStudentCode;

    /**
     * This field is not annotated, so a Gson using the Expose filter leaves it false.
     */
    private boolean mIsSynced;

    @Expose
    @SerializedName("Type")
    private String mType;

    @Expose
    @SerializedName("URL")
    private String mUrl;

    @Expose
    @SerializedName("SubPaperCorSummaryId")
    private String mSubPaperSummeryID;

    public String getCourseCode() {
        return mCourseCode;
    }

    public int getFeatureName() {
        return mFeatureName;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public String getStudentCode() {
        return mStudentCode;
    }

    /**
     * Matches Type without regard to case and defaults to APP. For example, "BANNER" gives BANNER,
     * "Market" gives MARKETTING, and "App" or any unlisted value such as "sms" gives APP. A
     * missing Type leaves mType null, and the first equalsIgnoreCase call then throws
     * NullPointerException.
     */
    public PromoType getNotificationType() {
        PromoType notificationType = PromoType.APP;

        if (!mType.equalsIgnoreCase("App")) {
            if (mType.equalsIgnoreCase("Market")) {
                notificationType = PromoType.MARKETTING;
            } else if (mType.equalsIgnoreCase("banner")) {
                notificationType = PromoType.BANNER;
            } else if (mType.equalsIgnoreCase("Deeplink")) {
                notificationType = PromoType.DEEPLINK;
            } else if (mType.equalsIgnoreCase("RoboConnect")) {
                notificationType = PromoType.ROBOCONNECT;
            }
        }
        return notificationType;
    }


    public String getProductCode() {
        return mProductCode;
    }

    public String getSubPaperSummeryID() {
        return mSubPaperSummeryID;
    }

    /** The code a push refers to (the course whose schedule, tests or structure changed). */
    public String getReferenceId() { return mCourseCode; }

    /** The corrected paper's summary id of a correction push. */
    public String getCorrectionId() { return mSubPaperSummeryID; }
}
