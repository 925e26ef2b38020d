/*
 * Drives a screen that moves learner data between the device and a remote service in both
 * directions. At start it loads pending local content-access, test and lecture-attendance records
 * on background tasks, and it enables each upload row only when its list is non-empty. Tapping a
 * row shows a progress dialog and starts a service request. Replies arrive in requestCompleted or
 * requestErrorOccured, and a DoDataSavingTask writes each one to the local database or preferences
 * off the UI thread. Its UI step then updates labels, counters, rows and the dialog. Multi-request
 * uploads and test-question downloads share two counters that track how many replies are still
 * due.
 */
package com.quanenia.mtrobomateplus;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityLectureDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceInterFaceAdapter;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResGetCourseDBPath;
import com.quanenia.mtservicelib.responses.ResSendUserTestDetails;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the listener for every service request it starts. All
 * replies therefore come back through requestCompleted and requestErrorOccured, where they are
 * told apart by their request tag.
 */
public class SynchronizeActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener {

    private static final String TAG = SynchronizeActivity.class.getSimpleName();
    TextView mBackButton, mTvSendLecture, mSendLectureIcon, mTvIconDownload, mIconContentRating, mIconUpdateSDCard;
    TextView mDownloadSubActivateTest, mUploadActIcon, mDownloadLectureIcon, mDownloadNewTestIcon, mDownloadActivateTestIcon;
    TextView mUploadAct, mUploadChap, mUploadChapIcon, mDownloadPath, mDownloadSubPath, mDownloadPathIcon, mDownloadLecture, mDownloadNewTest;
    TextView mDownloadSubLecture, mDownloadActivateTest, mDownloadSubNewTest;
    /**
     * Clickable row containers. The download and detail rows get their listener in setListner. The
     * three pending-data upload rows get theirs only when a Fetch task finds records, and lose it
     * again after a successful batch.
     */
    RelativeLayout mUpdContentDetails, mDlContentDetails, mDlLectureDetails, mDlTestDetails, mDlActivateTest, mUpdTestDetails,mDlSDCardlocationContainer;
    RelativeLayout mUserBatchDetailContainer, mUserProductDetailContainer, mUserDetailContainer, mContentRatingContainer;
    private Dialog mDialog;
    /**
     * mListSizeVariable counts the replies still due for the running batch, and
     * mTotalListSizeFixed holds the batch size. Progress text is total minus remaining, so with 4
     * requests and 1 reply left it reads 3 of 4. Every new batch overwrites both values, so only
     * one batch can be tracked at a time.
     */
    private int mListSizeVariable = 0, mTotalListSizeFixed = 0;
    private static final int REQUEST_CHOOSER = 1234;
    /**
     * Message view inside the current progress dialog. It is replaced on each showProgressDialog
     * call and written by setProgressMessage.
     */
    private TextView mProgresDetailMsg;
    /**
     * Pending records loaded by the Fetch tasks. They stay null until those tasks finish, and the
     * matching upload rows have no click listener before then, so onClick never reads them early.
     */
    private ArrayList<UserActivityContentDetailVo> mContentActivityList;
    private ArrayList<UserActivityTestDetailVo> mTestList;
    ArrayList<UserActivityLectureDetailVo> mLectureList;
    Robohelper mHelper;
    RelativeLayout mSendLectureContainer, mSendContentRatingContainer, mSendSubjectiveTestContainer;
    /**
     * sdfParser reads stored last-update values in yyyy-MM-dd HH:mm:ss form, and sdf formats them
     * for display as dd MMM yyyy HH:mm:ss. SimpleDateFormat is not thread-safe. Here both are used
     * only from UI-thread code (Initialization and the onPostExecute methods), and keeping it that
     * way avoids shared-state errors.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    SimpleDateFormat sdfParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The setup order matters. Initialization must find every view before the fonts and listeners
     * are applied to them. The three fetch tasks start last because their results enable upload
     * rows that must already be found and styled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the resource flag is set, uncaught exceptions on any thread that has no handler of
        // its own go to MTExceptionHandler.
        if(getResources().getBoolean(R.bool.is_exception_handler_enabled)){
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }

        // Phones get the mobile layout and everything else gets the tablet layout. Both layouts
        // must provide the same view ids, since Initialization and setListner use the looked-up
        // views without null checks.
        if (Utility.IsScreenTypeMobile(this)) {
            setContentView(R.layout.activity_synchronize_mobile);
        } else {
            setContentView(R.layout.activity_synchronize);
        }

        //initialize all views
        Initialization();

        //Applying Font size
        applyOpenSansFont();

        applysettings();

        //set Listner
        setListner();

        // The three loads run as AsyncTasks. On the default executor of recent Android versions
        // they run one after another. Each one enables its upload row on the UI thread when it
        // finds records, and the rows need not finish in this order.
        new FetchActivityData().execute();

        new FetchTestData().execute();

        new FetchLectureAttendanceData().execute();
    }

    /**
     * Locks orientation to sensor portrait on phones and sensor landscape elsewhere. On API 21 and
     * above it paints the status bar: clearing the translucent flag and adding the bar-background
     * flag are both needed for setStatusBarColor to take effect.
     */
    private void applysettings() {

        if (Utility.IsScreenTypeMobile(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.sync_statusbar));
        }
    }

    /**
     * Finds and styles every row, applies the subscription rules in freemiumSetting, and then
     * fills the four Last Update labels from preferences. It must run after setContentView, and
     * before applyOpenSansFont and setListner, which use the fields set here.
     */
    private void Initialization() {

        mHelper = new Robohelper();

        //initialize views
        mBackButton = (TextView) findViewById(R.id.backbutton);
        mUploadAct = (TextView) findViewById(R.id.txtActivity);
        mUploadActIcon = (TextView) findViewById(R.id.txtActUpload);
        mUploadChap = (TextView) findViewById(R.id.txtChapterTest);
        mUploadChapIcon = (TextView) findViewById(R.id.txtChapTestUpload);
        mDownloadPath = (TextView) findViewById(R.id.txtPath);
        mDownloadSubPath = (TextView) findViewById(R.id.txtSubPath);
        mDownloadPathIcon = (TextView) findViewById(R.id.txtActPathDownload);
        mDownloadLecture = (TextView) findViewById(R.id.txtLecture);
        mDownloadSubLecture = (TextView) findViewById(R.id.txtSubLecture);
        mDownloadLectureIcon = (TextView) findViewById(R.id.txtLectureDownload);
        mDownloadNewTest = (TextView) findViewById(R.id.txtNewTest);
        mDownloadSubNewTest = (TextView) findViewById(R.id.txtSubNewTest);
        mDownloadNewTestIcon = (TextView) findViewById(R.id.txtNewTestDownload);
        mDownloadActivateTest = (TextView) findViewById(R.id.txtActivateTest);
        mDownloadSubActivateTest = (TextView) findViewById(R.id.txtSubActivateTest);
        mDownloadActivateTestIcon = (TextView) findViewById(R.id.txtActivateTestDownload);
        mTvSendLecture = (TextView) findViewById(R.id.txtsendLectureDetails);
        mSendLectureIcon = (TextView) findViewById(R.id.iconsendLecture);
        mIconContentRating = (TextView) findViewById(R.id.iconContentRating);
        mIconUpdateSDCard  = (TextView) findViewById(R.id.iconupdatesdcard);

        //initialize icons
        Utility.applyRoboTypface(this, mBackButton, "~", Color.WHITE, Color.TRANSPARENT, -1);
        // Each icon is a single glyph in the icon typeface with the same teal colour and a
        // circular teal border. Upload rows use the U glyph and download rows use the D glyph.
        Utility.applyRoboTypface(this, mUploadActIcon, "U", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        Utility.applyRoboTypface(this, mUploadChapIcon, "U", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        Utility.applyRoboTypface(this, mDownloadPathIcon, "D", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        Utility.applyRoboTypface(this, mDownloadLectureIcon, "D", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        Utility.applyRoboTypface(this, mDownloadNewTestIcon, "D", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        Utility.applyRoboTypface(this, mDownloadActivateTestIcon, "D", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);

        //set background of icons. applying a circular coloured border to each icon
        mUploadActIcon.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
        mUploadChapIcon.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
        mDownloadPathIcon.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
        mDownloadLectureIcon.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
        mDownloadNewTestIcon.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
        mDownloadActivateTestIcon.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));

        mUpdContentDetails = (RelativeLayout) findViewById(R.id.ActivityContainer);
        mUpdTestDetails = (RelativeLayout) findViewById(R.id.ChapterTestContainer);
        mDlContentDetails = (RelativeLayout) findViewById(R.id.PathContainer);
        mDlLectureDetails = (RelativeLayout) findViewById(R.id.LectureContainer);
        mDlTestDetails = (RelativeLayout) findViewById(R.id.NewTestContainer);
        mDlActivateTest = (RelativeLayout) findViewById(R.id.ActivateTestContainer);

        mSendLectureContainer = (RelativeLayout) findViewById(R.id.sendLectureContainer);
        mSendContentRatingContainer = (RelativeLayout) findViewById(R.id.sendContentRatingContainer);
        mSendSubjectiveTestContainer = (RelativeLayout) findViewById(R.id.sendSubjectiveTestContainer);
        mDlSDCardlocationContainer   = (RelativeLayout) findViewById(R.id.updatesdcardContainer);
        // The SD card row is made visible here, whatever visibility the layout gives it.
        mDlSDCardlocationContainer.setVisibility(View.VISIBLE);


        //set Selector
        Utility.setSelector(this, mUpdContentDetails, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(this, mUpdTestDetails, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(this, mDlContentDetails, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(this, mDlLectureDetails, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(this, mDlTestDetails, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(this, mDlActivateTest, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);

        Utility.setSelector(this, mSendLectureContainer, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(this, mSendContentRatingContainer, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(this, mSendSubjectiveTestContainer, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);

        //user batch details
        mTvIconDownload = (TextView) findViewById(R.id.iconUserBatchDetailDownLoad);
        // mTvIconDownload is reused for four rows in turn, so after this block it points at the
        // content-rating icon. That same view is styled again below through mIconContentRating.
        Utility.applyRoboTypface(this, mTvIconDownload, "D", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        mTvIconDownload.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
        mUserBatchDetailContainer = (RelativeLayout) findViewById(R.id.userBatchDetailContainer);

        //user product details
        mTvIconDownload = (TextView) findViewById(R.id.iconUserProductDetailDownLoad);
        Utility.applyRoboTypface(this, mTvIconDownload, "D", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        mTvIconDownload.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
        mUserProductDetailContainer = (RelativeLayout) findViewById(R.id.userProductDetailContainer);

        //user  details
        mTvIconDownload = (TextView) findViewById(R.id.iconUserDetailDownLoad);
        Utility.applyRoboTypface(this, mTvIconDownload, "D", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        mTvIconDownload.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
        mUserDetailContainer = (RelativeLayout) findViewById(R.id.userDetailContainer);

        //content rating
        mTvIconDownload = (TextView) findViewById(R.id.iconContentRating);
        Utility.applyRoboTypface(this, mTvIconDownload, "D", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        mTvIconDownload.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));
        mContentRatingContainer = (RelativeLayout) findViewById(R.id.getContentRatingContainer);

        //send icon initilize
        Utility.applyRoboTypface(this, mSendLectureIcon, "U", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        mSendLectureIcon.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));

        Utility.applyRoboTypface(this, mIconContentRating, "D", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        mIconContentRating.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));

        Utility.applyRoboTypface(this, mIconUpdateSDCard, "D", Color.parseColor("#04B4AE"), Color.TRANSPARENT, -1);
        mIconUpdateSDCard.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.parseColor("#04B4AE"), 1));

        Utility.setSelector(this, mUserDetailContainer, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(this, mUserProductDetailContainer, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(this, mUserBatchDetailContainer, 0, R.color.synchronized_list_item_background
                , R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);

        // Must run after every container is found, because it hides some of them by subscription
        // type.
        freemiumSetting();

        //set content Last Update time
        try {
            // Preference keys join the user code and the product code: user U1 and product P2 give
            // U1_P2_content_structure. An empty value leaves the label as the layout set it. A
            // value that fails to parse is logged, and the label is also left unchanged.
            String date = MTPreferenceUtils.getString(String.format("%1$s_%2$s_content_structure", Utility.getUserCode(this), Utility.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
            if (!TextUtils.isEmpty(date)) {
                mDownloadSubPath.setText("Last Update " + sdf.format(sdfParser.parse(date)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //set lecture last Update time
        try {
            // The lecture, activation and test labels follow the same pattern, each with its own
            // key suffix. onClick reads the same keys as the date it sends with each download
            // request, so the label shows the value the next request will send.
            String date = MTPreferenceUtils.getString(String.format("%1$s_%2$s_lecture_schedule", Utility.getUserCode(this), Utility.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
            if (!TextUtils.isEmpty(date)) {
                mDownloadSubLecture.setText("Last Update " + sdf.format(sdfParser.parse(date)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //set activate test last Update time
        try {
            String date = MTPreferenceUtils.getString(String.format("%1$s_%2$s_test_activation", Utility.getUserCode(this), Utility.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
            if (!TextUtils.isEmpty(date)) {
                mDownloadSubActivateTest.setText("Last Update " + sdf.format(sdfParser.parse(date)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //set test Last update time
        try {
            String date = MTPreferenceUtils.getString(String.format("%1$s_%2$s_test", Utility.getUserCode(this), Utility.getProductCode(SynchronizeActivity.this)), "", this);
            if (!TextUtils.isEmpty(date)) {
                mDownloadSubNewTest.setText("Last Update " + sdf.format(sdfParser.parse(date)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * this function will set opensans typeface
     */
    private void applyOpenSansFont() {

        // The header and section titles have no fields, so they are looked up by id just to set
        // their typeface.
        Utility.applyOpenSansTypface(this, findViewById(R.id.txtTitle), getResources().getString(R.string.opensans_regular_2));

        Utility.applyOpenSansTypface(this, findViewById(R.id.txtUpload), getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mUploadAct, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvSendLecture, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mUploadChap, getResources().getString(R.string.opensans_regular_2));

        Utility.applyOpenSansTypface(this, findViewById(R.id.txtDownload), getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDownloadPath, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDownloadSubPath, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDownloadLecture, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDownloadSubLecture, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDownloadNewTest, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDownloadSubNewTest, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDownloadActivateTest, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDownloadSubActivateTest, getResources().getString(R.string.opensans_regular_2));

        //user batch details
        Utility.applyOpenSansTypface(this, findViewById(R.id.txtuserBatchDetails), getResources().getString(R.string.opensans_regular_2));

        //user product details
        Utility.applyOpenSansTypface(this, findViewById(R.id.txtuserProductDetails), getResources().getString(R.string.opensans_regular_2));

        //user  details
        Utility.applyOpenSansTypface(this, findViewById(R.id.txtuserDetails), getResources().getString(R.string.opensans_regular_2));

        //update SDCard
        Utility.applyOpenSansTypface(this, findViewById(R.id.txtSubsdcard), getResources().getString(R.string.opensans_regular_2));

    }


    /**
     * Enables the content-access upload row once pending records exist. Attaching the listener
     * here, after mContentActivityList is assigned, is what keeps a tap from reaching a null list.
     */
    void initializeActivityContainer() {
        mUpdContentDetails.setOnClickListener(this);
        mUploadAct.setAlpha(1f);
    }

    /**
     * Enables the test upload row after FetchTestData has assigned mTestList.
     */
    void initializeTestContainer() {
        mUpdTestDetails.setOnClickListener(this);
        mUploadChap.setAlpha(1f);
    }

    /**
     * Enables the lecture upload row after FetchLectureAttendanceData has assigned mLectureList.
     */
    void initializeLectureContainer() {
        mSendLectureContainer.setOnClickListener(this);
        mTvSendLecture.setAlpha(1f);
    }

    /**
     * Removes the listener and dims the label to 30% opacity. It is called only from the success
     * path in DoDataSavingTask when the batch count reaches zero, so a batch whose last reply is
     * an error leaves the row enabled.
     */
    void unInitializeTestContainer() {
        mUpdTestDetails.setOnClickListener(null);
        mUploadChap.setAlpha((float) 0.3);
    }

    void unInitializeActivityContainer() {
        mUpdContentDetails.setOnClickListener(null);
        mUploadAct.setAlpha((float) 0.3);
    }

    void unInitializeLectureContainer() {
        mSendLectureContainer.setOnClickListener(null);
        mTvSendLecture.setAlpha((float) 0.3);
    }

    /**
     * Compares the subscription type case-insensitively with the PRIMIUMPLUS and PRIMIUM names.
     * For either type it hides the lecture upload, batch detail and lecture download rows, and an
     * online product also loses the test activation and new test rows. Hidden rows keep their
     * listeners but cannot be tapped.
     */
    private void freemiumSetting() {

        if (Utility.getProductSubscriptionType(this).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUMPLUS.toString())
                || Utility.getProductSubscriptionType(this).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString())) {
            mSendLectureContainer.setVisibility(View.GONE);
            mUserBatchDetailContainer.setVisibility(View.GONE);
            mDlLectureDetails.setVisibility(View.GONE);
            if (Utility.isProductOnline(this)) {

                mDlActivateTest.setVisibility(View.GONE);
                mDlTestDetails.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Wires the download, detail, rating and SD card rows. The three pending-data upload rows are
     * wired later, from the Fetch tasks, through the initialize methods.
     */
    private void setListner() {
        mBackButton.setOnClickListener(this);
        mDlContentDetails.setOnClickListener(this);
        mDlLectureDetails.setOnClickListener(this);
        mDlTestDetails.setOnClickListener(this);
        mDlActivateTest.setOnClickListener(this);
        mUserBatchDetailContainer.setOnClickListener(this);
        mUserProductDetailContainer.setOnClickListener(this);
        mUserDetailContainer.setOnClickListener(this);
        mContentRatingContainer.setOnClickListener(this);
        mSendContentRatingContainer.setOnClickListener(this);
        mSendSubjectiveTestContainer.setOnClickListener(this);
        mDlSDCardlocationContainer.setOnClickListener(this);
    }


    /**
     * Every action except back needs a network connection. Offline, back still works, the SD card
     * row does nothing, and any other row shows the no-internet toast. Online, each branch shows
     * the progress dialog before starting its request, and the matching reply handler closes it.
     * Views without a branch do nothing.
     */
    @Override
    public void onClick(View v) {
        if (Utility.isNetworkConnectionAvailable(this)) {
            if (v == mBackButton) {
                this.onBackPressed();
            } else if (v == mDlContentDetails) {
                showProgressDialog(getResources().getString(R.string.progress_sync_message));
                String strLastModDate = MTPreferenceUtils.getString(String.format("%1$s_%2$s_content_structure", Utility.getUserCode(this), Utility.getProductCode(SynchronizeActivity.this)), "", this);
                // A stored content-structure date means a full course database was fetched before,
                // so the incremental structure request is sent with that date. With no date, the
                // whole course database path is requested instead. That download stores the date
                // on success, which switches later taps to the first branch.
                if (!strLastModDate.isEmpty()) {
                    ServiceContoller.getInstance(this)
                            .getServiceFactory()
                            .getContentStructure(strLastModDate, Utility.getCourseCode(this), Utility.getProductCode(this), null, MTConstants.SERVICETYPES.USER_CONTENT_STRUCTURE, this);
                } else {
                    ServiceContoller.getInstance(this).getServiceFactory().getCouseDatabasePath(Utility.getProductCode(this), MTConstants.SERVICETYPES.USER_DOWNLOAD_COURSE_DB, this);
                }
            } else if (v == mUserBatchDetailContainer) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                ServiceAdapter().getUserBatchDetails(Utility.getUserCode(this), "", null, MTConstants.SERVICETYPES.USER_BATCH_DETAILS, this);

            } else if (v == mUserProductDetailContainer) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                ServiceAdapter().getUserProductDetails(Utility.getUserCode(this), null, MTConstants.SERVICETYPES.USER_PRODUCT_DETAILS, this);

            } else if (v == mUserDetailContainer) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                ServiceContoller.getInstance(this).getServiceFactory().getUserInfo("", null, MTConstants.SERVICETYPES.USER_INFO, this);

            } else if (v == mDlLectureDetails) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                // The stored lecture-schedule date is passed first, or an empty string when none
                // is stored. It is the same value that sets the row's Last Update label.
                ServiceContoller.getInstance(this).getServiceFactory().getUserLectureScheduleDetails(
                        MTPreferenceUtils.getString(String.format("%1$s_%2$s_lecture_schedule", Utility.getUserCode(this), Utility.getProductCode(SynchronizeActivity.this)), "", this),
                        Utility.getUserCode(this), Utility.getCourseCode(this), null, MTConstants.SERVICETYPES.USER_LECTURE_SCHEDULE_DETAILS, this);

            } else if (v == mDlActivateTest) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                ServiceContoller.getInstance(this).getServiceFactory().getTestActivation(
                        MTPreferenceUtils.getString(String.format("%1$s_%2$s_test_activation", Utility.getUserCode(this), Utility.getProductCode(SynchronizeActivity.this)), "", this),
                        Utility.getUserCode(this),
                        Utility.getCourseCode(this),
                        null, MTConstants.SERVICETYPES.USER_TEST_ACTIVATION_DETAILS, this);

            } else if (v == mDlTestDetails) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                ServiceContoller.getInstance(this).getServiceFactory().getTestDetails(
                        MTPreferenceUtils.getString(String.format("%1$s_%2$s_test", Utility.getUserCode(this), Utility.getProductCode(SynchronizeActivity.this)), "", this),
                        Utility.getCourseCode(this), null, "", "", MTConstants.SERVICETYPES.USER_TEST_DETAILS, this);
            } else if (v == mUpdContentDetails) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                // Every record is sent at once, without waiting for replies. Both counters are set
                // to the list size first, so each reply, success or counted error, can count down.
                // With 5 records the text runs from 1 of 5 to 5 of 5, and the dialog closes when
                // the count reaches 0. An empty list just closes the dialog.
                if (mContentActivityList.size() > 0) {
                    mListSizeVariable = mContentActivityList.size();
                    mTotalListSizeFixed = mListSizeVariable;
                    for (int i = 0; i < mContentActivityList.size(); i++) {
                        ServiceContoller.getInstance(this).getServiceFactory().sendContentAccessDetails(mContentActivityList.get(i), MTConstants.SERVICETYPES.USER_SEND_CONTENT_ACCESS_DETAILS, this);
                    }
                } else {
                    dismissDialog();
                }
            } else if (v == mUpdTestDetails) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                // Same counting scheme as the content-access batch, applied to test records. A
                // batch that finishes on a success disables the row.
                if (mTestList.size() > 0) {
                    mListSizeVariable = mTestList.size();
                    mTotalListSizeFixed = mListSizeVariable;
                    for (int index = 0; index < mTestList.size(); index++) {
                        ServiceContoller.getInstance(this).getServiceFactory().sendTestActivityDetails(mTestList.get(index), MTConstants.SERVICETYPES.USER_SEND_TEST_DETAILS, this);
                    }
                } else {
                    dismissDialog();
                }

            } else if (v == mSendLectureContainer) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                // Same counting scheme again, for lecture-attendance records. The empty string is
                // passed as the second argument to every send.
                if (mLectureList.size() > 0) {
                    mListSizeVariable = mLectureList.size();
                    mTotalListSizeFixed = mListSizeVariable;
                    for (int index = 0; index < mLectureList.size(); index++) {
                        ServiceContoller.getInstance(this).getServiceFactory().sendStudentLectureActivityDetails(mLectureList.get(index), "", MTConstants.SERVICETYPES.USER_SEND_LECTURE_ATTENDANCE_DETAILS, this);
                    }
                } else {
                    dismissDialog();
                }
            } else if (v == mSendContentRatingContainer) {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                String dbName = Utility.getProductDatabaseName(this);
                String UserCode = Utility.getUserCode(this);
                // Ratings are read straight from the course database here, on the UI thread,
                // rather than by a Fetch task. The first three entries of each row are passed in
                // order to the service. When the reply comes back, its request id is used as the
                // ProductContentCode key to mark the row synced.
                ArrayList<String[]> ratingList = DatabaseController.getInstance(this).getCourseDBManager(dbName, false).getContentRatings(UserCode);
                if (ratingList.size() > 0) {
                    // The chained assignment sets both counters to the rating count in one step.
                    mTotalListSizeFixed = mListSizeVariable = ratingList.size();
                    for (int index = 0; index < ratingList.size(); index++) {
                        String[] arrData = ratingList.get(index);
                        ServiceContoller.getInstance(this).getServiceFactory().sendUserContentRatingDetails(arrData[0], arrData[1], arrData[2], MTConstants.SERVICETYPES.USER_SEND_CONTENT_RATING_DETAILS, this);
                    }
                } else {
                    dismissDialog();
                }
            }
            else if (v == mDlSDCardlocationContainer) {

                // The file picker opens at /sdcard with no extension filter. The mode and type
                // fields are set to 0 as the picker library defines those values.
                DialogProperties properties = new DialogProperties();
                properties.selection_mode = 0;
                properties.selection_type = 0;
                properties.root = new File("/sdcard");
                properties.extensions = null;
                FilePickerDialog dialog = new FilePickerDialog(this, properties);
                dialog.setDialogSelectionListener(new DialogSelectionListener() {
                    @Override
                    public void onSelectedFilePaths(String[] files) {
                        // A selected path is accepted only if it contains the external SD card
                        // name resource. Its parent folder, joined with the app's root folder
                        // name, is stored under pref_key_sdcard_location. For example, a pick of
                        // /a/b/f stores /a/b, a separator, and the root folder name.
                        for (String filePath : files) {
                            Log.d("SAN", filePath);
                            String path = filePath;
                            if (!TextUtils.isEmpty(path)) {
                                if(path.contains(getResources().getString(R.string.external_sdcard_loc_name))) {

                                    // lastIndexOf finds the final slash, so the selected entry
                                    // itself is dropped and only its parent folder is kept.
                                    String sdcardPath = path.substring(0, path.lastIndexOf("/")).trim() + File.separator + getString(R.string.root_folder_name);
                                    MTPreferenceUtils.putString("pref_key_sdcard_location", sdcardPath, SynchronizeActivity.this);
                                    Utility.showToast(SynchronizeActivity.this, "Your SD card path has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                                }
                            }
                            else {
                                    // Only an empty path shows this toast. A non-empty path that
                                    // lacks the SD card name is skipped without a message.
                                    Utility.showToast(SynchronizeActivity.this, "Unable to find sdcard location.", Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            }
                        }

                });
                dialog.show();
            }

        } else if (v == mBackButton) {
            this.onBackPressed();
        }
        else if(v!=mDlSDCardlocationContainer){
            // The SD card row is left out of this toast, so offline it gives no feedback at all.
            Utility.showToast(this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reads candidate SD card locations, one per line, from a file in the external storage root
     * named by the external SD card resource. If that file is absent, the list holds just the
     * external storage root. An empty file gives an empty list, and read errors propagate as
     * IOException.
     */
    private ArrayList<String> getExternalStoragePath() throws IOException {

        File externalStorageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + getResources().getString(R.string.external_sdcard_loc_name));
        ArrayList<String> arrSDCardLocations = new ArrayList<>();
        if (!externalStorageFile.exists()) {
            arrSDCardLocations.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            return arrSDCardLocations;
        }

        FileReader fileReader = new FileReader(externalStorageFile);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String filePath;
        while ((filePath = bufferedReader.readLine()) != null) {
            arrSDCardLocations.add(filePath);
        }
        bufferedReader.close();
        fileReader.close();

        return arrSDCardLocations;

    }

    /**
     * Invoke Service Adapter to access user service resources
     *
     * @return Service Adapter object
     */
    private IServiceInterFaceAdapter ServiceAdapter() {
        return ServiceAdapterFactory.getInstance().getServiceAdapter(this);
    }

    /**
     * Accepts a name only if it can serve as one folder segment: non-empty, no slash or backslash,
     * and not . or .. So C12 passes, while ../x and a/b fail. This keeps the course code from
     * pointing the unzip and copy paths outside their folders.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !name.contains("/") && !name.contains("\\")
                && !name.contains(File.separator) && !name.equals(".") && !name.equals("..");
    }

    /**
     * Compares canonical paths, which resolves .. and symbolic links. The trailing separator stops
     * a base of /s/unziptemp from matching /s/unziptempX/f. With it, /s/unziptemp/C12/C12.db
     * passes, while /s/unziptemp/../f, which resolves to /s/f, fails. Canonicalisation can throw
     * IOException, and the caller's catch turns that into a failed download.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * A null response, or one with a null or empty message, only closes the dialog.
     * Token-generation replies close it with an expiry toast. The course database download is
     * handled inline below. Every other listed tag is handed to a DoDataSavingTask of the same
     * tag, so parsing and database writes happen off the UI thread. Tags without a case do nothing
     * here.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        // A null response gives a null tag, and the condition below sends that case to the else
        // branch before the switch can see it.
        MTConstants.SERVICETYPES servicetype = response != null ? response.getRequestTagName() : null;
        if (response != null && response.getMessage() != null && !response.getMessage().equals("")) {
            switch (servicetype) {
                case USER_AUTHENTICATION_TOKEN_GENERATION:
                    dismissDialog();
                    Utility.showToast(this, getResources().getString(R.string.token_expiry_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                case USER_INFO:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_INFO).execute(response);
                    break;
                case USER_BATCH_DETAILS:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_BATCH_DETAILS).execute(response);
                    break;
                case USER_PRODUCT_DETAILS:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_PRODUCT_DETAILS).execute(response);
                    break;
                case USER_LECTURE_SCHEDULE_DETAILS:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_LECTURE_SCHEDULE_DETAILS).execute(response);
                    break;
                case USER_TEST_ACTIVATION_DETAILS:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_TEST_ACTIVATION_DETAILS).execute(response);
                    break;
                case USER_TEST_DETAILS:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_TEST_DETAILS).execute(response);
                    break;
                case USER_TEST_QUESTION_DETAILS:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_TEST_QUESTION_DETAILS).execute(response);
                    break;
                case USER_CONTENT_STRUCTURE:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_CONTENT_STRUCTURE).execute(response);
                    break;
                case USER_SEND_CONTENT_ACCESS_DETAILS:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_SEND_CONTENT_ACCESS_DETAILS).execute(response);
                    break;
                case USER_SEND_TEST_DETAILS:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_SEND_TEST_DETAILS).execute(response);
                    break;
                case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_SEND_LECTURE_ATTENDANCE_DETAILS).execute(response);
                    break;
                case USER_SEND_CONTENT_RATING_DETAILS:
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_SEND_CONTENT_RATING_DETAILS).execute(response);
                    break;
                case USER_DOWNLOAD_COURSE_DB:
                    // The reply carries the server path of the database file, the course code and
                    // a last-update time. An empty path only closes the dialog.
                    final ResGetCourseDBPath resCourseDB = (ResGetCourseDBPath) response;
                    if (!TextUtils.isEmpty(resCourseDB.getCourseDbPath())) {
                        // Download, unzip and copy run in this background task. Its Boolean result
                        // decides both the toast and whether the content-structure date is stored.
                        AsyncTask<Void, Void, Boolean> mDownloadCourseDBFile = new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected void onPreExecute() {
                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                //download zip file
                                String downLoadMessage = Utility.downloadFile(resCourseDB.getCourseDbPath(), Environment.getExternalStorageDirectory() + File.separator + "temp" + File.separator);
                                if (!downLoadMessage.equals("fail")) {
                                    try {
                                        // The course code names a folder and a database file
                                        // below, so it must be a plain name before any path is
                                        // built from it. Otherwise the task reports failure.
                                        if (!isPlainFileName(resCourseDB.getCourseCode())) {
                                            return false;
                                        }
                                        /*
                                         * if contains "db" in path then no need to unzip
                                         */
                                        if (downLoadMessage.contains("db")) {
                                            File dbFile = SynchronizeActivity.this.getDatabasePath(Utility.getProductDatabaseName(SynchronizeActivity.this));
                                            String dbPath = dbFile.getAbsolutePath();
                                            return Utility.copyFileFromSourceToDestn(downLoadMessage, dbPath, true);
                                        } else {
                                            File zipfile = new File(downLoadMessage);
                                            // The archive is unpacked into unziptemp under
                                            // external storage, and the database is then looked
                                            // for inside it.
                                            String directory = Environment.getExternalStorageDirectory() + File.separator + "unziptemp" + File.separator;
                                            //unzip file
                                            if (Utility.unZipFile(zipfile, directory)) {
                                                // The database file name is the last segment of the
                                                // server path with zip replaced, so .../C12.zip
                                                // becomes C12.db. replace changes every occurrence
                                                // of zip in that segment, not only the extension.
                                                String fileName = resCourseDB.getCourseDbPath().substring(resCourseDB.getCourseDbPath().lastIndexOf("/") + 1).replace("zip", "db");
                                                // The destination name comes from the
                                                // student_course_db format string filled with the
                                                // course code. This differs from the product
                                                // database name used in the db branch above.
                                                String dbName = String.format(SynchronizeActivity.this.getResources().getString(R.string.student_course_db), resCourseDB.getCourseCode());
                                                File dbFile = SynchronizeActivity.this.getDatabasePath(dbName);
                                                String dbPath = dbFile.getAbsolutePath();
                                                // Rebuilds the path from its folder up to the last
                                                // slash plus the file name. For a slash-separated
                                                // path this gives the same absolute path.
                                                dbPath = dbPath.substring(0, dbPath.lastIndexOf("/") + 1) + dbFile.getName();
                                                // The expected file sits in a folder named after the
                                                // course code inside the unzip folder, for example
                                                // unziptemp/C12/C12.db. It is checked to resolve
                                                // inside the unzip folder before anything is copied.
                                                File sourceFile = new File(directory + resCourseDB.getCourseCode() + File.separator + fileName);
                                                if (!isInsideFolder(new File(directory), sourceFile)) {
                                                    return false;
                                                }
                                                return Utility.copyFileFromSourceToDestn(directory + resCourseDB.getCourseCode() + File.separator + fileName, dbPath, true);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception from the path checks, the unzip or the
                                        // copy is logged and reported as false, so the UI shows
                                        // the generic error instead of the task failing.
                                        e.printStackTrace();
                                        return false;
                                    }
                                }
                                // Reached when the download returned fail or when unzipping
                                // returned false.
                                return false;
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                // Only a success stores the server's last-update time under the
                                // content_structure key, which switches the next tap on the row to
                                // the incremental request. The dialog is closed and a toast is
                                // shown in both cases.
                                if (result) {
                                    MTPreferenceUtils.putString(String.format("%1$s_%2$s_content_structure", Utility.getUserCode(SynchronizeActivity.this), Utility.getProductCode(SynchronizeActivity.this)), resCourseDB.getLastUpateTime(), SynchronizeActivity.this);
                                }
                                dismissDialog();
                                Utility.showToast(SynchronizeActivity.this, result ? "Your data has been successfully updated." : getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);

                            }
                        };
                        mDownloadCourseDBFile.execute();
                    } else {
                        dismissDialog();
                    }
                    break;

                default:
                    break;
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * An error with a null or empty message closes the dialog and shows the generic error. Code
     * 600 only closes the dialog. Errors for test-question downloads and for content-access, test
     * and lecture uploads still count down the batch, so the batch can reach zero and finish. Any
     * other error only closes the dialog.
     */
    @Override
    public void requestErrorOccured(IServiceResponse error) {
        if (error != null && error.getMessage() != null && !error.getMessage().equals("")) {
            if (error.getCode() == 600) {
                dismissDialog();
            } else if (error.getRequestTagName() == MTConstants.SERVICETYPES.USER_TEST_QUESTION_DETAILS) {
                // With 4 tests, the second counted reply leaves 2 remaining, and the text reads 2
                // of 4 tests loaded. Unlike the success path, finishing here does not copy the
                // temp test date to the test key.
                mListSizeVariable = mListSizeVariable - 1;
                setProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " tests loaded");
                if (mListSizeVariable <= 0) {
                    dismissDialog();
                    Utility.showToast(this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                }

            } else if (error.getRequestTagName() == MTConstants.SERVICETYPES.USER_SEND_LECTURE_ATTENDANCE_DETAILS
                    || error.getRequestTagName() == MTConstants.SERVICETYPES.USER_SEND_CONTENT_ACCESS_DETAILS
                    || error.getRequestTagName() == MTConstants.SERVICETYPES.USER_SEND_TEST_DETAILS) {
                // Finishing an upload batch here closes the dialog and shows the upload toast, but
                // it does not call the unInitialize methods, so the row stays enabled.
                mListSizeVariable = mListSizeVariable - 1;
                setProgressMessage(mTotalListSizeFixed - mListSizeVariable + " of " + mTotalListSizeFixed + " " + "data uploaded.");
                if (mListSizeVariable <= 0) {
                    dismissDialog();
                    Utility.showToast(this, "Your data has been successfully uploaded.", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                dismissDialog();
            }
        } else {
            dismissDialog();
            Utility.showToast(this, getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }


    /**
     * Builds a new non-cancelable dialog on each call and stores it in mDialog, which
     * dismissDialog and setProgressMessage use. Its message view is kept in mProgresDetailMsg so
     * batch progress can rewrite the text while the dialog is open.
     */
    private void showProgressDialog(String message) {
        /*
         * LayoutInflater to set layout of dialog to be displayed take context
		 * as a parameter and return LAyoutINflater's object
		 */
        LayoutInflater factory = LayoutInflater.from(this);
        // The tablet layout is inflated first and is replaced by the mobile one on phones. Both
        // must contain a tvmessage view.
        View rootView = factory.inflate(R.layout.dialogfragment, null, false);
        if (Utility.IsScreenTypeMobile(this)) {
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        }
        mProgresDetailMsg = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, mProgresDetailMsg, getString(R.string.opensans_regular_2));
        mProgresDetailMsg.setText(message);
        /*
         * Create Dialog to be displayed while synchronizing
		 */
        mDialog = new Dialog(this);
        /*
         * set the dialog not to show the title
		 */
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /*
         * Set the dialog view to the layout set above
		 */
        mDialog.setContentView(rootView);
        /*
         * Set the Dialog to show a transparent background upon showing up
		 */
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        /*
         * Set the dialog to remain visible until data is loaded
		 */
        mDialog.setCancelable(false);
        /*
         * Show the dialog if it is not already showing
		 */
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Dismiss the progress dialog on the UI thread
     */
    public void dismissDialog() {
        /*
         * Run on UI Thread
		 */
        runOnUiThread(new Runnable() {
            // Setting mDialog to null, even when it was not showing, makes later
            // setProgressMessage calls do nothing until showProgressDialog creates a new dialog.
            @Override
            public void run() {
                /*
                 * Checking dialog instance is not null and is showing
				 */
                if (mDialog != null && mDialog.isShowing())
                /*
                 * dismiss dialog
				 */
                {
                    mDialog.dismiss();
                }
                /*
                 * Converting Dialog to null in order to release the memory for
				 * further use
				 */
                mDialog = null;
            }
        });

    }

    /**
     * Closes any progress dialog before the activity is destroyed, so its window is not left
     * attached. runOnUiThread runs at once when called on the UI thread, so the dismissal happens
     * before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Posts the text to the UI thread and applies it only while the current dialog is showing.
     * Counts that arrive after dismissDialog are dropped.
     */
    private void setProgressMessage(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing() && mProgresDetailMsg != null) {
                    mProgresDetailMsg.setText(message);
                }
            }

            ;
        });
    }


    /**
     * Carries one service reply through two steps. doInBackground parses and stores it, and
     * onPostExecute, on the UI thread, updates labels, counters, rows and the dialog. The tag
     * passed to the constructor, not the reply's own tag, picks the branch in both steps.
     */
    public class DoDataSavingTask extends AsyncTask<IServiceResponse, Void, Object> {
        /**
         * Set by requestCompleted to the tag of the reply it handles.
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

        /**
         * Download replies go to Robohelper, which parses the message and stores its data. Four of
         * them return the helper's result, but only USER_TEST_DETAILS uses it later, as its list
         * of tests. Upload replies mark a database row synced only when the reply JSON has a
         * non-null Success member. A reply that cannot be parsed is logged and leaves the row's
         * sync flag as it was.
         */
        @Override
        protected Object doInBackground(IServiceResponse... params) {
            // The product database name is looked up once and is used only by the upload branches.
            String dbName = Utility.getProductDatabaseName(SynchronizeActivity.this);
            switch (mServiecType) {
                case USER_INFO:
                    mHelper.setUserInfoData(params[0].getMessage(), SynchronizeActivity.this);
                    break;
                case USER_BATCH_DETAILS:
                    mHelper.setUserBatchDetails(params[0].getMessage(), Utility.getUserCode(SynchronizeActivity.this), SynchronizeActivity.this);
                    break;
                case USER_PRODUCT_DETAILS:
                    mHelper.setUserProductDetails(params[0].getMessage(), SynchronizeActivity.this);
                    break;
                case USER_LECTURE_SCHEDULE_DETAILS:
                    return mHelper.setUserLectureDetails(params[0].getMessage(), SynchronizeActivity.this);
                case USER_TEST_ACTIVATION_DETAILS:
                    return mHelper.setUserTestActivationDetails(params[0].getMessage(), SynchronizeActivity.this);
                case USER_TEST_DETAILS:
                    return mHelper.setUserTestDetails(params[0].getMessage(), SynchronizeActivity.this);
                case USER_TEST_QUESTION_DETAILS:
                    mHelper.setUserTestQuestionData(params[0].getMessage(), SynchronizeActivity.this);
                    break;
                case USER_CONTENT_STRUCTURE:
                    return mHelper.setCourseStructure(params[0].getMessage(), SynchronizeActivity.this);
                case USER_SEND_CONTENT_ACCESS_DETAILS:
                    try {
                        // The reply's request id picks the StudentContentActivityIndividualDetails
                        // row whose IsSync column is updated.
                        JSONObject jsonObject = new JSONObject(params[0].getMessage());
                        if (!jsonObject.isNull("Success")) {
                            DatabaseController.getInstance(SynchronizeActivity.this).getCourseDBManager(dbName, false).updateSyncStatus("StudentContentActivityIndividualDetails", "StudentContentActivityIndividualId", params[0].getRequestId(), "IsSync");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case USER_SEND_TEST_DETAILS:
                    // Test replies are cast to ResSendUserTestDetails because they carry the sent
                    // test record back. updateSyncStatusOfObjectiveTest marks that record, rather
                    // than a row picked by request id.
                    ResSendUserTestDetails resUserTest = (ResSendUserTestDetails) params[0];
                    UserActivityTestDetailVo vo = resUserTest.getUserActivityTestDetail();
                    try {
                        JSONObject jsonObject = new JSONObject(resUserTest.getMessage());
                        if (!jsonObject.isNull("Success")) {
                            DatabaseController.getInstance(SynchronizeActivity.this).getCourseDBManager(dbName, false).updateSyncStatusOfObjectiveTest(vo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
                    try {
                        // Same Success rule as for content access, keyed here by
                        // StudentLectureAttendanceDetailsId through the request id.
                        JSONObject jsonObject = new JSONObject(params[0].getMessage());
                        if (!jsonObject.isNull("Success")) {
                            DatabaseController.getInstance(SynchronizeActivity.this).getCourseDBManager(dbName, false).updateSyncStatus("StudentLectureAttendanceDetails",
                                    "StudentLectureAttendanceDetailsId", params[0].getRequestId(), "IsSync");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case USER_SEND_CONTENT_RATING_DETAILS:
                    // Rating rows are marked synced only when the reply JSON has a non-null
                    // "Success". They are keyed by ProductContentCode, taken from the
                    // request id.
                    try {
                        JSONObject jsonObject = new JSONObject(params[0].getMessage());
                        if (!jsonObject.isNull("Success")) {
                            DatabaseController.getInstance(SynchronizeActivity.this).getCourseDBManager(dbName, false).updateSyncStatus("StudentContentActivitySummaryDetails",
                                    "ProductContentCode", params[0].getRequestId(), "isRatingSync");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Branches that only store data, and every upload branch, end here with null.
            return null;
        }

        /**
         * Runs on the UI thread. Download tags close the dialog, refresh their Last Update label
         * from preferences and show a toast. Upload tags and test-question downloads count down
         * the shared batch counters, and they finish only when the count reaches zero.
         */
        @Override
        protected void onPostExecute(Object result) {
            switch (mServiecType) {
                case USER_INFO:
                case USER_BATCH_DETAILS:
                case USER_PRODUCT_DETAILS:
                    dismissDialog();
                    Utility.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                case USER_LECTURE_SCHEDULE_DETAILS:
                    dismissDialog();
                    try {
                        // The date is read back from preferences after the save, so the label
                        // shows whatever value the save left under the lecture_schedule key.
                        String date = MTPreferenceUtils.getString(String.format("%1$s_%2$s_lecture_schedule", Utility.getUserCode(SynchronizeActivity.this), Utility.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                        if (!TextUtils.isEmpty(date)) {
                            mDownloadSubLecture.setText("Last Update " + sdf.format(sdfParser.parse(date)));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Utility.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                case USER_TEST_ACTIVATION_DETAILS:
                    dismissDialog();
                    try {
                        // This branch catches every Exception rather than only ParseException, so
                        // any failure while reading or formatting leaves the label unchanged.
                        String date = MTPreferenceUtils.getString(String.format("%1$s_%2$s_test_activation", Utility.getUserCode(SynchronizeActivity.this), Utility.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                        if (!TextUtils.isEmpty(date)) {
                            mDownloadSubActivateTest.setText("Last Update " + sdf.format(sdfParser.parse(date)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Utility.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                case USER_TEST_DETAILS:
                    // For a product that is not online, each returned test needs its questions
                    // fetched by a separate request. The counters are reset to the list size, and
                    // each request gets a progress label, so the second of 3 gets Downloading Test
                    // 2 of 3. Online products, and an empty list, just close the dialog.
                    if (!Utility.isProductOnline(SynchronizeActivity.this)) {
                        ArrayList<TestVo> testList = (ArrayList<TestVo>) result;
                        if (testList.size() > 0) {
                            mTotalListSizeFixed = mListSizeVariable = testList.size();
                            for (int i = 0; i < testList.size(); i++) {
                                ServiceContoller.getInstance(SynchronizeActivity.this).getServiceFactory().
                                        getTestQuestionDetails("Downloading Test  " + (i + 1) + " of " + testList.size(), testList.get(i).getTestCode(), MTConstants.SERVICETYPES.USER_TEST_QUESTION_DETAILS, SynchronizeActivity.this);
                            }
                        } else {
                            dismissDialog();
                        }
                    } else {
                        dismissDialog();
                    }
                    break;
                case USER_TEST_QUESTION_DETAILS:
                    // Each question reply counts down, so with 3 tests the text runs 1 of 3 to 3
                    // of 3 tests loaded. When all replies are back, the date kept under temp_test
                    // is copied to the test key. The New Test date therefore advances only when
                    // the batch ends on this success path.
                    mListSizeVariable = mListSizeVariable - 1;
                    setProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " tests loaded.");
                    if (mListSizeVariable <= 0) {
                        dismissDialog();
                        String tempDate = MTPreferenceUtils.getString(String.format("%1$s_%2$s_temp_test", Utility.getUserCode(SynchronizeActivity.this), Utility.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                        if (!tempDate.isEmpty()) {
                            MTPreferenceUtils.putString(String.format("%1$s_%2$s_test", Utility.getUserCode(SynchronizeActivity.this), Utility.getProductCode(SynchronizeActivity.this)), tempDate, SynchronizeActivity.this);
                            try {
                                String date = MTPreferenceUtils.getString(String.format("%1$s_%2$s_test", Utility.getUserCode(SynchronizeActivity.this), Utility.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                                if (!TextUtils.isEmpty(date)) {
                                    mDownloadSubNewTest.setText("Last Update " + sdf.format(sdfParser.parse(date)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Utility.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    break;
                case USER_CONTENT_STRUCTURE:
                    dismissDialog();
                    try {
                        String date = MTPreferenceUtils.getString(String.format("%1$s_%2$s_content_structure", Utility.getUserCode(SynchronizeActivity.this), Utility.getProductCode(SynchronizeActivity.this)), "", SynchronizeActivity.this);
                        if (!TextUtils.isEmpty(date)) {
                            mDownloadSubPath.setText("Last Update " + sdf.format(sdfParser.parse(date)));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Utility.showToast(SynchronizeActivity.this, "Your data has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                case USER_SEND_CONTENT_ACCESS_DETAILS:
                    // When the last reply of the batch arrives here, the row is disabled, so the
                    // same records are not offered again while this screen stays open.
                    mListSizeVariable = mListSizeVariable - 1;
                    setProgressMessage(mTotalListSizeFixed - mListSizeVariable + " of " + mTotalListSizeFixed + " " + "data uploaded.");
                    if (mListSizeVariable <= 0) {
                        unInitializeActivityContainer();
                        dismissDialog();
                        Utility.showToast(SynchronizeActivity.this, "Your data has been successfully uploaded.", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                    break;
                case USER_SEND_TEST_DETAILS:
                    // Same countdown for test uploads. The test row is disabled once the count
                    // reaches zero.
                    mListSizeVariable = mListSizeVariable - 1;
                    setProgressMessage(mTotalListSizeFixed - mListSizeVariable + " of " + mTotalListSizeFixed + " " + "data uploaded.");
                    if (mListSizeVariable <= 0) {
                        unInitializeTestContainer();
                        dismissDialog();
                        Utility.showToast(SynchronizeActivity.this, "Your data has been successfully uploaded.", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                    break;
                case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
                    // Same countdown for lecture-attendance uploads. The lecture row is disabled
                    // at zero.
                    mListSizeVariable = mListSizeVariable - 1;
                    setProgressMessage(mTotalListSizeFixed - mListSizeVariable + " of " + mTotalListSizeFixed + " " + "data uploaded.");
                    if (mListSizeVariable <= 0) {
                        unInitializeLectureContainer();
                        dismissDialog();
                        Utility.showToast(SynchronizeActivity.this, "Your data has been successfully uploaded.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    break;
                case USER_SEND_CONTENT_RATING_DETAILS:
                    // Rating batches count down the same way but leave their row enabled.
                    mListSizeVariable = mListSizeVariable - 1;
                    setProgressMessage(mTotalListSizeFixed - mListSizeVariable + " of " + mTotalListSizeFixed + " " + "data uploaded.");
                    if (mListSizeVariable <= 0) {
                        dismissDialog();
                        Utility.showToast(SynchronizeActivity.this, "Your data has been successfully uploaded.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    break;
            }
        }
    }

    /**
     * Sets pref_lesson_plan to true after the normal back handling. The in-screen back button also
     * calls this method, so both ways out set the flag.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MTPreferenceUtils.putBoolean("pref_lesson_plan", true, this);
    }

    /**
     * Loads this user's lecture-attendance records from the product database off the UI thread,
     * with an empty string as the second argument. It then stores them in mLectureList and enables
     * the lecture upload row if any exist.
     */
    class FetchLectureAttendanceData extends AsyncTask<Void, Void, ArrayList<UserActivityLectureDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<UserActivityLectureDetailVo> doInBackground(Void... params) {
            String dbName = Utility.getProductDatabaseName(SynchronizeActivity.this);
            String UserCode = Utility.getUserCode(SynchronizeActivity.this);
            ArrayList<UserActivityLectureDetailVo> lectureList = DatabaseController.getInstance(SynchronizeActivity.this).getCourseDBManager(dbName, false).getLectureDetails(UserCode, "");
            return lectureList;
        }

        @Override
        protected void onPostExecute(ArrayList<UserActivityLectureDetailVo> lectureDetailsList) {
            super.onPostExecute(lectureDetailsList);
            // The list is assigned on the UI thread before the row gets its listener, so onClick
            // always sees a loaded list for this row.
            mLectureList = lectureDetailsList;
            if (!mLectureList.isEmpty()) {
                initializeLectureContainer();
            }
        }
    }

    /**
     * Gets the pending test records from Robohelper off the UI thread. It then stores them in
     * mTestList and enables the test upload row if any exist.
     */
    class FetchTestData extends AsyncTask<Void, Void, ArrayList<UserActivityTestDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<UserActivityTestDetailVo> doInBackground(Void... params) {
            ArrayList<UserActivityTestDetailVo> activityList = mHelper.getStudentTestDetails(SynchronizeActivity.this);
            return activityList;
        }

        @Override
        protected void onPostExecute(ArrayList<UserActivityTestDetailVo> userActivityTestDetailVos) {
            super.onPostExecute(userActivityTestDetailVos);
            mTestList = userActivityTestDetailVos;
            if (!mTestList.isEmpty()) {
                initializeTestContainer();
            }
        }
    }

    /**
     * Gets the pending content-access records from Robohelper off the UI thread. It then stores
     * them in mContentActivityList and enables the content upload row if any exist.
     */
    class FetchActivityData extends AsyncTask<Void, Void, ArrayList<UserActivityContentDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<UserActivityContentDetailVo> doInBackground(Void... params) {
            ArrayList<UserActivityContentDetailVo> activityList = mHelper.getStudentActivityDetails(SynchronizeActivity.this);
            return activityList;
        }

        @Override
        protected void onPostExecute(ArrayList<UserActivityContentDetailVo> userActivityContentDetailVos) {
            super.onPostExecute(userActivityContentDetailVos);
            mContentActivityList = userActivityContentDetailVos;
            if (!mContentActivityList.isEmpty()) {
                initializeActivityContainer();
            }

        }
    }


}
