package app.model3;

import app.util.PromoType;
import dc.a_2;
import dc.c_2;

public class Notification2 {

    @a_2
    @c_2("CourseCode")
    private String mCourseCode;

    /**
     * Held as an int and read through getFeatureName.
     */
    @a_2
    @c_2("Feature")
    private int mFeatureName;

    @a_2
    @c_2("NotificationId")
    private String mNotificationId;

    @a_2
    @c_2("ProductCode")
    private String mProductCode;

    @a_2
    @c_2("UserCode")
    private String mStudentCode;

    /**
     * Carries no annotations and defaults to false.
     */
    private boolean mIsSynced;

    @a_2
    @c_2("Type")
    private String mType;

    @a_2
    @c_2("URL")
    private String mUrl;

    @a_2
    @c_2("SubPaperCorSummaryId")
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
     * Compares mType ignoring case against "App", "Market", "banner", "Deeplink" and
     * "RoboConnect". Any other value yields APP. mType must be non-null, since equalsIgnoreCase is
     * called on it.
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
}
