/*
 * Receives Firebase data messages, turns them into local notifications, and for app-sync messages
 * fetches fresh data, stores it and acknowledges the push. onMessageReceived copies the data map
 * into a Bundle and hands messages that CleverTap recognises to that SDK. Otherwise it parses the
 * nested "data" JSON into a PushNotification. Banner, marketing and deep-link payloads become
 * notifications at once, while app payloads start a ServiceController request whose reply comes
 * back through onSuccess or onFailure. onSuccess runs a ServerRequestTask that saves the reply
 * through mHelper off the main thread, then shows a summary notification and sends the
 * acknowledgement. Test details fan out into one question fetch per paper, counted down in
 * mTestListSize until completeTestQuestionFetch sends the delayed acknowledgement.
 */
package com.quanenia.gcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.resources.DrawableResources;
import app.resources.ResourceIds;

import com.appsflyer.AppsFlyerLib;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import app.util.ApiEndpoint;
import app.util.PreferenceHelper;
import app.util.AppUtils;

import app.api.RequestInfo;
import app.api.ResultListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import app.sync.ContentSyncHandler;
import app.data.DatabaseController;
import app.data.ServiceController;
import app.network2.NotificationResponse;
import app.model3.ChapterInfo;
import app.model3.PushNotification;
import app.model3.TestPaper;

import org.json.JSONObject;

/**
 * The service is its own ResultListener, so every fetch it starts reports back to onSuccess or
 * onFailure on this instance, and the fields below are the state those callbacks share.
 */
public class MTFcmListnerService extends FirebaseMessagingService implements ResultListener {

	private static final String TAG = "MyGcmListenerService";
	/**
	 * Created anew in onMessageReceived for each parsed payload and used later by onSuccess and
	 * ServerRequestTask, so those callbacks rely on a message having been parsed first.
	 */
	private ContentSyncHandler mHelper;
	/**
	 * Number of question fetches still outstanding. ServerRequestTask.onPostExecute sets it to the
	 * paper count, and onSuccess and onFailure decrement it. Example: with 3 papers, two successes
	 * and one counted failure bring it to 0.
	 */
	private int mTestListSize = 0;
	/** Test details payload whose question fetches are counted by mTestListSize. */
	private PushNotification mTestPayload;

	/**
	 * Always returns the fixed id "default". On API 26+ it first registers that channel, named
	 * from the default title resource. Registering an existing channel again keeps the user's
	 * settings for it, so this can run before every notification.
	 */
	private static String getNotificationChannelId(Context context) {
		String channelId = "default";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(channelId, context.getResources().getString(ResourceIds.defaultNotificationTitle), NotificationManager.IMPORTANCE_DEFAULT));
		}
		return channelId;
	}

	/**
	 * Finishes a test update once the question countdown ends. If a user and product are stored,
	 * the value under "<user>_<product>_temp_test" is copied to "<user>_<product>_test", the key
	 * the feature-11 branch reads as its prior state. It then posts a "Test" notification and
	 * acknowledges mTestPayload's id, so the test-details step must have set mTestPayload first.
	 */
	private void completeTestQuestionFetch() {
		if(!AppUtils.getUserCode(this).isEmpty() && !AppUtils.getProductCode(this).isEmpty()) {
			String sequence_json = PreferenceHelper.getString2(String.format("%1$s_%2$s_temp_test", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", getApplicationContext());
			// An empty temp value leaves the stored test sequence as it was.
			if(!sequence_json.isEmpty()) {
				PreferenceHelper.putString2(String.format("%1$s_%2$s_test", AppUtils.getUserCode(this), AppUtils.getProductCode(this)),
						sequence_json, getApplicationContext());
			}
		}
		showTypedNotification(getApplicationContext(), "Test/Questions Updated.", "Test", "");
		ServiceController controller = ServiceController.getInstance(getApplicationContext());
		controller.createService().sendNotificationAck(mTestPayload.getNotificationId(), ApiEndpoint.USER_SEND_NOTIFICATION_ACK, MTFcmListnerService.this);
	}

	/**
	 * Posts a big-text notification with the default icons. This method and showTypedNotification
	 * both use notification id 0, so each new one replaces whichever of them is showing.
	 */
	private static  void showNotification(Context context, String message, String title, String deepLinkURL) {

		int smallIconId = DrawableResources.notificationIcon;
		int largeIconId = DrawableResources.notificationLargeIcon;
		Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), largeIconId);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent_new = null;
		// With no deep link, a tap opens the app's launch activity; otherwise it sends ACTION_VIEW
		// for the given URI.
		if(TextUtils.isEmpty(deepLinkURL)) {
			intent_new = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		else {
			intent_new = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkURL));
		}

		intent_new.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent_new, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
		Notification notification = new NotificationCompat.Builder(context, getNotificationChannelId(context))
				.setSmallIcon(smallIconId)
				.setTicker(title)
				.setWhen(0L)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(message)).setContentIntent(resultPendingIntent)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setLargeIcon(bitMap).setContentText(message).build();
		notificationManager.notify(0, notification);
	}


	/**
	 * Works like showNotification, but picks icons from the title. The titles "test", "lecture",
	 * "contentstructure" and "testunlocked" (case-insensitive) each select their own icon pair,
	 * and any other title keeps the defaults. Example: the title "Lecture" gets the lecture icons
	 * and is still shown as "Lecture".
	 */
	private static void showTypedNotification(Context context, String message, String title, String deepLinkURL) {
		int smallIconId = DrawableResources.notificationIcon;
		int largeIconId = DrawableResources.notificationLargeIcon;
		// The default large icon is decoded first and replaced below when a title matches, so in
		// that case two bitmaps are decoded.
		Bitmap largeIconBm = BitmapFactory.decodeResource(context.getResources(), largeIconId);
		if(title.equalsIgnoreCase("test")) {
			smallIconId = DrawableResources.testNotificationIcon;
			largeIconBm = BitmapFactory.decodeResource(context.getResources(), DrawableResources.testLargeIcon);
		}
		if(title.equalsIgnoreCase("lecture")) {
			smallIconId = DrawableResources.lectureNotificationIcon;
			largeIconBm = BitmapFactory.decodeResource(context.getResources(), DrawableResources.lectureLargeIcon);
		}
		if(title.equalsIgnoreCase("contentstructure")) {
			smallIconId = DrawableResources.contentStructureNotificationIcon;
			largeIconBm = BitmapFactory.decodeResource(context.getResources(), DrawableResources.contentStructureLargeIcon);
		}
		if(title.equalsIgnoreCase("testunlocked")) {
			smallIconId = DrawableResources.testUnlockedNotificationIcon;
			largeIconBm = BitmapFactory.decodeResource(context.getResources(), DrawableResources.testUnlockedLargeIcon);
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent_new = null;
		if(TextUtils.isEmpty(deepLinkURL)) {
			intent_new = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		else {
			intent_new = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkURL));
		}

		intent_new.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent_new, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
		Notification notification = new NotificationCompat.Builder(context, getNotificationChannelId(context))
				.setSmallIcon(smallIconId)
				.setTicker(title)
				.setWhen(0L)
				.setAutoCancel(true)
				.setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle()
				.bigText(message)).setContentIntent(resultPendingIntent)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setLargeIcon(largeIconBm).setContentText(message).build();
		notificationManager.notify(0, notification);
	}


	/**
	 * Downloads the image off the main thread; the notification is posted from the task's
	 * onPostExecute once the download has finished or failed.
	 */
	private void showBigPictureNotification(Context context, String notificationTitle, String allMessage, String message, String imageUrl) {
		BigPictureNotificationTask bigPictureNotificationTask = new BigPictureNotificationTask(context, notificationTitle, allMessage, message,imageUrl);
		bigPictureNotificationTask.execute();
	}

	/**
	 * Features 9 and 18 get fixed texts; every other value falls back to the default notification
	 * title resource as the message.
	 */
	private String getMessageForType(int notificationType) {
		String message = getResources().getString(ResourceIds.defaultNotificationTitle);
		switch (notificationType) {
			case 9 :
				message = "Please Login & Attempt the Test to find out how much you remember and what you need to revise.";
				break;
			case 18:
				message = "Please Login to Watch New Videos and Test Your Understanding with Module Tests at the end.";
				break;
		}
		return message;
	}

	/**
	 * Mirrors getMessageForType: features 9 and 18 get their own titles, and all others get the
	 * default title resource.
	 */
	private String getTitleForType(int notificationType) {
		String title = getResources().getString(ResourceIds.defaultNotificationTitle);
		switch (notificationType) {
			case 9 :
				title = "New Test/Solution Unlocked";
				break;
			case 18:
				title = "New Chapter & Test Unlocked";
				break;
		}
		return title;
	}


	/**
	 * Downloads imageUrl and posts a big-picture notification under id 1, so it does not replace
	 * the id-0 notifications posted by the other helpers.
	 */
	public class BigPictureNotificationTask extends AsyncTask<String, Void, Bitmap>{

		private Context mContext;
		/**
		 * mAllMessage holds the deep-link URI for the tap intent, not message text.
		 */
		private String mTitle,mAllMessage;
		private String message,imageUrl;

		public BigPictureNotificationTask(Context context, String title, String allMessage, String message, String imageUrl){
			mContext = context;
			mAllMessage = allMessage;
			this.message = message;
			this.imageUrl = imageUrl;
			mTitle = title;
		}


		/**
		 * Ignores its varargs and reads imageUrl instead. Any failure (bad URL, network or I/O
		 * error) is printed and yields null, and that null still reaches onPostExecute.
		 */
		@Override
		protected Bitmap doInBackground(String... strings) {
			HttpURLConnection connection = null;
			try {
				URL url = new URL(imageUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream inputStream = connection.getInputStream();
				// The inner finally closes the stream even when decoding throws; the outer finally
				// disconnects in every case.
				try {
					return BitmapFactory.decodeStream(inputStream);
				} finally {
					inputStream.close();
				}
			} catch (Exception e){
				e.printStackTrace();
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}


		/**
		 * Runs on the main thread. It uses the framework Notification.Builder, which takes no
		 * channel in its constructor, so the channel is set explicitly on API 26+.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			Intent intent = null;
			if(TextUtils.isEmpty(mAllMessage)) {
				intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
			}
			else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAllMessage));
			}
			int smallIconId = DrawableResources.notificationIcon;
			int largeIconId = DrawableResources.notificationLargeIcon;
			Bitmap bitMap = BitmapFactory.decodeResource(mContext.getResources(), largeIconId);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 100 keeps this pending intent distinct from the request-code-0 ones
			// built by the other helpers.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(mContext)
					.setContentIntent(pendingIntent)
					.setContentTitle(mTitle)
					.setContentText(message)
					.setSmallIcon(smallIconId)
					.setLargeIcon(bitMap)
					.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder.setChannelId(getNotificationChannelId(mContext));
			}
			Notification notification = builder.build();
			// Auto-cancel is set through the flags field, so a tap dismisses the notification.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(1, notification);
		}
	}

	/**
	 * Closes the current user's database if a name is stored, sets the logout preference, then
	 * restarts the launch activity in a new cleared task with "isLogOut" set to true.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context.
	 */
	private void logout() {
		String oldDbFullName = AppUtils.getDbName(getApplicationContext());
		if(!oldDbFullName.isEmpty()) {
			DatabaseController.getInstance(getApplicationContext()).getDatabase(oldDbFullName, false).close();
		}
		PreferenceHelper.putBoolean2("pref_key_user_logout", true, getApplicationContext());
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isLogOut",true);
		getApplicationContext().startActivity(intent);
	}

	/**
	 * Routes each completed request by its endpoint. Data endpoints go to a ServerRequestTask,
	 * with info's URL as its single argument and the PushNotification that started the request.
	 * Question details count down mTestListSize and trigger completion when it reaches zero or
	 * below.
	 */
	@Override
	public void onSuccess(RequestInfo info) {
		NotificationResponse response = (NotificationResponse) info;
		ApiEndpoint apiRequest = response.getBody();
		// A request with no URL is ignored, so no task, countdown or acknowledgement follows it.
		if(info == null || info.getUrl() == null || info.getUrl().equals(""))
			return;
		else {
			switch (apiRequest) {
				case USER_TEST_DETAILS:
				case USER_CONTENT_STRUCTURE:
				case USER_LECTURE_SCHEDULE_DETAILS:
				case USER_TEST_ACTIVATION_DETAILS:
				case USER_BATCH_DETAILS:
				case USER_INFO:
				case USER_PRODUCT_DETAILS:
				case CHAPTER_ACTIVATION:
				case DATABASE_VERSION_UPDATE:
					new ServerRequestTask(apiRequest, response.getNotificationVO()).execute(info.getUrl());
					break;
				case USER_TEST_QUESTION_DETAILS:
					--mTestListSize;
					if(mTestListSize <= 0) {
						completeTestQuestionFetch();
					}
					// Each question reply is saved through mHelper with this service as the
					// listener.
					mHelper.saveQuestionData(info.getUrl(), "", 0, ApiEndpoint.USER_TEST_QUESTION_DETAILS, false, MTFcmListnerService.this);
					break;
			}
		}
	}

	/**
	 * Only question-detail failures are handled here. Apart from status code 600, they count down
	 * like successes, so a failed paper does not hold up completion. Example: 2 papers, one
	 * success then one failure, take the counter 2 → 1 → 0, and completion runs.
	 */
	@Override
	public void onFailure(RequestInfo info) {
		if(info == null || info.getUrl() == null || info.getUrl().equals(""))
			return;
		else {
			if(info.getStatusCode() != 600 && info.getBody() == ApiEndpoint.USER_TEST_QUESTION_DETAILS) {
				--mTestListSize;
				if(mTestListSize == 0) {
					completeTestQuestionFetch();
				}
			}
		}
	}

	/**
	 * Saves one fetched payload in the background, then reports it on the main thread. payload is
	 * the PushNotification whose id is acknowledged at the end.
	 */
	public class ServerRequestTask extends AsyncTask<String, Void, Object> {

		ApiEndpoint requestType;
		PushNotification payload;

		public ServerRequestTask(ApiEndpoint requestType, PushNotification payload) {
			this.requestType = requestType;
			this.payload = payload;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * params[0] is the URL passed in from onSuccess. Test details, test activations, content
		 * structure and chapter activations return their saved result for onPostExecute; the other
		 * endpoints return null.
		 */
		@Override
		protected Object doInBackground(String... params) {
			switch (requestType) {
				case USER_INFO:
					mHelper.parseUserDetails(params[0], getApplicationContext());
					break;
				case USER_TEST_DETAILS:
					return mHelper.saveTempTests(params[0], getApplicationContext());
				case USER_TEST_ACTIVATION_DETAILS:
					return mHelper.saveTestActivations(params[0], getApplicationContext());
				case USER_PRODUCT_DETAILS:
					mHelper.saveProducts(params[0], getApplicationContext());
					break;
				case USER_BATCH_DETAILS:
					// Batch details also need the student code taken from the push payload.
					mHelper.saveBatches(params[0], payload.getStudentCode(), getApplicationContext());
					break;
				case USER_CONTENT_STRUCTURE:
					return mHelper.saveVersionUpdate(params[0], getApplicationContext());
				case USER_LECTURE_SCHEDULE_DETAILS:
					mHelper.saveLectureSchedule(params[0], getApplicationContext());
					break;
				case CHAPTER_ACTIVATION:
					return mHelper.saveChapterActivations(params[0], getApplicationContext());
				case DATABASE_VERSION_UPDATE:
					mHelper.saveProducts(params[0], getApplicationContext());
					break;
			}
			return null;
		}

		/**
		 * Each case shows its notification and breaks to the shared acknowledgement at the end;
		 * any case that returns skips the acknowledgement.
		 */
		@Override
		protected void onPostExecute(Object result) {
			ArrayList<String[]> list = null;
			switch (requestType) {
				case USER_INFO:
					showTypedNotification(getApplicationContext(), "User Details Updated.", getResources().getString(ResourceIds.defaultNotificationTitle), "");
					break;
				case USER_TEST_DETAILS:
					// When offline, no question fetch starts and no acknowledgement is sent for
					// this push.
					if(AppUtils.isOnline(MTFcmListnerService.this)) {
						ArrayList<TestPaper> testPapers = (ArrayList<TestPaper>) result;
						if (testPapers.size() > 0) {
							// The counter and payload are set before any fetch is issued, so every
							// callback sees them.
							mTestListSize = testPapers.size();
							mTestPayload = payload;
							for (int i = 0; i < testPapers.size(); i++) {
								ServiceController controller = ServiceController.getInstance(getApplicationContext());
								controller.createService().fetchTestQuestions(payload.getNotificationId(), testPapers.get(i).getTestCode(), ApiEndpoint.USER_TEST_QUESTION_DETAILS, MTFcmListnerService.this);
							}
						} else {
							return;
						}
					}
					// No acknowledgement here; it is sent once all test questions have been fetched
					return;
				// Each row is read by index: [1] is the test permission, [2] the solution
				// permission and [4] the name listed in the message. A value of "r" is counted.
				case USER_TEST_ACTIVATION_DETAILS: {
					list = (ArrayList<String[]>) result;
					StringBuilder message = new StringBuilder();
					if (list.size() > 0) {
						int testCount = 0;
						int solutionCount = 0;
						ArrayList<String> names = new ArrayList<>();
						for (int i = 0; i < list.size(); i++) {
							String testPermission = list.get(i)[1];
							String solutionPermission = list.get(i)[2];
							// Deduplicates by exact name, so a name already appended is skipped.
							if (!names.contains(list.get(i)[4])) {
								names.add(list.get(i)[4]);
								message.append(list.get(i)[4]).append(", ");
							}
							if (testPermission.equalsIgnoreCase("r")) {
								testCount++;
							}
							if (solutionPermission.equalsIgnoreCase("r")) {
								solutionCount++;
							}
						}
						// Example: a testCount of 1 gives "1 Test", while 0 or 3 give "0 Tests" or
						// "3 Tests". The singular solution text keeps a trailing space.
						String testStr = testCount > 0 && testCount == 1 ? testCount + " Test" : testCount + " Tests";
						String solutionStr = solutionCount > 0 && solutionCount == 1 ? solutionCount + " Solution " : solutionCount + " Solutions";
						String title = "";
						if (testCount > 0 && solutionCount > 0) {
							// trim removes the final space and minus one drops the trailing comma,
							// so "A, B, " becomes "A, B".
							message.setLength(message.toString().trim().length() - 1);
							title = testStr + " & " + solutionStr + " Activated";
						}
						if (testCount > 0 && solutionCount == 0) {
							message.setLength(message.length() - 1);
							title = testStr + " Activated";
						}
						if (solutionCount > 0 && testCount == 0) {
							message.setLength(message.length() - 1);
							title = solutionStr + " Activated";
						}
						// If neither count is positive, no branch above sets a title, and the
						// notification is posted with an empty title.
						showNotification(getApplicationContext(), "Your teacher has released Tests and Solutions of " + message.toString() + "\nHappy Learning!", title, "");
					} else {
						return;
					}
					break;
				}
				// Stores today's date as dd-MM-yyyy under the service-call check key before
				// notifying.
				case USER_PRODUCT_DETAILS:
					String format = "dd-MM-yyyy";
					SimpleDateFormat formatter = new SimpleDateFormat(format);
					Date now = new Date();
					PreferenceHelper.putString2("pref_key_check_date_for_service_call", formatter.format(now), MTFcmListnerService.this);
					showTypedNotification(getApplicationContext(), "Product Details Updated.", getResources().getString(ResourceIds.defaultNotificationTitle), "");
					break;
				// Same date bookkeeping as the product-details case, but with its own notification
				// text.
				case DATABASE_VERSION_UPDATE:
					String format1 = "dd-MM-yyyy";
					SimpleDateFormat formatter1 = new SimpleDateFormat(format1);
					Date now1 = new Date();
					PreferenceHelper.putString2("pref_key_check_date_for_service_call", formatter1.format(now1), MTFcmListnerService.this);
					showTypedNotification(getApplicationContext(), "Product content(s) Changed.", getResources().getString(ResourceIds.defaultNotificationTitle), "");
					break;
				case USER_BATCH_DETAILS:
					showTypedNotification(getApplicationContext(), "Batch Details Updated.", getResources().getString(ResourceIds.defaultNotificationTitle), "");
					break;
				case USER_CONTENT_STRUCTURE:
					showTypedNotification(getApplicationContext(), "Content Structure Updated.", "contentstructure", "");
					break;
				case USER_LECTURE_SCHEDULE_DETAILS:
					showTypedNotification(getApplicationContext(), "Lecture Scheduled Updated.", "lecture", "");
					break;
				// Splits the chapters into activated and deactivated lists of "subject/chapter, "
				// entries, trimmed like the activation case above.
				case CHAPTER_ACTIVATION: {
					ArrayList<ChapterInfo> chapterList = (ArrayList<ChapterInfo>) result;
					StringBuilder messageForActivate = new StringBuilder();
					StringBuilder messageForDeactivate = new StringBuilder();
					if(chapterList != null && chapterList.size() > 0) {
						int countForActivated = 0, countForDeactivated = 0;
						for (int i = 0; i < chapterList.size(); i++) {
							if (chapterList.get(i).isActivated()) {
								countForActivated++;
								messageForActivate.append(chapterList.get(i).getSubjectName() + "/" + chapterList.get(i).getChapterName() + ", ");
							} else {
								countForDeactivated++;
								messageForDeactivate.append(chapterList.get(i).getSubjectName() + "/" + chapterList.get(i).getChapterName() + ", ");
							}
						}
						String message1 = "";
						if(countForActivated > 0) {
							messageForActivate.setLength(messageForActivate.toString().trim().length() - 1);
							message1 = "Chapter Activated: " + messageForActivate.toString();
						}
						String message2 = "";
						if(countForDeactivated > 0 ) {
							messageForDeactivate.setLength(messageForDeactivate.toString().trim().length() - 1);
							message2 = "Chapter Deactivated: " + messageForDeactivate.toString();
						}
						// The same opening line is used whether chapters were activated,
						// deactivated or both.
						String title = getResources().getString(ResourceIds.defaultNotificationTitle) + " Content Activated/Deactivated";
						String message = "";
						if(!message1.isEmpty()) {
							if (!message2.isEmpty()) {
								message = "Your teacher has activated following content:\n" + message1 + "\n" + message2 + "\nHappy Learning!";
							} else {
								message = "Your teacher has activated following content:\n" + message1 + "\nHappy Learning!";
							}
						}
						else {
							if(!message2.isEmpty()) {
								message = "Your teacher has activated following content:\n" + message2 + "\nHappy Learning!";
							}
							else {
								break;
							}
						}
						showNotification(getApplicationContext(), message, title, "");

					} else {
						return;
					}
					break;
				}
				default:
					return;
			}
			// Shared acknowledgement for every case that breaks out of the switch.
			ServiceController controller = ServiceController.getInstance(getApplicationContext());
			controller.createService().sendNotificationAck(payload.getNotificationId(), ApiEndpoint.USER_SEND_NOTIFICATION_ACK, MTFcmListnerService.this);
		}
	}

	/**
	 * Everything is wrapped in a Throwable catch, so a malformed payload is logged and dropped
	 * without stopping the service.
	 */
	@Override
	@TargetApi(16)
	public void onMessageReceived(RemoteMessage remoteMessage) {

		Log.e("FcmTrace", "onMessageReceived:---> "+ remoteMessage);
		Log.e("FcmTrace", "onMessageReceived: data ---> "+ remoteMessage.getData());

		try {

			String payloadStr = "";
			if (remoteMessage.getData().size() > 0) {

				// Messages that carry the "af-uinstall-tracking" key are dropped without any
				// notification.
				if(remoteMessage.getData().containsKey("af-uinstall-tracking")){
					return;
				}
				// Every entry is copied into a Bundle for the CleverTap check, and the value under
				// the key "data" (any case) is kept as the raw payload.
				Bundle bundle = new Bundle();
				for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
					bundle.putString(entry.getKey(), entry.getValue());

					if(entry.getKey().equalsIgnoreCase("data")){
						payloadStr = entry.getValue();
					}
				}
				if(CleverTapAPI.getNotificationInfo(bundle).fromCleverTap) {
					CleverTapAPI.createNotification(getApplicationContext(), bundle);
				}else {
					if (!TextUtils.isEmpty(payloadStr)) {
						// The raw payload is a JSON object whose own "data" object holds the
						// notification, e.g. {"data":{"Title":…}}. Gson and the reads below all
						// use that inner JSON.
						JSONObject payloadObject = new JSONObject(payloadStr);
						payloadStr = payloadObject.getJSONObject("data").toString();
						Gson gson = new Gson();

						try {
							PushNotification notification = gson.fromJson(payloadStr, PushNotification.class);
							// A fresh helper is created for each message, and later callbacks use
							// whichever instance was set last.
							mHelper = new ContentSyncHandler();
							int notificationType = 0;
							JSONObject jObject;
							String imageUrl = "";
							switch (notification.getNotificationType()) {
								case BANNER:
								case MARKETTING:
								case DEEPLINK:
									jObject = new JSONObject(payloadStr);
									String title = getApplicationContext().getResources().getString(ResourceIds.defaultNotificationTitle);
									// Title, Image and Message are all optional; with no Message,
									// nothing is shown.
									if (jObject.has("Title"))
										title = jObject.getString("Title");
									if (jObject.has("Image"))
										imageUrl = jObject.getString("Image");
									String message = "";
									if (jObject.has("Message"))
										message = jObject.getString("Message");
									if (!message.isEmpty()) {
										String appPackageName = getPackageName();
										// Builds "<scheme>://<package>?data=<encoded payload JSON>" as the
										// tap target, which carries the whole payload to the
										// opened screen.
										String allMessage = getApplicationContext().getResources().getString(ResourceIds.urlScheme) + "://"
												+appPackageName+"?" + "data=" + Uri.encode(payloadStr);
										// A non-empty Image switches to the big-picture path, and
										// the deep link is passed either way.
										if (!imageUrl.isEmpty())
											showBigPictureNotification(getApplicationContext(), title, allMessage, message, imageUrl);
										else
											showTypedNotification(getApplicationContext(), message, title, allMessage);

									}
									break;
								case APP:
									// Taken when no user or product is stored, when either code is
									// absent from the payload, or when either code differs,
									// ignoring case, from the stored one.
									if (AppUtils.getUserCode(this).isEmpty() || AppUtils.getProductCode(this).isEmpty() || notification.getProductCode() == null || notification.getStudentCode() == null ||
											!(notification.getStudentCode().equalsIgnoreCase(AppUtils.getUserCode(this))) || !(notification.getProductCode().equalsIgnoreCase(AppUtils.getProductCode(this)))) {

										// Even then, a matching student code runs the
										// account-level features: 12 batch details, 14 user info,
										// 15 product details, 16 logout, and 19 product details as
										// a database version update. Other feature values do
										// nothing.
										if (!AppUtils.getUserCode(this).isEmpty() && notification.getStudentCode() != null && notification.getStudentCode().equalsIgnoreCase(AppUtils.getUserCode(this))) {

											notificationType = notification.getFeatureName();
											switch (notificationType) {
												case 12:
													ServiceController controller = ServiceController.getInstance(this);
													controller.createService().fetchBatchDetails(notification.getStudentCode(), "", notification, ApiEndpoint.USER_BATCH_DETAILS, this);
													break;
												case 14:
													controller = ServiceController.getInstance(this);
													controller.createService().fetchUserInfo(notification.getStudentCode(), notification, ApiEndpoint.USER_INFO, this);
													break;
												case 15:
													controller = ServiceController.getInstance(this);
													controller.createService().fetchProductDetails(notification.getStudentCode(), notification, ApiEndpoint.USER_PRODUCT_DETAILS, this);
													break;
												case 16:
													logout();
													break;
												case 19:
													controller = ServiceController.getInstance(this);
													controller.createService().fetchProductDetails(notification.getStudentCode(), notification, ApiEndpoint.DATABASE_VERSION_UPDATE, this);
													break;
											}
										} else {
											// Otherwise a generic notification is shown for the
											// feature and acknowledged at once, if the payload has
											// an id.
											showTypedNotification(getApplicationContext(), getMessageForType(notification.getFeatureName()), getTitleForType(notification.getFeatureName()), "");

											if (!TextUtils.isEmpty(notification.getNotificationId())) {
												ServiceController controller = ServiceController.getInstance(getApplicationContext());
												controller.createService().sendNotificationAck(notification.getNotificationId(), ApiEndpoint.USER_SEND_NOTIFICATION_ACK, this);
											}
										}
									} else {
										// Student and product both match here. Each product-scoped
										// feature reads its last stored state from a
										// "<student>_<product>_…" preference key and passes it to
										// its fetch.
										Log.d("SAN", String.valueOf(notification.getFeatureName()));
										notificationType = notification.getFeatureName();
										switch (notificationType) {
											case 8:
												String lecture_scured = PreferenceHelper.getString2(String.format("%1$s_%2$s_lecture_schedule", notification.getStudentCode(), notification.getProductCode()), "", this);
												ServiceController controller = ServiceController.getInstance(this);
												controller.createService().fetchLectureSchedule(lecture_scured, notification.getStudentCode(), notification.getReferenceId(),
														notification, ApiEndpoint.USER_LECTURE_SCHEDULE_DETAILS, this);
												break;
											case 9:
												String test_activation = PreferenceHelper.getString2(String.format("%1$s_%2$s_test_activation", notification.getStudentCode(), notification.getProductCode()), "", this);
												controller = ServiceController.getInstance(this);
												controller.createService().fetchTestActivations(test_activation, notification.getStudentCode(), notification.getReferenceId(),
														notification, ApiEndpoint.USER_TEST_ACTIVATION_DETAILS, this);
												break;
											case 10:
												String content_structure = PreferenceHelper.getString2(String.format("%1$s_%2$s_content_structure", notification.getStudentCode(), notification.getProductCode()), "", this);
												controller = ServiceController.getInstance(this);
												controller.createService().fetchContentStructure(content_structure, notification.getReferenceId(), notification.getProductCode(),
														notification, ApiEndpoint.USER_CONTENT_STRUCTURE, this);
												break;
											case 11:
												String test_details = PreferenceHelper.getString2(String.format("%1$s_%2$s_test", notification.getStudentCode(), notification.getProductCode()), "", this);
												controller = ServiceController.getInstance(this);
												controller.createService().fetchTestDetails(test_details, notification.getReferenceId(), notification, "", "", ApiEndpoint.USER_TEST_DETAILS, this);
												break;
											case 13:
												// Feature 13 needs no fetch: if a correction id is
												// present, it notifies and acknowledges directly.
												if (!TextUtils.isEmpty(notification.getCorrectionId())) {
													showTypedNotification(getApplicationContext(), "Paper Corrected.", "Correction", "");
													controller = ServiceController.getInstance(getApplicationContext());
													controller.createService().sendNotificationAck(notification.getNotificationId(), ApiEndpoint.USER_SEND_NOTIFICATION_ACK, this);
												}
												break;
											case 18:
												// Feature 18 builds its key from the stored user and
												// product codes, which equal the payload's codes in
												// this branch.
												String last_sync_date = PreferenceHelper.getString2(String.format("%1$s_%2$s_pref_last_chapter_activation_date", AppUtils.getUserCode(this),
														AppUtils.getProductCode(this)), "", this);
												controller = ServiceController.getInstance(getApplicationContext());
												controller.createService().fetchChapterActivation(AppUtils.getUserCode(this), AppUtils.getProductCode(this), last_sync_date, notification, ApiEndpoint.CHAPTER_ACTIVATION, this);
												break;
										}
									}
									break;

							}

						} catch (Exception e1) {

							e1.printStackTrace();
						}
					}
				}
			}
		} catch (Throwable t) {
			Log.d("MYFCMLIST", "Error parsing FCM message", t);
		}
	}

	/**
	 * Passes each new token to AppsFlyer's updateServerUninstallToken before calling the base
	 * implementation.
	 */
	@Override
	public void onNewToken(@NonNull String s) {
		Log.e("FcmTrace", "onNewToken:---> received");
		AppsFlyerLib.getInstance().updateServerUninstallToken(this.getApplicationContext(), s);

		super.onNewToken(s);
	}
}
