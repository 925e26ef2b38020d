/*
 * Shows a horizontal strip with one entry per day of a chosen month, and below it the lectures on
 * the selected day, both read from the product's course database. The selected day is shared state
 * kept in the "pref_calender_selected_date" preference as yyyy-MM-dd. The Today button, the date
 * picker, day taps and onResume write that preference. BindLessonRecycler reads it back rather
 * than taking a date argument. FillDayinMonth starts DoDataLoadingTask, whose onPostExecute fills
 * the strip, selects and scrolls to the day, then binds the lecture list. The Home/Class tab
 * choice is kept in type and passed to the list adapter and to ClassScheduleActivity.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import com.quanenia.mtrobomateplus.MobileLandingPageAdapter;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.circularslider.FeatureSlideDialog;
import com.quanenia.mtrobomateplus.interfaces.IDayClick;
import com.quanenia.mtrobomateplus.interfaces.ILessonPlanClick;
import com.quanenia.mtrobomateplus.learning.ClassScheduleActivity;
import com.quanenia.mtrobomateplus.learning.RoboLearningActivity;
import com.quanenia.mtrobomateplus.learning.adapters.MonthListAdapter;
import com.quanenia.mtrobomateplus.learning.model.Day;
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
 * Acts as click listener for its own views, as the IDayClick target handed to MonthListAdapter
 * (dateClick), and as the ILessonPlanClick target handed to MobileLandingPageAdapter
 * (onLessonPlanClick).
 */
public class ShortLessonPlan extends Fragment implements View.OnClickListener, IDayClick, ILessonPlanClick {

    TextView mTvChangeMonth, mTvMySchedule, mNoDataMsg, mNoDataIcon, mTvClass, mTvHome, mTvPremiumFeature, mNext;

    private static final String TAG = ShortLessonPlan.class.getSimpleName();
    private RecyclerView mListDateSelector;
    TextView mTvMonthAndYear, mTvPlanned, mTvCompleted;
    /**
     * Created on the first finished loading task and reused afterwards, so later months only swap
     * its data.
     */
    MonthListAdapter mAdaptor;
    LinearLayout mLnrClassTab, mLnrHomeTab, mNoDataContainer, mMySchedule, mMainContainer;
    View mLegentPlannedColor, mLegentCompleteLectColor;

    private RecyclerView mRecyclerViewSchedule;
    /**
     * Created the first time a day has at least one lecture; later binds only call setData on it.
     */
    MobileLandingPageAdapter mLessonPlanListDataAdapter;
    /**
     * Pattern for the stored selected date. Parsing gives midnight of that day, which matters for
     * the completed check in DoDataLoadingTask.
     */
    final SimpleDateFormat mFormatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    Button mToday;


    /**
     * Either "Home" or "Class"; initialisation resets it to "Home" each time the view is created,
     * and the tab clicks change it.
     */
    String type;

    /**
     * Rebuilds the strip only when the "pref_lesson_plan" flag has been set, for example by
     * another screen that changed the plan.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (isAdded()) {

            boolean isLessonPLanChanged = MTPreferenceUtils.getBoolean("pref_lesson_plan", false, getActivity());
            if (isLessonPLanChanged) {
                // The flag is cleared before reloading, so the next resume does not reload again
                // unless the flag is set anew.
                MTPreferenceUtils.putBoolean("pref_lesson_plan", false, getActivity());
                String selectedDate = MTPreferenceUtils.getString("pref_calender_selected_date", "", getActivity());
                // An empty or malformed stored date throws here; the trace is printed and the
                // strip is left as it was.
                try {
                    FillDayinMonth(mFormatYYYYMMDD.parse(selectedDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Only finds, styles and wires views; data loading starts later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = (View) inflater.inflate(R.layout.fragment_short_lesson_plan, container, false);

        initialisation(v);
        ApplyOpensans();

        setColor();

        setListner();

        return v;
    }

    /**
     * Runs the first data load after the view exists. It hides the tab row for the two premium
     * subscription types, makes sure a selected date is stored, starts building the strip, and
     * shows the feature overlay when the product is online.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isAdded()) {


                /*
                 * For Premium and Premium Plus subscriptions,
                 * hide the class and home tabs.
                 */
            if (Utility.getProductSubscriptionType(getActivity()).equalsIgnoreCase
                    (MTConstants.SubScriptionType.PRIMIUM.toString())
                    || Utility.getProductSubscriptionType(getActivity()).equalsIgnoreCase
                    (MTConstants.SubScriptionType.PRIMIUMPLUS.toString())) {


                mMainContainer.setVisibility(View.GONE);
            }


            // With no stored date, today is stored and used, so the day strip is still built.
            String selectedDate = MTPreferenceUtils.getString("pref_calender_selected_date", "", getActivity());
            if (selectedDate.isEmpty()) {
                selectedDate = mFormatYYYYMMDD.format(new Date());
                MTPreferenceUtils.putString("pref_calender_selected_date", selectedDate, getActivity());
            }
            try {
                // Loading is asynchronous; the task binds the lecture list itself when it
                // finishes.
                FillDayinMonth(mFormatYYYYMMDD.parse(selectedDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // showPremiumFeatureScreen runs right away, before the task above finishes. The task's
            // later BindLessonRecycler call sets the list and no-data visibility again, based on
            // the day's lectures.
            if (Utility.isProductOnline(getActivity())) {
                showPremiumFeatureScreen();
            } else {
                mTvPremiumFeature.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Turns the overlay label into a button that opens a FeatureSlideDialog. It hides the tab row
     * and lecture list and shows the no-data container with a placeholder message.
     */
    private void showPremiumFeatureScreen() {

        mTvPremiumFeature.setVisibility(View.VISIBLE);
        mTvPremiumFeature.setTextColor(getResources().getColor(R.color.landing_page_mybag_color));
        mTvPremiumFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry is three '@'-separated parts: an image asset path, a title and a
                // description.
                String featureMessages[] = {"images/groups_concept_small.png@Study Groups@Your subscription provides read only access to Study Groups.Upgrade to Premium version to get complete access.",
                        "images/performance_concept_small.png@Performance Reports@It provides detailed Topic/Chapter/Subject wise performance along with rankings.  ",
                        "images/schedule_concept_small.png@Time Table@It provides Day & Subject wise study schedule prepared by experienced teachers",
                        "images/test_concept_small.png@Various Tests@These short tests evaluates your preparedness on each topic/subject and provides detailed insights."
                };

                FeatureSlideDialog dialog = new FeatureSlideDialog(getActivity(), R.style.CustomDialogTheme);
                dialog.setData(featureMessages, 2);
                dialog.show();
            }
        });
        mMainContainer.setVisibility(View.GONE);
        mRecyclerViewSchedule.setVisibility(View.GONE);

        mNoDataContainer.setVisibility(View.VISIBLE);

        mNoDataMsg.setText("Lecture Schedule will appear here.");

    }

    /**
     * Stores "Home" as the lesson plan type and reads it back into type. It binds every view and
     * sets the header to the current month and year. It then styles the Home tab as selected, and
     * shows the My Schedule link only on non-mobile screens.
     */
    private void initialisation(View v) {

        MTPreferenceUtils.putString("pref_selected_lesson_plan_type", "Home", getActivity());
        type = MTPreferenceUtils.getString("pref_selected_lesson_plan_type", "", getActivity());

        mTvChangeMonth = (TextView) v.findViewById(R.id.change_month);
        mNoDataMsg = (TextView) v.findViewById(R.id.txtNoDataMsg);
        mNoDataContainer = (LinearLayout) v.findViewById(R.id.noDataContainer);
        mNoDataIcon = (TextView) v.findViewById(R.id.txtNoDataIcon);

        mLegentPlannedColor = (View) v.findViewById(R.id.legend_planned_color);
        mLegentCompleteLectColor = (View) v.findViewById(R.id.legend_completed_color);
        mListDateSelector = (RecyclerView) v.findViewById(R.id.lesson_plan_date);
        mTvPremiumFeature = (TextView) v.findViewById(R.id.shortlessonplan_overlay);
        mMainContainer = (LinearLayout) v.findViewById(R.id.rltTabContainer);
        mLnrClassTab = (LinearLayout) v.findViewById(R.id.lnrTabClass);
        mLnrHomeTab = (LinearLayout) v.findViewById(R.id.lnrTabHome);
        mTvClass = (TextView) v.findViewById(R.id.txtClass);
        mTvHome = (TextView) v.findViewById(R.id.txtHome);
        mTvMonthAndYear = (TextView) v.findViewById(R.id.date);
        mToday = (Button) v.findViewById(R.id.today);

        mRecyclerViewSchedule = (RecyclerView) v.findViewById(R.id.recyclerView);
        mMySchedule = (LinearLayout) v.findViewById(R.id.lnrScheduleFragment);
        mNext = (TextView) v.findViewById(R.id.right_arrow);
        mTvMySchedule = (TextView) v.findViewById(R.id.txtMySchedule);

        mTvPlanned = (TextView) v.findViewById(R.id.legend_start_label);
        mTvCompleted = (TextView) v.findViewById(R.id.legend_lecture_label);

        String month = new SimpleDateFormat("MMM").format(new Date());
        String year = new SimpleDateFormat("yyyy").format(new Date());

        mTvMonthAndYear.setText(month + " " + year);

        // Utility.setSelector's arguments are passed as given; the colors are the Today button's
        // normal and pressed backgrounds.
        Utility.setSelector(getActivity(), mToday, 1, R.color.transparent_bg, R.color.today_button_pressed, R.color.today_button_pressed, R.color.transparent_bg);


        LinearLayout.LayoutParams params_home = (LinearLayout.LayoutParams) mTvHome.getLayoutParams();

        mTvHome.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
        mLnrHomeTab.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
        mTvHome.setBackgroundColor(Color.WHITE);
        // The dimension is cast to int (truncated) before subtracting; with a 48.7 px tab height
        // the Home label gets 43 px and the Class label below gets 47 px.
        params_home.height = (int) getResources().getDimension(R.dimen.landing_page_tab_height) - 5;
        mTvHome.setLayoutParams(params_home);

        LinearLayout.LayoutParams params_class = (LinearLayout.LayoutParams) mTvClass.getLayoutParams();

        mTvClass.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
        mLnrClassTab.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
        mTvClass.setBackgroundColor(Color.WHITE);
        params_class.height = (int) getResources().getDimension(R.dimen.landing_page_tab_height) - 1;
        mTvClass.setLayoutParams(params_class);

        Utility.applyRoboTypface(getActivity(), mNext, ">", getResources().getColor(R.color.mlanding_mySchedule_text), 0, -1);

        Utility.setSelector(getActivity(), mMySchedule, 0, R.color.transparent_bg, R.color.today_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

        // On mobile screen types the My Schedule link is hidden, so the onClick branch that opens
        // RoboLearningActivity is reachable only on other screen types.
        if (Utility.IsScreenTypeMobile(getActivity())) {
            mMySchedule.setVisibility(View.GONE);
        } else {
            mMySchedule.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies the same OpenSans resource to each label and button. The no-data icon view instead
     * gets a glyph through applyRoboTypface with its own color.
     */
    private void ApplyOpensans() {
        Utility.applyOpenSansTypface(getActivity(), mTvPlanned, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvCompleted, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvMySchedule, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mNoDataMsg, getString(R.string.opensans_regular_2));

        Utility.applyRoboTypface(getActivity(), mNoDataIcon, "d", getResources().getColor(R.color.no_data_icon_color), 0, -1);
        Utility.applyOpenSansTypface(getActivity(), mToday, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvChangeMonth, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvMonthAndYear, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvClass, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvHome, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvPremiumFeature, getString(R.string.opensans_regular_2));

    }

    /**
     * Sets the month-change icon glyph and fills both legend markers with circular borders drawn
     * in the planned and completed schedule colors.
     */
    private void setColor() {
        Utility.applyRoboTypface(getActivity(), mTvChangeMonth, "ð", getResources().getColor(R.color.calender_icon_color), 0, -1);
        mLegentPlannedColor.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.schedule_planned_color), getResources().getColor(R.color.schedule_planned_color), 2));
        mLegentCompleteLectColor.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.schedule_completed_color), getResources().getColor(R.color.schedule_completed_color), 2));
    }

    /**
     * Every registered view goes to onClick(View), which branches on view identity.
     */
    private void setListner() {
        mTvChangeMonth.setOnClickListener(this);
        mToday.setOnClickListener(this);
        mLnrClassTab.setOnClickListener(this);
        mLnrHomeTab.setOnClickListener(this);
        mMySchedule.setOnClickListener(this);
        mNoDataContainer.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Loads lectures for the date currently stored in preferences, so callers must store the new
     * date before calling. An empty result shows the no-data container. Otherwise the list is
     * shown, and the adapter is created once with a vertical layout before it gets the list and
     * the type.
     */
    private void BindLessonRecycler(String type) {

        if (isAdded()) {
            ArrayList<LectureVo> list = new ArrayList<>();
            String dbName = Utility.getProductDatabaseName(getActivity());
            String selectedDate = MTPreferenceUtils.getString("pref_calender_selected_date", "", getActivity());
            // The database name comes from the product settings on each call, so a product switch
            // is picked up on the next bind.
            list = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).getDateWiseLectureDetails(selectedDate);

            if (list.size() == 0) {
                mRecyclerViewSchedule.setVisibility(View.GONE);

                mNoDataContainer.setVisibility(View.VISIBLE);

            } else {
                mRecyclerViewSchedule.setVisibility(View.VISIBLE);

                mNoDataContainer.setVisibility(View.GONE);

                // The layout manager and adapter are attached only on the first non-empty result;
                // later binds reuse them.
                if (mLessonPlanListDataAdapter == null) {

                    mLessonPlanListDataAdapter = new MobileLandingPageAdapter(getActivity(), this);
                    LinearLayoutManager layoutManager2
                            = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    mRecyclerViewSchedule.setLayoutManager(layoutManager2);
                    mRecyclerViewSchedule.setAdapter(mLessonPlanListDataAdapter);


                }
                mLessonPlanListDataAdapter.setData(list, type);
            }
        }
    }


    /**
     * Returns before the strip is built. execute() runs tasks one after another on AsyncTask's
     * serial executor, so overlapping calls apply their results in the order they were started.
     */
    private void FillDayinMonth(Date date) {
        DoDataLoadingTask doDataTask = new DoDataLoadingTask(getActivity(), date);
        doDataTask.execute();
    }

    /**
     * The two layout-param objects are fetched up front because both tab branches resize both
     * labels.
     */
    @Override
    public void onClick(View v) {

        LinearLayout.LayoutParams params_class = (LinearLayout.LayoutParams) mTvClass.getLayoutParams();

        LinearLayout.LayoutParams params_home = (LinearLayout.LayoutParams) mTvHome.getLayoutParams();

        // Stores today as the selected date, rebuilds the strip, resets the header and binds the
        // list at once. The finished task binds it a second time.
        if (v == mToday) {

            MTPreferenceUtils.putString("pref_calender_selected_date", mFormatYYYYMMDD.format(new Date()).toString(), getActivity());

            FillDayinMonth(new Date());
            String month = new SimpleDateFormat("MMM").format(new Date());
            String year = new SimpleDateFormat("yyyy").format(new Date());

            mTvMonthAndYear.setText(month + " " + year);
            BindLessonRecycler(type);

        } else if (v == mTvChangeMonth) {

            // The picker opens on the stored date; with no stored date, or one that fails to
            // parse, the calendar keeps the current date.
            Calendar c = Calendar.getInstance();
            String selectedDate = MTPreferenceUtils.getString("pref_calender_selected_date", "", getActivity());
            if (!selectedDate.isEmpty()) {

                try {
                    c.setTime(mFormatYYYYMMDD.parse(selectedDate));
                } catch (ParseException e) {
                    if (getResources().getBoolean(R.bool.is_debug_enabled))
                        e.printStackTrace();
                }
            }
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based and DatePickerDialog expects the same, so mMonth is
            // passed unchanged.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), new mDateSetListener(), mYear, mMonth, mDay);
            // Not cancellable by back or outside touch; the Cancel button's empty handler relies
            // on the dialog closing itself when a button is pressed.
            dialog.setCancelable(false);
            dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();


        } else if (v == mLnrClassTab) {
            type = "Class";
            mTvClass.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            mLnrClassTab.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            mTvClass.setBackgroundColor(Color.WHITE);
            // With 48 px tall containers this makes the selected Class label 43 px and the Home
            // label 46 px. The Home tab branch uses the same offsets the other way round.
            params_class.height = mLnrClassTab.getHeight() - 5;
            mTvClass.setLayoutParams(params_class);

            mTvHome.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            mLnrHomeTab.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            mTvHome.setBackgroundColor(Color.WHITE);
            params_home.height = mLnrHomeTab.getHeight() - 2;
            mTvHome.setLayoutParams(params_home);

            if (Utility.getProductSubscriptionType(getActivity()).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString())) {
                String featureMessages[] = getResources().getStringArray(R.array.feature_list_messages);
                FeatureSlideDialog dialog = new FeatureSlideDialog(getActivity(), R.style.CustomDialogTheme);
                dialog.setData(featureMessages, 3);
                dialog.setCancelable(true);
                dialog.show();
                // type returns to "Home" before any bind happens, so the list keeps showing Home
                // data.
                type = "Home";
                mTvClass.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
                mLnrClassTab.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
                mTvClass.setBackgroundColor(Color.WHITE);
                params_class.height = mLnrClassTab.getHeight() - 2;
                mTvClass.setLayoutParams(params_class);

                mTvHome.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
                mLnrHomeTab.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
                mTvHome.setBackgroundColor(Color.WHITE);
                params_home.height = mLnrHomeTab.getHeight() - 5;
                mTvHome.setLayoutParams(params_home);


            } else {
                BindLessonRecycler(type);
            }
        } else if (v == mLnrHomeTab) {
            // Marks Home as selected with the same height offsets as the Class branch, then
            // rebinds the list for the stored date.
            type = "Home";

            mTvClass.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            mLnrClassTab.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            mTvClass.setBackgroundColor(Color.WHITE);
            params_class.height = mLnrClassTab.getHeight() - 2;
            mTvClass.setLayoutParams(params_class);

            mTvHome.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            mLnrHomeTab.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            mTvHome.setBackgroundColor(Color.WHITE);
            params_home.height = mLnrHomeTab.getHeight() - 5;
            mTvHome.setLayoutParams(params_home);
            BindLessonRecycler(type);


        } else if (v == mMySchedule) {
            // Started from the host activity's context; the fragment gets no result back.
            Intent i = new Intent(getActivity(), RoboLearningActivity.class);
            getActivity().startActivity(i);
        } else if (v == mNoDataContainer) {

        }

    }

    /**
     * Called when a day in the strip is tapped. The date string is stored unchanged, so it has to
     * be yyyy-MM-dd for later parses in onResume and onClick. Only the lecture list is rebound;
     * the strip is not rebuilt.
     */
    @Override
    public void dateClick(String date) {

        if (isAdded()) {
            MTPreferenceUtils.putString("pref_calender_selected_date", date, getActivity());
            BindLessonRecycler(type);
        }

    }

    /**
     * Opens ClassScheduleActivity for a lecture that is not cancelled; taps on cancelled lectures
     * do nothing. The student's own record for the same lecture code supplies in and out times and
     * feedback. Home and Class fill the remaining extras differently.
     */
    @Override
    public void onLessonPlanClick(LectureVo data) {

        if (!data.IsCancelled()) {

            String dbName = Utility.getProductDatabaseName(getActivity());
            LectureVo studLectureVo = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).getStudentLectureDetails(data.getLectureCode());

            Intent i = new Intent(getActivity(), ClassScheduleActivity.class);
            // A code such as "X%Y" stores "Y" as the batch code; with more '%' parts only the
            // second one is kept.
            if (data.getLectureCode().contains("%")) {
                String BatchCode = data.getLectureCode().split("%")[1];
                MTPreferenceUtils.putString("pref_user_batch_code", BatchCode, getActivity());


            }

            i.putExtra("type", type);
            i.putExtra("title", data.getLessonPlanVo().getLessonPlanDisplayName());
            i.putExtra("lessonPlanCode", data.getLessonPlanVo().getLessonPlanCode());
            i.putExtra("StudentInTime", studLectureVo.getInTime());
            i.putExtra("StudentOutTime", studLectureVo.getOutTime());
            i.putExtra("StudentFeedBack", studLectureVo.getFeedback());

            // Home lectures get content type "CLOC01" with "NA" for location and teacher. Class
            // lectures get "CLOC02", the user's center name and the lecture's teacher.
            if (type.equalsIgnoreCase("Home")) {
                i.putExtra("ContentTypeCode", "CLOC01");
                i.putExtra("location", "NA");
                i.putExtra("teacher", "NA");
                i.putExtra("stopdate", data.getStopTime());
                i.putExtra("LectureCode", data.getLectureCode());


            } else {
                i.putExtra("ContentTypeCode", "CLOC02");
                i.putExtra("location", Utility.getUserCenterName(getActivity()));
                i.putExtra("teacher", data.getTeacherName());

                i.putExtra("LectureCode", data.getLectureCode());
                i.putExtra("stopdate", data.getStopTime());

            }

            i.putExtra("startdate", data.getStartTime());
            i.putExtra("subject", data.getSubjectDisplayName());
            // The subject's name and display name are saved to preferences before the activity
            // starts, so the launched screen can read them there.
            MTPreferenceUtils.putString("pref_key_course_structure_subject_name", data.getSubjectName(), getActivity());
            MTPreferenceUtils.putString("pref_key_course_structure_subject_display_name", data.getSubjectDisplayName(), getActivity());
            startActivity(i);

        }
    }


    /**
     * Receives the date picked in the month dialog. It stores it, rebuilds the strip for its
     * month, updates the header and binds the lecture list. The task binds the list again when it
     * finishes.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {

        // called when the date in the pickerdialog is set
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            int mYear = year;
            int mMonth = monthOfYear;
            int mDay = dayOfMonth;
            Calendar ca1 = Calendar.getInstance();
            // set() changes only year, month and day, so d keeps the current time of day. Only its
            // date part is stored, and the task works with that timestamp.
            ca1.set(mYear, mMonth, mDay);
            Date d = new Date(ca1.getTimeInMillis());
            MTPreferenceUtils.putString("pref_calender_selected_date", mFormatYYYYMMDD.format(d).toString(), getActivity());
            FillDayinMonth(d);

            String month = new SimpleDateFormat("MMM").format(d);

            // The header uses the picked date's short month name and the picked year as an int,
            // for example "Mar 2025" style text.
            mTvMonthAndYear.setText(month + " " + year);
            BindLessonRecycler(type);

        }
    }


    /**
     * Builds a Day for each day of mSelectedDate's month off the main thread, with one database
     * lookup per day. onPostExecute then applies the list to the strip and binds the lectures.
     */
    public class DoDataLoadingTask extends AsyncTask<Void, Void, ArrayList<Day>> {

        Date mSelectedDate;
        /**
         * Holds the activity context given at creation; the background work uses it for database
         * access.
         */
        Context mContext;

        public DoDataLoadingTask(Context contx, Date date) {
            mSelectedDate = date;
            mContext = contx;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Day> doInBackground(Void... params) {

            // Moving to the next month, setting day 1 and stepping back one day gives the last day
            // of the selected month. From day 31 of a 31-day month followed by a 30-day month, add
            // clamps to day 30, day 1 is set, minus one gives 31.
            Calendar calendar = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            calendar.setTime(mSelectedDate);
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.DATE, -1);

            int last = calendar.get(Calendar.DAY_OF_MONTH);

            // The actual minimum of DAY_OF_MONTH is 1 in the default Gregorian calendar, so this
            // moves to the first of the month. The loop then advances one day per pass, so i
            // matches the calendar's day.
            calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));


            ArrayList<Day> days = new ArrayList<Day>();
            SimpleDateFormat mFormat = new java.text.SimpleDateFormat("EEE", Locale.US);
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 1; i <= last; i++) {

                Date date1 = calendar.getTime();
                Day dayVo = new Day();
                dayVo.setDay(i);
                dayVo.setDayName(mFormat.format(date1));
                dayVo.setDayMonthYear(dayFormat.format(date1));
                // Runs once per day, so a 31-day month makes 31 database lookups on the background
                // thread.
                boolean isLectureScheduled = DatabaseController.getInstance(mContext).getCourseDBManager(Utility.getProductDatabaseName(mContext), false).isLectureScheduled(dayVo.getDayMonthYear());
                dayVo.setIsLectureScheduled(isLectureScheduled);

                // Compares full timestamps, and each entry carries mSelectedDate's time of day. A
                // stored date parses to midnight, so the entry for today counts as completed, and
                // so do all earlier days.
                if (today.getTimeInMillis() >= calendar.getTimeInMillis()) {
                    dayVo.setIsCompleted(true);
                } else {
                    dayVo.setIsCompleted(false);

                }
                days.add(dayVo);
                calendar.add(Calendar.DATE, 1);


            }
            return days;
        }

        @Override
        protected void onPostExecute(ArrayList<Day> result) {

            // Skipped when the fragment is no longer attached, since views and preferences need
            // the activity.
            if (isAdded()) {


                // A fresh horizontal layout manager is set on each run.
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

                mListDateSelector.setLayoutManager(layoutManager);

                if (mAdaptor == null) {

                    mAdaptor = new MonthListAdapter(mContext, ShortLessonPlan.this);
                    mAdaptor.setData(result);
                    mListDateSelector.setAdapter(mAdaptor);
                    mAdaptor.notifyDataSetChanged();
                } else {
                    mAdaptor.setData(result);
                    mAdaptor.notifyDataSetChanged();
                }
                int day = 0;
                try {

                    // getDate returns the day of month, 1 to 31. If mSelectedDate were null, the
                    // exception is caught, day stays 0 and the first entry is selected.
                    day = mSelectedDate.getDate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Converts to a zero-based index into the day list: day 1 becomes 0 and day 15
                // becomes 14.
                if (day != 0) day = day - 1;


                mAdaptor.setSelectedPosition(day);
                mListDateSelector.smoothScrollToPosition(day);
                // Binds the lectures for the stored date once the strip shows the new month.
                BindLessonRecycler(type);
            }

        }
    }
}
