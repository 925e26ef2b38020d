/*
 * Shows one scheduled lecture taken from the launching intent's extras, lets the student record
 * In, Out or an absence reason for it, and lists the lecture's content items. onCreate runs
 * Initialization, which reads the extras, fills the header, restores the attendance controls from
 * the stored in time, out time and feedback, wires the reason spinner and starts
 * DoListLoadingTask; the listener, orientation and font steps follow. Attendance clicks and reason
 * picks write rows through DatabaseController's course database, and an Out click also starts an
 * upload service when online. Tapping a listed item arrives through onScheduleClickListener, which
 * opens course structure, objective test or subjective answer screens. When correction data is
 * missing locally it asks the service layer, whose reply comes back through requestCompleted and
 * DoDataSavingTask.
 */
package com.quanenia.mtrobomateplus.learning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.circularslider.FeatureSlideDialog;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService;
import com.quanenia.mtrobomateplus.interfaces.IScheduleClick;
import com.quanenia.mtrobomateplus.learning.adapters.ClassScheduleAdapter;
import com.quanenia.mtrobomateplus.learning.subjectiveanswer.SubjectiveAnswerViewActivity;
import com.quanenia.mtrobomateplus.test.TestDisplayActivity;
import com.quanenia.mtrobomateplus.test.TestWelcomeScreen;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResCorrectedSubjAnswerSheet;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * ClassScheduleActivity class used to show information regarding Class schedule and mark attendence
 * <p> i.e. In Time, Out Time, Unable to attend etc for the student
 */

public class ClassScheduleActivity extends Activity implements View.OnClickListener,IScheduleClick,IServiceResponseListener {


    private TextView mBackIcon;
    private TextView mInIcon;
    private TextView mOutIcon;
    private TextView mUnableIcon;
    private TextView mTitle;
    private TextView mDate;
    private TextView mSubject;
    private TextView mLocation;
    private TextView mTime;
    private TextView mTeacher;
    private TextView mAttendence;
    private TextView mInTime;
    private TextView mOutTime;
    private LinearLayout mInContainer;
    private LinearLayout mOutContainer;
    private LinearLayout mUnableContainer;
    /**
     * Lecture start and stop as passed in the extras; they must parse with the yyyy-MM-dd HH:mm
     * pattern of mFormateYYYYMMDDHHMMSS for the date and time labels to be filled, and mStopDate
     * is also stored as the seeded out time when In is marked.
     */
    private String mStartDate;
    private String mStopDate;
    /**
     * Stop time in two-digit hh:mm a form, e.g. a stop at 14:30 gives 02:30 PM; shown as the out
     * time when an in time exists and the lecture is already over.
     */
    private String mEndTime;
    private LinearLayout mBackButton;
    /**
     * Holds the lecture content list; laid out vertically on mobile screens and horizontally
     * otherwise.
     */
    RecyclerView mRecyclerView;
    /**
     * Created on the first list load and reused, with only its data replaced, on later reloads
     * from onResume.
     */
    ClassScheduleAdapter mAdapter;
    private TextView mLessonPlanName;
    /**
     * Absence reason picker, filled from the student database and made visible after Unable is
     * tapped.
     */
    Spinner mSpnReason;
    /**
     * The lesson plan code and content type code decide what DoListLoadingTask loads, and the
     * lecture code keys every attendance row written or updated here.
     */
    String mLessonPlanCode;
    String mContentTypeCode;
    String mLectureCode;
    /**
     * Holds the In, Out and Unable controls; hidden for Home schedules.
     */
    RelativeLayout mAttendenceContainer;

    /**
     * Parses the start and stop extras; Locale.ENGLISH keeps month names and AM/PM markers in
     * English whatever the device language is.
     */
    SimpleDateFormat mFormateYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    final SimpleDateFormat mFormatddMMMyyyy = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    final SimpleDateFormat mFormateKMMA = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
    /**
     * Same pattern as mFormateYYYYMMDDHHMMSS but with the device default locale; used for the
     * entry timestamp stored with each attendance row.
     */
    final SimpleDateFormat mFormatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Stop time in h:mm a form, e.g. 2:30 PM for a 14:30 stop.
     */
    String mStrOutTime;

    /**
     * Setup order matters: Initialization must run before setListeners and ApplyOpenSans, since
     * both use the views it looks up. The uncaught exception handler is installed only when the
     * is_exception_handler_enabled resource is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }
        // Both layouts must share the same view ids, because Initialization looks every view up by
        // id whichever layout was chosen.
        if(Utility.IsScreenTypeMobile(this)) {
            setContentView(R.layout.activity_class_schedule_mobile);
        }else {
            setContentView(R.layout.activity_class_schedule);
        }
        Initialization();
        setListeners();
        applysettings();
        ApplyOpenSans();
    }

    /**
     * Method used for initialization of controls, setting the values from previous screen and loading the test data.
     */
    private void Initialization() {
        // Requires the launching intent to carry an extras bundle; without one the first getString
        // throws. Missing keys yield null, and type and ContentTypeCode are later used in method
        // calls, so those two must be present.
        Bundle extras = getIntent().getExtras();
        mLessonPlanCode = extras.getString("lessonPlanCode");
        mContentTypeCode = extras.getString("ContentTypeCode");
        mLectureCode = extras.getString("LectureCode");
        String type = extras.getString("type");
        String title = extras.getString("title");
        String subject = extras.getString("subject");
        String teacher = extras.getString("teacher");
        mStartDate = extras.getString("startdate");
        mStopDate = extras.getString("stopdate");
        String location = extras.getString("location");
        String stud_in = extras.getString("StudentInTime");
        String stud_out = extras.getString("StudentOutTime");
        String stud_feddback = extras.getString("StudentFeedBack");
        mInTime = (TextView) findViewById(R.id.txtInTime);
        mOutTime = (TextView) findViewById(R.id.txtOutTime);
        mBackIcon = (TextView) findViewById(R.id.classchedulebackbtn);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSpnReason = (Spinner) findViewById(R.id.spn_reason);
        mBackButton = (LinearLayout) findViewById(R.id.lnrBack);
        mTitle = (TextView) findViewById(R.id.title);
        mLessonPlanName = (TextView) findViewById(R.id.txtTitle);
        mInIcon = (TextView) findViewById(R.id.txtInIcon);
        mOutIcon = (TextView) findViewById(R.id.txtOutIcon);
        mUnableIcon = (TextView) findViewById(R.id.txtUnableIcon);
        mInContainer = (LinearLayout) findViewById(R.id.InContainer);
        mOutContainer = (LinearLayout) findViewById(R.id.OutContainer);
        mUnableContainer = (LinearLayout) findViewById(R.id.UnableContainer);
        mAttendenceContainer = (RelativeLayout) findViewById(R.id.attendence_container);

        // In and out time labels start hidden and Out starts disabled; the attendance branches
        // below re-enable them according to what is already recorded.
        mInTime.setVisibility(View.GONE);
        mOutTime.setVisibility(View.GONE);
        mOutContainer.setEnabled(false);

        // All three action icons start with the glyph this class uses for an unrecorded action;
        // the ô glyph replaces it wherever an action is recorded.
        Utility.applyRoboTypface(this, mBackIcon, "~", getResources().getColor(R.color.mlanding_card_title), 0, -1);
        Utility.applyRoboTypface(this, mInIcon, "\u00f5", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(this, mOutIcon, "\u00f5", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(this, mUnableIcon, "\u00f5", Color.BLACK, 0, -1);


        // Declares that adapter changes do not alter the RecyclerView's own size; on mobile that
        // size is set from the rows in DoListLoadingTask.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = null;
        if(Utility.IsScreenTypeMobile(this)) {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        }else {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        mRecyclerView.setLayoutManager(layoutManager);

        mDate = (TextView) findViewById(R.id.txtDate);
        mSubject = (TextView) findViewById(R.id.txtSubject);
        mLocation = (TextView) findViewById(R.id.txtLocation);
        mTime = (TextView) findViewById(R.id.txtTime);
        mTeacher = (TextView) findViewById(R.id.txtTeacher);
        mAttendence = (TextView) findViewById(R.id.txtattendence);
        // Default label, replaced below when an absence reason is already recorded.
        mAttendence.setText("Attendance : ");

        // Title is the type extra followed by " Schedule", e.g. type Class shows "Class Schedule".
        mTitle.setText(type+" Schedule");
        mLessonPlanName.setText(title);

        // The header shows the start day in dd MMM yyyy form and a range such as "9:00 AM - 10:30
        // AM" for a 09:00 start and a 10:30 stop. If either extra fails to parse, the trace is
        // printed and the date and time labels, mEndTime and mStrOutTime stay unset.
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(mFormateYYYYMMDDHHMMSS.parse(mStartDate));
            Date sDate = c.getTime();
            c.setTime(mFormateYYYYMMDDHHMMSS.parse(mStopDate));
            Date dDate = c.getTime();
            mDate.setText(mFormatddMMMyyyy.format(sDate).toString());
            mTime.setText(mFormateKMMA.format(sDate).toString() + " - " + mFormateKMMA.format(dDate).toString());

            // The hh pattern pads the hour, so a 14:30 stop yields "02:30 PM" here but "2:30 PM"
            // from mFormateKMMA; this formatter uses the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            mEndTime = sdf.format(dDate).toString();

            mStrOutTime = mFormateKMMA.format(dDate).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mSubject.setText(subject);
        mLocation.setText(location);
        mTeacher.setText(teacher);


        // Home schedules hide teacher, location, time and attendance; every other type shows them
        // and restores the attendance controls from the feedback, in time and out time extras.
        if (type.equalsIgnoreCase("Home")) {
            mTeacher.setVisibility(View.INVISIBLE);
            mLocation.setVisibility(View.INVISIBLE);
            mTime.setVisibility(View.INVISIBLE);
            mAttendenceContainer.setVisibility(View.GONE);
        } else {
            mTeacher.setVisibility(View.VISIBLE);
            mLocation.setVisibility(View.VISIBLE);
            mTime.setVisibility(View.VISIBLE);
            mAttendenceContainer.setVisibility(View.VISIBLE);

            // Recorded feedback means an absence was stored, so all three actions are hidden and
            // the reason is shown; this check comes before the in time, so feedback wins when both
            // are present.
            if(!TextUtils.isEmpty(stud_feddback)) {
                mInContainer.setVisibility(View.GONE);
                mOutContainer.setVisibility(View.GONE);
                mUnableContainer.setVisibility(View.GONE);
                mAttendence.setText("Attendance : Absent ("+stud_feddback+")");
            }else if (!TextUtils.isEmpty(stud_in)) {

                mUnableContainer.setVisibility(View.GONE);
                mAttendence.setText("Attendance : ");
                mInContainer.setVisibility(View.VISIBLE);
                mOutContainer.setVisibility(View.VISIBLE);
                mInContainer.setEnabled(false);
                mInContainer.setAlpha(0.5f);
                Utility.applyRoboTypface(this, mInIcon, "ô", Color.BLACK, 0, -1);
                mInTime.setVisibility(View.VISIBLE);
                mInTime.setText("In Time: " + stud_in);
                mOutTime.setVisibility(View.VISIBLE);

                // After the stop time Out is locked, and the out time shown is the scheduled stop
                // from mEndTime rather than the stored out time.
                if (Utility.isTimeOver(mStopDate)) {
                    mOutContainer.setEnabled(false);
                    mOutContainer.setAlpha(0.5f);
                    mOutTime.setText("Out Time: " + mEndTime);
                    Utility.applyRoboTypface(this, mOutIcon, "ô", Color.BLACK, 0, -1);

                } else {
                    // Marking In seeds the stored out time with mStopDate. A stored out time equal
                    // to it, ignoring case, is treated as no real out time yet: the text is
                    // cleared and Out stays active. Any other value is shown as the recorded out
                    // time.
                    if (mStopDate.equalsIgnoreCase(stud_out)) {
                        mOutTime.setText("");
                        Utility.applyRoboTypface(this, mOutIcon, "\u00f5", Color.BLACK, 0, -1);
                        mOutContainer.setEnabled(true);
                        mOutContainer.setAlpha(1.0f);
                    } else {
                        mOutTime.setText("Out Time: " + stud_out);
                        Utility.applyRoboTypface(this, mOutIcon, "ô", Color.BLACK, 0, -1);
                        mOutContainer.setEnabled(true);
                        mOutContainer.setAlpha(1.0f);
                    }
                }

            } else {
                // No attendance recorded yet: inside the start-to-stop window all three actions
                // are offered.
                if (Utility.checkCurrentTimeInBetweenTwoDate(mStartDate,mStopDate)) {
                    mInContainer.setVisibility(View.VISIBLE);
                    mOutContainer.setVisibility(View.VISIBLE);
                    mUnableContainer.setVisibility(View.VISIBLE);
                } else {
                    // Outside the window, Utility.getDateDiff on the start is compared with the
                    // no_of_days_attendance_allowed integer resource; below it only Unable stays
                    // enabled, so an absence can still be given, otherwise all three actions are
                    // locked.
                    if (Utility.getDateDiff(mStartDate) < getResources().getInteger(R.integer.no_of_days_attendance_allowed)) {
                        mInContainer.setEnabled(false);
                        mOutContainer.setEnabled(false);
                        mInContainer.setAlpha(0.5f);
                        mOutContainer.setAlpha(0.5f);
                    } else {
                        mInContainer.setEnabled(false);
                        mOutContainer.setEnabled(false);
                        mUnableContainer.setEnabled(false);
                        mInContainer.setAlpha(0.5f);
                        mOutContainer.setAlpha(0.5f);
                        mUnableContainer.setAlpha(0.5f);

                    }
                }
            }
        }

        // Course database name, captured by the spinner listener below for its absence writes.
        String dbName = Utility.getProductDatabaseName(ClassScheduleActivity.this);

        // Each row holds a reason code at index 0 and its display text at index 1; only the text
        // goes to the spinner, and the listener finds the code through the same position.
        String[][] strLectureAbsentReason = DatabaseController
                .getInstance(ClassScheduleActivity.this).getStudentDBManager(getResources().getString(R.string.student_db_name)).getStudentLectureAbsentReason();
        final String arrReasonList[] = new String[strLectureAbsentReason.length];
        for (int i=0; i< strLectureAbsentReason.length; i++) {
            arrReasonList[i] = strLectureAbsentReason[i][1];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ClassScheduleActivity.this,
                R.layout.list_item_reason, arrReasonList);
        mSpnReason.setAdapter(adapter);
        mSpnReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                // The first entry acts as a placeholder: picking any entry whose text matches it,
                // ignoring case, writes nothing. This also keeps the first selection, which
                // Spinner reports once after the adapter is set, from recording an absence.
                if(!arrReasonList[position].equalsIgnoreCase(arrReasonList[0]))
                {
                    // An entry whose text matches the last entry's text opens a free-text dialog
                    // instead of storing the entry's own text.
                    if(arrReasonList[position].equalsIgnoreCase(arrReasonList[arrReasonList.length-1]))
                    {
                        /*
                        *  For showing custom reason dialog
                        * */
                        final Dialog dialog = new Dialog(ClassScheduleActivity.this, R.style.CustomDialogTheme);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_content_token);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText("Enter Reason");
                        Button BtnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                        Button BtnOk = (Button) dialog.findViewById(R.id.btnOk);
                        final EditText edtContentToken = (EditText) dialog.findViewById(R.id.edtcontenttoken);
                        edtContentToken.setHint("Please Enter Valid Reason");
                        // Typed reasons are cut off at 50 characters by the length filter.
                        int maxLength = 50;
                        edtContentToken.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        Utility.applyOpenSansTypface(ClassScheduleActivity.this,BtnCancel,getString(R.string.opensans_bold_3));
                        Utility.applyOpenSansTypface(ClassScheduleActivity.this,BtnOk,getString(R.string.opensans_bold_3));
                        dialog.show();

                        // Cancel closes the dialog without writing anything; the spinner keeps the
                        // last entry selected.
                        BtnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        BtnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On OK the typed text, which may be empty, is stored as the
                                // reason text together with the last entry's reason code.
                                dialog.dismiss();
                                // Batch and center codes stay "0" only if reading preferences
                                // throws; an unset preference gives an empty string instead. A
                                // non-empty pref_user_batch_code overrides the product batch code.
                                String strBatchCode = "0";
                                String strCenterCode = "0";

                                try {
                                    strBatchCode = MTPreferenceUtils.getString("pref_uservo_productvo_batchcode", "", ClassScheduleActivity.this);
                                    strCenterCode = MTPreferenceUtils.getString("pref_uservo_productvo_centercode", "", ClassScheduleActivity.this);

                                    String batchCodeFromDB = MTPreferenceUtils.getString("pref_user_batch_code", "", ClassScheduleActivity.this);

                                    if (!TextUtils.isEmpty(batchCodeFromDB)) {
                                        strBatchCode = batchCodeFromDB;
                                    }
                                } catch (Exception ex) {
                                    if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                        ex.printStackTrace();
                                    }
                                }

                                // Writes an absence row: status AB, empty in and out times, the
                                // reason code and text, and the current time as the entry
                                // timestamp.
                                DatabaseController.getInstance(ClassScheduleActivity.this).getCourseDBManager(dbName, false).
                                        insertStudentLectureAttendenceDetails(Utility.getUserCode(ClassScheduleActivity.this), mLectureCode,
                                                "AB", "", "",
                                                strLectureAbsentReason[position][0], edtContentToken.getText().toString(),
                                                mFormatYYYYMMDD.format(new Date()), strCenterCode, strBatchCode);

                                // After recording, the actions and the spinner are hidden and the
                                // label shows the reason, matching the state Initialization
                                // restores when feedback is present.
                                mInContainer.setVisibility(View.GONE);
                                mOutContainer.setVisibility(View.GONE);
                                mUnableContainer.setVisibility(View.GONE);
                                mSpnReason.setVisibility(View.GONE);

                                mAttendence.setText("Attendance : Absent ("+edtContentToken.getText().toString()+")");
                            }
                        });

                    }else {

                        // Same batch and center code resolution as in the dialog path.
                        String strBatchCode = "0";
                        String strCenterCode = "0";

                        try {
                            strBatchCode = MTPreferenceUtils.getString("pref_uservo_productvo_batchcode", "", ClassScheduleActivity.this);
                            strCenterCode = MTPreferenceUtils.getString("pref_uservo_productvo_centercode", "", ClassScheduleActivity.this);

                            String batchCodeFromDB = MTPreferenceUtils.getString("pref_user_batch_code", "", ClassScheduleActivity.this);

                            if (!TextUtils.isEmpty(batchCodeFromDB)) {
                                strBatchCode = batchCodeFromDB;
                            }
                        } catch (Exception ex) {
                            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                ex.printStackTrace();
                            }
                        }

                        // Stores the chosen entry's code and its display text as the absence
                        // reason.
                        DatabaseController.getInstance(ClassScheduleActivity.this).getCourseDBManager(dbName, false).
                                insertStudentLectureAttendenceDetails(Utility.getUserCode(ClassScheduleActivity.this), mLectureCode,
                                        "AB", "", "",
                                        strLectureAbsentReason[position][0], parent.getItemAtPosition(position).toString(), mFormatYYYYMMDD.format(new Date()),
                                        strCenterCode, strBatchCode);

                        mInContainer.setVisibility(View.GONE);
                        mOutContainer.setVisibility(View.GONE);
                        mUnableContainer.setVisibility(View.GONE);
                        mSpnReason.setVisibility(View.GONE);
                        mAttendence.setText("Attendance : Absent ("+parent.getItemAtPosition(position).toString()+")");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The content list loads off the main thread and is bound to the RecyclerView in
        // onPostExecute.
        DoListLoadingTask task = new ClassScheduleActivity.DoListLoadingTask();
        task.execute();

    }

    /**
     * Applies the regular OpenSans face to the header labels; relies on Initialization having
     * looked them up.
     */
    private void ApplyOpenSans() {
        Utility.applyOpenSansTypface(ClassScheduleActivity.this,mTitle,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(ClassScheduleActivity.this,mDate,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(ClassScheduleActivity.this,mSubject,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(ClassScheduleActivity.this,mLocation,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(ClassScheduleActivity.this,mTime,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(ClassScheduleActivity.this,mTeacher,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(ClassScheduleActivity.this,mAttendence,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(ClassScheduleActivity.this,mLessonPlanName,getString(R.string.opensans_regular_2));
    }

    /**
     * Method used for registering the click listener on controls.
     */
    private void setListeners() {
        // All four controls share the one onClick below, which tells them apart by object
        // identity.
        mBackButton.setOnClickListener(this);
        mInContainer.setOnClickListener(this);
        mOutContainer.setOnClickListener(this);
        mUnableContainer.setOnClickListener(this);
    }

    /**
     * Method used for applying the screen orientation and the status bar color.
     */
    @SuppressLint("NewApi")
    private void applysettings() {
        // Locks portrait on mobile and landscape otherwise, matching the layout and list
        // orientation chosen in onCreate and Initialization.
        if(Utility.IsScreenTypeMobile(ClassScheduleActivity.this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Setting the status bar color needs API 21 and the system-bar-background flag; the
        // translucent flag is cleared first so the color shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.schedule_statusbar));
        }
    }

    @Override
    public void onClick(View view) {
        // sdf stores times in the same yyyy-MM-dd HH:mm form as the start and stop extras, so
        // stored out times can be compared with mStopDate; sdfDisplay shows two-digit times such
        // as 02:05 PM for 14:05.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);
        SimpleDateFormat sdfDisplay = new SimpleDateFormat("hh:mm a");
        String dbName = Utility.getProductDatabaseName(ClassScheduleActivity.this);
        if (view == mBackButton) {
            finish();
        } else if (view == mInContainer) {
            // Marking In swaps the In icon to the recorded glyph, hides the reason spinner and
            // Unable, shows the current time as the in time, locks In and enables Out.
            Utility.applyRoboTypface(this, mInIcon, "ô", Color.BLACK, 0, -1);
            Utility.applyRoboTypface(this, mOutIcon, "\u00f5", Color.BLACK, 0, -1);
            Utility.applyRoboTypface(this, mUnableIcon, "\u00f5", Color.BLACK, 0, -1);
            mSpnReason.setVisibility(View.INVISIBLE);

            mInTime.setVisibility(View.VISIBLE);
            mInTime.setText("In Time: " + sdfDisplay.format(new Date()));
            mOutContainer.setEnabled(true);
            mUnableContainer.setVisibility(View.GONE);
            mInContainer.setEnabled(false);
            mInContainer.setAlpha(0.5f);
            try {
                sdfDisplay.format(mFormateYYYYMMDDHHMMSS.parse(mStopDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Same preference lookup for batch and center codes as in the absence paths.
            String strBatchCode = "0";
            String strCenterCode = "0";

            try {
                strBatchCode = MTPreferenceUtils.getString("pref_uservo_productvo_batchcode", "", ClassScheduleActivity.this);
                strCenterCode = MTPreferenceUtils.getString("pref_uservo_productvo_centercode", "", ClassScheduleActivity.this);

                String batchCodeFromDB = MTPreferenceUtils.getString("pref_user_batch_code", "", ClassScheduleActivity.this);

                if (!TextUtils.isEmpty(batchCodeFromDB)) {
                    strBatchCode = batchCodeFromDB;
                }
            } catch (Exception ex) {
                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                    ex.printStackTrace();
                }
            }

            // Writes a present row with the current time as in time and mStopDate as the out time;
            // that seeded value is what Initialization later treats as no real out time yet.
            DatabaseController.getInstance(ClassScheduleActivity.this).getCourseDBManager(dbName, false).
                    insertStudentLectureAttendenceDetails(Utility.getUserCode(ClassScheduleActivity.this), mLectureCode,
                            "P", sdf.format(new Date()),
                            mStopDate, "", "",
                            mFormatYYYYMMDD.format(new Date()), strCenterCode, strBatchCode);

        } else if (view == mOutContainer) {
            // Out acts only when the in-time label holds text, which the In click and the restored
            // in-time branch set.
            if (!TextUtils.isEmpty(mInTime.getText().toString())) {
                Utility.applyRoboTypface(this, mInIcon, "ô", Color.BLACK, 0, -1);
                Utility.applyRoboTypface(this, mOutIcon, "ô", Color.BLACK, 0, -1);
                Utility.applyRoboTypface(this, mUnableIcon, "\u00f5", Color.BLACK, 0, -1);
                mSpnReason.setVisibility(View.INVISIBLE);

                mInTime.setVisibility(View.VISIBLE);
                mOutTime.setVisibility(View.VISIBLE);
                // Shows the current time as the out time; Out stays enabled until the stop time
                // has passed, so tapping it again before then overwrites the stored out time.
                mOutTime.setText("Out Time: " + sdfDisplay.format(new Date()));

                if (Utility.isTimeOver(mStopDate)) {
                    mOutContainer.setEnabled(false);
                    mOutContainer.setAlpha(0.5f);
                }
                // Replaces the out time in this lecture's row for the current user with the
                // current time.
                DatabaseController.getInstance(ClassScheduleActivity.this).getCourseDBManager(dbName, false).
                        updateStudentLectureAttendenceDetails(mLectureCode, sdf.format(new Date()), Utility.getUserCode(ClassScheduleActivity.this));
                // The attendance upload is started only with a network connection and a non-empty
                // user code.
                if (Utility.isNetworkConnectionAvailable(ClassScheduleActivity.this) && !Utility.getUserCode(ClassScheduleActivity.this).isEmpty()) {
                    MTDataDownlaodService.startActionStudentLectureUpload(ClassScheduleActivity.this, mLectureCode, Utility.getProductCode(ClassScheduleActivity.this), Utility.getUserCode(ClassScheduleActivity.this));
                }
            }

        } else if (view == mUnableContainer) {

            // Unable only reveals the reason spinner and locks Out; the absence row is written
            // once a reason is picked in the spinner listener.
            Utility.applyRoboTypface(this, mInIcon, "\u00f5", Color.BLACK, 0, -1);
            Utility.applyRoboTypface(this, mOutIcon, "\u00f5", Color.BLACK, 0, -1);
            Utility.applyRoboTypface(this, mUnableIcon, "ô", Color.BLACK, 0, -1);
            mSpnReason.setVisibility(View.VISIBLE);

            mOutContainer.setEnabled(false);
            mOutContainer.setAlpha(0.5f);
        }

    }

    /**
     * Loads the lecture's content items from the course database in the background and binds them
     * to the list; started from Initialization and again from onResume after a test is done.
     */
    public class DoListLoadingTask extends AsyncTask<String, Void, ArrayList<ProductContentDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ProductContentDetailVo> doInBackground(String... params) {

            ArrayList<ProductContentDetailVo> arrResponseData = new ArrayList<>();

            String dbName = Utility.getProductDatabaseName(ClassScheduleActivity.this);

            // Content type code CLOC01 selects home content and every other code selects class
            // content; both queries also pass the lesson plan code, product code, start date and
            // subscription type.
            if (mContentTypeCode.equals("CLOC01")) {
                arrResponseData = DatabaseController.getInstance(ClassScheduleActivity.this).getCourseDBManager(dbName, false).
                        getLectureProductDetails(mLessonPlanCode,MTConstants.ContentLocation.HOME,
                                Utility.getProductCode(ClassScheduleActivity.this), mStartDate,Utility.getProductSubscriptionType(ClassScheduleActivity.this));
            } else {
                arrResponseData = DatabaseController.getInstance(ClassScheduleActivity.this).getCourseDBManager(dbName, false).
                        getLectureProductDetails(mLessonPlanCode,MTConstants.ContentLocation.CLASS,
                                Utility.getProductCode(ClassScheduleActivity.this), mStartDate,Utility.getProductSubscriptionType(ClassScheduleActivity.this));
            }

            // Subjective tests whose answers are already uploaded are marked with solution status
            // R and attempt count 1 before display; a null or empty result skips this loop.
            if(arrResponseData != null && arrResponseData.size() > 0)
            {
                for(ProductContentDetailVo vo : arrResponseData)
                {
                    if(vo.getTestCategoryName()!=null && vo.getTestCategoryName().equalsIgnoreCase("subjective"))
                    {
                        /*check if the test is Uploaded or not*/
                        Boolean isSubjectiveTestUploaded = DatabaseController.getInstance(ClassScheduleActivity.this)
                                .getCourseDBManager(dbName, false).isSubjectiveTestUploaded(vo.getTestCode(),
                                        Utility.getUserCode(ClassScheduleActivity.this));
                        if (isSubjectiveTestUploaded)
                        {

                            vo.setmSolutionStatus("R");
                            vo.setTestAttemptCount("1");
                        }
                    }
                }
            }

            return arrResponseData;
        }

        @Override
        protected void onPostExecute(ArrayList<ProductContentDetailVo> aVoid) {

            // The first load creates the adapter with this activity as its click listener; later
            // loads only swap the data and refresh.
            if (mAdapter == null) {
                mAdapter = new ClassScheduleAdapter(ClassScheduleActivity.this, ClassScheduleActivity.this);
                mAdapter.setData(aVoid);
                mRecyclerView.setAdapter(mAdapter);
                // On mobile the list height is the sum of its rows so it can sit inside an outer
                // scrolling layout: each assessment row adds test_list_Height plus 10 px, each
                // other row test_av_list_Height plus 15 px. With 100 px and 80 px, two tests and
                // one other item give 110 + 110 + 95 = 315 px. This height is set only on the
                // first load.
                if(Utility.IsScreenTypeMobile(ClassScheduleActivity.this))
                {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    int height = 0;
                    for(int i=0;i<aVoid.size();i++)
                    {
                        if(aVoid.get(i).getIsAssessment().equalsIgnoreCase("1") || aVoid.get(i).getIsAssessment().equalsIgnoreCase("True"))
                        {
                            height += (int) getResources().getDimension(R.dimen.test_list_Height)+10;
                        }else
                        {
                            height += (int) getResources().getDimension(R.dimen.test_av_list_Height)+15;
                        }
                    }
                    param.height = (int) height;
                    param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // Margins are in pixels, and nested scrolling is turned off so the outer
                    // container scrolls the whole list.
                    param.setMargins(0,10,0,10);
                    mRecyclerView.setLayoutParams(param);
                    mRecyclerView.setNestedScrollingEnabled(false);
                }
            } else {
                mAdapter.setData(aVoid);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Routes a tapped list item: non-assessment items open the course structure for their module,
     * assessments open test or answer screens unless the subscription type is PRIMIUM, which shows
     * the feature dialog instead. isTest selects between taking or uploading a test and reviewing
     * it.
     */
    @Override
    public void onScheduleClickListener(ProductContentDetailVo vo, Boolean isTest) {

        String dbName = Utility.getProductDatabaseName(ClassScheduleActivity.this);
        // isAssessment values 1 or True, ignoring case, mark a test; anything else is treated as
        // learning content, and its module code is handed over through the
        // pref_key_selected_module_code preference rather than the intent.
        if(!vo.getIsAssessment().equalsIgnoreCase("1") && !vo.getIsAssessment().equalsIgnoreCase("True"))
        {

            MTPreferenceUtils.putString("pref_key_selected_module_code", vo.getModuleCode(),
                    ClassScheduleActivity.this);
            Intent i = new Intent(ClassScheduleActivity.this,
                    ActivityCourseStructureMobile.class);
            startActivity(i);
        }else {

            String producttype = Utility.getProductSubscriptionType(ClassScheduleActivity.this);
            if (producttype.equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString())) {
                String[] featureMessages = getResources().getStringArray(R.array.feature_list_messages);
                FeatureSlideDialog dialog = new FeatureSlideDialog(ClassScheduleActivity.this, R.style.CustomDialogTheme);
                dialog.setData(featureMessages, 5);
                dialog.show();
            }else {
                // Objective tests open the welcome screen to take the test, or the display screen
                // with the stored paper code for review. Duration is parsed from dimension 3, so a
                // non-numeric value throws NumberFormatException.
                if (vo.getTestCategoryName().equalsIgnoreCase("Objective")) {
                    if (isTest) {
                        Intent i = new Intent(ClassScheduleActivity.this, TestWelcomeScreen.class);
                        i.putExtra("NoofQuestion", vo.getDimension2Value());
                        i.putExtra("TestCategory", vo.getTestCategoryName());
                        i.putExtra("ChapterCode", vo.getChapterCode());
                        i.putExtra("testDisplayName", vo.getProductContentDisplayName());
                        i.putExtra("ContentTypeCode", vo.getContentTypeCode());
                        i.putExtra("TestCode",vo.getTestCode());
                        i.putExtra("ProductContentCode",vo.getProductConentCode());
                        i.putExtra("Duration", Integer.parseInt(vo.getDimension3Value()));
                        i.putExtra("isTest", isTest);
                        i.putExtra("testTypeCode",vo.getContentTypeCode());
                        i.putExtra("solutionStatus", vo.getSolutionStatus());
                        i.putExtra("isAvSolution",vo.getIsAvSolution());
                        i.putExtra("isTextSolution",vo.getIsTatSolution());
                        startActivity(i);
                        ClassScheduleActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.scale_up);
                    } else {
                        // Looks the test up by its code to get the question paper code the review
                        // screen needs.
                        TestVo testVO = DatabaseController.getInstance(ClassScheduleActivity.this).getCourseDBManager(dbName, false).getTestCodeWiseTestList(vo.getTestCode());
                        String QuestionPaperCode = testVO.getPaperQuestionCode();
                        Intent i = new Intent(ClassScheduleActivity.this, TestDisplayActivity.class);
                        i.putExtra("QuestionCode", QuestionPaperCode);
                        i.putExtra("Duration", Integer.parseInt(vo.getDimension3Value()));
                        i.putExtra("TestCode", vo.getTestCode());
                        i.putExtra("ProductContentCode", vo.getProductConentCode());
                        i.putExtra("isTest", isTest);
                        i.putExtra("testDisplayName", vo.getProductContentDisplayName());
                        i.putExtra("testTypeCode",vo.getContentTypeCode());
                        i.putExtra("solutionStatus", vo.getSolutionStatus());
                        i.putExtra("isAvSolution",vo.getIsAvSolution());
                        i.putExtra("isTextSolution",vo.getIsTatSolution());
                        startActivity(i);
                    }
                } else {
                    /*check if the test is Uploaded or not*/
                    Boolean isSubjectiveTestUploaded = DatabaseController.getInstance(ClassScheduleActivity.this)
                            .getCourseDBManager(dbName, false).isSubjectiveTestUploaded(vo.getTestCode(),
                                    Utility.getUserCode(ClassScheduleActivity.this));
                    if (isSubjectiveTestUploaded)
                    {
                        if (!isTest)
                        {
                            SubjectiveTestSummaryVo summeryData = DatabaseController.getInstance(ClassScheduleActivity.this)
                                    .getCourseDBManager(dbName, false).getSubjectiveAnswerSummeryVo(vo.getTestCode(),
                                            Utility.getUserCode(ClassScheduleActivity.this));

                            // The viewer and the service request read the test name from the
                            // summary, so the tapped item's display name is copied onto it first.
                            summeryData.setProductContantName(vo.getProductContentDisplayName());

                            ArrayList<SubjectiveAnswersheetVo> arrSubAns = DatabaseController.getInstance(ClassScheduleActivity.this)
                                    .getCourseDBManager(dbName, false).getSubjectiveAnswersheetList(summeryData.getTestTypeCode(),
                                            summeryData.getTestCode(),Utility.getUserCode(ClassScheduleActivity.this));

                            // Correction data counts as local when any answer sheet has non-empty
                            // correction details; the first such sheet ends the scan.
                            boolean isCorrectionDataAvailable = false;

                            for (SubjectiveAnswersheetVo subjectiveVO : arrSubAns)
                            {
                                if (!TextUtils.isEmpty(subjectiveVO.getCorrectionDetails()))
                                {
                                    isCorrectionDataAvailable = true;
                                    break;
                                }
                            }

                            // Local corrections open the viewer at once, with marks formatted as
                            // scored/total, e.g. 18/25.
                            if (isCorrectionDataAvailable)
                            {
                                Intent i = new Intent(ClassScheduleActivity.this,SubjectiveAnswerViewActivity.class);
                                i.putExtra("TestName", summeryData.getProductContantName());
                                i.putExtra("Marks", summeryData.getTotalMarksScored() + "/" + summeryData.getTotalPaperMark());

                                i.putExtra("TestCode", summeryData.getTestCode());
                                i.putExtra("testTypeCode",summeryData.getTestTypeCode());

                                i.putExtra("correctionData", "");
                                i.putExtra("showAnnotation", true);

                                startActivity(i);
                            }else
                            {
                                // Without local corrections the service is asked for them; this
                                // activity is the listener, so the reply arrives in
                                // requestCompleted and the viewer opens from DoDataSavingTask.
                                ServiceContoller.getInstance(ClassScheduleActivity.this).getServiceFactory().getCorrectedAnswerDetails
                                        (summeryData, null, MTConstants.SERVICETYPES.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, ClassScheduleActivity.this);
                            }
                        } else
                        {
                            Intent i = new Intent(ClassScheduleActivity.this,
                                    AnswerUploadActivity.class);
                            i.putExtra("TestName",vo.getProductContentDisplayName());
                            i.putExtra("TestCode", vo.getTestCode());
                            i.putExtra("testTypeCode",vo.getContentTypeCode());
                            i.putExtra("ProductContentCode",vo.getProductConentCode());
                            i.putExtra("testTotalMarks",vo.getTotalMarks());
                            i.putExtra("isTestUploaded", true);
                            startActivity(i);
                        }
                    }else
                    {
                        Intent i = new Intent(ClassScheduleActivity.this,AnswerUploadActivity.class);
                        i.putExtra("TestName",vo.getProductContentDisplayName());
                        i.putExtra("TestCode", vo.getTestCode());
                        i.putExtra("testTypeCode",vo.getContentTypeCode());
                        i.putExtra("ProductContentCode",vo.getProductConentCode());
                        i.putExtra("testTotalMarks",vo.getTotalMarks());
                        i.putExtra("isTestUploaded", false);
                        startActivity(i);
                    }
                }
            }
        }
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // Hands the response to DoDataSavingTask keyed by its request tag, so storing runs off the
        // main thread before the viewer opens.
        new DoDataSavingTask(response.getRequestTagName()).execute(response);
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        // Service errors only show their message as a short centered toast; no screen is opened.
        Utility.showToast(ClassScheduleActivity.this, error.getMessage(),
                Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading so each time it is set the list reloads once.
        // onResume also runs right after onCreate, whose own list load is already under way.
        if (MTPreferenceUtils.getBoolean("pref_key_test_done", false, ClassScheduleActivity.this)) {
            MTPreferenceUtils.putBoolean("pref_key_test_done", false, ClassScheduleActivity.this);
            DoListLoadingTask task = new ClassScheduleActivity.DoListLoadingTask();
            task.execute();
        }
    }

    /**
     * Stores a service reply in the background according to the service type given at
     * construction, then acts on it on the main thread; only the subjective correction-data type
     * is handled.
     */
    public class DoDataSavingTask extends AsyncTask<IServiceResponse, Void, IServiceResponse> {

        MTConstants.SERVICETYPES mServiecType;

        public DoDataSavingTask(MTConstants.SERVICETYPES servicetypes) {
            mServiecType = servicetypes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected IServiceResponse doInBackground(
                IServiceResponse... params) {
            ResCorrectedSubjAnswerSheet res = null;
            // For correction data the response must be a ResCorrectedSubjAnswerSheet; its data is
            // replaced by what Robohelper returns after storing it. Any other type returns null.
            switch (mServiecType) {
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    res = (ResCorrectedSubjAnswerSheet) params[0];
                    res.setData(new Robohelper().setUserCorrectedSubjAnswerSheetDetails(res.getData(),
                            res.getMessage(), true, ClassScheduleActivity.this));
                    break;
                default:
                    break;
            }
            return res;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(IServiceResponse result) {
            // A non-null result opens the answer viewer with the test name, scored/total marks and
            // codes from the stored data; a null result shows a toast instead.
            switch (mServiecType) {
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    if (result != null)
                    {
                        ResCorrectedSubjAnswerSheet res = (ResCorrectedSubjAnswerSheet) result;

                        Intent i = new Intent(ClassScheduleActivity.this, SubjectiveAnswerViewActivity.class);
                        i.putExtra("TestName", res.getData().getProductContantName());
                        i.putExtra("Marks", res.getData().getTotalMarksScored()+"/"+res.getData().getTotalPaperMark());

                        i.putExtra("TestCode", res.getData().getTestCode());
                        i.putExtra("testTypeCode",res.getData().getTestTypeCode());

                        i.putExtra("correctionData","");
                        i.putExtra("showAnnotation", true);

                        startActivity(i);
                    }else
                    {
                        Utility.showToast(ClassScheduleActivity.this, "Paper correction data not available.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
