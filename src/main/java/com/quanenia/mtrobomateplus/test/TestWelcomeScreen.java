/*
 * Shows a summary screen before a test starts, with question count, category, duration and attempt
 * history read from the course database, and Cancel and Start buttons. Start takes one of two
 * paths. When the product is online, the question details are downloaded through the service
 * controller, this activity receives the callback, and DoDataSavingTask stores the data before the
 * question paper is read again. When it is offline, the paper already stored on the device is
 * used. Both paths need a question paper code and a non-empty question list, then open the help
 * screen or the test display, depending on a stored preference, and finish.
 */
package com.quanenia.mtrobomateplus.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

/**
 * Serves as the screen, the click listener for both buttons, and the listener for the question
 * download it starts.
 */
public class TestWelcomeScreen extends Activity implements View.OnClickListener, IServiceResponseListener {

    /**
     * Progress dialog shown during the download. showProgressDialog assigns it and dismissDialog
     * sets it back to null.
     */
    private Dialog mDialog;

    /**
     * Boxed Booleans. The solution flags stay null when no TestVo is found. Passed to putExtra, a
     * Boolean picks the Serializable overload in Java overload resolution, so a null is sent as
     * null and never unboxed.
     */
    Boolean isTest, mIsTestSol, mIsAvSol;

    /**
     * Test length in minutes, taken from the extras. It stays 0 when there are no extras or the
     * key is absent.
     */
    int Duration;
    /**
     * Filled from intent extras in onCreate, except QuestionPaperCode, which comes from the TestVo
     * in Initialization and is read again after a download.
     */
    String mTestCode, mProductContentCode, TestCategory, NoofQuestion, QuestionPaperCode, mChapterCode, mContentTypeCode, mTestTypeCode;

    TextView mType, mQuestion, mTime, mAttempt, mBestAttempt, mFirstAttempt, mLastAttempt, mTvAttemptText, mTitle, mTypeTitle, mQuestionTitle,
            mTimeTitle, mAttemptTitle, mBestAttemptTitle, mFirstAttemptTitle, mlastAttemptTitle, mTvTestName, mTvMarkText;
    Button mCancel, mStartAssesment;
    /**
     * TotalMarks comes from the TestVo. The other three come from the extras and are forwarded to
     * the next screen unchanged.
     */
    String TotalMarks, mTestDisplayName, mSolutionStatus, mTimeTableId;

    /**
     * Reads the extras first, because Initialization uses mTestDisplayName, mTestCode and
     * mProductContentCode to fill the screen and query the database.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; calling it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both layouts must contain every view id that Initialization looks up, or findViewById
        // returns null and later calls fail.
        if (Utility.IsScreenTypeMobile(this))
            setContentView(R.layout.activity_test_welcome_screen_mobile);
        else
            setContentView(R.layout.activity_test_welcome_screen);
        // When there are no extras, every field keeps its default (null or 0), and the screen
        // shows those values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mTestDisplayName = getIntent().getExtras().getString("testDisplayName");
            mChapterCode = extras.getString("ChapterCode");
            mContentTypeCode = extras.getString("ContentTypeCode");
            mTestCode = extras.getString("TestCode");
            mProductContentCode = extras.getString("ProductContentCode");
            Duration = extras.getInt("Duration");
            isTest = extras.getBoolean("isTest");
            NoofQuestion = extras.getString("NoofQuestion");
            TestCategory = extras.getString("TestCategory");

            mTestTypeCode = extras.getString("testTypeCode");
            mTimeTableId = extras.getString("TimeTableId");
            mSolutionStatus = extras.getString("solutionStatus");
        }
        // The order matters. setListener and applyOpensanse use the views that Initialization
        // finds, so Initialization must run first.
        Initialization();
        applysettings();
        setListener();
        applyOpensanse();

    }


    /**
     * Finds the views, fills the summary from the extras and the course database, and loads the
     * paper details that onClick needs on the offline path.
     */
    private void Initialization() {
        mTitle = (TextView) findViewById(R.id.txtTitle);
        mTypeTitle = (TextView) findViewById(R.id.txtTypeTitle);
        mQuestionTitle = (TextView) findViewById(R.id.txtQuestionTitle);
        mTimeTitle = (TextView) findViewById(R.id.txtTimeTitle);
        mAttemptTitle = (TextView) findViewById(R.id.txtAttemptTitle);
        mBestAttemptTitle = (TextView) findViewById(R.id.txtBestAttemptTitle);
        mFirstAttemptTitle = (TextView) findViewById(R.id.txtFirstAttemptTitle);
        mlastAttemptTitle = (TextView) findViewById(R.id.txtlastAttemptTitle);
        mType = (TextView) findViewById(R.id.txtType);
        mQuestion = (TextView) findViewById(R.id.txtQuestion);
        mTime = (TextView) findViewById(R.id.txtTime);
        mAttempt = (TextView) findViewById(R.id.txtAttempt);
        mBestAttempt = (TextView) findViewById(R.id.txtBestAttempt);
        mFirstAttempt = (TextView) findViewById(R.id.txtFirstAttempt);
        mLastAttempt = (TextView) findViewById(R.id.txtlastAttempt);
        mCancel = (Button) findViewById(R.id.btnCancel);
        mStartAssesment = (Button) findViewById(R.id.btnStart);
        mTvTestName = (TextView) findViewById(R.id.txtContent);
        mTvAttemptText = (TextView) findViewById(R.id.tvAttempt);
        mTvMarkText = (TextView) findViewById(R.id.tvMarks);

        // On phones, a fixed English sentence is appended after the formatted welcome text.
        if (Utility.IsScreenTypeMobile(this))
            mTvTestName.setText(String.format(getResources().getString(R.string.test_welcome_content), mTestDisplayName) + " " + "Finish the assessment in given time.");
        else
            mTvTestName.setText(String.format(getResources().getString(R.string.test_welcome_content), mTestDisplayName));
        mCancel.setBackground(Utility.getRectangleBorder(0, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, 0xff888888));


        mQuestion.setText(NoofQuestion);
        mType.setText(TestCategory);
        // For example, a Duration of 45 is shown as "45 min".
        mTime.setText(String.valueOf(Duration) + " min");
        String dbName = Utility.getProductDatabaseName(TestWelcomeScreen.this);
        // The summary comes back as one comma-separated string, split below.
        String TestData = (DatabaseController.getInstance(this).getCourseDBManager(dbName, false).getTestSummaryDetails(mProductContentCode, mTestCode));
        // A null or empty summary means no attempts are recorded, so the count shows 0 and each
        // score shows NA.
        if (TextUtils.isEmpty(TestData)) {
            mAttempt.setText("0");
            mBestAttempt.setText("NA");
            mFirstAttempt.setText("NA");
            mLastAttempt.setText("NA");
        } else {
            // Summary fields: best, first, last, attempt count; empty fields are kept
            String arrTestData[] = TestData.split(",", -1);
            // Index 3 is read directly, so the string must have at least four fields. For example,
            // "80,,72,2" shows 2 attempts, best 80, first NA and last 72. The empty second field
            // survives only because of the -1 split limit.
            mAttempt.setText(TextUtils.isEmpty(arrTestData[3]) ? "0" : arrTestData[3]);
            mBestAttempt.setText(TextUtils.isEmpty(arrTestData[0]) ? "NA" : arrTestData[0]);
            mFirstAttempt.setText(TextUtils.isEmpty(arrTestData[1]) ? "NA" : arrTestData[1]);
            mLastAttempt.setText(TextUtils.isEmpty(arrTestData[2]) ? "NA" : arrTestData[2]);
        }
        // When no TestVo matches mTestCode, the paper code stays null and an offline start shows
        // "Test not available".
        TestVo testVo = (DatabaseController.getInstance(this).getCourseDBManager(dbName, false).getTestCodeWiseTestList(mTestCode));
        if (testVo != null) {
            QuestionPaperCode = testVo.getPaperQuestionCode();
            TotalMarks = testVo.getPaperTotalMarks();
            mIsAvSol = testVo.IsAVSolution();
            mIsTestSol = testVo.IsTextSolution();
        }
    }

    /**
     * Applies bold to the main value fields, the title and the attempt and mark headings, and
     * regular weight to the other labels, the buttons and the three score values.
     */
    private void applyOpensanse() {
        Utility.applyOpenSansTypface(this, mType, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mQuestion, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTime, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mAttempt, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mBestAttempt, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mFirstAttempt, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mLastAttempt, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvTestName, getString(R.string.opensans_regular_2));

        Utility.applyOpenSansTypface(this, mTitle, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTypeTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mQuestionTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTimeTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mAttemptTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mBestAttemptTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mFirstAttemptTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mlastAttemptTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mCancel, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mStartAssesment, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvAttemptText, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvMarkText, getString(R.string.opensans_bold_3));

    }

    /**
     * Locks phones to portrait and larger screens to landscape, both following the sensor within
     * that orientation.
     */
    private void applysettings() {
        if (Utility.IsScreenTypeMobile(TestWelcomeScreen.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // setStatusBarColor exists from Lollipop on. It takes effect only when the
        // translucent-status flag is cleared and the window draws the system bar backgrounds,
        // hence the two flag calls before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.course_test_statusbar));
        }
    }

    private void setListener() {
        mCancel.setOnClickListener(this);
        mStartAssesment.setOnClickListener(this);
    }


    /**
     * Tells the buttons apart by comparing object references.
     */
    @Override
    public void onClick(View v) {
        if (v == mCancel)
            finish();
        else if (v == mStartAssesment) {
            // When online, the test is downloaded again each time, even if a local paper code
            // exists.
            if (Utility.isProductOnline(this)) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                // The label built here is "Downloading Test  1 of 1", with a double space. Passing
                // this routes the result to requestCompleted or requestErrorOccured.
                ServiceContoller.getInstance(this).getServiceFactory().getTestQuestionDetails("Downloading Test " + " " + 1 + " of " + 1, mTestCode, MTConstants.SERVICETYPES.USER_TEST_QUESTION_DETAILS, this);
            } else if (!TextUtils.isEmpty(QuestionPaperCode)) {
                // Offline path. It relies on the QuestionPaperCode that Initialization loaded.
                String dbName = Utility.getProductDatabaseName(TestWelcomeScreen.this);
                // A paper code with no stored questions is treated as unavailable.
                if (DatabaseController.getInstance(this).getCourseDBManager(dbName, false).getQuestionList(QuestionPaperCode).size() > 0) {

                    // The preference defaults to false, so the test display opens directly unless
                    // the help flag has been set.
                    if (MTPreferenceUtils.getBoolean("pref_key_is_objective_test_help_show", false, this)) {
                        // Both branches forward the same twelve extras. ChapterCode,
                        // ContentTypeCode, TestCategory and TimeTableId are not forwarded.
                        Intent i = new Intent(TestWelcomeScreen.this, TestHelpScreen.class);
                        i.putExtra("QuestionCode", QuestionPaperCode);
                        i.putExtra("Duration", Duration);
                        i.putExtra("isTest", isTest);
                        i.putExtra("TestCode", mTestCode);
                        i.putExtra("ProductContentCode", mProductContentCode);
                        i.putExtra("NoofQuestion", NoofQuestion);
                        i.putExtra("TotalMarks", TotalMarks);
                        i.putExtra("testTypeCode", mTestTypeCode);
                        i.putExtra("isAvSolution", mIsAvSol);
                        i.putExtra("isTextSolution", mIsTestSol);
                        i.putExtra("testDisplayName", mTestDisplayName);
                        i.putExtra("solutionStatus", mSolutionStatus);
                        startActivity(i);
                        // Finishing removes this screen from the back stack, so leaving the next
                        // screen does not return here.
                        finish();
                    } else {
                        Intent i = new Intent(TestWelcomeScreen.this, TestDisplayActivity.class);
                        i.putExtra("QuestionCode", QuestionPaperCode);
                        i.putExtra("Duration", Duration);
                        i.putExtra("isTest", isTest);
                        i.putExtra("TestCode", mTestCode);
                        i.putExtra("ProductContentCode", mProductContentCode);
                        i.putExtra("NoofQuestion", NoofQuestion);
                        i.putExtra("TotalMarks", TotalMarks);
                        i.putExtra("testTypeCode", mTestTypeCode);
                        i.putExtra("isAvSolution", mIsAvSol);
                        i.putExtra("isTextSolution", mIsTestSol);
                        i.putExtra("testDisplayName", mTestDisplayName);
                        i.putExtra("solutionStatus", mSolutionStatus);
                        startActivity(i);
                        finish();
                    }
                } else {
                    Utility.showToast(TestWelcomeScreen.this, "Questions not available.", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
                }
            } else
                Utility.showToast(TestWelcomeScreen.this, "Test not available", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
        }
    }


    /**
     * Builds a new dialog on each call and replaces mDialog. It is not cancelable, so Back cannot
     * close it while the download runs.
     */
    private void showProgressDialog(String message) {
        LayoutInflater factory = LayoutInflater.from(this);
        View viewDialog;
        if (Utility.IsScreenTypeMobile(this))
            viewDialog = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        else
            viewDialog = factory.inflate(R.layout.dialogfragment, null, false);
        TextView tv = (TextView) viewDialog.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(viewDialog);
        // A transparent window background leaves only the inflated layout visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        if (!mDialog.isShowing())
            mDialog.show();
    }


    /**
     * Can be called repeatedly. It dismisses only a dialog that is showing, and always sets the
     * field to null. Any exception from dismiss, such as a window that is already detached, is
     * caught and logged.
     */
    public void dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing here keeps a dialog that is still open from outliving the activity's window.
     */
    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }


    @Override
    public void requestCompleted(IServiceResponse response) {
        // Null responses and responses with a null or empty message close the progress dialog
        // and show a message instead of starting the saving task.
        if (response != null && response.getMessage() != null && !response.getMessage().equals("")) {
            MTConstants.SERVICETYPES servicetype = response.getRequestTagName();
            switch (servicetype) {
                case USER_TEST_QUESTION_DETAILS:
                    // Data is stored off the UI thread. The progress dialog stays up until
                    // DoDataSavingTask.onPostExecute dismisses it.
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_TEST_QUESTION_DETAILS).execute(response);

                    break;
            }
        } else {
            dismissDialog();
            Utility.showToast(TestWelcomeScreen.this, "Questions not available.", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Any failed request closes the dialog and leaves the user on this screen to try again.
     */
    @Override
    public void requestErrorOccured(IServiceResponse error) {
        dismissDialog();
        Utility.showToast(TestWelcomeScreen.this, "Unable to download test. Please try again.", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Non-static inner class, so it reads and updates the activity's fields and calls its methods
     * directly. The service type fixed at construction chooses the branch in both callbacks.
     */
    public class DoDataSavingTask extends AsyncTask<IServiceResponse, Void, Object> {
        MTConstants.SERVICETYPES mServiecType;
        String mResponse;

        public DoDataSavingTask(MTConstants.SERVICETYPES mServiceTYpe) {
            this.mServiecType = mServiceTYpe;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Hands the raw response message to Robohelper on a background thread. The returned null
         * is not used by onPostExecute.
         */
        @Override
        protected Object doInBackground(IServiceResponse... params) {
            switch (mServiecType) {
                case USER_TEST_QUESTION_DETAILS:

                    Robohelper robohelper = new Robohelper();
                    robohelper.setUserTestQuestionData(params[0].getMessage(), TestWelcomeScreen.this);
                    return null;

            }
            return null;
        }

        /**
         * Runs on the UI thread after the data is saved. It closes the dialog, reloads the paper
         * details, then repeats the offline checks and navigation.
         */
        @Override
        protected void onPostExecute(Object status) {
            switch (mServiecType) {
                case USER_TEST_QUESTION_DETAILS:

                    dismissDialog();
                    String dbName = Utility.getProductDatabaseName(TestWelcomeScreen.this);
                    // A TestVo found now overwrites the values from Initialization. If none is
                    // found, the earlier values, possibly null, are kept.
                    TestVo testVo = (DatabaseController.getInstance(TestWelcomeScreen.this).getCourseDBManager(dbName, false).getTestCodeWiseTestList(mTestCode));
                    if (testVo != null) {
                        QuestionPaperCode = testVo.getPaperQuestionCode();
                        TotalMarks = testVo.getPaperTotalMarks();
                        mIsAvSol = testVo.IsAVSolution();
                        mIsTestSol = testVo.IsTextSolution();
                    }
                    if (!TextUtils.isEmpty(QuestionPaperCode)) {
                        if (DatabaseController.getInstance(TestWelcomeScreen.this).getCourseDBManager(dbName, false).getQuestionList(QuestionPaperCode).size() > 0) {
                            if (MTPreferenceUtils.getBoolean("pref_key_is_objective_test_help_show", false, TestWelcomeScreen.this)) {
                                Intent i = new Intent(TestWelcomeScreen.this, TestHelpScreen.class);
                                i.putExtra("QuestionCode", QuestionPaperCode);
                                i.putExtra("Duration", Duration);
                                i.putExtra("isTest", isTest);
                                i.putExtra("TestCode", mTestCode);
                                i.putExtra("ProductContentCode", mProductContentCode);
                                i.putExtra("NoofQuestion", NoofQuestion);
                                i.putExtra("TotalMarks", TotalMarks);
                                i.putExtra("testTypeCode", mTestTypeCode);
                                i.putExtra("isAvSolution", mIsAvSol);
                                i.putExtra("isTextSolution", mIsTestSol);
                                i.putExtra("testDisplayName", mTestDisplayName);
                                i.putExtra("solutionStatus", mSolutionStatus);
                                startActivity(i);
                                finish();
                            } else {
                                Intent i = new Intent(TestWelcomeScreen.this, TestDisplayActivity.class);
                                i.putExtra("QuestionCode", QuestionPaperCode);
                                i.putExtra("Duration", Duration);
                                i.putExtra("isTest", isTest);
                                i.putExtra("TestCode", mTestCode);
                                i.putExtra("ProductContentCode", mProductContentCode);
                                i.putExtra("NoofQuestion", NoofQuestion);
                                i.putExtra("TotalMarks", TotalMarks);
                                i.putExtra("testTypeCode", mTestTypeCode);
                                i.putExtra("isAvSolution", mIsAvSol);
                                i.putExtra("isTextSolution", mIsTestSol);
                                i.putExtra("testDisplayName", mTestDisplayName);
                                i.putExtra("solutionStatus", mSolutionStatus);
                                startActivity(i);
                                finish();
                                // In this file, this is the only call site: the direct display
                                // branch after a download. The help branch and the offline path
                                // never report the attempt.
                                sendTestAttemptStatusToServer();
                            }
                        } else {
                            Utility.showToast(TestWelcomeScreen.this, "Questions not available.", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
                        }

                    } else
                        Utility.showToast(TestWelcomeScreen.this, "Test not available", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);


                    break;
            }
        }
    }

    /**
     * For validity-filtered users, reports the access to the server and
     * decrements the locally stored test count once the request finishes.
     */
    private void sendTestAttemptStatusToServer() {

        // The default is "D". A request is sent only when the stored value is "v" in either case.
        String usertype = MTPreferenceUtils.getString("validityfilter", "D", this);

        if (usertype.equalsIgnoreCase("v")) {
            // Both callbacks apply the same local decrement, so the count drops whether the
            // request succeeds or fails.
            ServiceContoller.getInstance(this).getServiceFactory().sendVideoAccessCountDetails(Utility.getUserCode(this), Utility.getProductCode(this), false, MTConstants.SERVICETYPES.PREMIUM_USER_VIDEO_ACCESS_COUNT, new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {

                    // For example, for user code U1 and product code P9, the key is
                    // "U1_P9_key_user_test_count". The count goes from 3 to 2, and at 0 it stays
                    // 0.
                    int playCount = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_test_count", Utility.getUserCode(TestWelcomeScreen.this), Utility.getProductCode(TestWelcomeScreen.this)), 0, TestWelcomeScreen.this);
                    if (playCount > 0) {
                        playCount--;
                        MTPreferenceUtils.putInt(String.format("%1$s_%2$s_key_user_test_count", Utility.getUserCode(TestWelcomeScreen.this), Utility.getProductCode(TestWelcomeScreen.this)), playCount, TestWelcomeScreen.this);
                    }


                }

                @Override
                public void requestErrorOccured(IServiceResponse error) {
                    // Same decrement as on success, with the same key, so a failed report still
                    // uses up one count.
                    int playCount = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_test_count", Utility.getUserCode(TestWelcomeScreen.this), Utility.getProductCode(TestWelcomeScreen.this)), 0, TestWelcomeScreen.this);
                    if (playCount > 0) {
                        playCount--;
                        MTPreferenceUtils.putInt(String.format("%1$s_%2$s_key_user_test_count", Utility.getUserCode(TestWelcomeScreen.this), Utility.getProductCode(TestWelcomeScreen.this)), playCount, TestWelcomeScreen.this);
                    }
                }
            });
        }

    }
}
