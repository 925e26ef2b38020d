/*
 * Runs four kinds of queued background work on the IntentService worker thread: downloading test
 * details, and uploading locally stored content activity, lecture attendance and test records. The
 * static start methods put three string extras and an action into an explicit Intent, and
 * onHandleIntent picks a handler by action. Each upload handler reads rows from the product
 * database in an AsyncTask, then sends each row through the service factory. Every completed
 * request starts a DoDataSavingTask, which parses the reply and writes back sync flags or test
 * data. The test download and its saving branch share a preference keyed "<user>_<product>_test"
 * that holds the last update date sent to the server.
 */
package com.quanenia.mtrobomateplus.intentservices;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityLectureDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.GenericServiceResponse;
import com.quanenia.mtservicelib.responses.ResSendUserTestDetails;
import com.quanenia.mtservicelib.responses.ResUserTestDetails;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MTDataDownlaodService extends IntentService {
	/**
	 * Each starter sets exactly one of these actions, and onHandleIntent compares the Intent's
	 * action against them to choose a handler; an Intent with any other action is ignored.
	 */
	private static final String ACTION_TEST_DETAIL = "com.quanenia.mtrobomateplus.intentservices.action.TESTDETAILS";
	private static final String ACTION_UPLOAD_USER_ACTIVITY = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERACTIVITY";
	private static final String ACTION_UPLOAD_USER_LECTURE = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERLECTURE";
	private static final String ACTION_UPLOAD_USER_TEST = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERTEST";

	/**
	 * The three extras are positional and their meaning depends on the action. For test details
	 * they are course, user and product. For the three uploads they are the item code, then
	 * product, then user.
	 */
	private static final String EXTRA_PARAM1 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM1";
	private static final String EXTRA_PARAM2 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM2";
	private static final String EXTRA_PARAM3 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM3";

	/**
	 * IntentService needs a name for the worker thread it creates.
	 */
	public MTDataDownlaodService() {
		super("MTDataDownlaodService");
	}

	/**
	 * Starts this service to download test details with the given parameters.
	 * If the service is already performing a task this action will be queued.
	 * 
	 * @see IntentService
	 */
	public static void startActionTestDetailDownload(Context context,
			String courseCode, String userCode, String productCode) {
		// An explicit Intent naming this class, so startService always reaches this service.
		Intent intent = new Intent(context, MTDataDownlaodService.class);
		intent.setAction(ACTION_TEST_DETAIL);
		intent.putExtra(EXTRA_PARAM1, courseCode);
		intent.putExtra(EXTRA_PARAM2, userCode);
		intent.putExtra(EXTRA_PARAM3, productCode);
		// Calls are queued and reach onHandleIntent one at a time on the worker thread, in the
		// order they were started.
		context.startService(intent);
	}

	/**
	 * Starts this service to upload student content activity with the given
	 * parameters. If the service is already performing a task this action will
	 * be queued.
	 * 
	 * @see IntentService
	 */
	public static void startActionStudentActivityUpload(Context context,
			String productContentCode, String productCode, String userCode) {
		Intent intent = new Intent(context, MTDataDownlaodService.class);
		intent.setAction(ACTION_UPLOAD_USER_ACTIVITY);
		intent.putExtra(EXTRA_PARAM1, productContentCode);
		intent.putExtra(EXTRA_PARAM2, productCode);
		intent.putExtra(EXTRA_PARAM3, userCode);
		context.startService(intent);
	}

	/**
	 * Starts an upload of the stored test attempt records for one test; the extra order matches
	 * startActionStudentActivityUpload.
	 */
	public static void startActionStudentTestUpload(Context context,
			String testCode, String productCode, String userCode) {
		Intent intent = new Intent(context, MTDataDownlaodService.class);
		intent.setAction(ACTION_UPLOAD_USER_TEST);
		intent.putExtra(EXTRA_PARAM1, testCode);
		intent.putExtra(EXTRA_PARAM2, productCode);
		intent.putExtra(EXTRA_PARAM3, userCode);
		context.startService(intent);
	}

	/**
	 * Starts an upload of the stored lecture attendance records for one lecture; the extra order
	 * is code, product, then user.
	 */
	public static void startActionStudentLectureUpload(Context context,
			String lectureCode, String productCode, String userCode) {
		Intent intent = new Intent(context, MTDataDownlaodService.class);
		intent.setAction(ACTION_UPLOAD_USER_LECTURE);
		intent.putExtra(EXTRA_PARAM1, lectureCode);
		intent.putExtra(EXTRA_PARAM2, productCode);
		intent.putExtra(EXTRA_PARAM3, userCode);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService can hand over a null Intent, so nothing runs in that case.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_TEST_DETAIL.equals(action)) {
				final String param1 = intent.getStringExtra(EXTRA_PARAM1);
				final String param2 = intent.getStringExtra(EXTRA_PARAM2);
				final String param3 = intent.getStringExtra(EXTRA_PARAM3);
				// handleActionTest takes course, user, product, matching the order in
				// startActionTestDetailDownload, unlike the upload handlers.
				handleActionTest(param1, param2, param3);
			} else if (ACTION_UPLOAD_USER_ACTIVITY.equals(action)) {
				final String param1 = intent.getStringExtra(EXTRA_PARAM1);
				final String param2 = intent.getStringExtra(EXTRA_PARAM2);
				final String param3 = intent.getStringExtra(EXTRA_PARAM3);
				handleActionUploadUserActivity(param1, param2, param3);
			} else if (ACTION_UPLOAD_USER_LECTURE.equals(action)) {
				final String param1 = intent.getStringExtra(EXTRA_PARAM1);
				final String param2 = intent.getStringExtra(EXTRA_PARAM2);
				final String param3 = intent.getStringExtra(EXTRA_PARAM3);
				handleActionUploadUserLecture(param1, param2, param3);
			} else if (ACTION_UPLOAD_USER_TEST.equals(action)) {
				final String param1 = intent.getStringExtra(EXTRA_PARAM1);
				final String param2 = intent.getStringExtra(EXTRA_PARAM2);
				final String param3 = intent.getStringExtra(EXTRA_PARAM3);
				handleActionUploadUserTest(param1, param2, param3);
			}
		}
	}

	/**
	 * Sends every stored test record for this user and test, one request per record.
	 */
	private void handleActionUploadUserTest(final String testCode,
			final String productCode, final String userCode) {

		// The database read happens in doInBackground; onPostExecute then starts the network
		// requests from the main thread.
		new AsyncTask<Void, Void, ArrayList<UserActivityTestDetailVo>>() {
			@Override
			protected ArrayList<UserActivityTestDetailVo> doInBackground(
					Void... params) {
				String dbName = Utility
						.getProductDatabaseName(getApplicationContext());

				ArrayList<UserActivityTestDetailVo> activityList = DatabaseController
						.getInstance(getBaseContext())
						.getCourseDBManager(dbName, false)
						.getStudentTestDetails(userCode, testCode);
				return activityList;
			}

			@Override
			protected void onPostExecute(
					ArrayList<UserActivityTestDetailVo> userActivityTestDetailVos) {
				super.onPostExecute(userActivityTestDetailVos);
				// An empty list sends nothing. Otherwise each record gets its own request, and
				// each completion starts its own saving task.
				for (UserActivityTestDetailVo testVo : userActivityTestDetailVos) {

					ServiceContoller
							.getInstance(getBaseContext())
							.getServiceFactory()
							.sendTestActivityDetails(
									testVo,
									MTConstants.SERVICETYPES.USER_SEND_TEST_DETAILS,
									new IServiceResponseListener() {

										@Override
										public void requestErrorOccured(
												IServiceResponse response) {

										}

										@Override
										public void requestCompleted(
												IServiceResponse response) {
											// The service type given here must match the request's
											// type, because DoDataSavingTask casts the response
											// according to it.
											new DoDataSavingTask(
													MTConstants.SERVICETYPES.USER_SEND_TEST_DETAILS)
													.execute(response);

										}
									});

				}
			}
		}.execute();

	}

	/**
	 * Sends every stored attendance record for this user and lecture; unlike the other uploads,
	 * productCode is passed along with each record.
	 */
	private void handleActionUploadUserLecture(final String lectureCode,
			final String productCode, final String userCode) {

		new AsyncTask<Void, Void, ArrayList<UserActivityLectureDetailVo>>() {
			@Override
			protected ArrayList<UserActivityLectureDetailVo> doInBackground(
					Void... params) {
				String dbName = Utility
						.getProductDatabaseName(getApplicationContext());

				ArrayList<UserActivityLectureDetailVo> lectureList = DatabaseController
						.getInstance(getBaseContext())
						.getCourseDBManager(dbName, false)
						.getLectureDetails(userCode, lectureCode);
				return lectureList;
			}

			@Override
			protected void onPostExecute(
					ArrayList<UserActivityLectureDetailVo> lectureDetailsList) {
				super.onPostExecute(lectureDetailsList);
				for (UserActivityLectureDetailVo lectureVo : lectureDetailsList) {

					// Each record goes in its own request with the product code, and on completion
					// its response is saved under USER_SEND_LECTURE_ATTENDANCE_DETAILS.
					ServiceContoller
							.getInstance(getBaseContext())
							.getServiceFactory()
							.sendStudentLectureActivityDetails(
									lectureVo,
									productCode,
									MTConstants.SERVICETYPES.USER_SEND_LECTURE_ATTENDANCE_DETAILS,
									new IServiceResponseListener() {

										@Override
										public void requestErrorOccured(
												IServiceResponse response) {

										}

										@Override
										public void requestCompleted(
												IServiceResponse response) {
											new DoDataSavingTask(
													MTConstants.SERVICETYPES.USER_SEND_LECTURE_ATTENDANCE_DETAILS)
													.execute(response);

										}
									});

				}
			}
		}.execute();

	}

	/**
	 * Requests the test details changed since the last stored update date.
	 */
	private void handleActionTest(String courseCode, String userCode,
			String productCode) {
		// The first argument is the last update date stored under the key "<user>_<product>_test".
		// For user "U1" and product "P2" the key is "U1_P2_test", and it falls back to "" before
		// any date has been saved.
		ServiceContoller
				.getInstance(this)
				.getServiceFactory()
				.getTestDetails(
						MTPreferenceUtils.getString(
								String.format("%1$s_%2$s_test", userCode,
										productCode), "", this), courseCode,
						null, userCode, productCode,
						MTConstants.SERVICETYPES.USER_TEST_DETAILS,
						new IServiceResponseListener() {

							@Override
							public void requestErrorOccured(
									IServiceResponse response) {
								// ****Response provided will have information
								// about error occurred.

							}

							@Override
							public void requestCompleted(
									IServiceResponse response) {
								// The reply is parsed and stored off the main thread by the
								// USER_TEST_DETAILS branch.
								new DoDataSavingTask(
										MTConstants.SERVICETYPES.USER_TEST_DETAILS)
										.execute(response);

							}
						});
	}

	/**
	 * Uploads the stored content activity of the student for the given
	 * product content.
	 */
	private void handleActionUploadUserActivity(final String productContentCode,
			final String productCode, final String userCode) {

		// The same read-then-send flow as the test upload, over content access records for one
		// product content code.
		new AsyncTask<Void, Void, ArrayList<UserActivityContentDetailVo>>() {
			@Override
			protected ArrayList<UserActivityContentDetailVo> doInBackground(
					Void... params) {
				String dbName = Utility
						.getProductDatabaseName(getApplicationContext());

				ArrayList<UserActivityContentDetailVo> activityList = DatabaseController
						.getInstance(getBaseContext())
						.getCourseDBManager(dbName, false)
						.getStudentActivityDetails(userCode, productContentCode);
				return activityList;
			}

			@Override
			protected void onPostExecute(
					ArrayList<UserActivityContentDetailVo> userActivityContentDetailVos) {
				super.onPostExecute(userActivityContentDetailVos);
				// An empty list skips the requests entirely.
				if (userActivityContentDetailVos.size() > 0) {
					for (UserActivityContentDetailVo userActivityData : userActivityContentDetailVos) {

						ServiceContoller
								.getInstance(getBaseContext())
								.getServiceFactory()
								.sendContentAccessDetails(
										userActivityData,
										MTConstants.SERVICETYPES.USER_SEND_CONTENT_ACCESS_DETAILS,
										new IServiceResponseListener() {

											@Override
											public void requestErrorOccured(
													IServiceResponse response) {

											}

											@Override
											public void requestCompleted(
													IServiceResponse response) {
												// The content access branch marks the sent row as
												// synced, using the response's request id.
												new DoDataSavingTask(
														MTConstants.SERVICETYPES.USER_SEND_CONTENT_ACCESS_DETAILS)
														.execute(response);

											}
										});

					}
				}

			}
		}.execute();

	}

	/**
	 * A single-use task that stores one service response. The type given to the constructor
	 * selects both the branch and the response class that params[0] is cast to. A mismatch between
	 * the type and the response class raises ClassCastException on the background thread.
	 */
	public class DoDataSavingTask extends
			AsyncTask<IServiceResponse, Void, Object> {

		/**
		 * Set once in the constructor and read by doInBackground and onPostExecute.
		 */
		MTConstants.SERVICETYPES mServiecType;
		String mResponse;

		public DoDataSavingTask(MTConstants.SERVICETYPES servicetypes) {
			mServiecType = servicetypes;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(IServiceResponse... params) {
			// The database name is resolved once and shared by every branch.
			String dbName = Utility
					.getProductDatabaseName(getApplicationContext());
			switch (mServiecType) {

			case USER_TEST_DETAILS:
				ResUserTestDetails res = (ResUserTestDetails) params[0];
				// Stays true unless "add" or "upd" holds at least one entry; entries in "del" do
				// not clear it.
				boolean isResponseEmpty = true;

				ArrayList<TestVo> testList = new ArrayList<>();
				try {
					// The message is expected to be a JSON object with the optional keys "add",
					// "upd", "del" and "ludt".
					JSONObject obj = new JSONObject(res.getMessage());

					// isNull is true both for a missing key and for a key mapped to JSON null, so
					// either case skips the block.
					if (!obj.isNull("add")) {
						JSONArray addArrObj = obj.getJSONArray("add");
						for (int i = 0; i < addArrObj.length(); i++) {
							isResponseEmpty = false;
							JSONObject objTest = addArrObj.getJSONObject(i);
							TestVo vo = new TestVo();

							// Each field is copied only when its key is present, so an absent key
							// leaves the TestVo default. getString turns non-string values into
							// text, and getBoolean also accepts the strings "true" and "false".
							if (checkKeyExists(objTest, "TestTypeCode"))
								vo.setTestTypeCode(objTest
										.getString("TestTypeCode"));

							if (checkKeyExists(objTest, "SubjectiveTestHtml"))
								vo.setSubjectiveTestHtml(objTest
										.getString("SubjectiveTestHtml"));

							if (checkKeyExists(objTest, "IsPPTSolution"))
								vo.setPPTSolution(objTest
										.getBoolean("IsPPTSolution"));
							if (checkKeyExists(objTest, "PaperQuestionCode"))
								vo.setPaperQuestionCode(objTest
										.getString("PaperQuestionCode"));
							if (checkKeyExists(objTest, "TestName"))
								vo.setTestName(objTest.getString("TestName"));
							if (checkKeyExists(objTest, "PaperTotalMarks"))
								vo.setPaperTotalMarks(objTest
										.getString("PaperTotalMarks"));
							if (checkKeyExists(objTest, "PaperName"))
								vo.setPaperName(objTest.getString("PaperName"));
							if (checkKeyExists(objTest, "TestCode"))
								vo.setTestCode(objTest.getString("TestCode"));
							if (checkKeyExists(objTest, "TestDirections"))
								vo.setTestDirections(objTest
										.getString("TestDirections"));
							if (checkKeyExists(objTest, "PaperTotalQuestion"))
								vo.setPaperTotalQuestion(objTest
										.getString("PaperTotalQuestion"));
							if (checkKeyExists(objTest, "TestTypeName"))
								vo.setTestTypeName(objTest
										.getString("TestTypeName"));
							if (checkKeyExists(objTest, "IsAVSolution"))
								vo.setAVSolution(objTest
										.getBoolean("IsAVSolution"));
							if (checkKeyExists(objTest, "IsTextSolution"))
								vo.setTextSolution(objTest
										.getBoolean("IsTextSolution"));
							if (checkKeyExists(objTest, "PaperTotalDuration"))
								vo.setPaperTotalDuration(objTest
										.getString("PaperTotalDuration"));
							if (checkKeyExists(objTest, "Instructions"))
								vo.setInstructions(objTest
										.getString("Instructions"));
							if (checkKeyExists(objTest, "DifficultyLevel"))
								vo.setDifficultyLevel(objTest
										.getString("DifficultyLevel"));
							if (checkKeyExists(objTest, "TestCategoryCode"))
								vo.setTestCategoryCode(objTest
										.getString("TestCategoryCode"));
							if (checkKeyExists(objTest, "PQMarks"))
								vo.setPQMarks(objTest.getString("PQMarks"));
							if (checkKeyExists(objTest, "PaperCode"))
								vo.setPaperCode(objTest.getString("PaperCode"));
							// Added tests are collected here and saved after the try block
							// together with the updated ones.
							testList.add(vo);

						}
					}
					// Updated tests are parsed with the same field mapping as added ones and go
					// into the same list. That way a single manipulateTestData call handles both.
					if (!obj.isNull("upd")) {
						JSONArray addArrObj = obj.getJSONArray("upd");
						for (int i = 0; i < addArrObj.length(); i++) {

							isResponseEmpty = false;
							JSONObject objTest = addArrObj.getJSONObject(i);
							TestVo vo = new TestVo();
							if (checkKeyExists(objTest, "TestTypeCode"))
								vo.setTestTypeCode(objTest
										.getString("TestTypeCode"));

							if (checkKeyExists(objTest, "SubjectiveTestHtml"))
								vo.setSubjectiveTestHtml(objTest
										.getString("SubjectiveTestHtml"));

							if (checkKeyExists(objTest, "IsPPTSolution"))
								vo.setPPTSolution(objTest
										.getBoolean("IsPPTSolution"));
							if (checkKeyExists(objTest, "PaperQuestionCode"))
								vo.setPaperQuestionCode(objTest
										.getString("PaperQuestionCode"));
							if (checkKeyExists(objTest, "TestName"))
								vo.setTestName(objTest.getString("TestName"));
							if (checkKeyExists(objTest, "PaperTotalMarks"))
								vo.setPaperTotalMarks(objTest
										.getString("PaperTotalMarks"));
							if (checkKeyExists(objTest, "PaperName"))
								vo.setPaperName(objTest.getString("PaperName"));
							if (checkKeyExists(objTest, "TestCode"))
								vo.setTestCode(objTest.getString("TestCode"));
							if (checkKeyExists(objTest, "TestDirections"))
								vo.setTestDirections(objTest
										.getString("TestDirections"));
							if (checkKeyExists(objTest, "PaperTotalQuestion"))
								vo.setPaperTotalQuestion(objTest
										.getString("PaperTotalQuestion"));
							if (checkKeyExists(objTest, "TestTypeName"))
								vo.setTestTypeName(objTest
										.getString("TestTypeName"));
							if (checkKeyExists(objTest, "IsAVSolution"))
								vo.setAVSolution(objTest
										.getBoolean("IsAVSolution"));
							if (checkKeyExists(objTest, "IsTextSolution"))
								vo.setTextSolution(objTest
										.getBoolean("IsTextSolution"));
							if (checkKeyExists(objTest, "PaperTotalDuration"))
								vo.setPaperTotalDuration(objTest
										.getString("PaperTotalDuration"));
							if (checkKeyExists(objTest, "Instructions"))
								vo.setInstructions(objTest
										.getString("Instructions"));
							if (checkKeyExists(objTest, "DifficultyLevel"))
								vo.setDifficultyLevel(objTest
										.getString("DifficultyLevel"));
							if (checkKeyExists(objTest, "TestCategoryCode"))
								vo.setTestCategoryCode(objTest
										.getString("TestCategoryCode"));
							if (checkKeyExists(objTest, "PQMarks"))
								vo.setPQMarks(objTest.getString("PQMarks"));
							if (checkKeyExists(objTest, "PaperCode"))
								vo.setPaperCode(objTest.getString("PaperCode"));
							testList.add(vo);
						}
					}
					// "del" is an array of test codes. Each is deleted right away, one call per
					// code, before the added and updated tests are saved.
					if (!obj.isNull("del")) {
						JSONArray addArrObj = obj.getJSONArray("del");
						for (int i = 0; i < addArrObj.length(); i++) {
							String TestCode = addArrObj.getString(i);
							DatabaseController
									.getInstance(getBaseContext())
									.getCourseDBManager(dbName, false)
									.deleteTestDetails(TestCode);
						}
					}

					// The date is stored only when the reply had added or updated tests. For
					// example, a reply with only "del" entries and a "ludt" leaves the old date in
					// place, so the next request asks from the earlier point again.
					if (!obj.isNull("ludt") && !isResponseEmpty) {
						String Date = obj.getString("ludt");

						// The key is built from the response's user and product codes and must
						// match the format read in handleActionTest.
						MTPreferenceUtils.putString(String.format(
								"%1$s_%2$s_test", res.getUserCode(),
								res.getProductCode()), Date, getBaseContext());

					}

				} catch (JSONException e) {
					// A parse error ends the loop early. Tests already collected are still saved
					// below, and deletions already done stay done.
					e.printStackTrace();
				}
				// The save is skipped when nothing was parsed, such as on an empty reply or an
				// error before the first entry.
				if (testList.size() > 0) {
					DatabaseController.getInstance(getBaseContext())
							.getCourseDBManager(dbName, false)
							.manipulateTestData(testList);

				}
				break;
			case USER_SEND_CONTENT_ACCESS_DETAILS:
				GenericServiceResponse response = (GenericServiceResponse) params[0];
				try {
					// Any non-null "Success" value counts, whatever its content. The response's
					// request id selects which row of the content activity table gets its IsSync
					// column set.
					JSONObject obj = new JSONObject(params[0].getMessage());
					if (!obj.isNull("Success"))
						DatabaseController
								.getInstance(getBaseContext())
								.getCourseDBManager(dbName, false)
								.updateSyncStatus(
										"StudentContentActivityIndividualDetails",
										"StudentContentActivityIndividualId",
										params[0].getRequestId(), "IsSync");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case USER_SEND_TEST_DETAILS:
				// The test upload response carries the record that was sent, and that record
				// identifies the row whose sync status is updated.
				ResSendUserTestDetails resUserTest = (ResSendUserTestDetails) params[0];
				UserActivityTestDetailVo vo = resUserTest
						.getUserActivityTestDetail();
				try {
					JSONObject obj = new JSONObject(resUserTest.getMessage());

					// As in the other upload branches, the row is updated only when "Success" is
					// present and not null.
					if (!obj.isNull("Success"))
						DatabaseController
								.getInstance(getBaseContext())
								.getCourseDBManager(dbName, false)
								.updateSyncStatusOfObjectiveTest(vo);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
				// The same handling as the content access branch, applied to the lecture
				// attendance table and its id column.
				GenericServiceResponse response1 = (GenericServiceResponse) params[0];
				try {
					JSONObject obj = new JSONObject(params[0].getMessage());
					if (!obj.isNull("Success"))
						DatabaseController
								.getInstance(getBaseContext())
								.getCourseDBManager(dbName, false)
								.updateSyncStatus(
										"StudentLectureAttendanceDetails",
										"StudentLectureAttendanceDetailsId",
										params[0].getRequestId(), "IsSync");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			// Every branch returns null, so onPostExecute always receives null.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Each case is empty, so nothing happens on the main thread after saving.
			switch (mServiecType) {
			case USER_TEST_DETAILS:

				break;
			case USER_SEND_CONTENT_ACCESS_DETAILS:
				break;
			case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
				break;
			case USER_SEND_TEST_DETAILS:
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Returns true only for a JSONObject that has the key. A key mapped to JSON null counts as
	 * present, and any other kind of object gives false.
	 */
	private boolean checkKeyExists(Object obj, String key) {
		boolean keyExists = false;
		if (obj instanceof JSONObject) {
			if (((JSONObject) obj).has(key)) {
				keyExists = true;
			}
		}
		return keyExists;
	}
}
