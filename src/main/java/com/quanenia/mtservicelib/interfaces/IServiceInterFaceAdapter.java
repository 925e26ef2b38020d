/*
 * Declares the service operations the library offers, covering sign-in, device registration,
 * course, test and lecture data, app-store purchases, subjective answer sheets, payments and crash
 * reports. Every method returns void and takes an MTConstants.SERVICETYPES value and an
 * IServiceResponseListener, so each result or failure reaches the caller through that listener and
 * never as a return value. The listener is always the last parameter. The service type sits just
 * before it in every method except sendUserAnalyticsdata. Implementations decide how each call is
 * sent.
 */
package com.quanenia.mtservicelib.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.DeviceInfoVo;
import com.quanenia.mtdatamodellib.valueobjects.NotificationVo;
import com.quanenia.mtdatamodellib.valueobjects.PaymentResponseDetailsVO;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityLectureDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserAnalyticsVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.lorritra.MTConstants;

import java.util.ArrayList;

public interface IServiceInterFaceAdapter {
    /**
     * Password sign-in with the credentials as plain strings. authenticateUserByUniqueDeviceID
     * below takes a user id and device id instead.
     */
    void autheticateUser(String sUsername, String sPassword, MTConstants.SERVICETYPES eServiceType,
                         IServiceResponseListener iServiceLisntener);

    void getCouseDatabasePath(String courseId, MTConstants.SERVICETYPES eServiceType,
                              IServiceResponseListener serviceResponseListener);

    void getCourseList(String userId, MTConstants.SERVICETYPES eServiceType,
                       IServiceResponseListener serviceResponseListener);

    /**
     * One of eight methods that pass a NotificationVo along with their ids: getUserInfo,
     * getCorrectedAnswerDetails, getUserBatchDetails, getUserLectureScheduleDetails,
     * getTestActivation, getUserProductDetails, getTestDetails and getContentStructure.
     */
    void getUserInfo(String userId, NotificationVo notificationVo, MTConstants.SERVICETYPES eServiceType,
                     IServiceResponseListener serviceResponseListener);

    /**
     * callType is a free-form string beside the test id, and this signature does not limit its
     * values.
     */
    void getTestQuestionDetails(String testId, String callType, MTConstants.SERVICETYPES eServiceType,
                                IServiceResponseListener serviceResponseListener);

    void sendTestActivityDetails(UserActivityTestDetailVo testDetailVo, MTConstants.SERVICETYPES eServiceType,
                                 IServiceResponseListener serviceResponseListener);

    void authenticateUserByUniqueDeviceID(String userId, String deviceId, MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    /**
     * Unlike authenticateUserByUniqueDeviceID, this also carries a DeviceInfoVo with the device
     * details to register.
     */
    void setDeviceRegistration(String userId, String deviceId, DeviceInfoVo deviceInfoVo, MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    /**
     * Of the three activity reports (test, lecture, content), only this one takes a batch id
     * beside its value object.
     */
    void sendStudentLectureActivityDetails(UserActivityLectureDetailVo lectureDetailVo, String batchId, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void sendContentAccessDetails(UserActivityContentDetailVo contentDetailVo, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void registerUser(UserVo userVo, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    /**
     * Has the same parameter list as getUserContentRatingDetailsWithProductContentCode. Because
     * the two differ only by name, a caller picks one by which name it calls.
     */
    void getUserContentRatingDetails(String userId, String productContentCode, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void sendUserContentRatingDetails(String userId, String productContentCode, String status, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    /**
     * Takes only the two passwords and no user id, so the caller's identity is not among the
     * arguments.
     */
    void changePassword(String oldPassword, String newPassword, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getPassword(String userName, String email, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getOTPDetails(String mobNo, String email, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    /**
     * One of three operations whose only inputs are the service type and listener, with
     * getSdCardLocationDetails and sendUserLogoutRequest.
     */
    void getAppStoreUserProductDetails(MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getOverallRanking(String userId, String testId, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getAppStoreProductValidateCardDetails(String userId, String productCode, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getAppStoreCourseProductList(String userId, String courseId, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getAppStoreBoardCourse(String userId, String courseId, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getAppStoreVerifyDiscountCode(String userId, String courseId, String discountCode, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getAppStoreProductPlanDetails(String userId, String productCode, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    /**
     * Takes the same AppStoreProductPlanVo as sendAppStoreCartDetailsToUpdate below. The method
     * name alone separates sending a cart from updating one.
     */
    void sendAppStoreCartDetails(AppStoreProductPlanVo productPlanDetails, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void sendAppStoreCartDetailsToUpdate(AppStoreProductPlanVo productPlanDetails, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    /**
     * The mailing address is passed as six separate strings, with no user id among them.
     */
    void sendAppStoreMailingAddress(String name, String mobNo, String emailId, String pincode, String addressLine1,
                                    String addressLine2, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getCorrectedAnswerDetails(SubjectiveTestSummaryVo subjectiveTestSummaryVo, NotificationVo notificationVo, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void sendSubjectivePaperImageDetails(SubjectiveAnswersheetVo subjAnswerSheetObj, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void sendSubjectiveTestSummeryStatusDetails(SubjectiveTestSummaryVo subjectiveTestSummaryVO, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getUserBatchDetails(String userId, String sUniversityBoardId, NotificationVo notificationVo, MTConstants.SERVICETYPES eServiceType,
                             IServiceResponseListener serviceResponseListener);

    void getUserLectureScheduleDetails(String userId, String sUniversityBoardId, String batchData, NotificationVo notificationVo, MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    void sendSubjectiveTestDetails(SubjectiveTestSummaryVo subjectiveTestSummaryVO, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void sendVideoAccessCountDetails(String userId, String productContentCode, boolean isFreemiumTest, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getTestActivation(String activationCode, String userId,String courseCode, NotificationVo notificationVo, MTConstants.SERVICETYPES eServiceType,
                           IServiceResponseListener serviceResponseListener);

    void getUserProductDetails(String userId, NotificationVo notificationVo, MTConstants.SERVICETYPES eServiceType,
                               IServiceResponseListener serviceResponseListener);

    /**
     * The argument order differs here. The service type comes first and the ArrayList of
     * UserAnalyticsVo second, so calls written on the pattern of the other methods will not
     * compile.
     */
    void sendUserAnalyticsdata(MTConstants.SERVICETYPES eServiceType, ArrayList<UserAnalyticsVo> AnalyticsDataVo, IServiceResponseListener serviceResponseListener);

    /**
     * Takes a mobile number and a resultId, but not the email that getOTPDetails also accepts.
     */
    void verifyOTP(String mobNo, String resultId, MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    void getTestDetails(String userId,String courseId,NotificationVo notificationVo,String testCode, String productContentCode,MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void getUserContentRatingDetailsWithProductContentCode(String userId,String productContentCode,MTConstants.SERVICETYPES mServiceType, IServiceResponseListener serviceResponseListener);

    void sendUserNotificationAck(String userId,MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    void sendUserFeatureAck(String userId,MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    void getSdCardLocationDetails(MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    void getContentAccessUrl(String path,MTConstants.SERVICETYPES eServiceType, IServiceResponseListener iServiceLisntener);

    void sendFreemiumAccessedCourse(String userId, String courseId, String titleName, MTConstants.SERVICETYPES eServiceType, IServiceResponseListener iServiceLisntener);

    void fetchFreemiumAccessedCourse(String userId, MTConstants.SERVICETYPES eServiceType, IServiceResponseListener iServiceLisntener);

    void getBookList(String userId,MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);
    void getBookTOCList(String bookId,MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    /**
     * The start report sends the order number and content details as strings. The end report below
     * sends a PaymentResponseDetailsVO instead.
     */
    void sendPaymentResponseStartDetails(String orderNo, String contentCode, String contentType, String countryIsoCode, MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    void sendPaymentResponseEndDetails(PaymentResponseDetailsVO paymentResponseDetailsVo, MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    void getReferalCode(String userID, MTConstants.SERVICETYPES eServiceType, IServiceResponseListener serviceResponseListener);

    /**
     * A final modifier on an interface parameter, here and in getContentStructure, does not bind
     * implementations, which may drop it.
     */
    void sendUserLogoutRequest(final MTConstants.SERVICETYPES eServiceType, IServiceResponseListener iServiceResponseLisntener);

    void getContentStructure(String universityCode,
                             String devicecode,
                             String appId,
                             NotificationVo notificationVo,
                             final MTConstants.SERVICETYPES eServiceType,
                             IServiceResponseListener iServiceLisntener);

    /**
     * The crash details travel as one string along with the user id and device code.
     */
    void sendDeviceCrashReport(String mUserId, String crashDetails, String deviceCode, MTConstants.SERVICETYPES mServiceType, IServiceResponseListener iServiceLisntener);
}
