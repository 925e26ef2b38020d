/*
 * Shows one subject at a time in a pager of performance or attendance pages, filtered by a date
 * range the user picks. onCreate wires the views, then a background task builds one page and one
 * tab per subject from the course database and tags each tab with "code,color,percentage".
 * Selecting the remembered tab copies that tag into fields and starts a DataLoadingTask, which
 * queries the database and refreshes the selected page. The date range is shared through the
 * preferences "pref_from_date" and "pref_to_date" in dd-MM-yyyy form: the filter dialog and the
 * startup task write it, and each DataLoadingTask reads it, so a range has to be stored before a
 * load is started. Each place that starts a DataLoadingTask first cancels the one held in mTask if
 * it is still running.
 */
package com.quanenia.mtrobomateplus.learning;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.AttendenceSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.PerformanceActivityVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.interfaces.IRecycleViewItemClick;
import com.quanenia.mtrobomateplus.learning.fragments.PerformanceActivitesTab;
import com.quanenia.mtrobomateplus.learning.fragments.PerformanceAttendenceTab;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Receives clicks on the back button, the filter icon and the two top tab containers through the
 * single onClick(View) below; the string callback from IRecycleViewItemClick is left empty.
 */
public class PerformanceActivity extends FragmentActivity implements View.OnClickListener, IRecycleViewItemClick
{
    private ViewPager mViewPagerPerformance;
    private TabLayout mTabLayoutSubjectPerformance;
    private TextView mBackButton, mTvPerformanceTab, mTvAttendenceTab;
    LinearLayout mTabContainer, mTabPerformanceContainer, mTabAttendenceContainer;
    TextView mTvLabel2, mTvFilterIcon, mTvFilterType;
    /**
     * dd-MM-yyyy is the form used for dates in preferences, in the dialog fields and in the
     * header; yyyy-MM-dd is the form handed to the database queries in DataLoadingTask.
     */
    final SimpleDateFormat mFormatDDMMYYYY = new SimpleDateFormat("dd-MM-yyyy");
    final SimpleDateFormat mFormatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * mSelectedTab is 0 for performance and 1 for attendance and picks both the page type and the
     * query; mFilterType is 0 weekly, 1 monthly, 2 custom; mSelectedSubjectTabPosition is the
     * subject tab reselected after each pager rebuild.
     */
    int mSelectedTab = 0, mFilterType = 0, mSelectedSubjectTabPosition = 0;
    RelativeLayout mHeaderContiner;
    /**
     * mCustomFromDate and mCustomToDate keep the last dates picked in the custom filter, in
     * dd-MM-yyyy, and refill the dialog when it is opened again; mSubjectProgressColor is the
     * subject's color string, parsed when the progress bar is tinted.
     */
    String mSubjectCode, mSubjectName, mCustomFromDate, mCustomToDate, mSubjectProgressColor;
    ProgressBar mProgresbar;
    TextView mProgressText;
    /**
     * Percentage of the selected subject, taken from the tab tag; drives both the progress bar
     * value and its text.
     */
    float mSubjectPercentage;
    /**
     * The data load currently in flight, or null; it is cancelled and replaced, never reused,
     * because an AsyncTask instance can be executed only once.
     */
    DataLoadingTask mTask;
    /**
     * "Please wait" dialog shared by SubjectTabLoadingTask and DataLoadingTask; showProgressDialog
     * assigns it and dismissDialog clears it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // The theme from the intent has to be set before super.onCreate and setContentView so the
        // inflated views use it; Bundle.getInt gives 0 when the extra is absent, and 0 keeps the
        // manifest theme.
        if (getIntent() != null)
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                int themeId = bundle.getInt("theme");
                if (themeId != 0)
                {
                    setTheme(themeId);
                }
            }
        }

        super.onCreate(savedInstanceState);
        // The handler is installed for the whole process, not just this screen, and only when the
        // boolean resource enables it.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled))
        {
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }
        // Both layouts must carry the same view ids, since Initialization looks them up without
        // knowing which one was inflated.
        if (Utility.IsScreenTypeMobile(this))
        {
            setContentView(R.layout.activity_performance_mobile);
        } else
        {
            setContentView(R.layout.activity_performance);
        }
        // Initialization has to come first because setListener, applyOpenSans and the tasks all
        // use the fields it fills; setupViewPager comes last and starts the subject loading.
        Initialization();
        setListener();
        applysettings();
        // This task and the one from setupViewPager are both started with execute(), which runs
        // them one after another on the default serial executor, so this task's onPostExecute,
        // which stores the weekly range, is posted before the one that starts the first
        // DataLoadingTask.
        Initialize_Dates_SubjectCode();
        applyOpenSans();
        setupViewPager();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Shows the stored range as soon as the screen returns; on first start this may still be
        // the range from an earlier visit or empty text, until the startup task or a data load
        // rewrites the header.
        mTvLabel2.setText("From : " + MTPreferenceUtils.getString("pref_from_date", "", PerformanceActivity.this) + "    To : " + MTPreferenceUtils
                .getString("pref_to_date", "", PerformanceActivity.this));
    }

    /**
     * Locks the orientation by device type and colors the status bar; the color call only exists
     * from Lollipop on, and the translucent-status flag has to be cleared and the bar-background
     * flag added for the color to show.
     */
    private void applysettings()
    {
        if (Utility.IsScreenTypeMobile(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.performance_statusbar));
        }
    }

    /**
     * Looks up every view used later and styles the top tabs according to the subscription type.
     */
    private void Initialization()
    {
        mBackButton = (TextView) findViewById(R.id.backbutton);
        mTvPerformanceTab = (TextView) findViewById(R.id.txtPerformanceTab);
        mTvAttendenceTab = (TextView) findViewById(R.id.txtAttendenceTab);
        mTvPerformanceTab.setText(R.string.performance_tab_performance);
        mTvAttendenceTab.setText(R.string.performance_tab_attendance);
        mTabContainer = (LinearLayout) findViewById(R.id.tabLayoutContainer);
        mTabPerformanceContainer = (LinearLayout) findViewById(R.id.tabPerformanceContainer);
        mTabAttendenceContainer = (LinearLayout) findViewById(R.id.tabAttendenceContainer);
        // The tablet layout also holds the e-book library's course picker, which this screen doesn't show.
        if (findViewById(R.id.main_layout) != null) findViewById(R.id.main_layout).setVisibility(View.GONE);

        Utility.applyRoboTypface(this, mBackButton, "~", Color.WHITE, 0, -1.0f);

        mTvLabel2 = (TextView) findViewById(R.id.txtHeader2);

        mHeaderContiner = (RelativeLayout) findViewById(R.id.filter_header_container);
        mProgresbar = (ProgressBar) findViewById(R.id.subjectProgressbar);
        mProgressText = (TextView) findViewById(R.id.subjectProgresstext);
        // Without the classroom subscription only the performance tab remains: the attendance tab
        // is hidden, the performance label is restyled as a plain title, and setListener gives its
        // container no click listener, so it never switches anything.
        if (!Utility.getProductSubscriptionType(this).equalsIgnoreCase(MTConstants.SubScriptionType.MTCLASSROOM.toString()))
        {
            mTabAttendenceContainer.setVisibility(View.GONE);
            mTabContainer.setGravity(Gravity.NO_GRAVITY);
            mTabPerformanceContainer.setPadding(0, 0, 0, 0);
            mTvPerformanceTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_appearence_medium));
        } else
        {

            mTabContainer.setBackgroundColor(getResources().getColor(R.color.black)); // the unselected tab's white words need a dark ground
            mTabAttendenceContainer.setPadding(0, 0, 0, 0);
            mTvAttendenceTab.setTextColor(getResources().getColor(R.color.white));
            mTvAttendenceTab.setTypeface(Typeface.DEFAULT);

            // With the classroom subscription the performance tab starts as the selected one,
            // matching mSelectedTab = 0; the 5 pixel bottom padding and bold colored text are the
            // same selected look that onClick swaps between the two tabs.
            mTabPerformanceContainer.setPadding(0, 0, 0, 5);
            mTvPerformanceTab.setTextColor(getResources().getColor(R.color.performance_tab_selected_color));
            mTvPerformanceTab.setTypeface(Typeface.DEFAULT_BOLD);
            // The subject progress bar and its text belong to the performance tab only and are
            // hidden again when attendance is chosen.
            mProgresbar.setVisibility(View.VISIBLE);
            mProgressText.setVisibility(View.VISIBLE);
        }

        mTvFilterIcon = (TextView) findViewById(R.id.txtfilterIcon);
        Utility.applyRoboTypface(this, mTvFilterIcon, "\u00f1", Color.WHITE, 0, getResources().getDimension(R.dimen.performance_filter_icon_size));
        mTvFilterType = (TextView) findViewById(R.id.txtFilterType);

        // Matches the initial mFilterType of 0, weekly.
        mTvFilterType.setText("Weekly");

        mViewPagerPerformance = (ViewPager) findViewById(R.id.viewpager_performance);
        mTabLayoutSubjectPerformance = (TabLayout) findViewById(R.id.tabs_subjects_performance);
    }

    /**
     * Sets the Open Sans face on the header and tab labels after Initialization has found them.
     */
    private void applyOpenSans()
    {
        Utility.applyOpenSansTypface(this, mTvLabel2, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvAttendenceTab, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvPerformanceTab, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvFilterType, getString(R.string.opensans_regular_2));

    }

    /**
     * The attendance container always gets the listener but is hidden outside the classroom
     * subscription, so only classroom users can reach either tab switch.
     */
    private void setListener()
    {
        mBackButton.setOnClickListener(this);
        mTvFilterIcon.setOnClickListener(this);
        mTabAttendenceContainer.setOnClickListener(this);
        if (Utility.getProductSubscriptionType(this).equalsIgnoreCase(MTConstants.SubScriptionType.MTCLASSROOM.toString()))
        {
            mTabPerformanceContainer.setOnClickListener(this);
        }
    }

    /**
     * Reads the subject list in the background and, when it is not empty, takes the first subject
     * as the current one and stores a weekly range ending today. For example, opening the screen
     * on the 10th of a month stores the 3rd as from date and the 10th as to date. On an empty list
     * nothing is stored, so the range keys keep whatever they held before.
     */
    private void Initialize_Dates_SubjectCode()
    {

        new AsyncTask<Void, Void, ArrayList<SubjectVo>>()
        {
            @Override
            protected void onPreExecute()
            {

            }

            @Override
            protected ArrayList<SubjectVo> doInBackground(Void... voids)
            {
                String databaseName = Utility.getProductDatabaseName(PerformanceActivity.this);
                String subjectsJson = MTPreferenceUtils.getString("pref_uservo_productvo_subjectList", "", PerformanceActivity.this);
                // The subject list is built from the JSON stored in preferences together with the
                // product database and the current user code, the same call SubjectTabLoadingTask
                // makes.
                return DatabaseController.getInstance(PerformanceActivity.this).getCourseDBManager(databaseName, false).getSubjectList(subjectsJson, Utility.getUserCode(
                        PerformanceActivity.this), true);
            }

            protected void onPostExecute(ArrayList<SubjectVo> subjectList)
            {
                // These values hold only until the subject tabs are built, since
                // setTabSelectedListener then overwrites the subject fields and the subject
                // preferences from the selected tab.
                if (subjectList.size() > 0)
                {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -7);
                    mTvLabel2.setText("From : " + mFormatDDMMYYYY.format(cal.getTime()) + "    To : " + mFormatDDMMYYYY.format(new Date()));

                    mSubjectCode = subjectList.get(0).getSubjectCode();
                    mSubjectName = subjectList.get(0).getSubjectDisplayName();
                    mSubjectProgressColor = subjectList.get(0).getSubjectTextColor();
                    mSubjectPercentage = subjectList.get(0).getPercentageCovered();
                    // setTabSelectedListener later writes this same key with the whole tab tag,
                    // not just the code.
                    MTPreferenceUtils.putString("key_performance_subject_code", mSubjectCode, PerformanceActivity.this);
                    MTPreferenceUtils.putString("pref_key_course_structure_subject_display_name", mSubjectName, PerformanceActivity.this);
                    // The same seven-day window as the weekly filter, stored so that the first
                    // DataLoadingTask has a range to read.
                    MTPreferenceUtils.putString("pref_from_date", mFormatDDMMYYYY.format(cal.getTime()), PerformanceActivity.this);
                    MTPreferenceUtils.putString("pref_to_date", mFormatDDMMYYYY.format(new Date()), PerformanceActivity.this);
                }
            }

        }.execute();
    }

    /**
     * Views are matched by identity against the stored fields, so only the back button, filter
     * icon and tab containers given this listener in setListener reach a branch.
     */
    @Override
    public void onClick(View view)
    {
        if (view == mBackButton)
        {
            finish();
        } else if (view == mTabAttendenceContainer)
        {
            // Switching to attendance restyles both tabs and rebuilds the whole pager so the pages
            // become attendance fragments; mSelectedSubjectTabPosition is kept, so the same
            // subject stays selected after the rebuild.
            mSelectedTab = 1;
            mTabAttendenceContainer.setPadding(0, 0, 0, 5);
            mTvAttendenceTab.setTextColor(getResources().getColor(R.color.performance_tab_selected_color));
            mTvAttendenceTab.setTypeface(Typeface.DEFAULT_BOLD);

            mTabPerformanceContainer.setPadding(0, 0, 0, 0);
            mTvPerformanceTab.setTextColor(getResources().getColor(R.color.white));
            mTvPerformanceTab.setTypeface(Typeface.DEFAULT);

            mProgresbar.setVisibility(View.GONE);
            mProgressText.setVisibility(View.GONE);

            setupViewPager();
        } else if (view == mTabPerformanceContainer)
        {
            // The reverse of the attendance branch: performance styling, progress bar shown again,
            // and a pager rebuild with performance fragments.
            mSelectedTab = 0;
            mTabAttendenceContainer.setPadding(0, 0, 0, 0);
            mTvAttendenceTab.setTextColor(getResources().getColor(R.color.white));
            mTvAttendenceTab.setTypeface(Typeface.DEFAULT);

            mTabPerformanceContainer.setPadding(0, 0, 0, 5);
            mTvPerformanceTab.setTextColor(getResources().getColor(R.color.performance_tab_selected_color));
            mTvPerformanceTab.setTypeface(Typeface.DEFAULT_BOLD);
            mProgresbar.setVisibility(View.VISIBLE);
            mProgressText.setVisibility(View.VISIBLE);

            setupViewPager();
        } else if (view == mTvFilterIcon)
        {
            // The filter dialog is built anew on every click; what it shows is restored from
            // mFilterType, mCustomFromDate, mCustomToDate, and the choice is carried back through
            // those fields and the range preferences.
            final Dialog dialogAlert = new Dialog(PerformanceActivity.this, R.style.CustomDialogTheme);
            dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Utility.IsScreenTypeMobile(PerformanceActivity.this))
            {
                dialogAlert.setContentView(R.layout.performance_activity_filter_mobile);
            } else
            {
                dialogAlert.setContentView(R.layout.performance_activity_filter);
            }

            // Touching outside does not close the dialog, so it is normally left through Show or
            // Cancel.
            dialogAlert.setCanceledOnTouchOutside(false);
            dialogAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialogAlert.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialogAlert.show();

            TextView txtFilterby = (TextView) dialogAlert.findViewById(R.id.txtFilterby);
            TextView txtFrom = (TextView) dialogAlert.findViewById(R.id.txtFrom);
            TextView txtTo = (TextView) dialogAlert.findViewById(R.id.txtTo);
            LinearLayout container = (LinearLayout) dialogAlert.findViewById(R.id.performanceFilter);
            // The same corner radii array is used for the dialog container and for the Show button
            // background.
            float[] arrcornerRadius = new float[]{8, 8, 8, 8, 8, 8, 8, 8};
            container.setBackground(Utility.getRectangleBorder(Color.parseColor("#ffffff"), arrcornerRadius, 2, Color.parseColor("#ffffff")));
            final Button btnShow = (Button) dialogAlert.findViewById(R.id.performanceBtnShow);
            final Button btnCancel = (Button) dialogAlert.findViewById(R.id.performanceBtnCancel);
            btnShow.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.performance_sumbit_back_color), arrcornerRadius, 2, 0));
            Utility.setSelector(this, btnCancel, 1, R.color.transparent_bg, R.color.transparent_bg, R.color.white, R.color.white);
            final RadioButton rdbWeek = (RadioButton) dialogAlert.findViewById(R.id.rdWeek);
            final RadioButton rdbMonth = (RadioButton) dialogAlert.findViewById(R.id.rdMonth);
            final RadioButton rdbCustom = (RadioButton) dialogAlert.findViewById(R.id.rdCustom);
            final EditText edtFromDate = (EditText) dialogAlert.findViewById(R.id.etxt_fromdate);
            final EditText edtToDate = (EditText) dialogAlert.findViewById(R.id.etxt_todate);

            // mutate() gives each field its own copy of the background drawable, so the tint does
            // not spread to other views sharing the same drawable state.
            edtFromDate.getBackground().mutate().setColorFilter(getResources().getColor(R.color.performance_filter_selected_text), PorterDuff.Mode.SRC_ATOP);
            edtToDate.getBackground().mutate().setColorFilter(getResources().getColor(R.color.performance_filter_selected_text), PorterDuff.Mode.SRC_ATOP);
            Utility.applyOpenSansTypface(PerformanceActivity.this, btnShow, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(PerformanceActivity.this, btnCancel, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(PerformanceActivity.this, txtFilterby, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(PerformanceActivity.this, txtFrom, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(PerformanceActivity.this, txtTo, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(PerformanceActivity.this, edtFromDate, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(PerformanceActivity.this, edtToDate, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(PerformanceActivity.this, rdbWeek, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(PerformanceActivity.this, rdbMonth, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(PerformanceActivity.this, rdbCustom, getString(R.string.opensans_regular_2));

            // Dates are picked through the date dialogs only, no keyboard input
            edtFromDate.setInputType(InputType.TYPE_NULL);
            edtFromDate.requestFocus();
            edtToDate.setInputType(InputType.TYPE_NULL);
            // Both date fields start disabled and are enabled only while the custom option is
            // chosen, which also keeps their date pickers unreachable otherwise.
            edtFromDate.setEnabled(false);
            edtToDate.setEnabled(false);
            // Earlier custom dates are put back only when both are present.
            if(!(TextUtils.isEmpty(mCustomFromDate)) && !(TextUtils.isEmpty(mCustomToDate))) {
                edtFromDate.setText(mCustomFromDate);
                edtToDate.setText(mCustomToDate);
            }
            // The radio state is restored before the change listeners below are attached, so these
            // setChecked calls do not write any range to preferences.
            if (mFilterType == 0)
            {
                rdbWeek.setChecked(true);
                btnShow.setEnabled(true);
                mTvFilterType.setText("Weekly");
                rdbWeek.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                rdbMonth.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                rdbCustom.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
            } else if (mFilterType == 1)
            {
                rdbMonth.setChecked(true);
                btnShow.setEnabled(true);
                mTvFilterType.setText("Monthly");
                rdbWeek.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                rdbMonth.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                rdbCustom.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));

            } else
            {
                rdbCustom.setChecked(true);
                edtFromDate.setEnabled(true);
                edtToDate.setEnabled(true);
                // In custom mode Show stays disabled only when both fields are empty; with just
                // one date filled it is enabled, and the Show handler then does nothing until both
                // are set.
                if(TextUtils.isEmpty(edtFromDate.getText().toString()) && TextUtils.isEmpty(edtToDate.getText().toString())){
                    btnShow.setEnabled(false);
                }
                else
                {
                    btnShow.setEnabled(true);
                }
                mTvFilterType.setText("Custom");
                rdbWeek.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                rdbMonth.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                rdbCustom.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
            }

            // Choosing weekly stores a range from seven days ago up to today straight away, before
            // Show is pressed; Show then only reloads with what is stored.
            rdbWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        mFilterType = 0;
                        edtFromDate.setEnabled(false);
                        edtToDate.setEnabled(false);
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -7);
                        MTPreferenceUtils.putString("pref_from_date", mFormatDDMMYYYY.format(cal.getTime()), PerformanceActivity.this);
                        MTPreferenceUtils.putString("pref_to_date", mFormatDDMMYYYY.format(new Date()), PerformanceActivity.this);
                        mTvFilterType.setText("Weekly");
                        rdbWeek.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                        rdbMonth.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        rdbCustom.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                    }
                }
            });
            // Monthly is a fixed 30-day window, not a calendar month: chosen on the 31st it stores
            // the 1st of that month as the from date, and chosen on the 15th it stores the 15th or
            // 16th of the previous month, depending on that month's length.
            rdbMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        mFilterType = 1;
                        edtFromDate.setEnabled(false);
                        edtToDate.setEnabled(false);
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -30);
                        MTPreferenceUtils.putString("pref_from_date", mFormatDDMMYYYY.format(cal.getTime()), PerformanceActivity.this);
                        MTPreferenceUtils.putString("pref_to_date", mFormatDDMMYYYY.format(new Date()), PerformanceActivity.this);
                        mTvFilterType.setText("Monthly");
                        rdbWeek.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        rdbMonth.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                        rdbCustom.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                    }
                }
            });
            // Custom stores no range here; the picked dates reach preferences only in the Show
            // handler after they pass its checks.
            rdbCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        mFilterType = 2;
                        edtFromDate.setEnabled(true);
                        edtToDate.setEnabled(true);
                        mTvFilterType.setText("Custom");
                        rdbWeek.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        rdbMonth.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        rdbCustom.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                    }
                }
            });

            // Both pickers open on today's date and are created once per dialog, so they keep the
            // last picked date while this dialog stays open.
            Calendar newCalendar = Calendar.getInstance();
            final DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
            {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    Calendar newDate = Calendar.getInstance();
                    // DatePicker gives a zero-based month, which Calendar.set also expects; the
                    // time of day left from getInstance is dropped when the date is formatted.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    mCustomFromDate = mFormatDDMMYYYY.format(newDate.getTime());
                    edtFromDate.setText(mCustomFromDate);
                    // Show becomes enabled once both fields hold a date, whichever of them is
                    // picked last.
                    if(!(TextUtils.isEmpty(edtToDate.getText().toString()))){
                        btnShow.setEnabled(true);
                    }
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            // Mirrors the from-date picker for the end of the range.
            final DatePickerDialog toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
            {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    mCustomToDate = mFormatDDMMYYYY.format(newDate.getTime());
                    edtToDate.setText(mCustomToDate);
                    if(!(TextUtils.isEmpty(edtFromDate.getText().toString()))){
                        btnShow.setEnabled(true);
                    }
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            // With keyboard input turned off, tapping a field is the only way to set its date.
            edtFromDate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    fromDatePickerDialog.show();
                }
            });
            edtToDate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    toDatePickerDialog.show();
                }
            });

            btnShow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Custom ranges are checked first; the preset ranges were already stored by
                    // the radio listeners or by an earlier choice.
                    if (mFilterType == 2)
                    {
                        String fromDate = edtFromDate.getText().toString();
                        String toDate = edtToDate.getText().toString();
                        // When either date is missing nothing happens and the dialog stays open.
                        if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate))
                        {
                            // The custom dates are saved only once they pass validation, so a
                            // rejected range never reaches the next DataLoadingTask.
                            try
                            {
                                // Only a to date earlier than the from date is refused; equal
                                // dates pass, giving a one-day range.
                                if(mFormatDDMMYYYY.parse(toDate).compareTo(mFormatDDMMYYYY.parse(fromDate)) < 0){
                                    Utility.showToast(PerformanceActivity.this, "To date should not bigger than From date", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
                                }
                                else if(Utility.getMonthsDifference(fromDate, toDate) > 3 ){
                                    Utility.showToast(PerformanceActivity.this, "Date range should not bigger than 3 months", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
                                }
                                else
                                {
                                    // A running load is cancelled first; a cancelled AsyncTask
                                    // does not reach onPostExecute, so its progress dialog has to
                                    // be dismissed here or it would stay on screen.
                                    if (mTask != null) {
                                        if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                            mTask.cancel(true);
                                            dismissDialog();
                                        }
                                        mTask = null;
                                    }
                                    dialogAlert.dismiss();
                                    MTPreferenceUtils.putString("pref_from_date", fromDate, PerformanceActivity.this);
                                    MTPreferenceUtils.putString("pref_to_date", toDate, PerformanceActivity.this);
                                    // A new task instance is needed for each load, since an
                                    // AsyncTask can be executed only once.
                                    mTask = new DataLoadingTask();
                                    mTask.execute(String.valueOf(mSelectedTab));
                                }
                            } catch (ParseException e)
                            {
                                // A parse failure leaves the dialog open and stores nothing; the
                                // fields are normally filled by the same formatter, so parsing
                                // matches them.
                                e.printStackTrace();
                            }
                        }
                    } else
                    {
                        // Weekly and monthly reload at once with the range already in preferences,
                        // after cancelling any running load as in the custom branch.
                        if (mTask != null) {
                            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                mTask.cancel(true);
                                dismissDialog();
                            }
                            mTask = null;
                        }
                        dialogAlert.dismiss();
                        mTask = new DataLoadingTask();
                        mTask.execute(String.valueOf(mSelectedTab));
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel falls back to weekly, storing a fresh seven-day range, but starts no
                    // load; the header keeps the old text until the next data load or onResume.
                    dialogAlert.dismiss();
                    mFilterType = 0;
                    edtFromDate.setEnabled(false);
                    edtToDate.setEnabled(false);
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -7);
                    MTPreferenceUtils.putString("pref_from_date", mFormatDDMMYYYY.format(cal.getTime()), PerformanceActivity.this);
                    MTPreferenceUtils.putString("pref_to_date", mFormatDDMMYYYY.format(new Date()), PerformanceActivity.this);
                    mTvFilterType.setText("Weekly");
                }
            });
        }
    }

    /**
     * Inflates the mobile or tablet message layout and shows it in a new non-cancelable, untitled
     * dialog with a transparent window background, assigned to mDialog so dismissDialog can close
     * it.
     */
    private void showProgressDialog(String message) {
        LayoutInflater factory = LayoutInflater.from(PerformanceActivity.this);
        final View rootView;
        if (Utility.IsScreenTypeMobile(PerformanceActivity.this))
        {
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        } else
        {
            rootView = factory.inflate(R.layout.dialogfragment, null, false);
        }

        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(false);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * With no dialog showing this only clears the field, so the tasks and cancel paths can call it
     * without checking first.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; a still running load is then cancelled and
        // its dialog closed so it cannot act on the closing screen.
        super.onBackPressed();
        if (mTask != null) {
            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                mTask.cancel(true);
                dismissDialog();
            }
            mTask = null;
        }
    }
    /**
     * Required by IRecycleViewItemClick; this screen does nothing with it.
     */
    @Override
    public void onClick(String Code, String name)
    {

    }


    /**
     * Keeps the pages and their titles in two parallel lists indexed by position; getItem returns
     * the stored instance, which is how DataLoadingTask reaches the page it refreshes.
     */
    class ViewPagerAdapterPerformance extends FragmentStatePagerAdapter
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapterPerformance(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragment and title are added together so both lists keep the same length and order.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * The default result keeps existing pages in place; pages are never changed through this
         * adapter, the pager gets a new adapter on each rebuild instead.
         */
        @Override
        public int getItemPosition(Object object)
        {

            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * The rebuild is asynchronous: pages, tabs and the first data load all follow in
     * SubjectTabLoadingTask.onPostExecute.
     */
    private void setupViewPager() {

        SubjectTabLoadingTask task = new SubjectTabLoadingTask();
        task.execute();

    }

    /**
     * Runs after each pager rebuild: selects the remembered subject tab, copies its tag into the
     * subject fields and preferences, starts the data load, and only then installs the tab
     * listener, so the initial select() does not trigger a second load.
     */
    private void setTabSelectedListener() {
        // With no subjects there are no tabs, so nothing is selected and no data load starts.
        if (mTabLayoutSubjectPerformance != null && mTabLayoutSubjectPerformance.getTabCount() > 0) {
            TabLayout.Tab tab = mTabLayoutSubjectPerformance.getTabAt(mSelectedSubjectTabPosition);
            tab.select();
            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
            if (vg != null) {
                // Marks the selected tab in the tab strip's font styling; the first child of the
                // TabLayout is the strip holding the tab views.
                Utility.setTabsTypface(PerformanceActivity.this, vg, true, mSelectedSubjectTabPosition);
            }
            // Tab tag is "subjectCode,progressColor,percentage"
            String arrSubjectInfo[] = tab.getTag().toString().split(",");
            mSubjectCode = arrSubjectInfo[0];
            mSubjectProgressColor = arrSubjectInfo[1];
            // For a tag such as "S1,#FF0000,42.5" this gives code "S1", color "#FF0000" and
            // percentage 42.5; the name comes from the tab text, which already has underscores
            // replaced by spaces.
            mSubjectPercentage = Float.parseFloat(arrSubjectInfo[2]);
            mSubjectName = tab.getText().toString();
            MTPreferenceUtils.putString("key_performance_subject_code", tab.getTag().toString(), PerformanceActivity.this);
            MTPreferenceUtils.putString("key_performance_subject_name", tab.getText().toString(), PerformanceActivity.this);
            // Any running load is cancelled and its dialog closed before the load for the selected
            // subject starts.
            if (mTask != null) {
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    dismissDialog();
                }
                mTask = null;
            }
            mTask = new DataLoadingTask();
            mTask.execute(String.valueOf(mSelectedTab));
            // setOnTabSelectedListener replaces the listener set by an earlier call of this
            // method, so each rebuild leaves one such listener on the tabs.
            mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectTab(tab);

                }

                // Repeats the selection steps above for a tab the user picks: remembers its
                // position for later rebuilds, restyles, reads the tag and reloads; tabs without a
                // tag are ignored.
                private void selectTab(TabLayout.Tab tab) {
                    if (tab.getTag() != null) {
                        mSelectedSubjectTabPosition = tab.getPosition();
                        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                        if (vg != null) {
                            Utility.setTabsTypface(PerformanceActivity.this, vg, true, mSelectedSubjectTabPosition);
                        }
                        String arrSubjectInfo[] = tab.getTag().toString().split(",");
                        mSubjectCode = arrSubjectInfo[0];
                        mSubjectProgressColor = arrSubjectInfo[1];
                        mSubjectPercentage = Float.parseFloat(arrSubjectInfo[2]);
                        mSubjectName = tab.getText().toString();
                        MTPreferenceUtils.putString("key_performance_subject_code", tab.getTag().toString(), PerformanceActivity.this);
                        MTPreferenceUtils.putString("key_performance_subject_name", tab.getText().toString(), PerformanceActivity.this);
                        if (mTask != null) {
                            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                mTask.cancel(true);
                                dismissDialog();
                            }
                            mTask = null;
                        }
                        mTask = new DataLoadingTask();
                        mTask.execute(String.valueOf(mSelectedTab));
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                // Reselecting the first tab reloads it once and then swaps in a listener whose
                // reselect does nothing, so later reselections of any tab do not reload, while new
                // selections still do.
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                        selectTab(tab);
                        mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectTab(tab);

                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Shows the wait dialog, reads the subject list in the background, then builds a fresh adapter
     * with one page per subject, performance or attendance according to mSelectedTab, and hands
     * over to setTabSelectedListener.
     */
    public class SubjectTabLoadingTask extends AsyncTask<String, Void, Object>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgressDialog(getResources().getString(R.string.al_please_wait));
        }

        @Override
        protected Object doInBackground(String... params)
        {
            String databaseName = Utility.getProductDatabaseName(PerformanceActivity.this);
            String subjectsJson = MTPreferenceUtils.getString("pref_uservo_productvo_subjectList", "", PerformanceActivity.this);
            ArrayList<SubjectVo> arrSubjectList = DatabaseController.getInstance(PerformanceActivity.this).getCourseDBManager(databaseName, false)
                    .getSubjectList(subjectsJson, Utility.getUserCode(PerformanceActivity.this), true);
            return arrSubjectList;
        }

        @Override
        protected void onPostExecute(Object result) {
            dismissDialog();
            // The result is the list returned by doInBackground; its order sets the page, tab and
            // tag order.
            ArrayList<SubjectVo> arrList = (ArrayList<SubjectVo>) result;

            ViewPagerAdapterPerformance adapterPerformance = new ViewPagerAdapterPerformance(getSupportFragmentManager());
            if (mSelectedTab == 0) {
                for (int i = 0; i < arrList.size(); i++) {
                    String subjectName;
                    // Underscores in display names become spaces in the tab titles, e.g.
                    // "Physics_Part_1" is shown as "Physics Part 1".
                    if (arrList.get(i).getSubjectDisplayName().contains("_")) {
                        subjectName = arrList.get(i).getSubjectDisplayName().replace("_", " ");
                    } else {
                        subjectName = arrList.get(i).getSubjectDisplayName();
                    }
                    adapterPerformance.addFragment(new PerformanceActivitesTab(), subjectName);
                }
            } else {
                for (int i = 0; i < arrList.size(); i++) {
                    String subjectName;
                    if (arrList.get(i).getSubjectDisplayName().contains("_")) {
                        subjectName = arrList.get(i).getSubjectDisplayName().replace("_", " ");
                    } else {
                        subjectName = arrList.get(i).getSubjectDisplayName();
                    }
                    adapterPerformance.addFragment(new PerformanceAttendenceTab(), subjectName);
                }
            }

            // setupWithViewPager creates the tabs from the adapter's page titles, so the tabs
            // exist only after this call and tab i belongs to subject i.
            mViewPagerPerformance.setAdapter(adapterPerformance);
            mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);
            for (int i = 0; i < arrList.size(); i++) {
                // Each tag is "code,color,percentage", the format split again in
                // setTabSelectedListener and selectTab.
                mTabLayoutSubjectPerformance.getTabAt(i).setTag(arrList.get(i).getSubjectCode() + "," + arrList.get(i).getSubjectTextColor() + "," + arrList.get(i).getPercentageCovered());
            }
            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
            if (vg != null) {
                // Applies the tab font with no tab marked as selected; setTabSelectedListener then
                // styles the selected one.
                Utility.setTabsTypface(PerformanceActivity.this, vg, false, 0);
            }
            setTabSelectedListener();
        }
    }

    /**
     * Loads the data of the current subject for the stored range; the parameter is mSelectedTab as
     * text. It returns a PerformanceActivityVo for 0, an attendance list for 1, and null for any
     * other value or when a stored date cannot be parsed.
     */
    public class DataLoadingTask extends AsyncTask<String, Void, Object> {
        /**
         * Copied from the parameter, so a top tab switch during the load does not change which
         * branch onPostExecute takes.
         */
        int selectedTabPosition;
        /**
         * Keeps the range this load used so the header shows exactly that range.
         */
        String strFromdate = "", strTodate = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getResources().getString(R.string.al_please_wait));
        }

        @Override
        protected Object doInBackground(String... params) {
            strFromdate = MTPreferenceUtils.getString("pref_from_date", "", PerformanceActivity.this);
            strTodate = MTPreferenceUtils.getString("pref_to_date", "", PerformanceActivity.this);
            // mSubjectCode, by contrast, is read from the field while the task runs, so it
            // reflects the subject selected at that moment.
            selectedTabPosition = Integer.parseInt(params[0]);
            String databaseName = Utility.getProductDatabaseName(PerformanceActivity.this);
            switch (selectedTabPosition) {
                case 0:
                    try {
                        // Query range is widened by one day on each side of the selected dates
                        Date date = mFormatDDMMYYYY.parse(strFromdate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.DATE, -1);
                        String onDayBefore = mFormatYYYYMMDD.format(calendar.getTime());
                        onDayBefore += " 00:00";

                        Date date2 = mFormatDDMMYYYY.parse(strTodate);
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(date2);
                        calendar2.add(Calendar.DATE, 1);
                        String oneDayAfter = mFormatYYYYMMDD.format(calendar2.getTime());
                        oneDayAfter += " 00:00";

                        // The performance query takes the subject code, the user code and the two
                        // widened bounds.
                        return DatabaseController.getInstance(PerformanceActivity.this).getCourseDBManager(databaseName, false).getPerformanceActivityData(mSubjectCode, Utility.getUserCode(PerformanceActivity.this), onDayBefore, oneDayAfter);
                    } catch (ParseException e)
                    {
                        // An empty or unparsable stored date ends here and the task returns null;
                        // onPostExecute then still updates the progress bar but skips the page
                        // refresh.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // Attendance is queried by subject and the stored dates converted to
                        // yyyy-MM-dd, without time and without widening.
                        return DatabaseController.getInstance(PerformanceActivity.this).getCourseDBManager(databaseName, false)
                                .getAttendenceSummaryList(mSubjectCode, mFormatYYYYMMDD.format(mFormatDDMMYYYY.parse(strFromdate)), mFormatYYYYMMDD.format(mFormatDDMMYYYY.parse(strTodate)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            // The wait dialog is closed first, so it goes away even if updating the views below
            // fails.
            dismissDialog();
            super.onPostExecute(obj);
            try {
                mTvLabel2.setText("From : " + strFromdate + "    To : " + strTodate);
                switch (selectedTabPosition) {
                    case 0:
                        // Spaces are removed from the color string before parsing; a string
                        // Color.parseColor rejects throws, which the catch below reports.
                        mProgresbar.getProgressDrawable().setColorFilter(Color.parseColor(mSubjectProgressColor.replaceAll("\\s", "")), PorterDuff.Mode.SRC_IN);
                        // The bar takes the rounded value, e.g. 42.5 becomes 43, while the text
                        // below keeps one decimal.
                        mProgresbar.setProgress(Math.round(mSubjectPercentage));
                        // One decimal is kept and a ".0" ending is cut off: 42.0 is shown as "42%"
                        // and 42.5 as "42.5%".
                        String percentage = String.format("%.1f", mSubjectPercentage);
                        if (percentage.endsWith("0")) {
                            percentage = percentage.substring(0, percentage.length() - 2);
                        }
                        mProgressText.setText(percentage + "%");
                        // The result is pushed to the page at the selected subject tab, together
                        // with the subject's color.
                        PerformanceActivityVo vo = (PerformanceActivityVo) obj;
                        if (vo != null) {
                            ((PerformanceActivitesTab) ((ViewPagerAdapterPerformance) mViewPagerPerformance.getAdapter()).getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition()))
                                    .refresh(vo, mSubjectProgressColor);
                        }
                        break;
                    case 1:
                        // Attendance results refresh the attendance page at the selected subject
                        // tab; a null result leaves the page as it was.
                        ArrayList<AttendenceSummaryVo> attnVo = (ArrayList<AttendenceSummaryVo>) obj;
                        if (attnVo != null)
                        {
                            ((PerformanceAttendenceTab) ((ViewPagerAdapterPerformance) mViewPagerPerformance.getAdapter()).getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition()))
                                    .refresh(attnVo);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    @Override
    protected void onDestroy()
    {
        // The wait dialog is closed before the activity goes away so its window is not left
        // attached to a destroyed activity.
        dismissDialog();
        super.onDestroy();
    }
}
