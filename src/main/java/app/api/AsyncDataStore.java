/*
 * Declares the app's asynchronous request calls as one contract. Every method returns void and
 * takes an ApiEndpoint plus a ResultListener, and the listener is always the last parameter. A
 * call can therefore hand its outcome back only through that listener's onSuccess or onFailure,
 * each of which receives a RequestInfo. No method has a body here, so an implementing class must
 * define every declaration, including the many groups that share one parameter list. Several names
 * are overloaded, and each overload pair differs in parameter count, so passing null for an
 * argument still resolves to exactly one declaration.
 */
package app.api;

import java.util.ArrayList;

import app.model3.AnswerSheet;
import app.model3.PushNotification;
import app.model3.CorrectionBatch;
import app.model3.DeviceAccessLog;
import app.model3.DeviceInfo;
import app.model3.LectureAttendance;
import app.model3.UserMessage;
import app.model3.Question;
import app.model3.QuestionResponse;
import app.model3.StudyEvent;
import app.model3.SubjectInfo;
import app.model3.TestAttempt;
import app.model3.TestResult;
import app.model3.UserActivity;
import app.model3.UserProfile;
import app.vnote.VNote;
import app.util.ApiEndpoint;

public interface AsyncDataStore{

	/**
	 * refId is an int while crossWalkHashMap and bearerToken are plain Strings, so any map the
	 * caller holds has to be turned into text before this call.
	 */
	public void requestCalendarSync(String entry, int refId, String crossWalkHashMap, String bearerToken, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * longitude travels as a String and maxLocationAge as an int; no numeric overload exists, so
	 * the caller formats the coordinate as text.
	 */
	public void requestLocationShare(String param1, String longitude, String params, int maxLocationAge, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * Three Strings in a row; the compiler cannot catch accountNumber, addressId and firstName
	 * passed in the wrong order.
	 */
	public void requestAddressSave(String accountNumber, String addressId, String firstName, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * The notification argument is a PushNotification even though it is named inviteFriendRequest;
	 * url, apiKey, recipientId and device are all positional Strings.
	 */
	public void requestMessageSend(String url, String apiKey, PushNotification inviteFriendRequest, String recipientId, String device, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * Overloaded by the two-parameter requestProductDetails further down; this form adds an
	 * accountNumber first, and argument count alone picks between them.
	 */
	public void requestProductDetails(String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * Takes the same TestAttempt and QuestionResponse list pair as requestBulkRemove and the test
	 * submission calls such as sendTestDetails, so one attempt and its list can be passed to any
	 * of them unchanged.
	 */
	public void requestBulkAdd(TestAttempt testAttempt, ArrayList<QuestionResponse> responses, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestEventList(String accountNumber, String deviceId, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * The order parameter is typed UserMessage, so a caller passes a message model here.
	 */
	public void requestCartItems(UserMessage order, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * Both parameter names mention corrections, but only the first is a CorrectionBatch;
	 * testCorrectionBatch is a PushNotification.
	 */
	public void requestSubjectiveMarks(CorrectionBatch testCorrection, PushNotification testCorrectionBatch, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * Shares its exact parameter list with requestTrackingInfo and requestRegistration, so only
	 * the method name tells these three calls apart at a call site.
	 */
	public void requestLogin(String userId, String password, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestTrackingInfo(String userId, String password, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * editRule is the only non-String argument; jsonpath and requestFeatures are passed as text.
	 */
	public void requestSubscriptionStatus(String jsonpath, String requestFeatures, boolean editRule, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestVoucherApply(String param1, PushNotification wishlistItem, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * refId and deviceId are ints here, unlike the String deviceId taken by requestEventList and
	 * requestSubscriptionChange, so a device id held as text must be converted before this call.
	 */
	public void requestFeedPage(String requestType, int refId, String orderNumber, int deviceId, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * The endpoint comes before the data here, with the DeviceAccessLog list sitting between it
	 * and the listener. Apart from requestSyncRecord, the other data-taking calls place the
	 * endpoint after all their data, so argument order from neighbouring calls does not carry
	 * over.
	 */
	public void requestBulkOrder(ApiEndpoint endpoint, ArrayList<DeviceAccessLog> selectedWishlistItems, ResultListener listener);
	
	/**
	 * refId and calendarId are ints; eventsHashMap is a String despite its name.
	 */
	public void requestRouteSchedule(String param1, int refId, int calendarId, String eventsHashMap, String url, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestAlertSet(String param1, String requestFeatures, boolean coursesRequest, ApiEndpoint endpoint, ResultListener listener);
	
	
	/**
	 * pincode is passed as a DeviceInfo object, not as a text code.
	 */
	public void requestDeliveryOptions(String param1, String requestFeatures, DeviceInfo pincode, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestRegistration(String userId, String password, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * Shares the single CorrectionBatch parameter with requestBookingCancel,
	 * sendSubjectiveTestDetails and sendCorrectionStatus; only the method name selects which call
	 * is made.
	 */
	public void requestLoyaltyPoints(CorrectionBatch testCorrection, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestCartRemove(String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestCustomerInfo(String accessToken, ApiEndpoint endpoint, ResultListener listener);

	/**
	 * wishlistItem is a PushNotification; the three Strings before it are positional and are not
	 * checked against each other.
	 */
	public void requestWishlistUpdate(String param1, String param2, String requestFeatures, PushNotification wishlistItem, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestInboxList(String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * paymentAmount travels as a String, so nothing in this signature enforces a number; the
	 * caller decides its text format.
	 */
	public void requestTransferFunds(String recipientCode, String paymentAmount, String paymentMode, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * Takes no data of its own, like requestSessionRefresh, callService and requestFavoritesList;
	 * everything specific to the call comes from the ApiEndpoint value.
	 */
	public void requestUserProfile(ApiEndpoint endpoint, ResultListener listener);
	
	public void requestUserSettings(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * netCharges is a String alongside the ids, so an amount and an identifier share one type and
	 * can be swapped without a compile error.
	 */
	public void requestSubscriptionChange(String courseId, String netCharges, String accountNumber, String deviceId, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestAlbumList(String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * inviteFriendRequest is typed UserActivity, the same model sendContentAccessDetails takes.
	 */
	public void requestAccountDelete(UserActivity inviteFriendRequest, ApiEndpoint endpoint, ResultListener listener);
	public void requestVideoStream(String accessToken, String param1, String streamingLocator, ApiEndpoint endpoint, ResultListener listener);

	public void requestDeviceLink(String collectionName, String namespace, String assetName, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestProfileUpdate(String param1, String param2, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestReviewList(String profileId, String param1, ApiEndpoint endpoint, ResultListener listener);
	
	
	public void requestPaymentCreate(String param1, String requestFeatures, String featureCollections, PushNotification orderRequest, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestCommentList(String assetName, String streamingLocator, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * Five Strings precede the endpoint. requestShippingUpdate takes the first four under the same
	 * names and in the same order, so code building one call carries over to the other once
	 * communityModerationOption is dropped.
	 */
	public void requestBillingUpdate(String param1, String requestFeatures, String areaOfInterest, String distinct, String communityModerationOption, ApiEndpoint endpoint, ResultListener listener);
	public void requestCouponList(String param1, ApiEndpoint endpoint, ResultListener listener);

	public void requestPinVerify(String param1, ApiEndpoint endpoint, ResultListener listener);
	public void requestOfferList(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * replyMessageDetailNew is a PushNotification; replyTo is plain text.
	 */
	public void requestProductCode(String replyTo, PushNotification replyMessageDetailNew, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestSearchFilter(String loginId, String accountNumber, String profileId, String requestFeatures, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestShippingUpdate(String param1, String requestFeatures, String areaOfInterest, String distinct, ApiEndpoint endpoint, ResultListener listener);

	public void requestPasswordChange(String accountNumber, String redirectUri, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * Strings and ints alternate: id, first, value, third. requestReplyLike inserts replyId and
	 * orders its values differently, so the two calls cannot share one argument layout.
	 */
	public void requestLikeMessage(String id, int first, String value, int third, ApiEndpoint endpoint, ResultListener listener);

	/**
	 * areaOfInterest and profileId are ints here, although requestBillingUpdate and
	 * requestSearchFilter take values of those names as Strings, so convert before calling.
	 */
	public void requestRoomAvailability(String customerId, int areaOfInterest, int profileId, String uri, int calendarId, ApiEndpoint endpoint, ResultListener listener);
	
	
	/**
	 * Takes a whole UserProfile, the same model submitRegistration accepts.
	 */
	public void requestPromoCode(UserProfile user, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestSessionRefresh(ApiEndpoint endpoint, ResultListener listener);

	/**
	 * Takes a list of VNote items plus action and collectionName; sendVNotes takes the same list
	 * type with userCode and courseCode instead.
	 */
	public void requestAttachmentUpload(ArrayList<VNote> voiceItems, String action, String collectionName, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestAddressList(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener);

	public void requestFavoriteAdd(String itemId, String contentType, String mediaId, ApiEndpoint endpoint, ResultListener listener);
		
	/**
	 * order is typed LectureAttendance, the model sendLectureAttendance also takes.
	 */
	public void requestOrderStatus(LectureAttendance order, String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	
		/**
		 * Ends with two adjacent booleans and an int auditRecordCountOption; swapping
		 * existenceCheck and areAllChildFieldsRequired compiles without warning.
		 */
		public void requestSearchResults(String requestType, String param1, boolean existenceCheck, boolean areAllChildFieldsRequired, int auditRecordCountOption, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * messageId is an int placed between two Strings, key and value.
	 */
	public void requestReplyMessages(String key, int messageId, String value, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestBookingQuote(String param1, String requestFeatures, PushNotification entity, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestFavoriteRemove(String itemId, ApiEndpoint endpoint, ResultListener listener);
	public void requestUsernameCheck(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestTagList(String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	public void requestConcurrencyCheck(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener);

	/**
	 * rating is an int, and this signature places no limit on its range.
	 */
	public void requestRatingSubmit(String reviewBody, String reviewTitle, int rating, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * entity is typed Question, the model submitQuestion also takes.
	 */
	public void requestReturnItem(Question entity, ApiEndpoint endpoint, ResultListener listener);
	public void requestBookingCancel(CorrectionBatch testCorrection, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestInviteFriend(String action, String refreshToken, String reportAnnotation, ApiEndpoint endpoint, ResultListener listener);

	public void requestHistoryList(String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestBulkRemove(TestAttempt testAttempt, ArrayList<QuestionResponse> responses, ApiEndpoint endpoint, ResultListener listener);

	/**
	 * answer is a TestResult, the type sendTestResult takes.
	 */
	public void requestMediaUpload(TestResult answer, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestStoreLookup(String userToken, String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * Besides requestBulkOrder, this is the only call with a data parameter between the endpoint
	 * and the listener: authenticationAttempt is an int placed after the endpoint.
	 */
	public void requestSyncRecord(String eTag, String requestJson, String table, ApiEndpoint endpoint, int authenticationAttempt, ResultListener listener);
	
	public void requestAccountInfo(String param1, String requestFeatures, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * params is a boolean here, whereas requestLocationShare takes a parameter of that name as a
	 * String.
	 */
	public void requestPreferenceSave(String param1, String requestFeatures, boolean params, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestCategoryList(String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	
	
	public void requestDocumentUpload(String profileId, String refreshToken, String recipientId, PushNotification userNotificationRequest, ApiEndpoint endpoint, ResultListener listener);
	public void requestInvoiceSend(String uri, String orderType, String orderCode, PushNotification invoiceRequest, ApiEndpoint endpoint, ResultListener listener);
	public void requestReservationCreate(String param1, String requestFeatures, String bookingId, String collectionName, String code, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * Overloaded by the five-parameter requestDeviceRegistration further down, which takes
	 * userName, password and DeviceInfo. This form takes a StudyEvent, the type
	 * sendGamificationData and uploadStudyEvent also take.
	 */
	public void requestDeviceRegistration(StudyEvent eventLog, ApiEndpoint endpoint, ResultListener listener);
		
	/**
	 * Mixes text, a SubjectInfo list and a PushNotification; currenTime is passed as a String, so
	 * its format is whatever the caller writes.
	 */
	public void requestBatchUpdate(String eTag, String ruleId, String currenTime, ArrayList<SubjectInfo> publishedItems, PushNotification userNotificationRequest, ApiEndpoint endpoint, ResultListener listener);
	
	
	/**
	 * Uses the same entry and bearerToken Strings that requestCalendarSync takes as its first and
	 * fourth arguments, here without the other fields.
	 */
	public void requestSupportChat(String entry, String bearerToken, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestCourseDetails(String courseID, ApiEndpoint endpoint, ResultListener listener);
	public void requestPollVote(String param1, String requestFeatures, String featureCollections, ApiEndpoint endpoint, ResultListener listener);

	
	public void requestFavoritesList(ApiEndpoint endpoint, ResultListener listener);
	public void requestProductReviews(String productId, String version, ApiEndpoint endpoint, ResultListener listener);

	public void requestOrderDetails(String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	public void requestMessageStatus(String postDate, String visibility, ApiEndpoint endpoint, ResultListener listener);
	public void requestArticle(String streamingLocator, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * test is an AnswerSheet, the type sendPaperImageDetails takes.
	 */
	public void requestCheckout(AnswerSheet test, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * count is a String, not an int.
	 */
	public void requestCourseDbUpdate(String id, String count, String value, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestGiftCard(String accountNumber, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestSubjectData(String courseId, String entityType, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestDatabaseSync(String key, String value, ApiEndpoint endpoint, ResultListener listener);
	
	public void requestItem(String id, ApiEndpoint endpoint, ResultListener listener);
	
	
	/**
	 * first and replyId are adjacent ints, so the compiler does not check their order.
	 */
	public void requestReplyLike(String id, int first, int replyId, String value, int second, ApiEndpoint endpoint, ResultListener listener);
	

	/*
	 * The names the screens call, each handing on to the request above that does that job.
	 */
	public void authenticate(String userName, String password, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * authenticate, authenticateUser, generateAuthToken, generateToken and requestAuthToken all
	 * take userName then password, so an implementer supplies five bodies for one parameter shape.
	 */
	public void authenticateUser(String userName, String password, ApiEndpoint endpoint, ResultListener listener);
	public void generateAuthToken(String userName, String password, ApiEndpoint endpoint, ResultListener listener);
	public void generateToken(String userName, String password, ApiEndpoint endpoint, ResultListener listener);
	public void requestAuthToken(String userName, String password, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * The second String here is a deviceCode, not a password, even though the shape matches the
	 * authentication calls above; requestUniqueDeviceKey shares this shape.
	 */
	public void authenticateDevice(String userName, String deviceCode, ApiEndpoint endpoint, ResultListener listener);
	public void requestUniqueDeviceKey(String userName, String deviceCode, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * registerDevice, registerUserDevice and the five-parameter requestDeviceRegistration share
	 * userName, password and a DeviceInfo.
	 */
	public void registerDevice(String userName, String password, DeviceInfo deviceInfo, ApiEndpoint endpoint, ResultListener listener);
	public void registerUserDevice(String userName, String password, DeviceInfo deviceInfo, ApiEndpoint endpoint, ResultListener listener);
	public void requestDeviceRegistration(String userName, String password, DeviceInfo deviceInfo, ApiEndpoint endpoint, ResultListener listener);
	public void submitRegistration(UserProfile userProfile, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * requestOtp and verifyOtp both carry deviceCode second; the first argument is the mobile
	 * number for one and the code for the other.
	 */
	public void requestOtp(String mobileNo, String deviceCode, ApiEndpoint endpoint, ResultListener listener);
	public void verifyOtp(String otp, String deviceCode, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * forgetPassword and requestPasswordReset take the same emailId and mobileNo pair.
	 */
	public void forgetPassword(String emailId, String mobileNo, ApiEndpoint endpoint, ResultListener listener);
	public void requestPasswordReset(String emailId, String mobileNo, ApiEndpoint endpoint, ResultListener listener);
	public void callService(ApiEndpoint endpoint, ResultListener listener);
	/**
	 * Overloaded by the url form of sendRequest below, and argument count chooses between the two.
	 */
	public void sendRequest(ApiEndpoint endpoint, ResultListener listener);
	public void fetchUserInfo(String token, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	public void requestUserInfo(String token, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	public void fetchProductDetails(String userCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * lastDate is a String, as are the other date-like arguments here such as postDate and
	 * currenTime; no Date or long type is used.
	 */
	public void fetchBatchDetails(String userCode, String lastDate, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * fetchCourseList, requestCourseList and requestCourses take only lastDate.
	 */
	public void fetchCourseList(String lastDate, ApiEndpoint endpoint, ResultListener listener);
	public void requestCourseList(String lastDate, ApiEndpoint endpoint, ResultListener listener);
	public void requestCourses(String lastDate, ApiEndpoint endpoint, ResultListener listener);
	public void downloadCourseDb(String productCode, ApiEndpoint endpoint, ResultListener listener);
	public void downloadCourseDatabase(String productCode, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * loadConfiguration, fetchConfiguration and requestConfiguration take userCode then
	 * productCode; both are Strings, so reversing them still compiles.
	 */
	public void loadConfiguration(String userCode, String productCode, ApiEndpoint endpoint, ResultListener listener);
	public void fetchConfiguration(String userCode, String productCode, ApiEndpoint endpoint, ResultListener listener);
	public void requestConfiguration(String userCode, String productCode, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * This call and the five after it, through getTestResults, each take a single url String
	 * before the endpoint.
	 */
	public void fetchSyncSettings(String url, ApiEndpoint endpoint, ResultListener listener);
	public void getRequest(String url, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * Overloaded by the four-parameter request that takes a CorrectionBatch and a PushNotification
	 * further down.
	 */
	public void request(String url, ApiEndpoint endpoint, ResultListener listener);
	public void sendRequest(String url, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * Overloaded by the seven-parameter fetchTestDetails below.
	 */
	public void fetchTestDetails(String url, ApiEndpoint endpoint, ResultListener listener);
	public void getTestResults(String url, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * The content structure pair puts lastDate first and the notification last among the data
	 * arguments; the lecture schedule and test activation pairs that follow keep the same layout.
	 */
	public void fetchContentStructure(String lastDate, String courseCode, String productCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	public void requestContentStructure(String lastDate, String courseCode, String productCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	public void fetchLectureSchedule(String lastDate, String userCode, String courseCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	public void requestLectureSchedule(String lastDate, String userCode, String courseCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	public void fetchTestActivations(String lastDate, String userCode, String courseCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	public void requestTestActivation(String lastDate, String userCode, String courseCode, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * Departs from the layout above: the notification sits third, between courseCode and userCode,
	 * and productCode comes after userCode. requestTestDetails repeats this order.
	 */
	public void fetchTestDetails(String lastDate, String courseCode, PushNotification notification, String userCode, String productCode, ApiEndpoint endpoint, ResultListener listener);
	public void requestTestDetails(String lastDate, String courseCode, PushNotification notification, String userCode, String productCode, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * fetchTestQuestions, requestTestQuestions and fetchQuestionDetails share title then testCode.
	 */
	public void fetchTestQuestions(String title, String testCode, ApiEndpoint endpoint, ResultListener listener);
	public void requestTestQuestions(String title, String testCode, ApiEndpoint endpoint, ResultListener listener);
	public void fetchQuestionDetails(String title, String testCode, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * Here lastDate comes third, after userCode and productCode, unlike the calls above that lead
	 * with it; all three are Strings, so a misplaced date is not caught at compile time.
	 */
	public void fetchChapterActivation(String userCode, String productCode, String lastDate, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	public void requestData(String bookId, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * The five content url methods from here through requestExternalContentUrl all take contentId
	 * then token.
	 */
	public void getContentUrl(String contentId, String token, ApiEndpoint endpoint, ResultListener listener);
	public void fetchContentUrl(String contentId, String token, ApiEndpoint endpoint, ResultListener listener);
	public void accessContentUrl(String contentId, String token, ApiEndpoint endpoint, ResultListener listener);
	public void getExternalContentUrl(String contentId, String token, ApiEndpoint endpoint, ResultListener listener);
	public void requestExternalContentUrl(String contentId, String token, ApiEndpoint endpoint, ResultListener listener);
	public void getVideoFlag(String contentPath, String contentCode, ApiEndpoint endpoint, ResultListener listener);
	public void fetchVideoFlag(String contentPath, String contentCode, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * getAssetName, fetchAssetName and getMkioAssetName share assetName then contentUrl.
	 */
	public void getAssetName(String assetName, String contentUrl, ApiEndpoint endpoint, ResultListener listener);
	public void fetchAssetName(String assetName, String contentUrl, ApiEndpoint endpoint, ResultListener listener);
	public void getMkioAssetName(String assetName, String contentUrl, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * getStreamLocator, getStreamLocators and fetchByEndpoint take only assetName.
	 */
	public void getStreamLocator(String assetName, ApiEndpoint endpoint, ResultListener listener);
	public void getStreamLocators(String assetName, ApiEndpoint endpoint, ResultListener listener);
	public void fetchByEndpoint(String assetName, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * clearKey is the only flag; createStreamLoader and createStreamLocator share this exact
	 * parameter list.
	 */
	public void createStreamLoader(String assetName, String locatorName, boolean clearKey, ApiEndpoint endpoint, ResultListener listener);
	public void createStreamLocator(String assetName, String locatorName, boolean clearKey, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * fetchStreamLocator, fetchStreamingUrl and getMp4StreamUrl take the same assetName and
	 * locatorName pair with a streaming flag.
	 */
	public void fetchStreamLocator(String assetName, String locatorName, boolean streaming, ApiEndpoint endpoint, ResultListener listener);
	public void fetchStreamingUrl(String assetName, String locatorName, boolean streaming, ApiEndpoint endpoint, ResultListener listener);
	public void getMp4StreamUrl(String assetName, String locatorName, boolean streaming, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * retrieveTracks, retrieveIsmTrack and fetchTrackForIsm take only assetName, the same shape as
	 * the stream locator lookups.
	 */
	public void retrieveTracks(String assetName, ApiEndpoint endpoint, ResultListener listener);
	public void retrieveIsmTrack(String assetName, ApiEndpoint endpoint, ResultListener listener);
	public void fetchTrackForIsm(String assetName, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * appAction is an int, and this signature does not fix its allowed values.
	 */
	public void updateDownloadStatus(String userCode, String contentCode, int appAction, ApiEndpoint endpoint, ResultListener listener);
	public void sendContentAccessDetails(UserActivity userActivity, ApiEndpoint endpoint, ResultListener listener);
	public void sendLectureAttendance(LectureAttendance attendance, String productCode, ApiEndpoint endpoint, ResultListener listener);
	public void sendTestResult(TestResult testResult, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * sendGamificationData and uploadStudyEvent each take one StudyEvent.
	 */
	public void sendGamificationData(StudyEvent event, ApiEndpoint endpoint, ResultListener listener);
	public void uploadStudyEvent(StudyEvent event, ApiEndpoint endpoint, ResultListener listener);
	public void sendVNotes(ArrayList<VNote> vNotes, String userCode, String courseCode, ApiEndpoint endpoint, ResultListener listener);
	public void uploadProfilePic(String userCode, String filePath, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * logDetails is passed as one String, before deviceCode and userCode.
	 */
	public void uploadLog(String logDetails, String deviceCode, String userCode, ApiEndpoint endpoint, ResultListener listener);
	public void sendSubjectiveTestDetails(CorrectionBatch batch, ApiEndpoint endpoint, ResultListener listener);
	public void sendPaperImageDetails(AnswerSheet answerSheet, ApiEndpoint endpoint, ResultListener listener);
	public void sendCorrectionStatus(CorrectionBatch batch, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * fetchSubjectiveCorrectionData, requestSubjectiveCorrectionData and the four-parameter
	 * request share a CorrectionBatch plus a PushNotification.
	 */
	public void fetchSubjectiveCorrectionData(CorrectionBatch batch, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	public void requestSubjectiveCorrectionData(CorrectionBatch batch, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	public void request(CorrectionBatch batch, PushNotification notification, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * requestVideoAccessCount and updateAccessCount share userCode, contentCode and the isAv flag.
	 */
	public void requestVideoAccessCount(String userCode, String contentCode, boolean isAv, ApiEndpoint endpoint, ResultListener listener);
	public void updateAccessCount(String userCode, String contentCode, boolean isAv, ApiEndpoint endpoint, ResultListener listener);
	public void assignFreeCourse(String userCode, String courseCode, String deviceCode, ApiEndpoint endpoint, ResultListener listener);
	public void getFreeCourseList(String userCode, ApiEndpoint endpoint, ResultListener listener);
	public void sendNotificationAck(String notificationId, ApiEndpoint endpoint, ResultListener listener);
	public void sendFeatureAck(String feature, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * requestStoreBoards and requestBoards share courseCode then platform, both as text.
	 */
	public void requestStoreBoards(String courseCode, String platform, ApiEndpoint endpoint, ResultListener listener);
	public void requestBoards(String courseCode, String platform, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * getProductDetails, getStoreUserProductDetails, the two-parameter requestProductDetails and
	 * getUserProductDetails carry no data of their own.
	 */
	public void getProductDetails(ApiEndpoint endpoint, ResultListener listener);
	public void getStoreUserProductDetails(ApiEndpoint endpoint, ResultListener listener);
	public void requestProductDetails(ApiEndpoint endpoint, ResultListener listener);
	public void getUserProductDetails(ApiEndpoint endpoint, ResultListener listener);
	public void requestDynamicTiles(String userCode, String productCode, String productType, String tileKey, ApiEndpoint endpoint, ResultListener listener);
	public void getProductCourseList(String userCode, ApiEndpoint endpoint, ResultListener listener);
	public void getTestSeriesDetails(String userCode, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * downloadQuestions, downloadTestQuestions and downloadOmrQuestions extend the title and
	 * testCode pair with assignmentId.
	 */
	public void downloadQuestions(String title, String testCode, String assignmentId, ApiEndpoint endpoint, ResultListener listener);
	public void downloadTestQuestions(String title, String testCode, String assignmentId, ApiEndpoint endpoint, ResultListener listener);
	public void downloadOmrQuestions(String title, String testCode, String assignmentId, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * first and last are adjacent booleans and attempt is an int; swapping the two flags compiles
	 * without complaint.
	 */
	public void fetchAttemptData(String userCode, String assignmentId, boolean first, boolean last, int attempt, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * Five Strings in a row, ending with action; requestReportInfo takes only userCode and
	 * assignmentId.
	 */
	public void requestReport(String userCode, String testId, String paperId, String assignmentId, String action, ApiEndpoint endpoint, ResultListener listener);
	public void requestReportInfo(String userCode, String assignmentId, ApiEndpoint endpoint, ResultListener listener);
	public void fetchSubjectivePaper(String testCode, ApiEndpoint endpoint, ResultListener listener);
	public void fetchSubjectiveSolution(String testCode, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * Five Strings precede the endpoint (userCode, assignmentId, screen, appName, eventName), and
	 * none is checked against the others.
	 */
	public void sendEventStatus(String userCode, String assignmentId, String screen, String appName, String eventName, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * The seven submission methods from here through sendDynamicTestDetails take a TestAttempt and
	 * its QuestionResponse list, the same pair requestBulkAdd and requestBulkRemove take.
	 */
	public void sendTestDetails(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener);
	public void submitTestDetails(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener);
	public void sendDynamicTest(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener);
	public void sendOmrTestDetails(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener);
	public void submitOmrTestDetails(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener);
	public void sendOmrDynamicTest(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener);
	public void sendDynamicTestDetails(TestAttempt attempt, ArrayList<QuestionResponse> answers, ApiEndpoint endpoint, ResultListener listener);
	public void submitQuestion(Question question, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * month and year are Strings, as is lastDate; getMessageList takes the same four.
	 */
	public void requestMessages(String userCode, String month, String year, String lastDate, ApiEndpoint endpoint, ResultListener listener);
	public void getMessageList(String userCode, String month, String year, String lastDate, ApiEndpoint endpoint, ResultListener listener);
	public void requestRecipientList(String userCode, String messageTypeCode, ApiEndpoint endpoint, ResultListener listener);
	public void requestMessageTypeList(String userCode, ApiEndpoint endpoint, ResultListener listener);
	public void sendMessage(UserMessage message, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * Overloaded by the five-parameter postMessage below, which takes the message text as a String
	 * rather than a UserMessage; parameter count picks the form.
	 */
	public void postMessage(UserMessage message, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * status comes before messageId, and both are Strings.
	 */
	public void updateMessageStatus(String status, String messageId, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * fileSize is a String, not a number.
	 */
	public void uploadAttachment(String filePath, String fileSize, String messageId, String userCode, ApiEndpoint endpoint, ResultListener listener);
	public void getMessages(String subjectCode, String userCode, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * messageId is an int here, while updateMessageStatus takes it as a String.
	 */
	public void getReplies(String subjectCode, int messageId, String userCode, ApiEndpoint endpoint, ResultListener listener);
	public void postMessage(String subjectCode, String userCode, String message, ApiEndpoint endpoint, ResultListener listener);
	public void postReply(String subjectCode, String userCode, String message, int messageId, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * addMessageReaction and removeMessageReaction share subjectCode, messageId, userCode and an
	 * int voteType.
	 */
	public void addMessageReaction(String subjectCode, int messageId, String userCode, int voteType, ApiEndpoint endpoint, ResultListener listener);
	public void removeMessageReaction(String subjectCode, int messageId, String userCode, int voteType, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * messageId comes before replyId here; both are ints, so they can be swapped without a compile
	 * error.
	 */
	public void addReplyReaction(String subjectCode, int messageId, int replyId, String userCode, int voteType, ApiEndpoint endpoint, ResultListener listener);
	public void removeReplyReaction(String subjectCode, int messageId, int replyId, String userCode, int voteType, ApiEndpoint endpoint, ResultListener listener);
	public void reportMessage(String subjectCode, int messageId, String userCode, String reason, ApiEndpoint endpoint, ResultListener listener);
	/**
	 * replyId comes before messageId here, the reverse of addReplyReaction and
	 * removeReplyReaction; both are ints, so copying the argument order from those calls compiles
	 * but passes the ids the wrong way round.
	 */
	public void reportReply(String subjectCode, int replyId, int messageId, String userCode, String reason, ApiEndpoint endpoint, ResultListener listener);
}
