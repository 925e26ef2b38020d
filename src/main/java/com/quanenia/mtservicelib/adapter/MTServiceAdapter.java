/*
 * Maps each service call onto a request object of its own type, built from the call's arguments
 * and the Android context, and starts that request. Each request is tagged with the caller's
 * SERVICETYPES value. Responses come back through a new MTServiceAdapter made for that call, and
 * that adapter forwards completions and errors to the call's listener. An error with code 600
 * takes a detour first: the stored credentials are sent again through the adapter from
 * ServiceAdapterFactory, and then the failed request's listener is told. Inside every request
 * method, the listener has to be stored before the per-call callback is created.
 */
package com.quanenia.mtservicelib.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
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
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.interfaces.IServiceInterFaceAdapter;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.requests.ReqAccessContentUrl;
import com.quanenia.mtservicelib.requests.ReqBookTOCInfo;
import com.quanenia.mtservicelib.requests.ReqBooklist;
import com.quanenia.mtservicelib.requests.ReqChangePassword;
import com.quanenia.mtservicelib.requests.ReqContentStructure;
import com.quanenia.mtservicelib.requests.ReqCourseList;
import com.quanenia.mtservicelib.requests.ReqDeviceCrashLog;
import com.quanenia.mtservicelib.requests.ReqDeviceRegistration;
import com.quanenia.mtservicelib.requests.ReqFeatureAccessed;
import com.quanenia.mtservicelib.requests.ReqFetchFreemiumAccessedCourseInfo;
import com.quanenia.mtservicelib.requests.ReqForgetPassword;
import com.quanenia.mtservicelib.requests.ReqGetAppStoreBoardCourse;
import com.quanenia.mtservicelib.requests.ReqGetAppStoreCourseProductList;
import com.quanenia.mtservicelib.requests.ReqGetAppStoreProductPlanDetails;
import com.quanenia.mtservicelib.requests.ReqGetAppStoreUserProductDetails;
import com.quanenia.mtservicelib.requests.ReqGetAppStoreValidateCardDetails;
import com.quanenia.mtservicelib.requests.ReqGetAppStoreVerifyDiscount;
import com.quanenia.mtservicelib.requests.ReqGetCorrectedSubjAnswerSheet;
import com.quanenia.mtservicelib.requests.ReqGetCourseDBPath;
import com.quanenia.mtservicelib.requests.ReqGetMobileOTPDetails;
import com.quanenia.mtservicelib.requests.ReqGetOverallRanking;
import com.quanenia.mtservicelib.requests.ReqGetReferalCode;
import com.quanenia.mtservicelib.requests.ReqPaymentEndDetails;
import com.quanenia.mtservicelib.requests.ReqPaymentStartDetails;
import com.quanenia.mtservicelib.requests.ReqSendAppStoreCartDetails;
import com.quanenia.mtservicelib.requests.ReqSendAppStoreCartDetailsToUpdate;
import com.quanenia.mtservicelib.requests.ReqSendAppStoreMailingAddress;
import com.quanenia.mtservicelib.requests.ReqSendFreemiumAccessedCourse;
import com.quanenia.mtservicelib.requests.ReqSendNotificationAck;
import com.quanenia.mtservicelib.requests.ReqSendSubjectivePaperImageDetails;
import com.quanenia.mtservicelib.requests.ReqSendSubjectiveTestCorrectionStatus;
import com.quanenia.mtservicelib.requests.ReqSendSubjectiveTestDetails;
import com.quanenia.mtservicelib.requests.ReqSendUserAnalytics;
import com.quanenia.mtservicelib.requests.ReqSendUserContentAccessDetails;
import com.quanenia.mtservicelib.requests.ReqSendUserContentRatingDetails;
import com.quanenia.mtservicelib.requests.ReqSendUserLectureDetails;
import com.quanenia.mtservicelib.requests.ReqSendUserTestDetails;
import com.quanenia.mtservicelib.requests.ReqSendVideoAccessCount;
import com.quanenia.mtservicelib.requests.ReqUserAuthentication;
import com.quanenia.mtservicelib.requests.ReqUserBatchDetails;
import com.quanenia.mtservicelib.requests.ReqUserContentRatingDetails;
import com.quanenia.mtservicelib.requests.ReqUserContentRatingDetailsWithProductContentCode;
import com.quanenia.mtservicelib.requests.ReqUserInfo;
import com.quanenia.mtservicelib.requests.ReqUserLectureScheduleDetail;
import com.quanenia.mtservicelib.requests.ReqUserLogOut;
import com.quanenia.mtservicelib.requests.ReqUserProductDetails;
import com.quanenia.mtservicelib.requests.ReqUserRegistration;
import com.quanenia.mtservicelib.requests.ReqUserTestActivationDeails;
import com.quanenia.mtservicelib.requests.ReqUserTestDetails;
import com.quanenia.mtservicelib.requests.ReqUserTestQuestionsDetail;
import com.quanenia.mtservicelib.requests.ReqVerifyOTPDetails;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

/**
 * Turns each service call into its own request object, whose callback passes the outcome on to the
 * listener given with that call. Each request gets a callback adapter of its own, so when requests
 * overlap, each response still reaches the listener of the call that started it. Each request is
 * tagged with the SERVICETYPES value the caller passes in, which a shared listener can use to tell
 * responses apart.
 */
public class MTServiceAdapter implements IServiceInterFaceAdapter, IDestroyable, IServiceResponseListener {

    /**
     * Used in four ways: every request constructor receives it, each per-call callback adapter is
     * built from it, and the 600 error path uses it to read preferences, look up strings and show
     * a toast. It is dereferenced in the constructor, so a null context fails at construction.
     */
    Context mContext = null;
    /**
     * Read once per instance from the is_debug_enabled boolean resource. Every makeRequest call
     * started by this adapter gets it as its first argument. The callback adapters made per call
     * read the resource again in their own constructors.
     */
    boolean mIsLogEnabled;
    /**
     * The main adapter overwrites this field on every request method, so there it only matters
     * between setListner and callbackForThisCall. On a per-call callback adapter it is set once,
     * and both response methods read it when the outcome arrives.
     */
    private IServiceResponseListener mResponseListener;

    /**
     * The context is the only input. The listener is not set here, so a fresh adapter has a null
     * mResponseListener until setListner runs.
     */
    public MTServiceAdapter(Context context) {
        this.mContext = context;
        // Resources.getBoolean throws if the resource id cannot be resolved, so construction
        // depends on the library's bool resource being present.
        mIsLogEnabled = mContext.getResources().getBoolean(R.bool.is_debug_enabled);
    }

    /**
     * A plain overwrite with no check. If two request methods run one after the other, the second
     * listener replaces the first in this field. Each request is unaffected, because its callback
     * copied the listener earlier.
     */
    private void setListner(IServiceResponseListener callbackLIstner) {
        this.mResponseListener = callbackLIstner;
    }

    /**
     * The callback for the request being started: an adapter of its own holding the listener just
     * stored, so a later call on this adapter cannot take over this request's response.
     */
    private MTServiceAdapter callbackForThisCall() {
        // Goes through the public constructor, so the new adapter shares mContext and rereads the
        // debug flag. One extra adapter object is allocated for every request started.
        MTServiceAdapter callback = new MTServiceAdapter(mContext);
        // Copies the field's current value. Anything later stored into the main adapter's field
        // does not reach this callback.
        callback.setListner(mResponseListener);
        return callback;
    }

    @Override
    public void setDeviceRegistration(String deviceCode, String requiredDeviceCode, DeviceInfoVo deviceDetails, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        // Every request method follows the same order: store the listener, build the request, tag
        // it, then start it with a callback made for this call. The listener is stored before
        // makeRequest, because that callback takes the listener stored at that moment.
        setListner(callbackLIstner);
        ReqDeviceRegistration mTask = new ReqDeviceRegistration(deviceCode, requiredDeviceCode, deviceDetails,
                mContext);
        mTask.setRequestTagName(mRequestType);
        // mIsLogEnabled is the same flag for every request this instance starts. The callback is
        // created inline, right after the listener was stored at the top of the method.
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    @Override
    public void getSdCardLocationDetails(SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {

    }

    /**
     * The whole UserVo goes to the request as given. No field of it is read or checked here, so an
     * incomplete user reaches ReqUserRegistration unchanged.
     */
    @Override
    public void registerUser(UserVo userData,
                             SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserRegistration mTask = new ReqUserRegistration(userData, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * This is the password variant: the request gets false as its first argument, then the user
     * ID, the password and an empty device-ID slot. requestErrorOccured also calls this method, on
     * the factory's adapter, with the credentials it finds in preferences.
     */
    @Override
    public void autheticateUser(String mUserID, String mPassword, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserAuthentication mTask = new ReqUserAuthentication(false, mUserID, mPassword, "", mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Builds the same request type as autheticateUser but with true as the first argument. The
     * e-mail ID sits in the user slot, the password slot is empty and the device ID is filled in.
     */
    @Override
    public void authenticateUserByUniqueDeviceID(String emailID, String deviceID, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserAuthentication mTask = new ReqUserAuthentication(true, emailID, "", deviceID, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The NotificationVo goes into the request next to the user code. This adapter neither reads
     * nor checks it, so a null is passed on as is.
     */
    @Override
    public void getUserInfo(String userCode, NotificationVo vo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserInfo mTask = new ReqUserInfo(userCode, vo, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Has the same argument shape as getUserInfo (user code, NotificationVo, context) but starts
     * ReqUserProductDetails. Only the request type and the caller's tag set the two apart.
     */
    @Override
    public void getUserProductDetails(String userCode, NotificationVo vo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserProductDetails mTask = new ReqUserProductDetails(userCode, vo, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * currentDate is passed through as a String right after userCode. Nothing here parses it or
     * checks its format.
     */
    @Override
    public void getUserBatchDetails(String userCode, String currentDate, NotificationVo vo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserBatchDetails mTask = new ReqUserBatchDetails(userCode, currentDate, vo, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Arguments reach ReqUserLectureScheduleDetail in the order they arrive: user code, product
     * code, date-time, notification, then the context.
     */
    @Override
    public void getUserLectureScheduleDetails(String mUserCode, String productCode, String currentDateTime, NotificationVo vo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserLectureScheduleDetail mTask = new ReqUserLectureScheduleDetail(mUserCode, productCode, currentDateTime, vo, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Uses the same argument order as getUserLectureScheduleDetails; only the request type built
     * differs.
     */
    @Override
    public void getContentStructure(String mUserCode, String productCode, String currentTime, NotificationVo vo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqContentStructure mTask = new ReqContentStructure(mUserCode, productCode, currentTime, vo, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * A single time string is the only input, and no user code passes through this adapter for
     * this request.
     */
    @Override
    public void getCourseList(String currentDateTime, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqCourseList mTask = new ReqCourseList(currentDateTime, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    @Override
    public void destory() {
    }

    /**
     * Builds ReqForgetPassword from the e-mail ID and the password argument, in that order. The
     * outcome arrives only through callbackLIstner, not as a return value.
     */
    @Override
    public void getPassword(String emailID, String password, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqForgetPassword mTask = new ReqForgetPassword(emailID, password, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The old password goes first and the new one second, the same order the constructor takes
     * them. Both are Strings, so the compiler would not catch a swap.
     */
    @Override
    public void changePassword(String oldPassword, String newPassword, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqChangePassword mTask = new ReqChangePassword(oldPassword, newPassword, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The content code is the only input. The result reaches the caller only through the response
     * given to callbackLIstner.
     */
    @Override
    public void getContentAccessUrl(String mContentCode, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqAccessContentUrl mTask = new ReqAccessContentUrl(mContentCode, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The parameter order differs from the constructor's: currentdate comes first here but second
     * in ReqUserTestDetails, after mCourseCode. Both are Strings, so a swap would still compile.
     * productCode and freemiumCourseCode keep their relative order.
     */
    @Override
    public void getTestDetails(String currentdate, String mCourseCode, NotificationVo mNotificationVo, String productCode, String freemiumCourseCode, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserTestDetails mTask = new ReqUserTestDetails(mCourseCode, currentdate, mNotificationVo, productCode, freemiumCourseCode, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The arguments are reordered again. For example, getTestQuestionDetails("d", "t", ...) builds
     * ReqUserTestQuestionsDetail("t", "d", ...), with the test code first and the date second.
     */
    @Override
    public void getTestQuestionDetails(String currentDate, String mTestCode, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserTestQuestionsDetail mTask = new ReqUserTestQuestionsDetail(mTestCode, currentDate, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * currentDate moves from first place to third. The request receives userCode, courseCode,
     * currentDate, then the NotificationVo and the context.
     */
    @Override
    public void getTestActivation(String currentDate, String userCode, String courseCode, NotificationVo mNotificationVo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserTestActivationDeails mTask = new ReqUserTestActivationDeails(userCode, courseCode, currentDate, mNotificationVo, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Sends the content-activity object exactly as the caller filled it; no field is set or read
     * here.
     */
    @Override
    public void sendContentAccessDetails(UserActivityContentDetailVo mUserActivityContentDetailVo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqSendUserContentAccessDetails mTask = new ReqSendUserContentAccessDetails(mUserActivityContentDetailVo, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());

    }

    /**
     * Only the test-activity object is passed. Unlike the lecture call below, no date travels with
     * it.
     */
    @Override
    public void sendTestActivityDetails(UserActivityTestDetailVo mUserTestDetails, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqSendUserTestDetails mTask = new ReqSendUserTestDetails(mUserTestDetails, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * currentDate is added after the lecture detail object, so the date here comes from the caller
     * rather than from the detail object.
     */
    @Override
    public void sendStudentLectureActivityDetails(UserActivityLectureDetailVo mUserLectureDetail, String currentDate, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqSendUserLectureDetails mTask = new ReqSendUserLectureDetails(mUserLectureDetail, currentDate, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Keyed by course code, with the date second. Its sibling below uses the same order but takes
     * a product content code instead.
     */
    @Override
    public void getUserContentRatingDetails(String courseCode, String currentDate, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserContentRatingDetails mTask = new ReqUserContentRatingDetails(courseCode, currentDate, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Parallel to getUserContentRatingDetails. The only difference is that the first String is a
     * product content code and the request type is different.
     */
    @Override
    public void getUserContentRatingDetailsWithProductContentCode(String productContentCode, String currentDate, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqUserContentRatingDetailsWithProductContentCode task = new ReqUserContentRatingDetailsWithProductContentCode(productContentCode, currentDate, mContext);
        task.setRequestTagName(mRequestType);
        task.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * contentRate is a String, so its range or format is not checked here. It goes to the request
     * after the user and content codes.
     */
    @Override
    public void sendUserContentRatingDetails(String userCOde, String contentCode, String contentRate, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqSendUserContentRatingDetails mTask = new ReqSendUserContentRatingDetails(userCOde, contentCode, contentRate, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Hands the summary object to ReqSendSubjectiveTestDetails.
     */
    @Override
    public void sendSubjectiveTestDetails(SubjectiveTestSummaryVo mSubjectiveTestSummaryVo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqSendSubjectiveTestDetails mTask = new ReqSendSubjectiveTestDetails(mSubjectiveTestSummaryVo, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Takes the same SubjectiveTestSummaryVo type as sendSubjectiveTestDetails but starts
     * ReqSendSubjectiveTestCorrectionStatus. Which method the caller picks decides which request
     * runs.
     */
    @Override
    public void sendSubjectiveTestSummeryStatusDetails(SubjectiveTestSummaryVo mSubjectiveTestSummaryVo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqSendSubjectiveTestCorrectionStatus mTask = new ReqSendSubjectiveTestCorrectionStatus(mSubjectiveTestSummaryVo, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The answer-sheet object goes to the request as given; nothing here inspects it.
     */
    @Override
    public void sendSubjectivePaperImageDetails(SubjectiveAnswersheetVo mSubjectiveAnswersheetVo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqSendSubjectivePaperImageDetails mTask = new ReqSendSubjectivePaperImageDetails(mSubjectiveAnswersheetVo, mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }


    /**
     * The summary and the NotificationVo are passed in the order received. The context follows on
     * the next line.
     */
    @Override
    public void getCorrectedAnswerDetails(SubjectiveTestSummaryVo mSubjectiveTestSummaryVo, NotificationVo mNotificationVo, SERVICETYPES mRequestType, IServiceResponseListener callbackLIstner) {
        setListner(callbackLIstner);
        ReqGetCorrectedSubjAnswerSheet mTask = new ReqGetCorrectedSubjAnswerSheet(mSubjectiveTestSummaryVo, mNotificationVo
                , mContext);
        mTask.setRequestTagName(mRequestType);
        mTask.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The course code comes before the user code, matching the constructor. msServicetypes plays
     * the same role as mRequestType in the other methods.
     */
    @Override
    public void getOverallRanking(String courseCode, String mUserCode, SERVICETYPES msServicetypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqGetOverallRanking task = new ReqGetOverallRanking(courseCode, mUserCode, mContext);
        task.setRequestTagName(msServicetypes);
        task.makeRequest(mIsLogEnabled, callbackForThisCall());
    }


    /**
     * The notification code is the only input. Each call starts its own request, and repeated
     * acknowledgements are not merged here.
     */
    @Override
    public void sendUserNotificationAck(String notificationcode, SERVICETYPES msServicetypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqSendNotificationAck task = new ReqSendNotificationAck(notificationcode, mContext);
        task.setRequestTagName(msServicetypes);
        task.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Each call starts a new ReqFeatureAccessed for the given feature name, with no deduplication
     * in this adapter.
     */
    @Override
    public void sendUserFeatureAck(String featureName, SERVICETYPES msServicetypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqFeatureAccessed task = new ReqFeatureAccessed(featureName, mContext);
        task.setRequestTagName(msServicetypes);
        task.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Takes a full directory path as a String. No existence check or path normalisation happens
     * here.
     */
    @Override
    public void getCouseDatabasePath(String fullPathOfConentDir, SERVICETYPES msServicetypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqGetCourseDBPath task = new ReqGetCourseDBPath(fullPathOfConentDir, mContext);
        task.setRequestTagName(msServicetypes);
        task.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The contact and the device code are passed in that order.
     */
    @Override
    public void getOTPDetails(String contact, String deviceCode, SERVICETYPES mServiceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqGetMobileOTPDetails task = new ReqGetMobileOTPDetails(contact, deviceCode, mContext);
        task.setRequestTagName(mServiceTypes);
        task.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Nothing here ties this call to an earlier getOTPDetails; both methods only pass their
     * strings on to their own request types.
     */
    @Override
    public void verifyOTP(String otpValue, String deviceID, SERVICETYPES mServiceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqVerifyOTPDetails task = new ReqVerifyOTPDetails(otpValue, deviceID, mContext);
        task.setRequestTagName(mServiceTypes);
        task.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * ReqDeviceCrashLog is the only request here whose constructor takes the context first,
     * followed by the log text, the device ID and the user code.
     */
    @Override
    public void sendDeviceCrashReport(String crashLog, String deviceID, String userCode, SERVICETYPES mServiceTypes, IServiceResponseListener callbackListner) {
        setListner(callbackListner);
        ReqDeviceCrashLog mReqDeviceCrashLog = new ReqDeviceCrashLog(mContext, crashLog, deviceID, userCode);
        mReqDeviceCrashLog.setRequestTagName(mServiceTypes);
        mReqDeviceCrashLog.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The course code is the only input to ReqBooklist.
     */
    @Override
    public void getBookList(String coursecode, SERVICETYPES mServiceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqBooklist mReqBooklist = new ReqBooklist(coursecode, mContext);
        mReqBooklist.setRequestTagName(mServiceTypes);
        mReqBooklist.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The book code is the only input to ReqBookTOCInfo.
     */
    @Override
    public void getBookTOCList(String bookCode, SERVICETYPES mServiceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqBookTOCInfo mReqBookTOCInfo = new ReqBookTOCInfo(bookCode, mContext);
        mReqBookTOCInfo.setRequestTagName(mServiceTypes);
        mReqBookTOCInfo.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * ReqUserLogOut receives only the context, so no user or session data passes through this
     * adapter. The credentials read back in requestErrorOccured are not cleared here.
     */
    @Override
    public void sendUserLogoutRequest(SERVICETYPES
                                              mServiceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqUserLogOut mReqUserLogOut = new ReqUserLogOut(mContext);
        mReqUserLogOut.setRequestTagName(mServiceTypes);
        mReqUserLogOut.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The accessed course, the user code and the device details are all plain Strings. Turning
     * them into text is the caller's job, since they pass through unchanged.
     */
    @Override
    public void sendFreemiumAccessedCourse(String freemiumAccessedCourse, String userCode, String deviceDetails, SERVICETYPES
            mServiceTypes, IServiceResponseListener
                                                   callbackListener) {
        setListner(callbackListener);
        ReqSendFreemiumAccessedCourse mReqSendFreemiumAccessedCourse = new ReqSendFreemiumAccessedCourse(freemiumAccessedCourse, userCode, deviceDetails, mContext);
        mReqSendFreemiumAccessedCourse.setRequestTagName(mServiceTypes);
        mReqSendFreemiumAccessedCourse.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The time string is the only input to ReqFetchFreemiumAccessedCourseInfo.
     */
    @Override
    public void fetchFreemiumAccessedCourse(String currentTime, SERVICETYPES mServiceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqFetchFreemiumAccessedCourseInfo mReqSendFreemiumAccessedCourse = new ReqFetchFreemiumAccessedCourseInfo(currentTime, mContext);
        mReqSendFreemiumAccessedCourse.setRequestTagName(mServiceTypes);
        mReqSendFreemiumAccessedCourse.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The student ID is the only input to ReqGetReferalCode.
     */
    @Override
    public void getReferalCode(String studentID, SERVICETYPES mServiceTypes, IServiceResponseListener callbackListner) {
        setListner(callbackListner);
        ReqGetReferalCode mReqGetReferalCode = new ReqGetReferalCode(studentID, mContext);
        mReqGetReferalCode.setRequestTagName(mServiceTypes);
        mReqGetReferalCode.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The tag is the first parameter here and the list the second. In every other method, the tag
     * comes just before the listener.
     */
    @Override
    public void sendUserAnalyticsdata(SERVICETYPES serviceTypes, ArrayList<UserAnalyticsVo> userAnalyticsVos, IServiceResponseListener callbackListner) {
        setListner(callbackListner);
        ReqSendUserAnalytics mReqSendUserAnalytics = new ReqSendUserAnalytics(userAnalyticsVos, mContext);
        mReqSendUserAnalytics.setRequestTagName(serviceTypes);
        mReqSendUserAnalytics.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The board code and the course code go to the request in that order.
     */
    @Override
    public void getAppStoreBoardCourse(String boardCode, String courseCode, SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqGetAppStoreBoardCourse mReqGetAppStoreBoardCourse = new ReqGetAppStoreBoardCourse(boardCode, courseCode, mContext);
        mReqGetAppStoreBoardCourse.setRequestTagName(serviceTypes);
        mReqGetAppStoreBoardCourse.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The course code and the app code go to the request in that order.
     */
    @Override
    public void getAppStoreCourseProductList(String courseCode, String appCode, SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqGetAppStoreCourseProductList mReqGetAppStoreCourseProduct = new ReqGetAppStoreCourseProductList(courseCode, appCode, mContext);
        mReqGetAppStoreCourseProduct.setRequestTagName(serviceTypes);
        mReqGetAppStoreCourseProduct.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The product code and the product ID are passed as two separate Strings, code first.
     */
    @Override
    public void getAppStoreProductPlanDetails(String productCode, String productID, SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqGetAppStoreProductPlanDetails mReqGetAppStoreProductPlanDetails = new ReqGetAppStoreProductPlanDetails(productCode, productID, mContext);
        mReqGetAppStoreProductPlanDetails.setRequestTagName(serviceTypes);
        mReqGetAppStoreProductPlanDetails.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The plan object goes to ReqSendAppStoreCartDetails as given.
     */
    @Override
    public void sendAppStoreCartDetails(AppStoreProductPlanVo mAppStoreProductPlanVo, SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqSendAppStoreCartDetails mReqSendAppStoreCartDetails = new ReqSendAppStoreCartDetails(mAppStoreProductPlanVo, mContext);
        mReqSendAppStoreCartDetails.setRequestTagName(serviceTypes);
        mReqSendAppStoreCartDetails.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The six address fields are passed positionally in this order: address, user code, pin code,
     * country, phone and landmark. All are Strings, so a reordering would compile.
     */
    @Override
    public void sendAppStoreMailingAddress(String addressDetails, String userCode, String pinCode, String country, String phoneNo, String nearLandMark, SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqSendAppStoreMailingAddress mReqSendAppStoreMailingAddress = new ReqSendAppStoreMailingAddress(addressDetails, userCode, pinCode, country, phoneNo, nearLandMark, mContext);
        mReqSendAppStoreMailingAddress.setRequestTagName(serviceTypes);
        mReqSendAppStoreMailingAddress.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The card number goes to the request next to the plan ID; nothing is masked or validated
     * here.
     */
    @Override
    public void getAppStoreProductValidateCardDetails(String productPlanID, String cardNumber, SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqGetAppStoreValidateCardDetails mReqGetAppStoreProductPlanDetails = new ReqGetAppStoreValidateCardDetails(productPlanID, cardNumber, mContext);
        mReqGetAppStoreProductPlanDetails.setRequestTagName(serviceTypes);
        mReqGetAppStoreProductPlanDetails.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Adds the discount code after the plan code and the card number. The verification outcome
     * arrives only through the listener.
     */
    @Override
    public void getAppStoreVerifyDiscountCode(String productPlanCode, String cardNumber, String discountCode, SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqGetAppStoreVerifyDiscount mReqGetAppStoreProductPlanDetails = new ReqGetAppStoreVerifyDiscount(productPlanCode, cardNumber, discountCode, mContext);
        mReqGetAppStoreProductPlanDetails.setRequestTagName(serviceTypes);
        mReqGetAppStoreProductPlanDetails.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Takes the same input type as sendAppStoreCartDetails but starts
     * ReqSendAppStoreCartDetailsToUpdate.
     */
    @Override
    public void sendAppStoreCartDetailsToUpdate(AppStoreProductPlanVo mAppStoreProductPlanVo, SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqSendAppStoreCartDetailsToUpdate mReqSendAppStoreCartDetails = new ReqSendAppStoreCartDetailsToUpdate(mAppStoreProductPlanVo, mContext);
        mReqSendAppStoreCartDetails.setRequestTagName(serviceTypes);
        mReqSendAppStoreCartDetails.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Starts the request for the start of a payment. Nothing in this adapter links it to the later
     * sendPaymentResponseEndDetails call.
     */
    @Override
    public void sendPaymentResponseStartDetails(String userCode, String productCode, String promoApplied, String deviceDetails, SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqPaymentStartDetails mReqPaymentStartDetails = new ReqPaymentStartDetails(userCode, productCode, promoApplied, deviceDetails, mContext);
        mReqPaymentStartDetails.setRequestTagName(serviceTypes);
        mReqPaymentStartDetails.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * The end-of-payment details travel as one PaymentResponseDetailsVO, unlike the start call,
     * which takes separate Strings.
     */
    @Override
    public void sendPaymentResponseEndDetails(PaymentResponseDetailsVO paymentDetailsVO, SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqPaymentEndDetails mReqPaymentStartDetails = new ReqPaymentEndDetails(paymentDetailsVO, mContext);
        mReqPaymentStartDetails.setRequestTagName(serviceTypes);
        mReqPaymentStartDetails.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * Only the context goes into the request, as with the logout call.
     */
    @Override
    public void getAppStoreUserProductDetails(SERVICETYPES serviceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqGetAppStoreUserProductDetails mReqGetAppStoreUserProductDetails = new ReqGetAppStoreUserProductDetails(mContext);
        mReqGetAppStoreUserProductDetails.setRequestTagName(serviceTypes);
        mReqGetAppStoreUserProductDetails.makeRequest(mIsLogEnabled, callbackForThisCall());
    }

    /**
     * isAV is passed as is, after the user and content codes.
     */
    @Override
    public void sendVideoAccessCountDetails(String userCode, String contentCode, boolean isAV, SERVICETYPES mServiceTypes, IServiceResponseListener callbackListener) {
        setListner(callbackListener);
        ReqSendVideoAccessCount mReqSendVideoAccessCount = new ReqSendVideoAccessCount(userCode, contentCode, isAV, mContext);
        mReqSendVideoAccessCount.setRequestTagName(mServiceTypes);
        mReqSendVideoAccessCount.makeRequest(mIsLogEnabled, callbackForThisCall());
    }


    /**
     * This runs on a per-call adapter, so mResponseListener is the listener stored when that
     * adapter was made. Successful responses are neither inspected nor changed here.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        mResponseListener.requestCompleted(response);
    }

    /**
     * Only code 600 gets special handling; every other error object goes unchanged to the
     * listener. The parameter is final so that the anonymous listener below can use it.
     */
    @Override
    public void requestErrorOccured(final IServiceResponse error) {
        // 600: session token expired, re-authenticate with the stored credentials
        if (error.getCode() == 600) {
            // Both values are read with an empty-string default. If nothing is stored, the
            // re-authentication is still sent, with empty strings.
            String userName = MTPreferenceUtils.getString("pref_key_user_name", "", mContext);
            String userPassword = MTPreferenceUtils.getString("pref_key_user_password", "", mContext);

            // Calling autheticateUser on this adapter itself would overwrite mResponseListener
            // with the anonymous listener below. That listener forwards to mResponseListener, so
            // it would end up calling itself. The renewal therefore goes through the adapter the
            // factory returns.
            IServiceInterFaceAdapter mServiceAdapter = ServiceAdapterFactory.getInstance().getServiceAdapter(mContext);
            // Tagged USER_AUTHENTICATION_TOKEN_GENERATION, so a shared listener can tell this
            // renewal apart from the request that failed. Neither branch below sends the failed
            // request again.
            mServiceAdapter.autheticateUser(userName, userPassword, MTConstants.SERVICETYPES.USER_AUTHENTICATION_TOKEN_GENERATION, new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    // On success the user sees the expiry message, and the caller still gets the
                    // original 600 error. For example, a failed getCourseList reports 600 even
                    // though a new login has just succeeded, so any retry is left to the caller.
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.token_expiry_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                    // mResponseListener is the listener of the expired request, as this adapter
                    // is that request's own callback.
                    mResponseListener.requestErrorOccured(error);
                }

                // Here error is the re-authentication's own error, which shadows the outer one.
                // The caller therefore receives this object, not the 600 error it started with.
                @Override
                public void requestErrorOccured(IServiceResponse error) {
                    mResponseListener.requestErrorOccured(error);
                }
            });


        } else {
            // Any code other than 600 goes to the listener with no toast and no re-authentication.
            mResponseListener.requestErrorOccured(error);
        }
    }
}
