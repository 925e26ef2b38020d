/*
 * Shows a horizontal strip with one entry per day of a month, and the lecture schedule for the
 * chosen day below it, which comes from the local database. The chosen day lives in the
 * "pref_calender_selected_date" preference in yyyy-MM-dd form. The strip, the today button and the
 * date picker each write that preference before a load, because loadSchedule reads the date from
 * there and not from a parameter. DateListTask builds the strip in the background, selects the
 * stored day when it finishes, and then calls loadSchedule. The Home and Class tabs switch
 * lessonPlanType. Tapping a schedule entry opens ClassScheduleActivity with that lecture's
 * details.
 */
package com.quanenia.robomateplus.learning.fragments;

import app.adapters.ScheduleAdapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.slideshow.SlideShowDialog;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.learning.ClassScheduleActivity;
import com.quanenia.robomateplus.learning.RoboLearningActivity;

import app.util.UserPlan;
import app.util.PreferenceHelper;
import app.util.AppUtils;

import app.data.DatabaseController;

import listeners.OnMonthSelectedListener;
import listeners.DateSelectListener;

import app.attendance.MonthSelectorAdapter;
import app.model3.LectureSchedule;
import calendar.CalendarDay;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ShortLessonPlan extends Fragment implements
        View.OnClickListener, OnMonthSelectedListener, DateSelectListener {
    private static final String TAG = ShortLessonPlan.class.getSimpleName();
    private RecyclerView mListDateSelector, mRecyclerViewSchedule;
    /**
     * Replaced with a new adapter each time DateListTask finishes; it calls back into this
     * fragment when a day is tapped.
     */
    MonthSelectorAdapter dateAdapter;
    /**
     * Both writes and parses the stored selected date, so every writer of the preference has to
     * use this yyyy-MM-dd pattern or the parse in onActivityCreated fails.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.US);
    /**
     * Holds "Home" or "Class". It picks which lesson plan and extras onScheduleItemClick sends,
     * and it is passed to the schedule adapter on every load.
     */
    String lessonPlanType;
    TextView noDataMessage, calendarButton, overlayLabel, noDataIcon;
    LinearLayout scheduleContainer, tabContainer, classTab, homeTab, noDataLayout;
    View plannedLegend;
    View completedLegend;
    /**
     * Request code for the ClassScheduleActivity launch. The launch goes through the host
     * activity, so that activity's onActivityResult gets this code.
     */
    private final int CLASS_SCHEDULE_ACTIVITY_RESULT = 5678;
    TextView dateLabel, homeTabLabel, classTabLabel, scheduleTitle, legendStartLabel, legendLectureLabel, arrowLabel;
    Button todayButton;
    /**
     * The strip load in progress, if any. It is kept so that a newer load can cancel it first.
     */
    DateListTask dateLoadTask;
    ScheduleAdapter scheduleAdapter;

    /**
     * Uses the fields set by bindViews, so it must run after bindViews, as onCreateView does.
     */
    private void setupFonts() {
        AppUtils.applyTypeface(getActivity(), legendStartLabel, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), legendLectureLabel, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), scheduleTitle, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), noDataMessage, getString(R.string.opensans_regular_2));
        // The no-data icon gets the no-data colour and an icon glyph through styleTextView instead
        // of the regular text font.
        AppUtils.styleTextView(getActivity(), noDataIcon, "d", getResources().getColor(R.color.no_data_icon_color), 0, -1);
        AppUtils.applyTypeface(getActivity(), todayButton, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), calendarButton, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), dateLabel, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), classTabLabel, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), homeTabLabel, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), overlayLabel, getString(R.string.opensans_regular_2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_short_lesson_plan,
                container, false);
        // Binding comes first because the font, icon and listener setup all dereference the bound
        // fields.
        bindViews(rootView);
        setupFonts();
        setupIcons();
        setupClickListeners();
        return rootView;
    }


    /**
     * Only planType comes from the caller. The date and schedule type are read from preferences
     * inside the task, so callers store the date before calling.
     */
    private void loadSchedule(final String planType) {
        // Returns early if the fragment is not attached, because the task needs the activity for
        // preferences and the database.
        if (getActivity() == null || isAdded() == false) {
            return;
        }
        // The activity is captured once so that the background thread never calls getActivity
        // itself.
        final FragmentActivity activity = getActivity();
        new AsyncTask<Void, Void, ArrayList<LectureSchedule>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList<LectureSchedule> doInBackground(Void... params) {
                String dbName = AppUtils.getDbName(activity);
                String date = PreferenceHelper.getString2("pref_calender_selected_date", "", activity);
                // The key is scoped per user and product. For example, user code U1 and product P2
                // give "U1_P2_pref_config_lecture_schedule_type".
                String key_schedule_type = String.format("%1$s_%2$s_pref_config_lecture_schedule_type", AppUtils.getUserCode(activity),
                        AppUtils.getProductCode(activity));
                // Falls back to the lecture_schedule_type resource integer when no value is stored
                // under that key.
                final int schedule_type = PreferenceHelper.getInt2(key_schedule_type, activity.getResources().getInteger(R.integer.lecture_schedule_type), activity);
                ArrayList<LectureSchedule> lecture = DatabaseController.getInstance(activity).getDatabase(dbName, false).getLectureSchedule(date, schedule_type);
                return lecture;
            }

            @Override
            protected void onPostExecute(ArrayList<LectureSchedule> result) {
                // The fragment may have been detached while the query ran, and the views below
                // would then be unusable.
                if (getActivity() == null || isAdded() == false) {
                    return;
                }
                // An empty result hides the list and shows the no-data container instead.
                if (result.size() == 0) {
                    mRecyclerViewSchedule.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerViewSchedule.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // A fresh adapter and layout manager are built on each load. The fragment is
                    // passed so the adapter can call onScheduleItemClick.
                    scheduleAdapter = new ScheduleAdapter(
                            getActivity(),  ShortLessonPlan.this, false);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                            LinearLayoutManager.VERTICAL, false);
                    mRecyclerViewSchedule.setLayoutManager(linearLayoutManager);
                    mRecyclerViewSchedule.setAdapter(scheduleAdapter);
                    scheduleAdapter.setSchedule(result, planType);
                }
            }
        }.execute();
    }

    /**
     * Any earlier strip load is cancelled before starting, so only the newest task fills the
     * strip.
     */
    private void loadDates(Date date) {
        FragmentActivity activity = getActivity();
        if (activity == null || isAdded() == false) {
            return;
        }
        cancelDateLoad();
        dateLoadTask = new DateListTask(activity, date);
        dateLoadTask.execute();
    }

    private void cancelDateLoad() {
        if (dateLoadTask != null
                && dateLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(false) does not interrupt doInBackground, but AsyncTask skips onPostExecute
            // for a cancelled task, so a stale result never replaces a newer strip.
            dateLoadTask.cancel(false);
        }
        // The field is cleared even when the task had already finished, so loadDates always starts
        // from an empty slot.
        dateLoadTask = null;
    }

    private void bindViews(View rootView) {
        // Writes "Home" and reads it back, so each new view starts on the Home plan type no matter
        // what was stored before.
        PreferenceHelper.putString2("pref_selected_lesson_plan_type", "Home", getActivity());
        lessonPlanType = PreferenceHelper.getString2("pref_selected_lesson_plan_type", "", getActivity());
        calendarButton = (TextView) rootView.findViewById(R.id.change_month);
        noDataMessage = (TextView) rootView.findViewById(R.id.txtNoDataMsg);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataContainer);
        noDataIcon = (TextView) rootView.findViewById(R.id.txtNoDataIcon);
        plannedLegend = rootView.findViewById(R.id.legend_planned_color);
        completedLegend = rootView.findViewById(R.id.legend_completed_color);
        mListDateSelector = (RecyclerView) rootView.findViewById(R.id.lesson_plan_date);
        overlayLabel = (TextView) rootView.findViewById(R.id.shortlessonplan_overlay);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.rltTabContainer);
        classTab = (LinearLayout) rootView.findViewById(R.id.lnrTabClass);
        homeTab = (LinearLayout) rootView.findViewById(R.id.lnrTabHome);
        classTabLabel = (TextView) rootView.findViewById(R.id.txtClass);
        homeTabLabel = (TextView) rootView.findViewById(R.id.txtHome);
        dateLabel = (TextView) rootView.findViewById(R.id.date);
        todayButton = (Button) rootView.findViewById(R.id.today);
        mRecyclerViewSchedule = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        scheduleContainer = (LinearLayout) rootView.findViewById(R.id.lnrScheduleFragment);
        arrowLabel = (TextView) rootView.findViewById(R.id.right_arrow);
        scheduleTitle = (TextView) rootView.findViewById(R.id.txtMySchedule);
        legendStartLabel = (TextView) rootView.findViewById(R.id.legend_start_label);
        legendLectureLabel = (TextView) rootView.findViewById(R.id.legend_lecture_label);

        // The header shows the current month abbreviation and the four-digit year, using the
        // default locale.
        SimpleDateFormat mon_fmt = new SimpleDateFormat("MMM");
        String month = mon_fmt.format(new Date());
        SimpleDateFormat yr_fmt = new SimpleDateFormat("yyyy");
        String year = yr_fmt.format(new Date());
        dateLabel.setText(month + " " + year);
        AppUtils.setPressableBackground(getActivity(), todayButton, 1, R.color.transparent_bg,
                R.color.today_button_pressed, R.color.today_button_pressed, R.color.transparent_bg);
        //by default on load home tab get selected
        LinearLayout.LayoutParams homeTabLabelParam = (LinearLayout.LayoutParams) homeTabLabel
                .getLayoutParams();
        // Home starts selected: its label is white on a tab filled with the selected colour. The
        // label is 5 pixels shorter than the tab, so a band of that colour shows under it.
        homeTabLabel.setTextColor(getResources().getColor(
                R.color.landing_page_selected_tab_color));
        homeTab.setBackgroundColor(getResources().getColor(
                R.color.landing_page_selected_tab_color));
        homeTabLabel.setBackgroundColor(Color.WHITE);
        homeTabLabelParam.height = (int) getResources().getDimension(
                R.dimen.landing_page_tab_height) - 5;
        homeTabLabel.setLayoutParams(homeTabLabelParam);

        // turn off class button
        LinearLayout.LayoutParams classTabLabelParam = (LinearLayout.LayoutParams) classTabLabel
                .getLayoutParams();
        // Class starts unselected, with its label only 1 pixel shorter than the tab, so its band
        // is thinner than Home's.
        classTabLabel.setTextColor(getResources().getColor(
                R.color.landing_page_non_selection_tab_color));
        classTab.setBackgroundColor(getResources().getColor(
                R.color.landing_page_non_selection_tab_color));
        classTabLabel.setBackgroundColor(Color.WHITE);
        classTabLabelParam.height = (int) getResources().getDimension(
                R.dimen.landing_page_tab_height) - 1;
        classTabLabel.setLayoutParams(classTabLabelParam);
        AppUtils.styleTextView(getActivity(), arrowLabel, ">", getResources().getColor(R.color.mlanding_mySchedule_text), 0, -1);
        AppUtils.setPressableBackground(getActivity(), scheduleContainer, 0, R.color.transparent_bg,
                R.color.today_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

       // The schedule shortcut is hidden for a mobile user agent or in portrait, and shown
       // otherwise.
       if(AppUtils.isMobileUserAgent(getActivity()) || AppUtils.isPortraitMode(getActivity())){
                scheduleContainer.setVisibility(View.GONE);
           }else{
                scheduleContainer.setVisibility(View.VISIBLE);
            }
        }

           /**
            * Draws the calendar button as an icon glyph, and fills the planned and completed
            * legend markers with ovals in their schedule colours.
            */
           private void setupIcons() {
               AppUtils.styleTextView(getActivity(), calendarButton, "ð", getResources().getColor(R.color.calender_icon_color), 0, -1);
               plannedLegend.setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.schedule_planned_color),
                       getResources().getColor(R.color.schedule_planned_color), 2));
               completedLegend.setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.schedule_completed_color),
                       getResources().getColor(R.color.schedule_completed_color), 2));
           }

           /**
            * All six views share the fragment's single onClick, which tells them apart by
            * reference.
            */
           private void setupClickListeners() {
               calendarButton.setOnClickListener(this);
               todayButton.setOnClickListener(this);
               classTab.setOnClickListener(this);
               homeTab.setOnClickListener(this);
               scheduleContainer.setOnClickListener(this);
               noDataLayout.setOnClickListener(this);
           }

           /**
            * Runs from onActivityCreated when the device is online. It shows the overlay label,
            * hides the tabs and the schedule list, and puts a placeholder message in the no-data
            * container.
            */
           private void showNoDataOverlay() {
               overlayLabel.setVisibility(View.VISIBLE);
                overlayLabel.setTextColor(getResources().getColor(
                        R.color.landing_page_mybag_color));
               overlayLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each slide string holds an image asset path, a title and a body, separated by
                // "@".
                String[] mlannding_messages = {
                        "images/groups_concept_small.png@Study Groups@"
                                + "Your subscription provides read only access to Study Groups."
                                + "Upgrade to Premium version to get complete access.",
                        "images/performance_concept_small.png@Performance Reports@"
                                + "It provides detailed Topic/Chapter/Subject wise performance along with rankings.  ",
                        "images/schedule_concept_small.png@Time Table@"
                                + "It provides Day & Subject wise study schedule prepared by experienced teachers",
                        "images/test_concept_small.png@Various Tests@"
                                + "These short tests evaluates your preparedness on each topic/subject and provides detailed insights."};
                SlideShowDialog objShowDialog =
                        new SlideShowDialog(getActivity(), R.style.CustomDialogTheme);
                objShowDialog.setupSlides(mlannding_messages, 2);
                objShowDialog.show();
            }
        });
               tabContainer.setVisibility(View.GONE);
               mRecyclerViewSchedule.setVisibility(View.GONE);
               noDataLayout.setVisibility(View.VISIBLE);
               noDataMessage.setText("Lecture Schedule will appear here.");
    }

    /**
     * Cancelled lectures are ignored, so nothing opens for them.
     */
    @Override
    public void onScheduleItemClick(final LectureSchedule lecture) {
        if (!lecture.isCancelled()) {
            String dbName = AppUtils.getDbName(getActivity());
            // The student's own record for the same lecture code supplies the in time, out time
            // and feedback extras.
            LectureSchedule studentLecture = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false)
                    .getStudentLecture(lecture.getLectureCode());
            Intent intent = new Intent(getActivity(),
                    ClassScheduleActivity.class);
            // Only a code containing "%" updates the stored batch code, with the part after the
            // first "%". For example, "L1%B2" stores "B2", and "L1%B2%X" also stores "B2".
            if (lecture.getLectureCode().contains("%")) {
                PreferenceHelper.putString2("pref_user_batch_code", lecture.getLectureCode().split("%")[1], getActivity());
            }
            intent.putExtra("type", lessonPlanType);
            intent.putExtra("title", lecture.getLessonPlanVo().getTitle());
            intent.putExtra("lessonPlanCode", lecture.getLessonPlanVo().getLessonPlanCode());
            intent.putExtra("StudentInTime", studentLecture.getInTime());
            intent.putExtra("StudentOutTime", studentLecture.getOutTime());
            intent.putExtra("StudentFeedBack", studentLecture.getFeedback());
            // Home sends content type CLOC01, "NA" for location and teacher, and the home lesson
            // plan. Class sends CLOC02, the centre name, the lecture's teacher, and the class
            // lesson plan.
            if (lessonPlanType.equalsIgnoreCase("Home")) {
                intent.putExtra("ContentTypeCode", "CLOC01");
                intent.putExtra("location", "NA");
                intent.putExtra("teacher", "NA");
                intent.putExtra("stopdate", lecture.getStopTime());
                intent.putExtra("LectureCode", lecture.getLectureCode());

                intent.putExtra("CustomLessonPlan",
                        (Serializable) lecture.getLessonPlanVo().getHomeLessonPlan());
            } else {
                intent.putExtra("ContentTypeCode", "CLOC02");
                intent.putExtra("location", AppUtils.getCenterName(getActivity()));
                intent.putExtra("teacher", lecture.getTeacherName());
                intent.putExtra("LectureCode", lecture.getLectureCode());
                intent.putExtra("stopdate", lecture.getStopTime());

                intent.putExtra("CustomLessonPlan",
                        (Serializable) lecture.getLessonPlanVo().getClassLessonPlan());
            }
            intent.putExtra("startdate", lecture.getStartTime());
            intent.putExtra("subject", lecture.getSubjectDisplayName());
            // The subject names are stored in preferences as well as sent as extras, so later
            // screens can read them without the intent.
            PreferenceHelper.putString2("pref_key_course_structure_subject_name",
                    lecture.getSubjectName(), getActivity());
            PreferenceHelper.putString2("pref_key_course_structure_subject_display_name",
                    lecture.getSubjectDisplayName(), getActivity());
            // Launched from the host activity, not the fragment, so the result goes to the
            // activity's onActivityResult.
            getActivity().startActivityForResult(intent,
                    CLASS_SCHEDULE_ACTIVITY_RESULT);
        }
    }


    /**
     * Called when a day in the strip is picked. The date is stored before loading because
     * loadSchedule reads it from preferences.
     */
    @Override
    public void onDateSelected(String date) {
        if (getActivity() == null || isAdded() == false) {
            return;
        }
        PreferenceHelper.putString2("pref_calender_selected_date", date, getActivity());
        loadSchedule(lessonPlanType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null || isAdded() == false) {
            return;
        }
        // Both premium tiers hide the Home/Class tabs, so those users stay on the default Home
        // type.
        if (AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(UserPlan.PRIMIUM.toString()) ||
                AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(UserPlan.PRIMIUMPLUS.toString())) {
            tabContainer.setVisibility(View.GONE);
        }
        // If the stored date is empty or does not match yyyy-MM-dd, parse throws, the exception is
        // caught, and no strip or schedule is loaded here.
        String date = PreferenceHelper.getString2("pref_calender_selected_date", "", getActivity());
        Date selectDate;
        try {
            selectDate = dateFormat.parse(date);
            loadDates(selectDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When online the placeholder overlay is shown; when offline only the overlay label is
        // hidden.
        if (AppUtils.isOnline(getActivity())) {
            showNoDataOverlay();
        } else {
            overlayLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both label layout params are fetched up front because the tab branches resize both
        // labels.
        LinearLayout.LayoutParams calssTabLabelParam = (LinearLayout.LayoutParams) classTabLabel
                .getLayoutParams();
        LinearLayout.LayoutParams homeTabLabelParam = (LinearLayout.LayoutParams) homeTabLabel
                .getLayoutParams();
        // Stores today's date and rebuilds the strip, which loads the schedule when it finishes.
        // Control then reaches the loadSchedule call at the end of this method.
        if (v == todayButton) {
            PreferenceHelper.putString2("pref_calender_selected_date", dateFormat.format(new Date()).toString(), getActivity());
            loadDates(new Date());
            SimpleDateFormat mon_fmt = new SimpleDateFormat("MMM");
            String month = mon_fmt.format(new Date());
            SimpleDateFormat yr_fmt = new SimpleDateFormat("yyyy");
            String year = yr_fmt.format(new Date());
            dateLabel.setText(month + " " + year);
        } else if (v == calendarButton) {
            // The picker opens on the stored date. It falls back to the current date when nothing
            // is stored or the stored text does not parse.
            Calendar c = Calendar.getInstance();
            String date = PreferenceHelper.getString2("pref_calender_selected_date", "", getActivity());
            if (date.isEmpty() == false) {
                try {
                    c.setTime(dateFormat.parse(date));
                } catch (ParseException e) {
                    if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                        e.printStackTrace();
                    }

                }
            }
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int date_o = c.get(Calendar.DATE);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    new DatePickerListener(), year, month, date_o);
            // Not cancelable, so the dialog closes only through its set or Cancel buttons.
            dialog.setCancelable(false);
            // Cancel only dismisses the dialog, leaving the stored date and the schedule as they
            // were.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            dialog.show();
            // Returns without loading, since DatePickerListener reloads once a date is set.
            return;
        } else if (v == classTab) {
            lessonPlanType = "Class";
            classTabLabel.setTextColor(getResources().getColor(
                    R.color.landing_page_selected_tab_color));
            classTab.setBackgroundColor(getResources().getColor(
                    R.color.landing_page_selected_tab_color));
            classTabLabel.setBackgroundColor(Color.WHITE);
            calssTabLabelParam.height = classTab.getHeight() - 5;
            classTabLabel.setLayoutParams(calssTabLabelParam);

            // turn off home button
            homeTabLabel.setTextColor(getResources().getColor(
                    R.color.landing_page_non_selection_tab_color));
            homeTab.setBackgroundColor(getResources().getColor(
                    R.color.landing_page_non_selection_tab_color));
            homeTabLabel.setBackgroundColor(Color.WHITE);
            homeTabLabelParam.height = homeTab.getHeight() - 2;
            homeTabLabel.setLayoutParams(homeTabLabelParam);
            // Only the PRIMIUM tier, not PRIMIUMPLUS, gets the feature slideshow here. The tabs
            // are then restyled back to Home and the method returns without reloading.
            if (AppUtils.getSubscriptionType(getActivity())
                    .equalsIgnoreCase(UserPlan.PRIMIUM.toString())) {
                String[] featureList = getResources().getStringArray(R.array.feature_list_messages);
                SlideShowDialog showDialog =
                        new SlideShowDialog(getActivity(), R.style.CustomDialogTheme);
                showDialog.setupSlides(featureList, 3);
                showDialog.setCancelable(true);
                showDialog.show();
                lessonPlanType = "Home";
                classTabLabel.setTextColor(getResources().getColor(
                        R.color.landing_page_non_selection_tab_color));
                classTab.setBackgroundColor(getResources().getColor(
                        R.color.landing_page_non_selection_tab_color));
                classTabLabel.setBackgroundColor(Color.WHITE);

                calssTabLabelParam.height = classTab.getHeight() - 2;
                classTabLabel.setLayoutParams(calssTabLabelParam);

                homeTabLabel.setTextColor(getResources().getColor(
                        R.color.landing_page_selected_tab_color));
                homeTab.setBackgroundColor(getResources().getColor(
                        R.color.landing_page_selected_tab_color));
                homeTabLabel.setBackgroundColor(Color.WHITE);
                homeTabLabelParam.height = homeTab.getHeight() - 5;
                homeTabLabel.setLayoutParams(homeTabLabelParam);
                return;
            }
        } else if (v == homeTab) {
            lessonPlanType = "Home";
            classTabLabel.setTextColor(getResources().getColor(
                    R.color.landing_page_non_selection_tab_color));
            classTab.setBackgroundColor(getResources().getColor(
                    R.color.landing_page_non_selection_tab_color));
            classTabLabel.setBackgroundColor(Color.WHITE);
            calssTabLabelParam.height = classTab.getHeight() - 2;
            classTabLabel.setLayoutParams(calssTabLabelParam);

            homeTabLabel.setTextColor(getResources().getColor(
                    R.color.landing_page_selected_tab_color));
            homeTab.setBackgroundColor(getResources().getColor(
                    R.color.landing_page_selected_tab_color));
            homeTabLabel.setBackgroundColor(Color.WHITE);
            homeTabLabelParam.height = homeTab.getHeight() - 5;
            homeTabLabel.setLayoutParams(homeTabLabelParam);
        } else {
            // Any other registered view ends here. Only the schedule container starts an activity,
            // and nothing is reloaded.
            if (v == scheduleContainer) {
                Intent intent = new Intent(getActivity(), RoboLearningActivity.class);
                getActivity().startActivity(intent);
            }
            return;
        }
        loadSchedule(lessonPlanType);
    }

    /**
     * Stores the picked day, rebuilds the strip and the header label, and reloads the schedule.
     */
    class DatePickerListener implements DatePickerDialog.OnDateSetListener {

        // when a date is picked, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            java.util.Calendar c = java.util.Calendar.getInstance();
            // DatePicker months are zero-based, the same as Calendar.set, so they pass through
            // unchanged. The time of day stays at the current time.
            c.set(selectedYear, selectedMonth, selectedDay);
            Date date = new Date(c.getTimeInMillis());
            PreferenceHelper.putString2("pref_calender_selected_date", dateFormat.format(date).toString(), getActivity());
            loadDates(date);
            SimpleDateFormat fmt = new SimpleDateFormat("MMM");
            String month = fmt.format(date);
            // The label uses the picked year directly, and the month abbreviation is formatted
            // from the built date.
            dateLabel.setText(month + " " + selectedYear);
            loadSchedule(lessonPlanType);

        }
    }

    /**
     * Builds one CalendarDay for every day of the month containing startDate, each tagged with its
     * schedule status from the database.
     */
    public class DateListTask extends AsyncTask<Void, Void, ArrayList<CalendarDay>> {
        Date startDate;
        Context context;

        public DateListTask(Context context, Date startDate) {
            this.startDate = startDate;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<CalendarDay> doInBackground(Void... arg0) {
            // get the number of days of the selected month
            Calendar c = Calendar.getInstance();
            // Finds the month length. For example, the 31st of a 31-day month plus one month
            // clamps into the next month; setting day 1 and stepping back one day returns to the
            // 31st.
            c.setTime(startDate);
            c.add(Calendar.MONTH, 1);
            c.set(Calendar.DATE, 1);
            c.add(Calendar.DATE, -1);

            int lastDate = c.get(Calendar.DATE);

            // set the calendar to the first day of the month
            c.set(Calendar.DATE,
                    Calendar.getInstance().getActualMinimum(Calendar.DATE));

            // generate dates

            Date date;

            ArrayList<CalendarDay> calendarDays = new ArrayList<CalendarDay>();
            // Used as the schedule type only when there is no context to read the stored value.
            int schedule_type = 3;

            if (context != null) {
                String key_schedule_type = String.format("%1$s_%2$s_pref_config_lecture_schedule_type", AppUtils.getUserCode(context),
                        AppUtils.getProductCode(context));
                schedule_type = PreferenceHelper.getInt2(key_schedule_type, context.getResources().getInteger(R.integer.lecture_schedule_type), context);
            }
            // Local formatters are used because SimpleDateFormat is not thread-safe, and the
            // fragment's formatters are used on the UI thread.
            SimpleDateFormat localDayFormat = new SimpleDateFormat("EEE", Locale.US);
            SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // For example, a 30-day month gives 30 entries, with day numbers 1 to 30 and the
            // calendar advanced one day each pass.
            for (int i = 1; i <= lastDate; i++) {
                date = c.getTime();
                CalendarDay calendarDay = new CalendarDay();
                calendarDay.setDay(i);
                calendarDay.setDayName(localDayFormat.format(date));
                calendarDay.setDate(localDateFormat.format(date));
                String status = "";

                if (context != null) {
                    String dbname = AppUtils.getDbName(context);
                    // Each day costs one database query, with the same schedule type used for the
                    // whole schedule.
                    status = DatabaseController.getInstance(context).getDatabase(dbname, false)
                            .getScheduleStatus(calendarDay.getDate(), schedule_type);
                }
                calendarDay.setStatus(status);
                // The past-date flag is set only for days with a non-empty status. isPastDate
                // receives the status string.
                if (TextUtils.isEmpty(status) == false) {
                    if (AppUtils.isPastDate(status)) {
                        calendarDay.setPastDate(true);
                    } else {
                        calendarDay.setPastDate(false);
                    }
                }

                calendarDays.add(calendarDay);
                // Advancing after adding keeps each entry's date, day name and day number in step.
                c.add(Calendar.DATE, 1);
            }

            return calendarDays;
        }

        @Override
        protected void onPostExecute(ArrayList<CalendarDay> result) {
            // The fragment may have been detached while the days were built.
            FragmentActivity activity = getActivity();
            if (activity == null || isAdded() == false) {
                return;
            }
            LinearLayoutManager linearlayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false);
            mListDateSelector.setLayoutManager(linearlayoutManager);
            dateAdapter = new MonthSelectorAdapter(activity, ShortLessonPlan.this);
            dateAdapter.setDays(result);
            mListDateSelector.setAdapter(dateAdapter);
            dateAdapter.notifyDataSetChanged();
            // getDate gives the day of the month, starting at 1, and the adapter positions start
            // at 0. For example, day 15 selects and scrolls to position 14.
            int date = 0;
            try {
                date = startDate.getDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (date != 0) {
                date--;
            }
            dateAdapter.setSelectedPosition(date);
            mListDateSelector.smoothScrollToPosition(date);
            // The schedule load is chained here, so it runs after the strip is shown and reads
            // whatever date is stored at that point.
            loadSchedule(lessonPlanType);

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
