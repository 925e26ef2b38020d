/*
 * Turns each data-store call into one request object from app.api2, starts it, and hands its
 * result to the caller's ResultListener. Many public methods build a request directly, and the
 * rest forward their arguments, sometimes in a new order, to another public method, so every call
 * ends in requestWithSession. requestWithSession records the caller's listener and checks how long
 * ago the stored access time was. If that was more than 15 minutes ago and credentials are stored,
 * it first runs a DeviceKeyRequest and then the caller's request. Otherwise it starts the request
 * with this client as listener, so onFailure can regenerate the token and rerun the request once
 * on status 600. A client keeps one caller's listener, and any later request on it runs on a fresh
 * client.
 */
package app.network;

import android.content.Context;

import app.resources.BoolResources;

import app.util.ApiEndpoint;
import app.util.PreferenceHelper;
import app.util.AppUtils;

import app.vnote.VNote;

import app.api.AsyncDataStore;
import app.api.SyncListener;
import app.api.RequestInfo;
import app.api.ResultListener;

import java.util.ArrayList;

import app.api2.AddMessageRequest;
import app.api2.AnalyticsUploadRequest;
import app.api2.AnswerSheetUploader;
import app.api2.AssetNameRequest;
import app.api2.AttachmentUploadRequest;
import app.api2.AttendanceSubmitRequest;
import app.api2.BookInfoRequest;
import app.api2.ClassSectionRequest;
import app.api2.CoCodeRequest;
import app.api2.CodeQueryRequest;
import app.api2.CommunityMessagesFetcher;
import app.api2.ConfigRequest;
import app.api2.ContentFetchRequest;
import app.api2.ContentLookupRequest;
import app.api2.ContentRatingRequest;
import app.api2.ContentRequest;
import app.api2.AssignmentReportInfoRequest;
import app.api2.ContentSearchRequest;
import app.api2.ContentUrlRequest;
import app.api2.CourseDbDownloadRequest;
import app.api2.CourseDbUpdateRequest;
import app.api2.CourseRequest;
import app.api2.CourseTypeRequest;
import app.api2.DatabaseRequest;
import app.api2.DatabaseSyncRequest;
import app.api2.DefaultRequest;
import app.api2.DeviceKeyRequest;
import app.api2.DeviceRegisterRequest;
import app.api2.EventLogRequest;
import app.api2.FileListRequest;
import app.api2.FilteredPaperRequest;
import app.api2.GamificationEventRequest;
import app.api2.ItemDetailRequest;
import app.api2.ItemRequest;
import app.api2.TestSeriesRequest;
import app.api2.TestQuestionsRequest;
import app.api2.LikeMessageRequest;
import app.api2.RemoveMessageLikeRequest;
import app.api2.RemoveReplyLikeRequest;
import app.api2.LogUploadRequest;
import app.api2.MessageStatusRequest;
import app.api2.OtsSubmitRequest;
import app.api2.ParameterRequest;
import app.api2.ProductActionRequest;
import app.api2.ProductCodeRequest;
import app.api2.ProductDetailsRequest;
import app.api2.ProductInfoRequest;
import app.api2.OtpGenerateRequest;
import app.api2.ProductRequest;
import app.api2.ProductSaveRequest;
import app.api2.ProductVersionRequest;
import app.api2.ProfileRequest;
import app.api2.ProgressRequest;
import app.api2.QuestionAnswerRequest;
import app.api2.QuotedStringRequest;
import app.api2.ReplyLikeSender;
import app.api2.ReplyMessageRequest;
import app.api2.ReplyMessagesFetcher;
import app.api2.ReportMessageRequest;
import app.api2.ReportReplyRequest;
import app.api2.ResourceRequest;
import app.api2.UserBatchDetailRequest;
import app.api2.ResumeFileDownloader;
import app.api2.SimpleResultRequest;
import app.api2.SolutionRequest;
import app.api2.StreamPathRequest;
import app.api2.StreamingAssetRequest;
import app.api2.StreamingLocatorRequest;
import app.api2.SubjectDataFetcher;
import app.api2.SubjectListRequest;
import app.api2.SubjectRequest;
import app.api2.SubjectiveMarksUpdater;
import app.api2.SubjectiveTestStatusUpdater;
import app.api2.SubjectiveTestSubmitter;
import app.api2.SubmitTestRequest;
import app.api2.TestDetailSubmitRequest;
import app.api2.UploadProfilePicRequest;
import app.api2.UrlGetRequest;
import app.api2.UserActivityUploadRequest;
import app.api2.UserCodeRequest;
import app.api2.FreemiumCoursesRequest;
import app.api2.UserCourseRequest;
import app.api2.VideoAccessCountRequest;
import app.api2.UserDataRequest;
import app.api2.UserMessageRequest;
import app.api2.UserRegisterRequest;
import app.api2.VNoteSyncRequest;
import app.api2.VideoFlagRequest;

import app.model3.AnswerSheet;
import app.model3.CorrectionBatch;
import app.model3.DeviceAccessLog;
import app.model3.DeviceInfo;
import app.model3.LectureAttendance;
import app.model3.UserMessage;
import app.model3.PushNotification;
import app.model3.Question;
import app.model3.QuestionResponse;
import app.model3.StudyEvent;
import app.model3.SubjectInfo;
import app.model3.TestAttempt;
import app.model3.TestResult;
import app.model3.UserActivity;
import app.model3.UserProfile;

/**
 * Works as two things: the data-store API that callers use, and the ResultListener that request
 * objects report to when runSync starts them. Its onSuccess and onFailure pass each result on to
 * the listener that requestWithSession recorded.
 */
public class ApiClient implements AsyncDataStore, ResultListener {

    /**
     * Passed to every request constructor and to every PreferenceHelper read, so a client cannot
     * do anything without a Context.
     */
    Context context;
    /**
     * Read once per client and passed as it is to every onSyncResult call made here, including the
     * token-regeneration call and the rerun after a 600 status.
     */
    boolean isTablet;

    public ApiClient(Context context) {
        this.context = context;
        // The constructor needs a Context that can resolve resources. Clients created inside
        // requestWithSession read this flag again from the same Context.
        isTablet = context.getResources().getBoolean(BoolResources.isTablet);
    }

    /**
     * Starts a request in two steps: onSyncError hands it the endpoint, then onSyncResult starts
     * it with isTablet and this client as the listener. Every call site in this class keeps that
     * order. Because the listener is this client, results reach onSuccess and onFailure below,
     * where a 600 status gets its single retry.
     */
    private void runSync(ApiEndpoint endpoint, SyncListener syncListener) {
        syncListener.onSyncError(endpoint);
        syncListener.onSyncResult(isTablet, this);
    }

    // Regenerates the user token before the request when the service was last accessed more than 15 minutes ago.
    private void requestWithSession(ResultListener responseListener, final ApiEndpoint endpoint, SyncListener l) {
        // A final copy, so the anonymous listeners below can start the caller's request once the
        // token has been regenerated.
        final SyncListener syncListener = l;
        // A client whose field already names an earlier caller runs this request on a new client,
        // so that a result still on its way reaches the caller that asked for it.
        if (mResponseListener != null) {
            // The new client runs the whole method again, including its own 15-minute check and
            // its own listener field, so this client's pending caller is left alone.
            new ApiClient(context).requestWithSession(responseListener, endpoint, l);
            return;
        }
        // Set before any branch runs, because every path below, whether refreshed, skipped or
        // direct, delivers its result through this field when a callback fires.
        mResponseListener = responseListener;
        boolean refreshSession = false;
        // When no access time is stored, the default is the current time. The difference is then
        // close to zero and no refresh happens. Both values come from getUtcTimestamp, so they
        // share one format.
        String lastSessionRefreshTime = PreferenceHelper.getString("key_last_time_service_accessed", AppUtils.getUtcTimestamp(), context);
        String currentTime = AppUtils.getUtcTimestamp();
        // For example, a stored time of 10:00:00 and a current time of 10:15:00 give a diff of
        // 900. That is not above 900, so there is no refresh, while 10:15:01 gives 901 and
        // refreshes. A negative diff, with the stored time ahead of now, also skips the refresh.
        // The int cast keeps the low 32 bits, so values that fit in an int are compared unchanged.
        long diff = AppUtils.getTimeDiffSeconds(lastSessionRefreshTime, currentTime);
        if ((int)diff > 15*60) {
            refreshSession = true;
        }
        if (refreshSession) {
            // Both credentials fall back to empty strings. If either is empty, the refresh is
            // skipped and the request runs as though the session were recent.
            String userName = PreferenceHelper.getString("pref_key_user_name", "", context);
            String password = PreferenceHelper.getString("pref_key_user_password", "", context);
            if (!userName.isEmpty() && !password.isEmpty()) {
                // The same construction as requestRegistration: flag false, the stored user name
                // and password, and an empty fourth argument.
                DeviceKeyRequest request = new DeviceKeyRequest(false, userName, password,"", context);
                // Starts the key request in the usual two steps, but with an anonymous listener
                // instead of this client, so its outcome decides whether the caller's request runs
                // at all.
                request.onSyncError(endpoint);
                request.onSyncResult(isTablet, new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        // The caller's request starts only after regeneration succeeds. Its
                        // results go straight to mResponseListener and not through this client's
                        // onFailure, so a 600 status on this path reaches the caller with no
                        // retry.
                        syncListener.onSyncError(endpoint);
                        syncListener.onSyncResult(isTablet, new ResultListener() {
                            @Override
                            public void onSuccess(RequestInfo requestInfo) {
                                mResponseListener.onSuccess(requestInfo);
                            }

                            @Override
                            public void onFailure(RequestInfo requestInfo) {
                                mResponseListener.onFailure(requestInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {
                        // If regeneration fails, the caller's own request never starts. The caller
                        // receives the key request's RequestInfo, not a response from the endpoint
                        // it asked for.
                        mResponseListener.onFailure(requestInfo);
                    }
                });
            } else {
                // Without stored credentials no token can be regenerated, so the request runs at
                // once even though the session is stale.
                runSync(endpoint, syncListener);
            }
        } else { // run normal sync process
            // The session is recent. Results come back to this client, so onFailure's 600 handling
            // applies only on this path and the one above.
            runSync(endpoint, syncListener);
        }
    }
    /**
     * Context comes first for ContentSearchRequest, and the four strings follow in the order
     * received. requestMessages(userCode, month, year, lastDate) puts those values into courseId,
     * netCharges, accountNumber and deviceId.
     */
    @Override
    public void requestSubscriptionChange(String courseId, String netCharges, String accountNumber, String deviceId, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ContentSearchRequest(context, courseId, netCharges, accountNumber, deviceId));
    }

    /**
     * SimpleResultRequest receives both strings before the context.
     */
    @Override
    public void requestEventList(String accountNumber, String deviceId, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new SimpleResultRequest(accountNumber, deviceId, context));
    }

    /**
     * This String overload builds UserCodeRequest, and getProductCourseList reaches it with a
     * userCode. The overload at 1118, which takes only endpoint and listener, builds
     * CoCodeRequest, so the argument list decides which request is sent.
     */
    @Override
    public void requestProductDetails(String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new UserCodeRequest(accountNumber, context));
    }

    /**
     * sendMessage and postMessage, when given a UserMessage, arrive here. postMessage with three
     * strings goes to requestInviteFriend instead.
     */
    @Override
    public void requestCartItems(UserMessage order, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new UserMessageRequest(order, context));
    }

    /**
     * DatabaseRequest receives addressId, firstName, then accountNumber, so the first parameter
     * moves to the last string slot. requestPollVote builds the same class with a different
     * reordering.
     */
    @Override
    public void requestAddressSave(String accountNumber, String addressId, String firstName, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new DatabaseRequest(addressId, firstName, accountNumber, context));
    }

    /**
     * QuotedStringRequest receives userId and password unchanged, followed by the context.
     */
    @Override
    public void requestLogin(String userId, String password, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new QuotedStringRequest(userId, password, context));
    }

    /**
     * downloadQuestions, downloadTestQuestions and downloadOmrQuestions send testCode and
     * assignmentId here as userId and password, so ParameterRequest receives (testCode,
     * assignmentId).
     */
    @Override
    public void requestTrackingInfo(String userId, String password, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ParameterRequest(userId, password, context));
    }

    /**
     * The five methods from authenticate to requestAuthToken end here. When the session is stale,
     * requestWithSession first regenerates a token with the stored credentials and only then sends
     * this DeviceKeyRequest with the supplied ones. The flag-true form of the same class is built
     * in requestUsernameCheck.
     */
    @Override
    public void requestRegistration(String userId, String password, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new DeviceKeyRequest(false, userId, password, "", context));
    }

    /**
     * AssignmentReportInfoRequest takes the context first. requestReportInfo sends userCode and
     * assignmentId into param1 and requestFeatures.
     */
    @Override
    public void requestUserSettings(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new AssignmentReportInfoRequest(context, param1, requestFeatures));
    }

    /**
     * uploadAttachment(filePath, fileSize, messageId, userCode) fills loginId, accountNumber,
     * profileId and requestFeatures in that order, and AttachmentUploadRequest receives them
     * unchanged.
     */
    @Override
    public void requestSearchFilter(String loginId, String accountNumber, String profileId, String requestFeatures, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new AttachmentUploadRequest(loginId, accountNumber, profileId, requestFeatures, context));
    }

    /**
     * CoCodeRequest needs only the context. getProductDetails, getStoreUserProductDetails,
     * getUserProductDetails and the two-argument requestProductDetails all arrive here.
     */
    @Override
    public void requestUserProfile(ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new CoCodeRequest(context));
    }

    /**
     * fetchChapterActivation(userCode, productCode, lastDate, notification) passes its values
     * straight through to ProductDetailsRequest in the same order.
     */
    @Override
    public void requestWishlistUpdate(String param1, String param2, String requestFeatures, PushNotification wishlistItem, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ProductDetailsRequest(param1, param2, requestFeatures, wishlistItem, context));
    }

    /**
     * forgetPassword and requestPasswordReset both pass emailId and mobileNo here, so both send
     * the same ProfileRequest.
     */
    @Override
    public void requestProfileUpdate(String param1, String param2, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ProfileRequest(param1, param2, context));
    }

    /**
     * getFreeCourseList sends its userCode here, and it becomes the only string given to
     * FreemiumCoursesRequest.
     */
    @Override
    public void requestCartRemove(String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new FreemiumCoursesRequest(accountNumber, context));
    }

    /**
     * ItemDetailRequest takes the context first. fetchSubjectiveSolution passes a testCode as
     * accessToken.
     */
    @Override
    public void requestCustomerInfo(String accessToken, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ItemDetailRequest(context, accessToken));
    }

    /**
     * updateDownloadStatus(userCode, contentCode, appAction) gives appAction to the int rating
     * slot, so ProductActionRequest receives (userCode, contentCode, appAction).
     */
    @Override
    public void requestRatingSubmit(String reviewBody, String reviewTitle, int rating, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ProductActionRequest(reviewBody, reviewTitle, rating, context));
    }

    @Override
    public void requestReviewList(String profileId, String param1, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ProductVersionRequest(profileId, param1, context));
    }

    /**
     * getAssetName, fetchAssetName and getMkioAssetName pass assetName and contentUrl into the
     * assetName and streamingLocator slots of AssetNameRequest.
     */
    @Override
    public void requestCommentList(String assetName, String streamingLocator, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new AssetNameRequest(assetName, streamingLocator, context));
    }

    /**
     * sendFeatureAck sends its feature string here as accountNumber for UserDataRequest.
     */
    @Override
    public void requestInboxList(String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new UserDataRequest(accountNumber, context));
    }

    /**
     * Builds OtsSubmitRequest, and the four OMR and dynamic-details senders arrive here.
     * requestBulkRemove takes the same argument types but builds SubmitTestRequest. So
     * sendDynamicTest goes there, while sendDynamicTestDetails and sendOmrDynamicTest come here.
     */
    @Override
    public void requestBulkAdd(TestAttempt testAttempt, ArrayList<QuestionResponse> responses, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new OtsSubmitRequest(testAttempt, responses, context));
    }

    /**
     * getTestSeriesDetails passes its userCode here for TestSeriesRequest.
     */
    @Override
    public void requestAlbumList(String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new TestSeriesRequest(accountNumber, context));
    }

    /**
     * sendTestDetails, submitTestDetails and sendDynamicTest reach SubmitTestRequest through this
     * method, with the attempt and the response list unchanged.
     */
    @Override
    public void requestBulkRemove(TestAttempt testAttempt, ArrayList<QuestionResponse> responses, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new SubmitTestRequest(testAttempt, responses, context));
    }

    /**
     * assignFreeCourse(userCode, courseCode, deviceCode) fills recipientCode, paymentAmount and
     * paymentMode, and UserCourseRequest receives them in that order.
     */
    @Override
    public void requestTransferFunds(String recipientCode, String paymentAmount, String paymentMode, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new UserCourseRequest(recipientCode, paymentAmount, paymentMode, context));
    }

    /**
     * sendTestResult passes its TestResult here, unchanged, to TestDetailSubmitRequest.
     */
    @Override
    public void requestMediaUpload(TestResult answer, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new TestDetailSubmitRequest(answer, context));
    }

    /**
     * verifyOtp sends otp and deviceCode here, so ContentRequest receives (otp, deviceCode).
     */
    @Override
    public void requestOfferList(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ContentRequest(param1, requestFeatures, context));
    }

    /**
     * DefaultRequest carries only the context, so the endpoint alone decides what is called.
     * callService and the two-argument sendRequest both arrive here.
     */
    @Override
    public void requestSessionRefresh(ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new DefaultRequest(context));
    }

    /**
     * ContentRatingRequest receives the three strings in the order given, then the context.
     */
    @Override
    public void requestVideoStream(String accessToken, String param1, String streamingLocator, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ContentRatingRequest(accessToken, param1, streamingLocator, context));
    }

    /**
     * BookInfoRequest receives param1 and the context only.
     */
    @Override
    public void requestCouponList(String param1, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new BookInfoRequest(param1, context));
    }

    /**
     * Uses the three-string ResumeFileDownloader constructor. requestSyncRecord builds the same
     * class through a constructor that also takes an int.
     */
    @Override
    public void requestDeviceLink(String collectionName, String namespace, String assetName, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ResumeFileDownloader(collectionName, namespace, assetName, context));
    }

    /**
     * fetchProductDetails sends userCode and the notification here, and ProgressRequest receives
     * them unchanged.
     */
    @Override
    public void requestVoucherApply(String param1, PushNotification wishlistItem, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ProgressRequest(param1, wishlistItem, context));
    }

    /**
     * LogUploadRequest takes the context first. uploadLog(logDetails, deviceCode, userCode) fills
     * itemId, contentType and mediaId in that order.
     */
    @Override
    public void requestFavoriteAdd(String itemId, String contentType, String mediaId, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new LogUploadRequest(context, itemId, contentType, mediaId));
    }

    /**
     * getVideoFlag and fetchVideoFlag pass contentPath and contentCode, which VideoFlagRequest
     * receives as its two strings.
     */
    @Override
    public void requestPasswordChange(String accountNumber, String redirectUri, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new VideoFlagRequest(accountNumber, redirectUri, context));
    }

    /**
     * Builds ConfigRequest from the context only. fetchConfiguration and requestConfiguration land
     * here, while loadConfiguration builds ConfigRequest directly with a user name and password.
     */
    @Override
    public void requestFavoritesList(ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ConfigRequest(context));
    }

    /**
     * downloadCourseDb and downloadCourseDatabase pass a productCode here, and it is the only
     * string given to CourseDbDownloadRequest.
     */
    @Override
    public void requestPinVerify(String param1, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new CourseDbDownloadRequest(param1, context));
    }

    /**
     * requestData sends its bookId here as itemId for CourseRequest.
     */
    @Override
    public void requestFavoriteRemove(String itemId, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new CourseRequest(itemId, context));
    }

    /**
     * submitQuestion passes its Question here for QuestionAnswerRequest.
     */
    @Override
    public void requestReturnItem(Question entity, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new QuestionAnswerRequest(entity, context));
    }

    /**
     * sendNotificationAck sends a notificationId here, which SubjectRequest receives as its one
     * string.
     */
    @Override
    public void requestTagList(String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new SubjectRequest(accountNumber, context));
    }

    /**
     * SolutionRequest receives all five values unchanged. fetchAttemptData maps first, last and
     * attempt onto existenceCheck, areAllChildFieldsRequired and auditRecordCountOption.
     */
    @Override
    public void requestSearchResults(String requestType, String param1, boolean existenceCheck, boolean areAllChildFieldsRequired, int auditRecordCountOption, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new SolutionRequest(requestType, param1, existenceCheck, areAllChildFieldsRequired, auditRecordCountOption, context));
    }

    /**
     * getStreamLocator, getStreamLocators and fetchByEndpoint pass an assetName here, and
     * StreamingLocatorRequest receives it as its only string.
     */
    @Override
    public void requestHistoryList(String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new StreamingLocatorRequest(accountNumber, context));
    }

    /**
     * SubjectListRequest takes apiKey before url, which swaps the first two values. For example,
     * requestTestDetails(lastDate, courseCode, notification, userCode, productCode) makes url =
     * lastDate and apiKey = courseCode, so the request receives (courseCode, lastDate,
     * notification, userCode, productCode).
     */
    @Override
    public void requestMessageSend(String url, String apiKey, PushNotification inviteFriendRequest, String recipientId, String device, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new SubjectListRequest(apiKey, url, inviteFriendRequest, recipientId, device, context));
    }

    /**
     * requestOtp sends mobileNo and deviceCode here, and OtpGenerateRequest receives them in that
     * order.
     */
    @Override
    public void requestAddressList(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new OtpGenerateRequest(param1, requestFeatures, context));
    }

    /**
     * fetchTestQuestions, requestTestQuestions and fetchQuestionDetails send only their testCode
     * here, so the title does not reach ItemRequest.
     */
    @Override
    public void requestCategoryList(String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ItemRequest(accountNumber, context));
    }

    /**
     * ContentFetchRequest takes the context first. fetchSubjectivePaper passes a testCode as
     * courseID.
     */
    @Override
    public void requestCourseDetails(String courseID, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ContentFetchRequest(context, courseID));
    }

    /**
     * The flag is true here and the third argument is empty, while requestFeatures fills the
     * fourth slot. requestRegistration instead passes false, a password third and an empty fourth.
     * authenticateDevice and requestUniqueDeviceKey send a deviceCode into the fourth slot.
     */
    @Override
    public void requestUsernameCheck(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new DeviceKeyRequest(true, param1, "", requestFeatures, context));
    }

    /**
     * sendLectureAttendance passes its productCode as accountNumber, so AttendanceSubmitRequest
     * receives (attendance, productCode).
     */
    @Override
    public void requestOrderStatus(LectureAttendance order, String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new AttendanceSubmitRequest(order, accountNumber, context));
    }

    /**
     * registerDevice, registerUserDevice and the (String, String, DeviceInfo) overload of
     * requestDeviceRegistration arrive here. The StudyEvent overload of requestDeviceRegistration
     * builds a GamificationEventRequest instead.
     */
    @Override
    public void requestDeliveryOptions(String param1, String requestFeatures, DeviceInfo pincode, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new DeviceRegisterRequest(param1, requestFeatures, pincode, context));
    }

    /**
     * ResourceRequest takes the context first. requestRecipientList passes userCode and
     * messageTypeCode.
     */
    @Override
    public void requestConcurrencyCheck(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ResourceRequest(context, param1, requestFeatures));
    }

    /**
     * fetchTestActivations and requestTestActivation pass lastDate, userCode and courseCode into
     * FilteredPaperRequest in the order received.
     */
    @Override
    public void requestPaymentCreate(String param1, String requestFeatures, String featureCollections, PushNotification orderRequest, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new FilteredPaperRequest(param1, requestFeatures, featureCollections, orderRequest, context));
    }

    /**
     * Six url-taking methods arrive here: fetchSyncSettings, getRequest, request, sendRequest,
     * fetchTestDetails and getTestResults. Each sends the same UrlGetRequest, so only the endpoint
     * makes them differ.
     */
    @Override
    public void requestOrderDetails(String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new UrlGetRequest(accountNumber, context));
    }

    /**
     * fetchCourseList, requestCourseList and requestCourses all pass a lastDate here, which
     * ContentLookupRequest receives as its one string.
     */
    @Override
    public void requestArticle(String streamingLocator, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ContentLookupRequest(streamingLocator, context));
    }

    /**
     * requestDynamicTiles(userCode, productCode, productType, tileKey) fills the four string slots
     * of CourseTypeRequest in order.
     */
    @Override
    public void requestShippingUpdate(String param1, String requestFeatures, String areaOfInterest, String distinct, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new CourseTypeRequest(param1, requestFeatures, areaOfInterest, distinct, context));
    }

    /**
     * UploadProfilePicRequest receives accountNumber before userToken. For example,
     * uploadProfilePic(userCode, filePath) sets userToken = userCode and accountNumber = filePath,
     * so the request receives (filePath, userCode).
     */
    @Override
    public void requestStoreLookup(String userToken, String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new UploadProfilePicRequest(accountNumber, userToken, context));
    }

    /**
     * The endpoint comes before authenticationAttempt in the signature. The int goes to the
     * five-argument ResumeFileDownloader constructor after the three strings.
     */
    @Override
    public void requestSyncRecord(String eTag, String requestJson, String table, ApiEndpoint endpoint, int authenticationAttempt, ResultListener listener) {
        requestWithSession(listener, endpoint, new ResumeFileDownloader(eTag, requestJson, table, authenticationAttempt, context));
    }

    /**
     * sendContentAccessDetails passes its UserActivity here for UserActivityUploadRequest.
     */
    @Override
    public void requestAccountDelete(UserActivity inviteFriendRequest, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new UserActivityUploadRequest(inviteFriendRequest, context));
    }

    /**
     * fetchContentStructure and requestContentStructure pass lastDate, courseCode, productCode and
     * the notification into ProductRequest in that order.
     */
    @Override
    public void requestDocumentUpload(String profileId, String refreshToken, String recipientId, PushNotification userNotificationRequest, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ProductRequest(profileId, refreshToken, recipientId, userNotificationRequest, context));
    }

    /**
     * fetchStreamLocator, fetchStreamingUrl and getMp4StreamUrl pass assetName, locatorName and a
     * streaming flag, which StreamPathRequest receives in that order.
     */
    @Override
    public void requestSubscriptionStatus(String jsonpath, String requestFeatures, boolean editRule, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new StreamPathRequest(jsonpath, requestFeatures, editRule, context));
    }

    /**
     * requestReport(userCode, testId, paperId, assignmentId, action) fills the five string slots
     * of CodeQueryRequest in order.
     */
    @Override
    public void requestBillingUpdate(String param1, String requestFeatures, String areaOfInterest, String distinct, String communityModerationOption, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new CodeQueryRequest(param1, requestFeatures, areaOfInterest, distinct, communityModerationOption, context));
    }

    /**
     * requestVideoAccessCount and updateAccessCount send an isAv flag here as coursesRequest, so
     * both produce the same VideoAccessCountRequest.
     */
    @Override
    public void requestAlertSet(String param1, String requestFeatures, boolean coursesRequest, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new VideoAccessCountRequest(param1, requestFeatures, coursesRequest, context));
    }

    /**
     * fetchUserInfo and requestUserInfo pass a token and the notification, which
     * ProductCodeRequest receives as replyTo and the message.
     */
    @Override
    public void requestProductCode(String replyTo, PushNotification replyMessageDetailNew, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ProductCodeRequest(replyTo, replyMessageDetailNew, context));
    }

    /**
     * submitRegistration passes its UserProfile here for UserRegisterRequest.
     */
    @Override
    public void requestPromoCode(UserProfile user, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new UserRegisterRequest(user, context));
    }

    /**
     * Unlike most methods here, the endpoint comes before the DeviceAccessLog list in the
     * signature. AnalyticsUploadRequest receives the list and the context.
     */
    @Override
    public void requestBulkOrder(ApiEndpoint endpoint, ArrayList<DeviceAccessLog> selectedWishlistItems, ResultListener listener) {
        requestWithSession(listener, endpoint, new AnalyticsUploadRequest(selectedWishlistItems, context));
    }

    /**
     * AddMessageRequest takes the context first. postMessage(subjectCode, userCode, message) fills
     * action, refreshToken and reportAnnotation in that order.
     */
    @Override
    public void requestInviteFriend(String action, String refreshToken, String reportAnnotation, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new AddMessageRequest(context, action, refreshToken, reportAnnotation));
    }

    /**
     * ReportReplyRequest receives calendarId before refId. For example, reportReply(subjectCode,
     * replyId, messageId, userCode, reason) sets refId = replyId and calendarId = messageId, so
     * the request receives (context, subjectCode, messageId, replyId, userCode, reason).
     */
    @Override
    public void requestRouteSchedule(String param1, int refId, int calendarId, String eventsHashMap, String url, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ReportReplyRequest(context, param1, calendarId, refId, eventsHashMap, url));
    }

    /**
     * getContentUrl, fetchContentUrl, accessContentUrl, getExternalContentUrl and
     * requestExternalContentUrl all pass contentId and token here unchanged.
     */
    @Override
    public void requestAccountInfo(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ContentUrlRequest(param1, requestFeatures, context));
    }

    /**
     * Same DatabaseRequest class as requestAddressSave, but here param1 moves to the last string
     * slot, giving (requestFeatures, featureCollections, param1).
     */
    @Override
    public void requestPollVote(String param1, String requestFeatures, String featureCollections, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new DatabaseRequest(requestFeatures, featureCollections, param1, context));
    }

    /**
     * ReportMessageRequest takes the context first. reportMessage(subjectCode, messageId,
     * userCode, reason) keeps its order.
     */
    @Override
    public void requestCalendarSync(String entry, int refId, String crossWalkHashMap, String bearerToken, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ReportMessageRequest(context, entry, refId, crossWalkHashMap, bearerToken));
    }

    /**
     * fetchSubjectiveCorrectionData, requestSubjectiveCorrectionData and the
     * request(CorrectionBatch, PushNotification) overload all arrive here unchanged.
     */
    @Override
    public void requestSubjectiveMarks(CorrectionBatch testCorrection, PushNotification testCorrectionBatch, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new SubjectiveMarksUpdater(testCorrection, testCorrectionBatch, context));
    }

    /**
     * CommunityMessagesFetcher takes the context first. getMessages passes subjectCode and
     * userCode.
     */
    @Override
    public void requestSupportChat(String entry, String bearerToken, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new CommunityMessagesFetcher(context, entry, bearerToken));
    }

    /**
     * sendPaperImageDetails passes its AnswerSheet here for AnswerSheetUploader.
     */
    @Override
    public void requestCheckout(AnswerSheet test, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new AnswerSheetUploader(test, context));
    }

    /**
     * retrieveTracks, retrieveIsmTrack and fetchTrackForIsm pass an assetName, which
     * FileListRequest receives as its one string.
     */
    @Override
    public void requestGiftCard(String accountNumber, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new FileListRequest(accountNumber, context));
    }

    /**
     * ProductInfoRequest receives uri last among the strings. For example,
     * fetchLectureSchedule(lastDate, userCode, courseCode, notification) sets uri = lastDate, so
     * the request receives (userCode, courseCode, lastDate, notification).
     */
    @Override
    public void requestInvoiceSend(String uri, String orderType, String orderCode, PushNotification invoiceRequest, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ProductInfoRequest(orderType, orderCode, uri, invoiceRequest, context));
    }

    /**
     * sendCorrectionStatus passes its CorrectionBatch here for SubjectiveTestStatusUpdater.
     */
    @Override
    public void requestLoyaltyPoints(CorrectionBatch testCorrection, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new SubjectiveTestStatusUpdater(testCorrection, context));
    }

    /**
     * requestStoreBoards and requestBoards pass courseCode and platform, which ClassSectionRequest
     * receives in the productId and version slots.
     */
    @Override
    public void requestProductReviews(String productId, String version, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ClassSectionRequest(productId, version, context));
    }

    /**
     * RemoveReplyLikeRequest takes the context first. removeReplyReaction(subjectCode, messageId,
     * replyId, userCode, voteType) fills customerId, areaOfInterest, profileId, uri and calendarId
     * in that order.
     */
    @Override
    public void requestRoomAvailability(String customerId, int areaOfInterest, int profileId, String uri, int calendarId, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new RemoveReplyLikeRequest(context, customerId, areaOfInterest, profileId, uri, calendarId));
    }

    /**
     * updateMessageStatus(status, messageId) fills postDate and visibility, and
     * MessageStatusRequest receives them unchanged.
     */
    @Override
    public void requestMessageStatus(String postDate, String visibility, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new MessageStatusRequest(postDate, visibility, context));
    }

    /**
     * LikeMessageRequest takes the context first. addMessageReaction(subjectCode, messageId,
     * userCode, voteType) keeps its order.
     */
    @Override
    public void requestFeedPage(String requestType, int refId, String orderNumber, int deviceId, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new LikeMessageRequest(context, requestType, refId, orderNumber, deviceId));
    }

    /**
     * createStreamLoader and createStreamLocator pass assetName, locatorName and clearKey, which
     * StreamingAssetRequest receives in that order.
     */
    @Override
    public void requestPreferenceSave(String param1, String requestFeatures, boolean params, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new StreamingAssetRequest(param1, requestFeatures, params, context));
    }

    /**
     * The StudyEvent overload, reached by sendGamificationData and uploadStudyEvent. The (String,
     * String, DeviceInfo) overload goes to requestDeliveryOptions instead.
     */
    @Override
    public void requestDeviceRegistration(StudyEvent eventLog, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new GamificationEventRequest(eventLog, context));
    }

    /**
     * SubjectDataFetcher receives courseId and entityType in the order given.
     */
    @Override
    public void requestSubjectData(String courseId, String entityType, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new SubjectDataFetcher(courseId, entityType, context));
    }

    /**
     * sendSubjectiveTestDetails passes its CorrectionBatch here for SubjectiveTestSubmitter.
     */
    @Override
    public void requestBookingCancel(CorrectionBatch testCorrection, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new SubjectiveTestSubmitter(testCorrection, context));
    }

    /**
     * fetchBatchDetails(userCode, lastDate, notification) fills param1, requestFeatures and the
     * entity, and UserBatchDetailRequest receives them in that order.
     */
    @Override
    public void requestBookingQuote(String param1, String requestFeatures, PushNotification entity, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new UserBatchDetailRequest(param1, requestFeatures, entity, context));
    }

    /**
     * All six values go to ProductSaveRequest in the order received, followed by the context.
     */
    @Override
    public void requestBatchUpdate(String eTag, String ruleId, String currenTime, ArrayList<SubjectInfo> publishedItems, PushNotification userNotificationRequest, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ProductSaveRequest(eTag, ruleId, currenTime, publishedItems, userNotificationRequest, context));
    }

    /**
     * ReplyMessageRequest takes the context first. postReply(subjectCode, userCode, message,
     * messageId) passes messageId into the int maxLocationAge slot.
     */
    @Override
    public void requestLocationShare(String param1, String longitude, String params, int maxLocationAge, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ReplyMessageRequest(context, param1, longitude, params, maxLocationAge));
    }

    /**
     * EventLogRequest takes the context first. sendEventStatus(userCode, assignmentId, screen,
     * appName, eventName) keeps its order.
     */
    @Override
    public void requestReservationCreate(String param1, String requestFeatures, String bookingId, String collectionName, String code, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new EventLogRequest(context, param1, requestFeatures, bookingId, collectionName, code));
    }

    /**
     * sendVNotes(vNotes, userCode, courseCode) fills action and collectionName with userCode and
     * courseCode for VNoteSyncRequest.
     */
    @Override
    public void requestAttachmentUpload(ArrayList<VNote> voiceItems, String action, String collectionName, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new VNoteSyncRequest(voiceItems, action, collectionName, context));
    }

    /**
     * RemoveMessageLikeRequest takes the context first. removeMessageReaction uses the same
     * argument shape as addMessageReaction but reaches this request class instead of
     * LikeMessageRequest.
     */
    @Override
    public void requestLikeMessage(String id, int first, String value, int third, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new RemoveMessageLikeRequest(context, id, first, value, third));
    }

    /**
     * CourseDbUpdateRequest receives id, count and value in order, then the context.
     */
    @Override
    public void requestCourseDbUpdate(String id, String count, String value, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new CourseDbUpdateRequest(id, count, value, context));
    }

    /**
     * ReplyMessagesFetcher takes the context first. getReplies(subjectCode, messageId, userCode)
     * keeps its order.
     */
    @Override
    public void requestReplyMessages(String key, int messageId, String value, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ReplyMessagesFetcher(context, key, messageId, value));
    }

    /**
     * ReplyLikeSender takes the context first. addReplyReaction(subjectCode, messageId, replyId,
     * userCode, voteType) keeps its order.
     */
    @Override
    public void requestReplyLike(String id, int first, int replyId, String value, int second, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ReplyLikeSender(context, id, first, replyId, value, second));
    }

    /**
     * TestQuestionsRequest takes the context first. requestMessageTypeList sends a userCode here
     * as id.
     */
    @Override
    public void requestItem(String id, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new TestQuestionsRequest(context, id));
    }

    /**
     * DatabaseSyncRequest receives key and value, then the context.
     */
    @Override
    public void requestDatabaseSync(String key, String value, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new DatabaseSyncRequest(key, value, context));
    }

    /**
     * This method and the four after it forward to requestRegistration unchanged. Each call makes
     * its own pass through requestWithSession, with its own 15-minute check.
     */
    @Override
    public void authenticate(String userName, String password, ApiEndpoint endpoint, ResultListener listener) {
        requestRegistration(userName, password, endpoint, listener);
    }

    @Override
    public void authenticateUser(String userName, String password, ApiEndpoint endpoint, ResultListener listener) {
        requestRegistration(userName, password, endpoint, listener);
    }

    @Override
    public void generateAuthToken(String userName, String password, ApiEndpoint endpoint, ResultListener listener) {
        requestRegistration(userName, password, endpoint, listener);
    }

    @Override
    public void generateToken(String userName, String password, ApiEndpoint endpoint, ResultListener listener) {
        requestRegistration(userName, password, endpoint, listener);
    }

    @Override
    public void requestAuthToken(String userName, String password, ApiEndpoint endpoint, ResultListener listener) {
        requestRegistration(userName, password, endpoint, listener);
    }

    /**
     * authenticateDevice and requestUniqueDeviceKey send deviceCode into the fourth
     * DeviceKeyRequest slot, with the flag set to true.
     */
    @Override
    public void authenticateDevice(String userName, String deviceCode, ApiEndpoint endpoint, ResultListener listener) {
        requestUsernameCheck(userName, deviceCode, endpoint, listener);
    }

    @Override
    public void requestUniqueDeviceKey(String userName, String deviceCode, ApiEndpoint endpoint, ResultListener listener) {
        requestUsernameCheck(userName, deviceCode, endpoint, listener);
    }

    /**
     * registerDevice, registerUserDevice and the DeviceInfo overload of requestDeviceRegistration
     * all become the same DeviceRegisterRequest.
     */
    @Override
    public void registerDevice(String userName, String password, DeviceInfo deviceInfo, ApiEndpoint endpoint, ResultListener listener) {
        requestDeliveryOptions(userName, password, deviceInfo, endpoint, listener);
    }

    @Override
    public void registerUserDevice(String userName, String password, DeviceInfo deviceInfo, ApiEndpoint endpoint, ResultListener listener) {
        requestDeliveryOptions(userName, password, deviceInfo, endpoint, listener);
    }

    @Override
    public void requestDeviceRegistration(String userName, String password, DeviceInfo deviceInfo, ApiEndpoint endpoint, ResultListener listener) {
        requestDeliveryOptions(userName, password, deviceInfo, endpoint, listener);
    }

    @Override
    public void submitRegistration(UserProfile userProfile, ApiEndpoint endpoint, ResultListener listener) {
        requestPromoCode(userProfile, endpoint, listener);
    }

    /**
     * Together with verifyOtp below, makes a pair: requestOtp builds OtpGenerateRequest and
     * verifyOtp builds ContentRequest, both from a code and a deviceCode.
     */
    @Override
    public void requestOtp(String mobileNo, String deviceCode, ApiEndpoint endpoint, ResultListener listener) {
        requestAddressList(mobileNo, deviceCode, endpoint, listener);
    }

    @Override
    public void verifyOtp(String otp, String deviceCode, ApiEndpoint endpoint, ResultListener listener) {
        requestOfferList(otp, deviceCode, endpoint, listener);
    }

    @Override
    public void forgetPassword(String emailId, String mobileNo, ApiEndpoint endpoint, ResultListener listener) {
        requestProfileUpdate(emailId, mobileNo, endpoint, listener);
    }

    @Override
    public void requestPasswordReset(String emailId, String mobileNo, ApiEndpoint endpoint, ResultListener listener) {
        requestProfileUpdate(emailId, mobileNo, endpoint, listener);
    }

    /**
     * Both this method and the two-argument sendRequest build a DefaultRequest with nothing but
     * the context.
     */
    @Override
    public void callService(ApiEndpoint endpoint, ResultListener listener) {
        requestSessionRefresh(endpoint, listener);
    }

    @Override
    public void sendRequest(ApiEndpoint endpoint, ResultListener listener) {
        requestSessionRefresh(endpoint, listener);
    }

    @Override
    public void fetchUserInfo(String token, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestProductCode(token, notification, endpoint, listener);
    }

    @Override
    public void requestUserInfo(String token, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestProductCode(token, notification, endpoint, listener);
    }

    @Override
    public void fetchProductDetails(String userCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestVoucherApply(userCode, notification, endpoint, listener);
    }

    @Override
    public void fetchBatchDetails(String userCode, String lastDate, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestBookingQuote(userCode, lastDate, notification, endpoint, listener);
    }

    @Override
    public void fetchCourseList(String lastDate, ApiEndpoint endpoint, ResultListener listener) {
        requestArticle(lastDate, endpoint, listener);
    }

    @Override
    public void requestCourseList(String lastDate, ApiEndpoint endpoint, ResultListener listener) {
        requestArticle(lastDate, endpoint, listener);
    }

    @Override
    public void requestCourses(String lastDate, ApiEndpoint endpoint, ResultListener listener) {
        requestArticle(lastDate, endpoint, listener);
    }

    @Override
    public void downloadCourseDb(String productCode, ApiEndpoint endpoint, ResultListener listener) {
        requestPinVerify(productCode, endpoint, listener);
    }

    @Override
    public void downloadCourseDatabase(String productCode, ApiEndpoint endpoint, ResultListener listener) {
        requestPinVerify(productCode, endpoint, listener);
    }

    /**
     * The one public method besides the direct builders that sends a ConfigRequest with arguments.
     * It goes straight to requestWithSession and does not go through requestFavoritesList.
     */
    @Override
    public void loadConfiguration(String userName, String password, ApiEndpoint endpoint, ResultListener listener) {
        requestWithSession(listener, endpoint, new ConfigRequest(userName, password, context));
    }

    /**
     * Forwards to requestFavoritesList, which builds a ConfigRequest from the context alone.
     */
    @Override
    public void fetchConfiguration(String userCode, String productCode, ApiEndpoint endpoint, ResultListener listener) {
        requestFavoritesList(endpoint, listener);
    }

    @Override
    public void requestConfiguration(String userCode, String productCode, ApiEndpoint endpoint, ResultListener listener) {
        requestFavoritesList(endpoint, listener);
    }

    @Override
    public void fetchSyncSettings(String url, ApiEndpoint endpoint, ResultListener listener) {
        requestOrderDetails(url, endpoint, listener);
    }

    @Override
    public void getRequest(String url, ApiEndpoint endpoint, ResultListener listener) {
        requestOrderDetails(url, endpoint, listener);
    }

    @Override
    public void request(String url, ApiEndpoint endpoint, ResultListener listener) {
        requestOrderDetails(url, endpoint, listener);
    }

    @Override
    public void sendRequest(String url, ApiEndpoint endpoint, ResultListener listener) {
        requestOrderDetails(url, endpoint, listener);
    }

    @Override
    public void fetchTestDetails(String url, ApiEndpoint endpoint, ResultListener listener) {
        requestOrderDetails(url, endpoint, listener);
    }

    @Override
    public void getTestResults(String url, ApiEndpoint endpoint, ResultListener listener) {
        requestOrderDetails(url, endpoint, listener);
    }

    @Override
    public void fetchContentStructure(String lastDate, String courseCode, String productCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestDocumentUpload(lastDate, courseCode, productCode, notification, endpoint, listener);
    }

    @Override
    public void requestContentStructure(String lastDate, String courseCode, String productCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestDocumentUpload(lastDate, courseCode, productCode, notification, endpoint, listener);
    }

    @Override
    public void fetchLectureSchedule(String lastDate, String userCode, String courseCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestInvoiceSend(lastDate, userCode, courseCode, notification, endpoint, listener);
    }

    @Override
    public void requestLectureSchedule(String lastDate, String userCode, String courseCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestInvoiceSend(lastDate, userCode, courseCode, notification, endpoint, listener);
    }

    @Override
    public void fetchTestActivations(String lastDate, String userCode, String courseCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestPaymentCreate(lastDate, userCode, courseCode, notification, endpoint, listener);
    }

    @Override
    public void requestTestActivation(String lastDate, String userCode, String courseCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestPaymentCreate(lastDate, userCode, courseCode, notification, endpoint, listener);
    }

    /**
     * Both this 7-argument overload and requestTestDetails reach SubjectListRequest, with the
     * first two values swapped by requestMessageSend. The two-argument fetchTestDetails goes to
     * UrlGetRequest instead.
     */
    @Override
    public void fetchTestDetails(String lastDate, String courseCode, PushNotification notification, String userCode, String productCode, ApiEndpoint endpoint, ResultListener listener) {
        requestMessageSend(lastDate, courseCode, notification, userCode, productCode, endpoint, listener);
    }

    @Override
    public void requestTestDetails(String lastDate, String courseCode, PushNotification notification, String userCode, String productCode, ApiEndpoint endpoint, ResultListener listener) {
        requestMessageSend(lastDate, courseCode, notification, userCode, productCode, endpoint, listener);
    }

    /**
     * This method, requestTestQuestions and fetchQuestionDetails all forward testCode alone to
     * requestCategoryList.
     */
    @Override
    public void fetchTestQuestions(String title, String testCode, ApiEndpoint endpoint, ResultListener listener) {
        requestCategoryList(testCode, endpoint, listener);
    }

    @Override
    public void requestTestQuestions(String title, String testCode, ApiEndpoint endpoint, ResultListener listener) {
        requestCategoryList(testCode, endpoint, listener);
    }

    @Override
    public void fetchQuestionDetails(String title, String testCode, ApiEndpoint endpoint, ResultListener listener) {
        requestCategoryList(testCode, endpoint, listener);
    }

    @Override
    public void fetchChapterActivation(String userCode, String productCode, String lastDate, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestWishlistUpdate(userCode, productCode, lastDate, notification, endpoint, listener);
    }

    @Override
    public void requestData(String bookId, ApiEndpoint endpoint, ResultListener listener) {
        requestFavoriteRemove(bookId, endpoint, listener);
    }

    @Override
    public void getContentUrl(String contentId, String token, ApiEndpoint endpoint, ResultListener listener) {
        requestAccountInfo(contentId, token, endpoint, listener);
    }

    @Override
    public void fetchContentUrl(String contentId, String token, ApiEndpoint endpoint, ResultListener listener) {
        requestAccountInfo(contentId, token, endpoint, listener);
    }

    @Override
    public void accessContentUrl(String contentId, String token, ApiEndpoint endpoint, ResultListener listener) {
        requestAccountInfo(contentId, token, endpoint, listener);
    }

    @Override
    public void getExternalContentUrl(String contentId, String token, ApiEndpoint endpoint, ResultListener listener) {
        requestAccountInfo(contentId, token, endpoint, listener);
    }

    @Override
    public void requestExternalContentUrl(String contentId, String token, ApiEndpoint endpoint, ResultListener listener) {
        requestAccountInfo(contentId, token, endpoint, listener);
    }

    @Override
    public void getVideoFlag(String contentPath, String contentCode, ApiEndpoint endpoint, ResultListener listener) {
        requestPasswordChange(contentPath, contentCode, endpoint, listener);
    }

    @Override
    public void fetchVideoFlag(String contentPath, String contentCode, ApiEndpoint endpoint, ResultListener listener) {
        requestPasswordChange(contentPath, contentCode, endpoint, listener);
    }

    @Override
    public void getAssetName(String assetName, String contentUrl, ApiEndpoint endpoint, ResultListener listener) {
        requestCommentList(assetName, contentUrl, endpoint, listener);
    }

    @Override
    public void fetchAssetName(String assetName, String contentUrl, ApiEndpoint endpoint, ResultListener listener) {
        requestCommentList(assetName, contentUrl, endpoint, listener);
    }

    @Override
    public void getMkioAssetName(String assetName, String contentUrl, ApiEndpoint endpoint, ResultListener listener) {
        requestCommentList(assetName, contentUrl, endpoint, listener);
    }

    @Override
    public void getStreamLocator(String assetName, ApiEndpoint endpoint, ResultListener listener) {
        requestHistoryList(assetName, endpoint, listener);
    }

    @Override
    public void getStreamLocators(String assetName, ApiEndpoint endpoint, ResultListener listener) {
        requestHistoryList(assetName, endpoint, listener);
    }

    @Override
    public void fetchByEndpoint(String assetName, ApiEndpoint endpoint, ResultListener listener) {
        requestHistoryList(assetName, endpoint, listener);
    }

    @Override
    public void createStreamLoader(String assetName, String locatorName, boolean clearKey, ApiEndpoint endpoint, ResultListener listener) {
        requestPreferenceSave(assetName, locatorName, clearKey, endpoint, listener);
    }

    @Override
    public void createStreamLocator(String assetName, String locatorName, boolean clearKey, ApiEndpoint endpoint, ResultListener listener) {
        requestPreferenceSave(assetName, locatorName, clearKey, endpoint, listener);
    }

    @Override
    public void fetchStreamLocator(String assetName, String locatorName, boolean streaming, ApiEndpoint endpoint, ResultListener listener) {
        requestSubscriptionStatus(assetName, locatorName, streaming, endpoint, listener);
    }

    @Override
    public void fetchStreamingUrl(String assetName, String locatorName, boolean streaming, ApiEndpoint endpoint, ResultListener listener) {
        requestSubscriptionStatus(assetName, locatorName, streaming, endpoint, listener);
    }

    @Override
    public void getMp4StreamUrl(String assetName, String locatorName, boolean streaming, ApiEndpoint endpoint, ResultListener listener) {
        requestSubscriptionStatus(assetName, locatorName, streaming, endpoint, listener);
    }

    @Override
    public void retrieveTracks(String assetName, ApiEndpoint endpoint, ResultListener listener) {
        requestGiftCard(assetName, endpoint, listener);
    }

    @Override
    public void retrieveIsmTrack(String assetName, ApiEndpoint endpoint, ResultListener listener) {
        requestGiftCard(assetName, endpoint, listener);
    }

    @Override
    public void fetchTrackForIsm(String assetName, ApiEndpoint endpoint, ResultListener listener) {
        requestGiftCard(assetName, endpoint, listener);
    }

    @Override
    public void updateDownloadStatus(String userCode, String contentCode, int appAction, ApiEndpoint endpoint, ResultListener listener) {
        requestRatingSubmit(userCode, contentCode, appAction, endpoint, listener);
    }

    @Override
    public void sendContentAccessDetails(UserActivity userActivity, ApiEndpoint endpoint, ResultListener listener) {
        requestAccountDelete(userActivity, endpoint, listener);
    }

    @Override
    public void sendLectureAttendance(LectureAttendance attendance, String productCode, ApiEndpoint endpoint, ResultListener listener) {
        requestOrderStatus(attendance, productCode, endpoint, listener);
    }

    @Override
    public void sendTestResult(TestResult testResult, ApiEndpoint endpoint, ResultListener listener) {
        requestMediaUpload(testResult, endpoint, listener);
    }

    @Override
    public void sendGamificationData(StudyEvent event, ApiEndpoint endpoint, ResultListener listener) {
        requestDeviceRegistration(event, endpoint, listener);
    }

    @Override
    public void uploadStudyEvent(StudyEvent event, ApiEndpoint endpoint, ResultListener listener) {
        requestDeviceRegistration(event, endpoint, listener);
    }

    @Override
    public void sendVNotes(ArrayList<VNote> vNotes, String userCode, String courseCode, ApiEndpoint endpoint, ResultListener listener) {
        requestAttachmentUpload(vNotes, userCode, courseCode, endpoint, listener);
    }

    @Override
    public void uploadProfilePic(String userCode, String filePath, ApiEndpoint endpoint, ResultListener listener) {
        requestStoreLookup(userCode, filePath, endpoint, listener);
    }

    @Override
    public void uploadLog(String logDetails, String deviceCode, String userCode, ApiEndpoint endpoint, ResultListener listener) {
        requestFavoriteAdd(logDetails, deviceCode, userCode, endpoint, listener);
    }

    @Override
    public void sendSubjectiveTestDetails(CorrectionBatch batch, ApiEndpoint endpoint, ResultListener listener) {
        requestBookingCancel(batch, endpoint, listener);
    }

    @Override
    public void sendPaperImageDetails(AnswerSheet answerSheet, ApiEndpoint endpoint, ResultListener listener) {
        requestCheckout(answerSheet, endpoint, listener);
    }

    @Override
    public void sendCorrectionStatus(CorrectionBatch batch, ApiEndpoint endpoint, ResultListener listener) {
        requestLoyaltyPoints(batch, endpoint, listener);
    }

    @Override
    public void fetchSubjectiveCorrectionData(CorrectionBatch batch, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestSubjectiveMarks(batch, notification, endpoint, listener);
    }

    @Override
    public void requestSubjectiveCorrectionData(CorrectionBatch batch, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestSubjectiveMarks(batch, notification, endpoint, listener);
    }

    /**
     * Chosen by its CorrectionBatch and PushNotification types. The one-string request(url, ...)
     * overload goes to requestOrderDetails instead.
     */
    @Override
    public void request(CorrectionBatch batch, PushNotification notification, ApiEndpoint endpoint, ResultListener listener) {
        requestSubjectiveMarks(batch, notification, endpoint, listener);
    }

    @Override
    public void requestVideoAccessCount(String userCode, String contentCode, boolean isAv, ApiEndpoint endpoint, ResultListener listener) {
        requestAlertSet(userCode, contentCode, isAv, endpoint, listener);
    }

    @Override
    public void updateAccessCount(String userCode, String contentCode, boolean isAv, ApiEndpoint endpoint, ResultListener listener) {
        requestAlertSet(userCode, contentCode, isAv, endpoint, listener);
    }

    @Override
    public void assignFreeCourse(String userCode, String courseCode, String deviceCode, ApiEndpoint endpoint, ResultListener listener) {
        requestTransferFunds(userCode, courseCode, deviceCode, endpoint, listener);
    }

    @Override
    public void getFreeCourseList(String userCode, ApiEndpoint endpoint, ResultListener listener) {
        requestCartRemove(userCode, endpoint, listener);
    }

    @Override
    public void sendNotificationAck(String notificationId, ApiEndpoint endpoint, ResultListener listener) {
        requestTagList(notificationId, endpoint, listener);
    }

    @Override
    public void sendFeatureAck(String feature, ApiEndpoint endpoint, ResultListener listener) {
        requestInboxList(feature, endpoint, listener);
    }

    @Override
    public void requestStoreBoards(String courseCode, String platform, ApiEndpoint endpoint, ResultListener listener) {
        requestProductReviews(courseCode, platform, endpoint, listener);
    }

    @Override
    public void requestBoards(String courseCode, String platform, ApiEndpoint endpoint, ResultListener listener) {
        requestProductReviews(courseCode, platform, endpoint, listener);
    }

    @Override
    public void getProductDetails(ApiEndpoint endpoint, ResultListener listener) {
        requestUserProfile(endpoint, listener);
    }

    @Override
    public void getStoreUserProductDetails(ApiEndpoint endpoint, ResultListener listener) {
        requestUserProfile(endpoint, listener);
    }

    /**
     * The overload with no account argument, which builds CoCodeRequest. The String overload at
     * 203 builds UserCodeRequest.
     */
    @Override
    public void requestProductDetails(ApiEndpoint endpoint, ResultListener listener) {
        requestUserProfile(endpoint, listener);
    }

    @Override
    public void getUserProductDetails(ApiEndpoint endpoint, ResultListener listener) {
        requestUserProfile(endpoint, listener);
    }

    @Override
    public void requestDynamicTiles(String userCode, String productCode, String productType, String tileKey, ApiEndpoint endpoint, ResultListener listener) {
        requestShippingUpdate(userCode, productCode, productType, tileKey, endpoint, listener);
    }

    @Override
    public void getProductCourseList(String userCode, ApiEndpoint endpoint, ResultListener listener) {
        requestProductDetails(userCode, endpoint, listener);
    }

    @Override
    public void getTestSeriesDetails(String userCode, ApiEndpoint endpoint, ResultListener listener) {
        requestAlbumList(userCode, endpoint, listener);
    }

    /**
     * All three download methods forward only testCode and assignmentId, so the title does not
     * reach the request built by requestTrackingInfo.
     */
    @Override
    public void downloadQuestions(String title, String testCode, String assignmentId, ApiEndpoint endpoint, ResultListener listener) {
        requestTrackingInfo(testCode, assignmentId, endpoint, listener);
    }

    @Override
    public void downloadTestQuestions(String title, String testCode, String assignmentId, ApiEndpoint endpoint, ResultListener listener) {
        requestTrackingInfo(testCode, assignmentId, endpoint, listener);
    }

    @Override
    public void downloadOmrQuestions(String title, String testCode, String assignmentId, ApiEndpoint endpoint, ResultListener listener) {
        requestTrackingInfo(testCode, assignmentId, endpoint, listener);
    }

    @Override
    public void fetchAttemptData(String userCode, String assignmentId, boolean first, boolean last, int attempt, ApiEndpoint endpoint, ResultListener listener) {
        requestSearchResults(userCode, assignmentId, first, last, attempt, endpoint, listener);
    }

    @Override
    public void requestReport(String userCode, String testId, String paperId, String assignmentId, String action, ApiEndpoint endpoint, ResultListener listener) {
        requestBillingUpdate(userCode, testId, paperId, assignmentId, action, endpoint, listener);
    }

    @Override
    public void requestReportInfo(String userCode, String assignmentId, ApiEndpoint endpoint, ResultListener listener) {
        requestUserSettings(userCode, assignmentId, endpoint, listener);
    }

    @Override
    public void fetchSubjectivePaper(String testCode, ApiEndpoint endpoint, ResultListener listener) {
        requestCourseDetails(testCode, endpoint, listener);
    }

    @Override
    public void fetchSubjectiveSolution(String testCode, ApiEndpoint endpoint, ResultListener listener) {
        requestCustomerInfo(testCode, endpoint, listener);
    }

    @Override
    public void sendEventStatus(String userCode, String assignmentId, String screen, String appName, String eventName, ApiEndpoint endpoint, ResultListener listener) {
        requestReservationCreate(userCode, assignmentId, screen, appName, eventName, endpoint, listener);
    }

    /**
     * sendTestDetails, submitTestDetails and sendDynamicTest go to SubmitTestRequest, while the
     * OMR senders and sendDynamicTestDetails below go to OtsSubmitRequest.
     */
    @Override
    public void sendTestDetails(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener) {
        requestBulkRemove(attempt, answers, endpoint, listener);
    }

    @Override
    public void submitTestDetails(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener) {
        requestBulkRemove(attempt, answers, endpoint, listener);
    }

    @Override
    public void sendDynamicTest(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener) {
        requestBulkRemove(attempt, answers, endpoint, listener);
    }

    @Override
    public void sendOmrTestDetails(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener) {
        requestBulkAdd(attempt, answers, endpoint, listener);
    }

    @Override
    public void submitOmrTestDetails(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener) {
        requestBulkAdd(attempt, answers, endpoint, listener);
    }

    @Override
    public void sendOmrDynamicTest(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener) {
        requestBulkAdd(attempt, answers, endpoint, listener);
    }

    @Override
    public void sendDynamicTestDetails(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener) {
        requestBulkAdd(attempt, answers, endpoint, listener);
    }

    @Override
    public void submitQuestion(Question question, ApiEndpoint endpoint, ResultListener listener) {
        requestReturnItem(question, endpoint, listener);
    }

    @Override
    public void requestMessages(String userCode, String month, String year, String lastDate, ApiEndpoint endpoint, ResultListener listener) {
        requestSubscriptionChange(userCode, month, year, lastDate, endpoint, listener);
    }

    @Override
    public void getMessageList(String userCode, String month, String year, String lastDate, ApiEndpoint endpoint, ResultListener listener) {
        requestSubscriptionChange(userCode, month, year, lastDate, endpoint, listener);
    }

    @Override
    public void requestRecipientList(String userCode, String messageTypeCode, ApiEndpoint endpoint, ResultListener listener) {
        requestConcurrencyCheck(userCode, messageTypeCode, endpoint, listener);
    }

    @Override
    public void requestMessageTypeList(String userCode, ApiEndpoint endpoint, ResultListener listener) {
        requestItem(userCode, endpoint, listener);
    }

    @Override
    public void sendMessage(UserMessage message, ApiEndpoint endpoint, ResultListener listener) {
        requestCartItems(message, endpoint, listener);
    }

    @Override
    public void postMessage(UserMessage message, ApiEndpoint endpoint, ResultListener listener) {
        requestCartItems(message, endpoint, listener);
    }

    @Override
    public void updateMessageStatus(String status, String messageId, ApiEndpoint endpoint, ResultListener listener) {
        requestMessageStatus(status, messageId, endpoint, listener);
    }

    /**
     * The values pass through requestSearchFilter unchanged, so AttachmentUploadRequest receives
     * (filePath, fileSize, messageId, userCode, context).
     */
    @Override
    public void uploadAttachment(String filePath, String fileSize, String messageId, String userCode, ApiEndpoint endpoint, ResultListener listener) {
        requestSearchFilter(filePath, fileSize, messageId, userCode, endpoint, listener);
    }

    @Override
    public void getMessages(String subjectCode, String userCode, ApiEndpoint endpoint, ResultListener listener) {
        requestSupportChat(subjectCode, userCode, endpoint, listener);
    }

    @Override
    public void getReplies(String subjectCode, int messageId, String userCode, ApiEndpoint endpoint, ResultListener listener) {
        requestReplyMessages(subjectCode, messageId, userCode, endpoint, listener);
    }

    @Override
    public void postMessage(String subjectCode, String userCode, String message, ApiEndpoint endpoint, ResultListener listener) {
        requestInviteFriend(subjectCode, userCode, message, endpoint, listener);
    }

    @Override
    public void postReply(String subjectCode, String userCode, String message, int messageId, ApiEndpoint endpoint, ResultListener listener) {
        requestLocationShare(subjectCode, userCode, message, messageId, endpoint, listener);
    }

    @Override
    public void addMessageReaction(String subjectCode, int messageId, String userCode, int voteType, ApiEndpoint endpoint, ResultListener listener) {
        requestFeedPage(subjectCode, messageId, userCode, voteType, endpoint, listener);
    }

    @Override
    public void removeMessageReaction(String subjectCode, int messageId, String userCode, int voteType, ApiEndpoint endpoint, ResultListener listener) {
        requestLikeMessage(subjectCode, messageId, userCode, voteType, endpoint, listener);
    }

    @Override
    public void addReplyReaction(String subjectCode, int messageId, int replyId, String userCode, int voteType, ApiEndpoint endpoint, ResultListener listener) {
        requestReplyLike(subjectCode, messageId, replyId, userCode, voteType, endpoint, listener);
    }

    @Override
    public void removeReplyReaction(String subjectCode, int messageId, int replyId, String userCode, int voteType, ApiEndpoint endpoint, ResultListener listener) {
        requestRoomAvailability(subjectCode, messageId, replyId, userCode, voteType, endpoint, listener);
    }

    @Override
    public void reportMessage(String subjectCode, int messageId, String userCode, String reason, ApiEndpoint endpoint, ResultListener listener) {
        requestCalendarSync(subjectCode, messageId, userCode, reason, endpoint, listener);
    }

    @Override
    public void reportReply(String subjectCode, int replyId, int messageId, String userCode, String reason, ApiEndpoint endpoint, ResultListener listener) {
        requestRouteSchedule(subjectCode, replyId, messageId, userCode, reason, endpoint, listener);
    }

    /**
     * Reached only when runSync started the request with this client as its listener. It needs
     * mResponseListener, which requestWithSession sets, so calling it on a client that never made
     * a request would throw a NullPointerException.
     */
    @Override
    public void onSuccess(RequestInfo httpResponse) {
        mResponseListener.onSuccess(httpResponse);
    }

    /**
     * Assigned only in requestWithSession, once per client: a further request on the same client
     * runs on a new client, so each result goes to the listener of the caller that asked for it.
     */
    private ResultListener mResponseListener;
    /**
     * A status of 600 regenerates the user token and then re-runs the failed request.
     *
     * @param response the failed response
     */
    @Override
    public void onFailure(final RequestInfo response) {
        // For example, a failed response with status 600 triggers one token regeneration and a
        // rerun, while a status such as 401 or 500 goes straight to the caller.
        if (response.getStatusCode() == 600) {
            // The same stored credentials, with empty defaults, that the 15-minute refresh in
            // requestWithSession uses.
            String userName = PreferenceHelper.getString("pref_key_user_name", "", context);
            String password = PreferenceHelper.getString("pref_key_user_password", "", context);
            DeviceKeyRequest request = new DeviceKeyRequest(false, userName, password, "", context);
            // Unlike the refresh in requestWithSession, the regeneration request here is handed
            // the fixed token-generation endpoint.
            request.onSyncError(ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION);
            request.onSyncResult(isTablet, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo requestInfo1) {
                    // The object returned by getHeaders on the failed response is started again.
                    // Its listener forwards to mResponseListener and not to this onFailure, so a
                    // second 600 reaches the caller and no retry loop can form.
                    response.getHeaders().onSyncResult(isTablet, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            mResponseListener.onSuccess(requestInfo);
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {
                            mResponseListener.onFailure(requestInfo);
                        }
                    });
                }

                @Override
                public void onFailure(RequestInfo requestInfo) {
                    // If regeneration fails, the caller receives the regeneration's RequestInfo in
                    // place of the original 600 response.
                    mResponseListener.onFailure(requestInfo);
                }
            });
        } else {
            // Any status other than 600 is handed on unchanged, with no retry.
            mResponseListener.onFailure(response);
        }
    }

}
