/*
 * Shows one scheduled class or home session passed in through intent extras, lets the student mark
 * attendance as in, out or absent with a reason, and lists the session's lesson-plan content so
 * tests, answer uploads or course modules can be opened. onCreate picks a mobile or tablet layout.
 * initViews then fills the header, sets the attendance controls from the stored in time, out time
 * and feedback, and starts ScheduleLoadTask to load the list off the main thread. Attendance taps
 * write rows to the local database and may start an upload service. Server replies arrive in
 * onSuccess and onFailure and are handed to ResponseTask, which updates the sync badge, opens the
 * sync screen or opens the subjective answer viewer.
 */
package com.quanenia.robomateplus.learning;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.slideshow.SlideShowDialog;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.roboassessment.test.TestDisplayActivity;
import com.quanenia.roboassessment.test.TestWelcomeScreen;
import com.quanenia.mtrobomateplus.SynchronizeActivity;
import com.quanenia.robomateplus.intentservices.MTDataDownlaodService;
import com.quanenia.robomateplus.learning.subjectiveanswer.SubjectiveAnswerViewActivity;

import app.util.NavTarget;
import app.util.ApiEndpoint;
import app.util.UserPlan;
import app.util.TestMode;
import app.util.PreferenceHelper;
import app.util.AppUtils;

import app.data.DatabaseController;
import app.data.ServiceController;

import listeners.ItemClickListener;

import app.api.RequestInfo;
import app.api.ResultListener;

import app.attendance.TestListAdapter;

import app.network2.DataResponse;

import app.sync.ContentSyncHandler;

import app.ui.CrashHandler;

import app.model3.AnswerSheet;
import app.model3.CorrectionBatch;
import app.model3.ContentItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClassScheduleActivity extends Activity implements View.OnClickListener, ItemClickListener, ResultListener {

    /**
     * Request code for SynchronizeActivity. ResponseTask starts that activity with the literal
     * 1001, so this constant must stay equal to it for onActivityResult to refresh the sync badge.
     */
    private static final int SYNC_ACTIVITY_RESULT = 1001;
    private LinearLayout mBackButton;
    private TextView mTitle, mDate, mSubject, mLocation, mTime, mTeacher, mLessonPlanName;
    TextView mAttendence;
    private TextView mTvSyncCount;
    private TextView mInIcon, mOutIcon, mUnableIcon;
    RelativeLayout syncContainer, attendanceContainer;
    RelativeLayout headerContainer;
    LinearLayout infoContainer;
    LinearLayout mInContainer, mOutContainer, mUnableContainer;
    private TextView mInTime, mOutTime, mBackIcon;
    private TextView mTvSync;
    TestListAdapter adapter;
    Spinner reasonSpinner;
    RecyclerView recyclerView;
    /**
     * Codes from the launching intent. lessonPlanCode picks the card and status-bar colours
     * (whether it contains LPC), and together with contentTypeCode it chooses the lesson-plan
     * query. lectureCode keys every attendance row written or updated here and by the reason
     * listeners.
     */
    String lessonPlanCode, contentTypeCode, lectureCode;
    /**
     * Items from the CustomLessonPlan extra, passed unchanged to getLessonPlanItems. The empty
     * list made in initViews is replaced by the extra, which is null when the extra is absent.
     */
    ArrayList<ContentItem> customLessonPlan;
    /**
     * mStartDate and mStopDate keep the raw yyyy-MM-dd HH:mm strings for later date checks and
     * database writes. mEndTime holds the stop time as hh:mm a and is shown as the out time once
     * the class has passed.
     */
    private String mStartDate, mStopDate, mEndTime;
    /**
     * Stop time in the h:mm a display format, set together with mEndTime. For a 14:05 stop in an
     * English locale, this is 2:05 PM while mEndTime is 02:05 PM.
     */
    String displayEndTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The crash handler is installed before any layout work, so failures during setup also
        // reach it, and only when the resource flag enables it.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // The same mobile-or-portrait test also sets the list direction in initViews, the
        // orientation lock in configureWindow and the list sizing in ScheduleLoadTask, so all four
        // places must agree.
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            setContentView(R.layout.activity_class_schedule_mobile);
        } else {
            setContentView(R.layout.activity_class_schedule);
        }

        // Order matters: initViews binds the views and sets lessonPlanCode. setClickListeners,
        // configureWindow, applyFonts and refreshSyncStatus all read those fields, so calling any
        // of them first would hit null.
        initViews();
        setClickListeners();
        configureWindow();
        applyFonts();
        refreshSyncStatus();
    }

    /**
     * Applies the same regular font resource to the eight header and attendance text views.
     */
    private void applyFonts() {
        AppUtils.applyTypeface(this, mTitle, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, mDate, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, mSubject, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, mLocation, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, mTime, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, mTeacher, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, mAttendence, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, mLessonPlanName, getString(R.string.opensans_regular_2));
    }

    /**
     * Reads the launch extras, binds the views, fills the session header and chooses the
     * attendance control state. It then fills the absence-reason spinner and starts the list load.
     * The extras bundle and the lessonPlanCode and type strings must be present, because they are
     * dereferenced without null checks.
     */
    private void initViews() {
        customLessonPlan = new ArrayList<>();
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        lessonPlanCode = b.getString("lessonPlanCode");
        contentTypeCode = b.getString("ContentTypeCode");
        lectureCode = b.getString("LectureCode");
        String startDate, stopDate, type, title, subject, teacher, location, inTime, outTime, feedback;
        type = b.getString("type");
        title = b.getString("title");
        subject = b.getString("subject");
        teacher = b.getString("teacher");
        startDate = b.getString("startdate");
        mStartDate = startDate;
        stopDate = b.getString("stopdate");
        mStopDate = stopDate;
        location = b.getString("location");
        inTime = b.getString("StudentInTime");
        outTime = b.getString("StudentOutTime");
        feedback = b.getString("StudentFeedBack");
        customLessonPlan = (ArrayList<ContentItem>) b.getSerializable("CustomLessonPlan");

        mInTime = findViewById(R.id.txtInTime);
        mOutTime = findViewById(R.id.txtOutTime);
        mBackIcon = (TextView) findViewById(R.id.classchedulebackbtn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        reasonSpinner = (Spinner) findViewById(R.id.spn_reason);

        mBackButton = (LinearLayout) findViewById(R.id.lnrBack);
        mTitle = (TextView) findViewById(R.id.title);
        mLessonPlanName = findViewById(R.id.txtTitle);
        mInIcon = findViewById(R.id.txtInIcon);
        mOutIcon = findViewById(R.id.txtOutIcon);
        mUnableIcon = findViewById(R.id.txtUnableIcon);
        mInContainer = findViewById(R.id.InContainer);
        mOutContainer = findViewById(R.id.OutContainer);
        mUnableContainer = findViewById(R.id.UnableContainer);
        attendanceContainer = findViewById(R.id.attendence_container);

        // The in and out time labels start hidden and become visible only through the branches
        // below or through the in and out taps.
        mInTime.setVisibility(View.GONE);
        mOutTime.setVisibility(View.GONE);

        // The out control starts disabled. Either an in tap or a stored in time with an unfinished
        // class enables it.
        mOutContainer.setEnabled(false);

        infoContainer = (LinearLayout) findViewById(R.id.cs_info_container);
        headerContainer = (RelativeLayout) findViewById(R.id.cs_header_container);
        // Lesson plans whose code contains LPC use the landing card colour and all others use the
        // custom schedule colour. The header below and the status bar in configureWindow follow
        // the same test.
        if (lessonPlanCode.contains("LPC"))
            infoContainer.setBackgroundColor(getResources().getColor(R.color.mlanding_card_color));
        else {
            infoContainer.setBackgroundColor(getResources().getColor(R.color.custom_schedule_card_color));
        }
        headerContainer.setBackgroundColor(getResources().getColor(lessonPlanCode.contains("LPC") ? R.color.mlanding_card_color : R.color.custom_schedule_card_color));

        this.mTvSync = (TextView) findViewById(R.id.txt_sync);
        AppUtils.styleTextView(this, this.mTvSync, "S", Color.BLACK, 0, -1.0f);

        mTvSyncCount = (TextView) findViewById(R.id.txt_sync_count);
        this.syncContainer = (RelativeLayout) findViewById(R.id.sync_container);
        mTvSyncCount.setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.performance_header_color), 0, 0));

        AppUtils.setPressableBackground(this, this.syncContainer, 0, R.color.transparent_bg, R.color.back_button_pressed_blue, R.color.transparent_bg, R.color.transparent_bg);

        // Tapping sync fetches sync settings with the ACTIONBAR endpoint while a progress dialog
        // shows. On success, ResponseTask dismisses the dialog and opens SynchronizeActivity; on
        // failure, onFailure dismisses it. When offline, only a toast is shown.
        syncContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(ClassScheduleActivity.this)) {
                    AppUtils.showProgressDialog(ClassScheduleActivity.this.getString(R.string.please_wait), ClassScheduleActivity.this);
                    // The URL is the pref_api_root_url preference (falling back to the resource
                    // root) plus the sync-config path, formatted with the user code and then the
                    // product code.
                    String url = PreferenceHelper.getString2("pref_api_root_url", ClassScheduleActivity.this.getResources().getString(R.string.service_url_root), ClassScheduleActivity.this) + String.format(ClassScheduleActivity.this.getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(ClassScheduleActivity.this), AppUtils.getProductCode(ClassScheduleActivity.this));
                    ServiceController.getInstance(ClassScheduleActivity.this).createService().fetchSyncSettings(url, ApiEndpoint.USER_GET_SYNC_SETTING_ACTIONBAR, ClassScheduleActivity.this);
                    return;
                }
                AppUtils.showToast(ClassScheduleActivity.this, ClassScheduleActivity.this.getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        });
        AppUtils.styleTextView(this, mBackIcon, "~", getResources().getColor(R.color.mlanding_card_title), 0, -1.0f);

        AppUtils.styleTextView(this, this.mInIcon, "õ", Color.BLACK, 0, -1.0f);
        AppUtils.styleTextView(this, this.mOutIcon, "õ", Color.BLACK, 0, -1.0f);
        AppUtils.styleTextView(this, this.mUnableIcon, "õ", Color.BLACK, 0, -1.0f);

        LinearLayoutManager llmRecommendation;

        // The list runs vertically on mobile or portrait and horizontally on the landscape tablet
        // layout.
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            llmRecommendation = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        } else {
            llmRecommendation = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }

        recyclerView.setLayoutManager(llmRecommendation);

        mDate = findViewById(R.id.txtDate);
        mSubject = findViewById(R.id.txtSubject);
        mLocation = findViewById(R.id.txtLocation);
        mTime = findViewById(R.id.txtTime);
        mTeacher = findViewById(R.id.txtTeacher);
        mAttendence = findViewById(R.id.txtattendence);
        mAttendence.setText("Attendance : ");

        mTitle.setText(type + " Schedule");
        mLessonPlanName.setText(title);

        try {
            final Calendar cal = Calendar.getInstance();
            cal.setTime(dateParser.parse(startDate));
            Date startTime = cal.getTime();
            cal.setTime(dateParser.parse(stopDate));
            Date stopTime = cal.getTime();
            mDate.setText(dateDisplayFormat.format(startTime).toString());
            mTime.setText(timeFormat.format(startTime).toString() + " - " + timeFormat.format(stopTime).toString());
            mEndTime = new SimpleDateFormat("hh:mm a").format(stopTime).toString();
            displayEndTime = timeFormat.format(stopTime).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mSubject.setText(subject);
        mLocation.setText(location);
        mTeacher.setText(teacher);

        // A Home session hides teacher, location, time and the whole attendance block.
        if (type.equalsIgnoreCase("Home")) {
            mTeacher.setVisibility(View.INVISIBLE);
            mLocation.setVisibility(View.INVISIBLE);
            mTime.setVisibility(View.INVISIBLE);

            attendanceContainer.setVisibility(View.GONE);
        } else {
            mTeacher.setVisibility(View.VISIBLE);
            mLocation.setVisibility(View.VISIBLE);
            mTime.setVisibility(View.VISIBLE);

            attendanceContainer.setVisibility(View.VISIBLE);
            // Attendance state is chosen in this order. Stored feedback means absent and hides all
            // three controls. No in time means not yet marked. Otherwise the student is in, and
            // the out state depends on whether the class has ended.
            if (!TextUtils.isEmpty(feedback)) {

                mInContainer.setVisibility(View.GONE);
                mOutContainer.setVisibility(View.GONE);
                mUnableContainer.setVisibility(View.GONE);
                mAttendence.setText("Attendance : Absent (" + feedback + ")");
            } else if (TextUtils.isEmpty(inTime)) {
                // While AppUtils.isWithinDateRange holds for the session, all three controls are
                // shown, though out stays disabled until an in tap.
                if (AppUtils.isWithinDateRange(startDate, stopDate)) {
                    mInContainer.setVisibility(View.VISIBLE);
                    mOutContainer.setVisibility(View.VISIBLE);
                    mUnableContainer.setVisibility(View.VISIBLE);
                } else {

                    // Outside that range, the allowed-days count comes from a preference with a
                    // resource default. When AppUtils.daysUntil of the start reaches that count,
                    // all three controls are disabled and dimmed. Below it, only in and out are
                    // disabled, so unable to attend stays usable.
                    int numberOfDays = PreferenceHelper.getInt2("pref_no_of_days_attendance_allowed", getResources().getInteger(R.integer.no_of_days_attendance_allowed), ClassScheduleActivity.this);
                    if (AppUtils.daysUntil(startDate) >= numberOfDays) {
                        mInContainer.setEnabled(false);
                        mOutContainer.setEnabled(false);
                        mUnableContainer.setEnabled(false);
                        mInContainer.setAlpha(0.5f);
                        mOutContainer.setAlpha(0.5f);
                        mUnableContainer.setAlpha(0.5f);
                    } else {
                        mInContainer.setEnabled(false);
                        mOutContainer.setEnabled(false);
                        mInContainer.setAlpha(0.5f);
                        mOutContainer.setAlpha(0.5f);
                    }


                }
            } else {
                // With a stored in time, unable is hidden, in is locked and dimmed, and the in
                // time is shown reformatted to h:mm a.
                mUnableContainer.setVisibility(View.GONE);
                mAttendence.setText("Attendance : ");
                mInContainer.setVisibility(View.VISIBLE);
                mOutContainer.setVisibility(View.VISIBLE);
                mInContainer.setEnabled(false);
                mInContainer.setAlpha(0.5f);
                AppUtils.styleTextView(ClassScheduleActivity.this, mInIcon, "ô", Color.BLACK, 0, -1.0f);
                mInTime.setVisibility(View.VISIBLE);
                mInTime.setText("In Time: " + formatTime(inTime));

                mOutTime.setVisibility(View.VISIBLE);
                // Once the stop date has passed, out is locked and shows the class end time
                // mEndTime, not the stored out time.
                if (AppUtils.isPastDate(mStopDate)) {
                    mOutContainer.setEnabled(false);
                    mOutContainer.setAlpha(0.5f);
                    mOutTime.setText("Out Time: " + mEndTime);
                    AppUtils.styleTextView(ClassScheduleActivity.this, mOutIcon, "ô", Color.BLACK, 0, -1.0f);
                } else {
                    // A stored out time equal to the stop date string is shown blank, with the
                    // glyph the controls start with. Any other value is shown formatted. In both
                    // cases out stays tappable while the class runs.
                    if (mStopDate.equalsIgnoreCase(outTime)) {
                        mOutTime.setText("");
                        AppUtils.styleTextView(ClassScheduleActivity.this, mOutIcon, "õ", Color.BLACK, 0, -1.0f);
                    } else {
                        mOutTime.setText("Out Time: " + formatTime(outTime));
                        AppUtils.styleTextView(ClassScheduleActivity.this, mOutIcon, "ô", Color.BLACK, 0, -1.0f);
                    }
                    mOutContainer.setEnabled(true);
                    mOutContainer.setAlpha(1.0f);
                }

            }
        }

        String dbName = AppUtils.getDbName(this);
        // Absence reasons come from the student store as rows whose column 1 is the label shown in
        // the spinner. ReasonSpinnerListener uses column 0 of the same row, matched by spinner
        // position, as the reason id.
        String[][] reasonList = DatabaseController.getInstance(this).getStore(getResources().getString(R.string.student_db_name)).getAbsenceReasons();
        final String[] reasons = new String[reasonList.length];

        for (int i = 0; i < reasonList.length; i++) {
            reasons[i] = reasonList[i][1];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_reason, reasons);
        reasonSpinner.setAdapter(adapter);
        // The listener receives both the labels and the full rows, so a selected position maps
        // back to its reason id.
        reasonSpinner.setOnItemSelectedListener(new ReasonSpinnerListener(this, reasons, dbName, reasonList));

        // Loads the lesson-plan list on a background thread; the recycler view already has its
        // layout manager at this point.
        new ScheduleLoadTask().execute();

    }

    /**
     * Locks the orientation to match the chosen layout and colours the status bar by the LPC test.
     * It needs lessonPlanCode, which initViews sets.
     */
    private void configureWindow() {
        if (AppUtils.isMobileUserAgent(ClassScheduleActivity.this) || AppUtils.isPortraitMode(ClassScheduleActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Window window = getWindow();
        // The translucent flag is cleared and system-bar background drawing is enabled, which
        // setStatusBarColor needs in order to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(lessonPlanCode.contains("LPC") ? R.color.schedule_statusbar : R.color.custom_schedule_statusbar));
    }

    /**
     * Stores upload markers from the local sync flags, then updates the pending-sync badge. When
     * online, it first fetches sync settings and ResponseTask sets the badge after saving them.
     * When offline, it sets the badge directly from AppUtils.getPendingSyncCount.
     */
    private void refreshSyncStatus() {
        ArrayList<Boolean> statusFlags = new ContentSyncHandler().getStatusFlags(this);
        // At least four flags are needed; with fewer, no markers are written. Each true flag
        // stores 1 under a key built from the user code, the product code and a suffix.
        if (statusFlags.size() > 3) {
            boolean isContentSynced = statusFlags.get(0);
            boolean isTestSynced = statusFlags.get(1);
            boolean isLectureSynced = statusFlags.get(2);
            boolean isProductSynced = statusFlags.get(3);
            if (isContentSynced) {
                PreferenceHelper.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            }
            if (isTestSynced) {
                PreferenceHelper.putInt2(String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            }
            if (isLectureSynced) {
                PreferenceHelper.putInt2(String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            }
            if (isProductSynced) {
                PreferenceHelper.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            }
        }
        if (AppUtils.isNetworkConnected(this)) {
            String url = PreferenceHelper.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), this) + String.format(getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(this), AppUtils.getProductCode(this));
            ServiceController.getInstance(this).createService().fetchSyncSettings(url, ApiEndpoint.USER_GET_SYNC_SETTING, this);
        } else if (AppUtils.getPendingSyncCount(this) > 0) {
            mTvSyncCount.setVisibility(View.VISIBLE);
            mTvSyncCount.setText(String.valueOf(AppUtils.getPendingSyncCount(this)));
        } else {
            mTvSyncCount.setVisibility(View.GONE);
        }
    }

    /**
     * Reparses a yyyy-MM-dd HH:mm string and returns its h:mm a form, so 14:05 gives 2:05 PM. An
     * unparseable string prints the trace and returns an empty string.
     */
    private String formatTime(String time) {
        String displayTime = "";
        try {
            final Calendar cal = Calendar.getInstance();
            cal.setTime(dateParser.parse(time));
            displayTime = timeFormat.format(cal.getTime()).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return displayTime;
    }

    /**
     * The activity handles the back, in, out and unable taps in one onClick, which compares the
     * tapped view against these fields.
     */
    private void setClickListeners() {
        mBackButton.setOnClickListener(this);
        mInContainer.setOnClickListener(this);
        mOutContainer.setOnClickListener(this);
        mUnableContainer.setOnClickListener(this);
    }

    /**
     * Opens the target for a tapped lesson-plan row. Test rows (isTest of 1 or True, in any case)
     * go to the objective test screens or the subjective answer flow. Other rows store the module
     * code preference and open the course structure screen. Every path first sets the test-type
     * preference to NORMAL.
     */
    @Override
    public void onItemClick(ContentItem contentItem, Boolean isFromTest) {
        String dbName = AppUtils.getDbName(this);

        PreferenceHelper.putString2("pref_key_test_type", TestMode.NORMAL.toString(), this);
        Intent intent;

        if (contentItem.getIsTest().equalsIgnoreCase("1") || contentItem.getIsTest().equalsIgnoreCase("True")) {
            // When the subscription type equals UserPlan.PRIMIUM's string, ignoring case, a
            // slideshow of the feature list messages is shown and no screen opens.
            if (AppUtils.getSubscriptionType(this).equalsIgnoreCase(UserPlan.PRIMIUM.toString())) {

                String[] items = getResources().getStringArray(R.array.feature_list_messages);

                final SlideShowDialog dialog = new SlideShowDialog(this, R.style.CustomDialogTheme);
                dialog.setupSlides(items, 5);
                dialog.show();
                return;
            }
            // A test row without a category does nothing.
            if (TextUtils.isEmpty(contentItem.getTestCategory())) {
                return;
            }
            // Objective tests open the welcome screen when launched as a test. Otherwise they open
            // the display screen directly, with the question code looked up from the local test
            // details by test code.
            if (contentItem.getTestCategory().equalsIgnoreCase("Objective")) {
                if (isFromTest) {
                    intent = new Intent(this, TestWelcomeScreen.class);
                    intent.putExtra("NoofQuestion", contentItem.getNoOfQuestion());
                    intent.putExtra("TestCategory", contentItem.getTestCategory());
                    intent.putExtra("ChapterCode", contentItem.getChapterCode());
                    intent.putExtra("testDisplayName", contentItem.getTestDisplayName());
                    intent.putExtra("ContentTypeCode", contentItem.getContentTypeCode());
                    intent.putExtra("TestCode", contentItem.getTestCode());
                    intent.putExtra("ProductContentCode", contentItem.getProductContentCode());
                    // Duration is parsed as an int, so a non-numeric or empty duration throws
                    // NumberFormatException and no screen opens; the same holds in the branch
                    // below.
                    intent.putExtra("Duration", Integer.parseInt(contentItem.getDuration()));
                    intent.putExtra("isTest", isFromTest);
                    intent.putExtra("testTypeCode", contentItem.getContentTypeCode());
                    intent.putExtra("solutionStatus", contentItem.getSolutionStatus());
                    intent.putExtra("isAvSolution", contentItem.getIsAvSolution());
                    intent.putExtra("isTextSolution", contentItem.getIsTextSolution());
                    intent.putExtra("isquestionChanged", contentItem.getIsQuestionChanged());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.scale_up);

                } else {
                    String strQuestionCode = DatabaseController.getInstance(this).getDatabase(dbName, false).getTestDetails(contentItem.getTestCode()).getQuestionCode();
                    intent = new Intent(this, TestDisplayActivity.class);
                    intent.putExtra("QuestionCode", strQuestionCode);
                    intent.putExtra("Duration", Integer.parseInt(contentItem.getDuration()));
                    intent.putExtra("TestCode", contentItem.getTestCode());
                    intent.putExtra("ProductContentCode", contentItem.getProductContentCode());
                    intent.putExtra("isTest", isFromTest);
                    intent.putExtra("testDisplayName", contentItem.getTestDisplayName());
                    intent.putExtra("testTypeCode", contentItem.getContentTypeCode());
                    intent.putExtra("solutionStatus", contentItem.getSolutionStatus());
                    intent.putExtra("isAvSolution", contentItem.getIsAvSolution());
                    intent.putExtra("isTextSolution", contentItem.getIsTextSolution());

                    startActivity(intent);

                }
            } else {
                // Any other category is handled as a subjective test. Until an answer is recorded
                // as uploaded for this user, the upload screen opens with isTestUploaded false.
                boolean isUploaded = DatabaseController.getInstance(this)
                        .getDatabase(dbName, false).isAnswerUploaded(contentItem.getTestCode(), AppUtils.getUserCode(this));
                if (!isUploaded) {
                    intent = new Intent(this, AnswerUploadActivity.class);
                    intent.putExtra("TestName", contentItem.getTestDisplayName());
                    intent.putExtra("TestCode", contentItem.getTestCode());
                    intent.putExtra("testTypeCode", contentItem.getContentTypeCode());
                    intent.putExtra("ProductContentCode", contentItem.getProductContentCode());
                    intent.putExtra("testTotalMarks", contentItem.getTestTotalMarks());
                    intent.putExtra("isTestUploaded", false);
                    startActivity(intent);
                } else {
                    // Once the answer is uploaded, opening as a test shows the upload screen again
                    // with isTestUploaded true; otherwise the correction result is shown.
                    if (isFromTest) {
                        intent = new Intent(this, AnswerUploadActivity.class);
                        intent.putExtra("TestName", contentItem.getTestDisplayName());
                        intent.putExtra("TestCode", contentItem.getTestCode());
                        intent.putExtra("testTypeCode", contentItem.getContentTypeCode());
                        intent.putExtra("ProductContentCode", contentItem.getProductContentCode());
                        intent.putExtra("testTotalMarks", contentItem.getTestTotalMarks());
                        intent.putExtra("isTestUploaded", true);
                        startActivity(intent);
                    } else {

                        // The correction batch for this test and user is loaded and given the
                        // row's display name, which the viewer shows as TestName.
                        CorrectionBatch batchVO = DatabaseController.getInstance(this).getDatabase(dbName, false)
                                .getCorrectionBatch(contentItem.getTestCode(), AppUtils.getUserCode(this));
                        batchVO.setTestName(contentItem.getTestDisplayName());
                        List<AnswerSheet> answerBySheetList = DatabaseController.getInstance(this).getDatabase(dbName, false)
                                .getAnswerSheets(batchVO.getTestTypeCode(), batchVO.getTestCode(), AppUtils.getUserCode(this));
                        // Annotation data on any one answer sheet counts as corrections already
                        // present locally. An empty sheet list counts as none.
                        boolean isAnnotationDataReceived = false;
                        for (AnswerSheet answerVO : answerBySheetList) {
                            if (!TextUtils.isEmpty(answerVO.getAnnotationData())) {
                                isAnnotationDataReceived = true;
                                break;
                            }
                        }
                        // Without local annotations, correction data is fetched from the server.
                        // onSuccess hands the reply to ResponseTask, which saves it and opens the
                        // viewer, or shows a toast if the result is null.
                        if (!isAnnotationDataReceived) {
                            ServiceController.getInstance(this).createService()
                                    .fetchSubjectiveCorrectionData(batchVO, null, ApiEndpoint.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, this);

                        } else {
                            // Marks are passed as obtained/total, so 7 and 10 give 7/10.
                            intent = new Intent(this, SubjectiveAnswerViewActivity.class);
                            intent.putExtra("TestName", batchVO.getTestName());
                            intent.putExtra("Marks", batchVO.getObtainedMarks() + "/" + batchVO.getTotalMarks());
                            intent.putExtra("TestCode", batchVO.getTestCode());
                            intent.putExtra("testTypeCode", batchVO.getTestTypeCode());
                            intent.putExtra("correctionData", "");
                            intent.putExtra("showAnnotation", true);
                            startActivity(intent);

                        }


                    }
                }

            }
        } else {
            // Non-test rows pass their module code through a preference rather than an intent
            // extra.
            PreferenceHelper.putString2("pref_key_selected_module_code", contentItem.getModuleCode(), this);
            intent = new Intent(this, CourseStructureTabMobileActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Handles the back, in, out and unable-to-attend taps. sdf gives the yyyy-MM-dd HH:mm times
     * written to the database, while sdf1 gives the hh:mm a text shown on screen.
     */
    @Override
    public void onClick(View view) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
        String dbName = AppUtils.getDbName(this);

        if (view == this.mBackButton) {
            onBackPressed();
        } else if (view == this.mInContainer) {
            // In tap: gives in the alternate glyph and resets out and unable. It hides the reason
            // spinner, shows the current time as the in time, enables out, removes unable and
            // locks in so it cannot be tapped twice.
            AppUtils.styleTextView(ClassScheduleActivity.this, mInIcon, "ô", Color.BLACK, 0, -1.0f);
            AppUtils.styleTextView(ClassScheduleActivity.this, mOutIcon, "õ", Color.BLACK, 0, -1.0f);
            AppUtils.styleTextView(ClassScheduleActivity.this, mUnableIcon, "õ", Color.BLACK, 0, -1.0f);

            reasonSpinner.setVisibility(View.INVISIBLE);
            mInTime.setVisibility(View.VISIBLE);
            String inTime = sdf1.format(new Date());
            mInTime.setText("In Time: " + inTime);

            mOutContainer.setEnabled(true);
            mUnableContainer.setVisibility(View.GONE);

            mInContainer.setEnabled(false);
            mInContainer.setAlpha(0.5f);

            try {
                sdf1.format(dateParser.parse(mStopDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The "0" defaults survive only if reading the preferences throws; missing preferences
            // yield empty strings. A non-empty pref_user_batch_code overrides the product batch
            // code.
            String centerCode = "0";
            String batchCode = "0";
            try {
                batchCode = PreferenceHelper.getString2("pref_uservo_productvo_batchcode", "", ClassScheduleActivity.this);
                centerCode = PreferenceHelper.getString2("pref_uservo_productvo_centercode", "", ClassScheduleActivity.this);
                String batchCode1 = PreferenceHelper.getString2("pref_user_batch_code", "", ClassScheduleActivity.this);
                if (!TextUtils.isEmpty(batchCode1)) {
                    batchCode = batchCode1;
                }
            } catch (Exception e) {
                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                    e.printStackTrace();
                }
            }
            // Writes a present (P) row with a stamped id, the user code, the lecture code, the
            // current time as in time and the class stop as out time. It also writes empty reason
            // fields, a creation timestamp, and then the center and batch codes. No upload starts
            // here; the out tap and the reason listeners start it.
            DatabaseController.getInstance(this).getDatabase(dbName, false).insertAttendance(
                    AppUtils.makeStampedId(AppUtils.getUserCode(this), "ACT-ATTENDENCE-ID"), AppUtils.getUserCode(this), lectureCode, "P",
                    sdf.format(new Date()), mStopDate, "", "", timestampFormat.format(new Date()), centerCode, batchCode, 0);
        } else if (view == this.mOutContainer) {
            // The out tap acts only once the in-time label has text, either from an in tap or from
            // a stored in time; otherwise it is ignored.
            if (!TextUtils.isEmpty(mInTime.getText().toString())) {
                AppUtils.styleTextView(ClassScheduleActivity.this, mInIcon, "ô", Color.BLACK, 0, -1.0f);
                AppUtils.styleTextView(ClassScheduleActivity.this, mOutIcon, "ô", Color.BLACK, 0, -1.0f);
                AppUtils.styleTextView(ClassScheduleActivity.this, mUnableIcon, "õ", Color.BLACK, 0, -1.0f);

                reasonSpinner.setVisibility(View.INVISIBLE);
                mInTime.setVisibility(View.VISIBLE);
                mOutTime.setVisibility(View.VISIBLE);
                mOutTime.setText("Out Time: " + sdf1.format(new Date()));
                // After the stop date the out control locks. Before it, out can be tapped again to
                // update the out time.
                if (AppUtils.isPastDate(mStopDate)) {
                    mOutContainer.setEnabled(false);
                    mOutContainer.setAlpha(0.5f);
                }

                // Updates the out time on this user's row for the lecture, then starts the lecture
                // upload service when online and a user code exists.
                DatabaseController.getInstance(this).getDatabase(dbName, false).updateOutTime(lectureCode,
                        sdf.format(new Date()), AppUtils.getUserCode(this));
                if (AppUtils.isNetworkConnected(this) && !AppUtils.getUserCode(this).isEmpty()) {
                    MTDataDownlaodService.startUploadUserLecture(this, lectureCode,
                            AppUtils.getProductCode(this), AppUtils.getUserCode(this));
                }
            }
        } else if (view == this.mUnableContainer) {
            // Unable tap: shows the reason spinner and locks out. The row is written only when a
            // reason is picked in ReasonSpinnerListener or typed in its dialog.
            AppUtils.styleTextView(ClassScheduleActivity.this, mInIcon, "õ", Color.BLACK, 0, -1.0f);
            AppUtils.styleTextView(ClassScheduleActivity.this, mOutIcon, "õ", Color.BLACK, 0, -1.0f);
            AppUtils.styleTextView(ClassScheduleActivity.this, mUnableIcon, "ô", Color.BLACK, 0, -1.0f);
            reasonSpinner.setVisibility(View.VISIBLE);

            mOutContainer.setEnabled(false);
            mOutContainer.setAlpha(0.5f);

        }
    }

    /**
     * dateParser reads the stored schedule strings and is reused by formatTime. These field
     * initialisers run before onCreate, so their position in the class does not matter.
     */
    SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    final SimpleDateFormat dateDisplayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    /**
     * Used for on-screen times, in an English locale.
     */
    final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
    /**
     * Creation timestamp for attendance rows. It is package-visible so ReasonSpinnerListener and
     * SubmitReasonClickListener use it too, and it uses the default locale, unlike dateParser.
     */
    final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Loads the lesson-plan rows from the local database in the background and binds them to the
     * recycler view. It is started from initViews, and again from onResume when a refresh flag is
     * set.
     */
    public class ScheduleLoadTask extends AsyncTask<String, Void, ArrayList<ContentItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Content type CLOC01 queries with NavTarget.HOME and any other type with NavTarget.CLASS.
         * Both pass the session start and the custom lesson plan.
         */
        @Override
        protected ArrayList<ContentItem> doInBackground(String... strings) {

            ArrayList<ContentItem> listItems = new ArrayList<ContentItem>();
            String dbName = AppUtils.getDbName(ClassScheduleActivity.this);
            if (contentTypeCode.equals("CLOC01")) {
                listItems = DatabaseController.getInstance(ClassScheduleActivity.this)
                        .getDatabase(dbName, false).getLessonPlanItems(lessonPlanCode, NavTarget.HOME,
                                AppUtils.getProductCode(ClassScheduleActivity.this), mStartDate, AppUtils.getSubscriptionType(ClassScheduleActivity.this), customLessonPlan);

            } else {
                listItems = DatabaseController.getInstance(ClassScheduleActivity.this)
                        .getDatabase(dbName, false).getLessonPlanItems(lessonPlanCode, NavTarget.CLASS,
                                AppUtils.getProductCode(ClassScheduleActivity.this), mStartDate, AppUtils.getSubscriptionType(ClassScheduleActivity.this), customLessonPlan);
            }
            // Subjective rows whose answers are already uploaded get status R and attempted 1
            // before display. A null or empty result is returned unchanged.
            if (listItems != null && listItems.size() > 0) {
                for (ContentItem item : listItems) {
                    if (item.getTestCategory() != null && item.getTestCategory().equalsIgnoreCase("subjective")) {
                        if (DatabaseController.getInstance(ClassScheduleActivity.this).getDatabase(dbName, false).isAnswerUploaded(item.getTestCode(), AppUtils.getUserCode(ClassScheduleActivity.this))) {
                            item.setTestStatus("R");
                            item.setAttempted("1");
                        }

                    }
                }
            }
            return listItems;
        }

        /**
         * Runs on the main thread. The first result creates the adapter with this activity as its
         * click listener, so row taps come back to onItemClick; later results only replace its
         * items.
         */
        @Override
        protected void onPostExecute(ArrayList<ContentItem> listTestCategory) {
            if (adapter != null) {
                adapter.setItems(listTestCategory);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new TestListAdapter(ClassScheduleActivity.this, ClassScheduleActivity.this);
                adapter.setItems(listTestCategory);
                recyclerView.setAdapter(adapter);
                // The fixed height is computed only when the adapter is first created, so later
                // reloads keep that first height.
                if (AppUtils.isMobileUserAgent(ClassScheduleActivity.this) || AppUtils.isPortraitMode(ClassScheduleActivity.this)) {
                    // size the list to its content so it scrolls with the enclosing view
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    // The height adds one fixed row height per item, in pixels: test rows add
                    // test_list_Height plus 10, and others add test_av_list_Height plus 15. With
                    // values of 120 and 90, two tests and one other row give 2 * 130 + 105 = 365.
                    int totalListHeight = 0;
                    for (int i = 0; i < listTestCategory.size(); i++) {
                        if (listTestCategory.get(i).getIsTest().equalsIgnoreCase("1") || listTestCategory.get(i).getIsTest().equalsIgnoreCase("True"))
                            totalListHeight += (int) ClassScheduleActivity.this.getResources().getDimension(R.dimen.test_list_Height) + 10;
                        else
                            totalListHeight += (int) ClassScheduleActivity.this.getResources().getDimension(R.dimen.test_av_list_Height) + 15;
                    }
                    layoutParams.height = totalListHeight;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.setMargins(0, 10, 0, 10);
                    recyclerView.setLayoutParams(layoutParams);
                    recyclerView.setNestedScrollingEnabled(false);
                }
            }
        }
    }

    /**
     * Replies for correction data and for both sync-setting endpoints go to a ResponseTask for
     * background handling. Replies for any other endpoint are ignored.
     */
    @Override
    public void onSuccess(RequestInfo requestInfo) {
        ApiEndpoint apiEndpoint = requestInfo.getBody();

        switch (apiEndpoint) {
            case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA: {

                ResponseTask objTestDataUploadTask = new ResponseTask(apiEndpoint);
                objTestDataUploadTask.execute(requestInfo);

                break;
            }
            case USER_GET_SYNC_SETTING:
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                ResponseTask objTestDataUploadTask = new ResponseTask(apiEndpoint);
                objTestDataUploadTask.execute(requestInfo);
                break;
        }
    }

    /**
     * Only the ACTIONBAR sync request showed a progress dialog, so only its failure dismisses one.
     * For every failed request, the string from getUrl is shown as a toast when it is non-empty.
     */
    @Override
    public void onFailure(RequestInfo requestInfo) {
        ApiEndpoint apiEndpoint = requestInfo.getBody();

        switch (apiEndpoint) {
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                AppUtils.dismissProgressDialog();
                break;
        }
        if ((requestInfo.getUrl() != null) && (!requestInfo.getUrl().equals(""))) {
            AppUtils.showToast(this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Processes a successful reply off the main thread, then updates the screen for the endpoint
     * given at construction. execute must receive the RequestInfo from onSuccess.
     */
    public class ResponseTask extends AsyncTask<RequestInfo, Void, RequestInfo> {

        ApiEndpoint apiEndpoint;

        public ResponseTask(ApiEndpoint apiEndpoint) {
            this.apiEndpoint = apiEndpoint;
        }

        @Override
        protected RequestInfo doInBackground(RequestInfo... params) {
            DataResponse data = null;

            switch (apiEndpoint) {

                // For correction data, the request object is itself a DataResponse. The correction
                // details are saved through ContentSyncHandler, attached to the response and
                // returned, so onPostExecute receives non-null data.
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    data = (DataResponse) params[0];
                    DataResponse response = data;
                    ContentSyncHandler contentSyncHandler = new ContentSyncHandler();
                    CorrectionBatch response2 = contentSyncHandler.saveCorrectionDetails(response.getCorrectionBatch(), response.getUrl(), true, ClassScheduleActivity.this);
                    response.setCorrectionData(response2);
                    return response;
                // Sync settings are saved from the reply and null is returned; onPostExecute reads
                // the pending count again instead of using the result.
                case USER_GET_SYNC_SETTING:
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    new ContentSyncHandler().saveSyncSettings(params[0].getUrl(), ClassScheduleActivity.this);
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(RequestInfo data) {
            Intent intent;
            switch (apiEndpoint) {

                // The viewer gets the same extras as the direct path in onItemClick.
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    if (data != null) {
                        DataResponse dataResponse = (DataResponse) data;
                        intent = new Intent(ClassScheduleActivity.this, SubjectiveAnswerViewActivity.class);
                        intent.putExtra("TestName", dataResponse.getCorrectionBatch().getTestName());
                        intent.putExtra("Marks", dataResponse.getCorrectionBatch().getObtainedMarks() + "/" + dataResponse.getCorrectionBatch().getTotalMarks());
                        intent.putExtra("TestCode", dataResponse.getCorrectionBatch().getTestCode());
                        intent.putExtra("testTypeCode", dataResponse.getCorrectionBatch().getTestTypeCode());
                        intent.putExtra("correctionData", "");
                        intent.putExtra("showAnnotation", true);
                        startActivity(intent);
                    } else {
                        AppUtils.showToast(ClassScheduleActivity.this, "Paper correction data not available.", Toast.LENGTH_SHORT, Gravity.CENTER);

                    }
                    return;

                // For settings fetched on load or refresh, the badge shows the pending count when
                // it is above zero and is hidden otherwise.
                case USER_GET_SYNC_SETTING:
                    if (AppUtils.getPendingSyncCount(ClassScheduleActivity.this) > 0) {
                        ClassScheduleActivity.this.mTvSyncCount.setVisibility(View.VISIBLE);
                        ClassScheduleActivity.this.mTvSyncCount.setText(String.valueOf(AppUtils.getPendingSyncCount(ClassScheduleActivity.this)));
                        return;
                    }
                    ClassScheduleActivity.this.mTvSyncCount.setVisibility(View.GONE);
                    return;
                // For settings fetched from the sync tap, the progress dialog shown there is
                // dismissed and the sync screen opens. Its result returns through
                // onActivityResult.
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    AppUtils.dismissProgressDialog();
                    Intent intent2 = new Intent(ClassScheduleActivity.this, SynchronizeActivity.class);
                    ClassScheduleActivity.this.startActivityForResult(intent2, 1001);
                    return;
                default:
                    return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Each flag is cleared before it is acted on, so a reload runs once per setting of the flag.
     * With both flags set, the list loads twice and the sync status refreshes once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (PreferenceHelper.getBoolean2("pref_key_test_done", false, this)) {
            PreferenceHelper.putBoolean2("pref_key_test_done", false, this);
            new ScheduleLoadTask().execute();
        }

        if (PreferenceHelper.getBoolean2("pref_key_refresh_screen", false, this)) {
            PreferenceHelper.putBoolean2("pref_key_refresh_screen", false, this);
            refreshSyncStatus();
            new ScheduleLoadTask().execute();
        }

    }

    /**
     * Returning from the sync screen refreshes the upload markers and the badge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SYNC_ACTIVITY_RESULT) {
            refreshSyncStatus();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
