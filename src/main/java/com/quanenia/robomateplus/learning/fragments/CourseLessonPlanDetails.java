/*
 * Shows the lecture schedule for one date as a list, split into a Home tab and a Class tab. The
 * date comes from the "pref_calender_selected_date" preference in yyyy-MM-dd form, or today when
 * that is empty. loadSchedule reads the matching rows from the user's database and either fills
 * the RecyclerView or shows the no-data panel. Tapping an enabled item opens ClassScheduleActivity
 * with the lesson details. The scheduleType field links the tab clicks, the list loading and the
 * item clicks. onCreateView must set selectedDate and run initViews before anything loads.
 */
package com.quanenia.robomateplus.learning.fragments;

import app.adapters.ScheduleAdapter;
import app.data.DatabaseController;
import listeners.DateSelectListener;
import app.model3.ContentItem;
import app.model3.LectureSchedule;
import app.slideshow.SlideShowDialog;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.UserPlan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.learning.ClassScheduleActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CourseLessonPlanDetails extends Fragment implements View.OnClickListener, DateSelectListener {

    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds either "Home" or "Class"; it starts on Home, matching the tab that initViews
     * highlights.
     */
    String scheduleType = "Home";
    /**
     * Request code passed to startActivityForResult when opening the class schedule screen.
     */
    private final int CLASS_SCHEDULE_ACTIVITY_RESULT = 5678;
    private static final String TAG = CourseLessonPlanDetails.class.getSimpleName();
    TextView classTabText;
    TextView homeTabText;
    TextView dateText;
    TextView noDataMessage;
    TextView noDataIcon;
    LinearLayout tabContainer;
    LinearLayout classTab;
    LinearLayout homeTab;
    LinearLayout noDataContainer;
    private RecyclerView mRecyclerView;
    ScheduleAdapter adapter;
    /**
     * A yyyy-MM-dd string shared by the database query and the date label.
     */
    String selectedDate;

    private void applyFonts() {
        AppUtils.applyTypeface(getActivity(), classTabText,
                getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), homeTabText,
                getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), dateText,
                getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), noDataMessage,
                getString(R.string.opensans_regular_2));

        AppUtils.styleTextView(getActivity(), noDataIcon, "d",
                getResources().getColor(R.color.no_data_icon_color), 0, -1);
    }
    private void loadSchedule(String scheduleType) {
        String dbName = AppUtils.getDbName(getActivity());

        ArrayList<LectureSchedule> schedule = new ArrayList<>();
        // The in/out schedule type is stored per user and product under a key built from both
        // codes. The integer resource is used when nothing is stored yet.
        int scheduleTypeDefault = getResources().getInteger(R.integer.lecture_schedule_type);

        int studentInOutType = PreferenceHelper.getInt(String.format("%1$s_%2$s_pref_config_lecture_schedule_type",
                AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), scheduleTypeDefault, getActivity());


        // With no database name the query is skipped, so the empty list leads to the no-data
        // panel.
        if (!dbName.isEmpty()) {
            schedule = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).getScheduleByDate(selectedDate, studentInOutType);
        }

        if (schedule.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            noDataContainer.setVisibility(View.VISIBLE);

        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            noDataContainer.setVisibility(View.GONE);

            // A new adapter and layout manager are built on every non-empty load, so a tab switch
            // or refresh replaces the list outright.
            adapter = new ScheduleAdapter(getActivity(), this,false);
            LinearLayoutManager courseStructureLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(courseStructureLayoutManager);
            adapter.setSchedule(schedule, scheduleType);
            mRecyclerView.setAdapter(adapter);
        }
    }

    private void initViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noDataMessage = (TextView) view.findViewById(R.id.txtNoDataMsg);
        noDataContainer = (LinearLayout) view.findViewById(R.id.noDataContainer);
        noDataIcon = (TextView) view.findViewById(R.id.txtNoDataIcon);
        tabContainer = (LinearLayout) view.findViewById(R.id.rltTabContainer);
        classTab = (LinearLayout) view.findViewById(R.id.lnrTabClass);
        homeTab = (LinearLayout) view.findViewById(R.id.lnrTabHome);
        classTabText = (TextView) view.findViewById(R.id.txtClass);
        homeTabText = (TextView) view.findViewById(R.id.txtHome);
        dateText = (TextView) view.findViewById(R.id.txtDate);
        // The selected tab's text is made 5 px shorter than the tab and the other one 1 px
        // shorter, so the different background shows as an underline. For example, with a 48 px
        // tab height the Home text gets 43 and the Class text 47.
        LinearLayout.LayoutParams mLayoutParam = (LinearLayout.LayoutParams) homeTabText.getLayoutParams();

        homeTabText.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
        homeTab.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
        mLayoutParam.height = ((int) getResources().getDimension(R.dimen.MySchedule_tab_height)) - 5;

        homeTabText.setLayoutParams(mLayoutParam);

        mLayoutParam = (LinearLayout.LayoutParams) classTabText.getLayoutParams();
        classTabText.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
        classTab.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
        mLayoutParam.height = ((int) getResources().
                getDimension(R.dimen.MySchedule_tab_height)) - 1;

        classTabText.setLayoutParams(mLayoutParam);

        // The label shows the day and the full month name; if parsing fails, the stack trace is
        // printed and the label keeps its layout text.
        try {
            Date selectedDateObject = dateFormat.parse(selectedDate);
            SimpleDateFormat format = new SimpleDateFormat("dd MMMM");
            dateText.setText(format.format(selectedDateObject).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Premium and premium-plus subscribers do not see the tab bar at all, so they stay on the
        // Home schedule.
        if (AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(UserPlan.PRIMIUM.toString())
                || AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(UserPlan.PRIMIUMPLUS.toString()) ){
            tabContainer.setVisibility(View.GONE);
        }
    }

    private void setTabClickListeners() {
        classTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);
    }

    @Override
    public void onScheduleItemClick(LectureSchedule item) {
        if (!item.isDisabled()){
            String dbName = AppUtils.getDbName(getActivity());
            LectureSchedule studentSchedule = DatabaseController.getInstance
                    (getActivity()).getDatabase(dbName, false).getStudentSchedule(item.getLectureCode());

            Intent intent = new Intent(getActivity(), ClassScheduleActivity.class);

            // For a lecture code containing "%", the part after the first "%" is stored as the
            // batch code. For example, "L1%B7" stores "B7".
            if (item.getLectureCode().contains("%")){
                PreferenceHelper.putString("pref_user_batch_code",item.getLectureCode().split("%")[1],getActivity());
            }

            // The extras differ by tab: Home sends the CLOC01 content type and home contents with
            // the start date as stop date, while Class sends CLOC02, the teacher, the real stop
            // date and the class contents.
            intent.putExtra("type", scheduleType);
            intent.putExtra("title", item.getLessonPlan().getTitle());
            intent.putExtra("lessonPlanCode", item.getLessonPlan().getLessonPlanCode());

            intent.putExtra("StudentInTime", studentSchedule.getStudentInTime());
            intent.putExtra("StudentOutTime", studentSchedule.getStudentOutTime());
            intent.putExtra("StudentFeedBack", studentSchedule.getStudentFeedBack());
            ArrayList<ContentItem> lessonList;


            if (scheduleType.equalsIgnoreCase("Home")) {
                intent.putExtra("ContentTypeCode", "CLOC01");
                intent.putExtra("location", "NA");
                intent.putExtra("teacher", "NA");
                intent.putExtra("stopdate", item.getStartDate());
                intent.putExtra("LectureCode", item.getLectureCode());
                lessonList = item.getLessonPlan().getHomeContents();
            } else { //class
                intent.putExtra("ContentTypeCode", "CLOC02");
                intent.putExtra("location", "Mulund west");
                intent.putExtra("teacher", item.getTeacher());
                intent.putExtra("LectureCode", item.getLectureCode());
                intent.putExtra("stopdate", item.getStopDate());
                lessonList = item.getLessonPlan().getClassContents();
            }

            intent.putExtra("CustomLessonPlan", lessonList);
            intent.putExtra("startdate", item.getStartDate());
            intent.putExtra("subject", item.getSubjectDisplayName());

            // The subject names go to preferences, not extras, so that later screens can read them
            // too.
            PreferenceHelper.putString("pref_key_course_structure_subject_name",
                    item.getSubjectName(),getActivity());
            PreferenceHelper.putString("pref_key_course_structure_subject_display_name",
                    item.getSubjectDisplayName(),getActivity());

            startActivityForResult(intent, CLASS_SCHEDULE_ACTIVITY_RESULT);

        }
    }

    public void refreshSchedule(){

        // The stored calendar date overrides the current one only when it is non-empty; otherwise
        // the previous date is reloaded.
        String currentSelectedDate = PreferenceHelper.getString("pref_calender_selected_date","",getActivity());
        if (!currentSelectedDate.isEmpty()){
            selectedDate = currentSelectedDate;
        }
        loadSchedule(scheduleType);
        try {
            Date selectedDateObject = dateFormat.parse(selectedDate);
            SimpleDateFormat format = new SimpleDateFormat("dd MMMM");
            dateText.setText(format.format(selectedDateObject).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Tab heights here are taken from the laid-out tab views, so the selected text is 5 px and
        // the unselected 2 px shorter than the actual tab height.
        LinearLayout.LayoutParams mLayoutParamClass =
                (LinearLayout.LayoutParams) classTabText.getLayoutParams();
        LinearLayout.LayoutParams mLayoutParamHome =
                (LinearLayout.LayoutParams) homeTabText.getLayoutParams();
        if (view == classTab) {
            scheduleType = "Class";

            classTabText.setTextColor
                    (getResources().getColor(R.color.landing_page_selected_tab_color));
            classTab.setBackgroundColor
                    (getResources().getColor(R.color.landing_page_selected_tab_color));
            mLayoutParamClass.height = classTab.getHeight() - 5;

            classTabText.setLayoutParams(mLayoutParamClass);

            homeTabText.setTextColor
                    (getResources().getColor(R.color.landing_page_non_selection_tab_color));
            homeTab.setBackgroundColor
                    (getResources().getColor(R.color.landing_page_non_selection_tab_color));
            mLayoutParamHome.height = homeTab.getHeight() - 2;

            homeTabText.setLayoutParams(mLayoutParamHome);
            
            // For a plain premium plan, the Class tab is highlighted and scheduleType becomes
            // "Class", but a feature slideshow is shown and the method returns before loading. The
            // list keeps its previous rows until the next load, which will then use the Class
            // type.
            if (AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase
                    (UserPlan.PRIMIUM.toString())) {

                String[] messageArray = getResources().
                        getStringArray(R.array.feature_list_messages);

                SlideShowDialog slideShowDialog = new SlideShowDialog( getActivity(), R.style.CustomDialogTheme);
                slideShowDialog.setupSlides(messageArray, 3);
                slideShowDialog.setCancelable(true);

                slideShowDialog.show();


                return;
            }
        } else if (view == homeTab) {
            scheduleType = "Home";
            classTabText.setTextColor
                    (getResources().getColor(R.color.landing_page_non_selection_tab_color));
            classTab.setBackgroundColor
                    (getResources().getColor(R.color.landing_page_non_selection_tab_color));
            mLayoutParamClass.
                    height = classTab.getHeight() - 2;

            classTabText.setLayoutParams(mLayoutParamClass);

            homeTabText.setTextColor
                    (getResources().getColor(R.color.landing_page_selected_tab_color));
            homeTab.setBackgroundColor
                    (getResources().getColor(R.color.landing_page_selected_tab_color));
            mLayoutParamHome.height = homeTab.getHeight() - 5;

            homeTabText.setLayoutParams(mLayoutParamHome);
        } else {
            return;
        }
        loadSchedule(scheduleType);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_lesson_plan_details
                , container, false);
        // Today's date is the default; the calendar preference replaces it when set.
        selectedDate = dateFormat.format(new Date()).toString();

        String currentSelectedDate = PreferenceHelper.getString("pref_calender_selected_date","",getActivity());
        if (!currentSelectedDate.isEmpty()){
            selectedDate = currentSelectedDate;
            Log.i(TAG, "Selected Date = " + selectedDate);
        }

        // The views must be bound first, because loadSchedule and applyFonts use these fields and
        // would otherwise fail on null views.
        initViews(view);
        applyFonts();
        setTabClickListeners();
        loadSchedule(scheduleType);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
