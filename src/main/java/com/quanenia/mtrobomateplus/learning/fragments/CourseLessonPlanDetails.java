/*
 * Shows the lectures for one day in a RecyclerView, split into a Home tab and a Class tab, with
 * the day printed as day and month name. The day comes from the pref_calender_selected_date
 * preference, falls back to today, and is kept in yyyy-MM-dd form in mSelectedDate.
 * BindLessonRecycler loads that day's lectures from the product's course database and either fills
 * a MobileLandingPageAdapter or shows the no-data panel. Tab clicks restyle both tabs and reload
 * the list, and a lecture tap opens ClassScheduleActivity with the lecture's details as extras.
 * onDateChange reloads after the stored date changes.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import com.quanenia.mtrobomateplus.MobileLandingPageAdapter;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.circularslider.FeatureSlideDialog;
import com.quanenia.mtrobomateplus.interfaces.ILessonPlanClick;
import com.quanenia.mtrobomateplus.learning.ClassScheduleActivity;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CourseLessonPlanDetails extends Fragment implements View.OnClickListener, ILessonPlanClick {
    /**
     * Used both to format today's date and to parse the stored date, so the preference value must
     * follow this pattern for the date label to update.
     */
    final SimpleDateFormat mFormatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    public static final String ARG_DATE = "ARG_DATE";
    private static final String TAG = CourseLessonPlanDetails.class
            .getSimpleName();
    LinearLayout mLnrClassTab, mLnrHomeTab, mNoDataContainer, mMainContainer;
    TextView mTvClass, mTvHome, mNoDataMsg, mNoDataIcon, mTvDate;
    String mSelectedDate;
    /**
     * Current tab, Home or Class. It is handed to the adapter with each list and decides which
     * extras a lecture tap sends.
     */
    String type = "Home";
    MobileLandingPageAdapter mLessonPlanListDataAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Builds the fragment with no arguments. The day shown is read from preferences in
     * onCreateView.
     */
    public static CourseLessonPlanDetails newInstance(String Date) {
        CourseLessonPlanDetails fragment = new CourseLessonPlanDetails();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_course_lesson_plan_details,
                container, false);

        // Today's date is the default, and a non-empty stored calendar date replaces it.
        mSelectedDate = mFormatYYYYMMDD.format(new Date()).toString();
        String selectedDate = MTPreferenceUtils.getString("pref_calender_selected_date",
                "", getActivity());

        if (!selectedDate.isEmpty()) {
            mSelectedDate = selectedDate;
            Log.i(TAG, "Selected Date = " + mSelectedDate);
        }

        // Initialization must run first because it assigns the views that the later calls use. It
        // also parses mSelectedDate for the label, so the date has to be settled before it runs.
        Initialization(v);
        ApplyOpensans();
        setListner();
        BindLessonRecycler(type);

        return v;
    }

    private void Initialization(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mNoDataMsg = (TextView) v.findViewById(R.id.txtNoDataMsg);
        mNoDataContainer = (LinearLayout) v.findViewById(R.id.noDataContainer);
        mNoDataIcon = (TextView) v.findViewById(R.id.txtNoDataIcon);
        mMainContainer = (LinearLayout) v.findViewById(R.id.rltTabContainer);
        mLnrClassTab = (LinearLayout) v.findViewById(R.id.lnrTabClass);
        mLnrHomeTab = (LinearLayout) v.findViewById(R.id.lnrTabHome);
        mTvClass = (TextView) v.findViewById(R.id.txtClass);
        mTvHome = (TextView) v.findViewById(R.id.txtHome);
        mTvDate = (TextView) v.findViewById(R.id.txtDate);

        // Home is the tab selected at start. Its label is 5 px shorter than the tab dimension,
        // while the Class label is only 1 px shorter.
        LinearLayout.LayoutParams params_home = (LinearLayout.LayoutParams) mTvHome.getLayoutParams();
        mTvHome.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
        mLnrHomeTab.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
        params_home.height = (int) getResources().getDimension(R.dimen.MySchedule_tab_height) - 5;
        mTvHome.setLayoutParams(params_home);

        LinearLayout.LayoutParams params_class = (LinearLayout.LayoutParams) mTvClass.getLayoutParams();
        mTvClass.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
        mLnrClassTab.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
        params_class.height = (int) getResources().getDimension(R.dimen.MySchedule_tab_height) - 1;
        mTvClass.setLayoutParams(params_class);

        // If the stored date does not parse, the label keeps its previous text and the exception
        // is only printed.
        Date date;
        try {
            date = mFormatYYYYMMDD.parse(mSelectedDate);
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "dd MMMM");

            mTvDate.setText(sdf.format(date).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For PRIMIUM and PRIMIUMPLUS subscriptions the tab container is hidden.
        if (Utility.getProductSubscriptionType(getActivity()).equalsIgnoreCase(
                MTConstants.SubScriptionType.PRIMIUM.toString())
                ||
                Utility.getProductSubscriptionType(getActivity()).equalsIgnoreCase(
                        MTConstants.SubScriptionType.PRIMIUMPLUS.toString())) {
            mMainContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The query depends only on mSelectedDate, and the tab type travels with the list to the
     * adapter. With no database name the list stays empty and the no-data panel is shown.
     */
    private void BindLessonRecycler(String type) {
        String dbName = Utility.getProductDatabaseName(getActivity());
        ArrayList<LectureVo> lectureVoArrayList = new ArrayList<>();

        if (!dbName.isEmpty()) {
            lectureVoArrayList = DatabaseController.getInstance(getActivity())
                    .getCourseDBManager(dbName, false)
                    .getDateWiseLectureDetails(mSelectedDate);
        }

        // An empty result hides the recycler rather than handing the adapter an empty list, so the
        // adapter keeps its previous rows while it is hidden.
        if (lectureVoArrayList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mNoDataContainer.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoDataContainer.setVisibility(View.GONE);

            // The adapter and layout manager are created on the first non-empty load only. Later
            // loads just replace the adapter's data.
            if (mLessonPlanListDataAdapter == null) {
                mLessonPlanListDataAdapter = new MobileLandingPageAdapter(
                        getActivity(), this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(
                        getActivity(), LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(mLessonPlanListDataAdapter);
            }
            mLessonPlanListDataAdapter.setData(lectureVoArrayList, type);
        }
    }

    private void ApplyOpensans() {
        Utility.applyOpenSansTypface(getActivity(), mTvClass,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvHome,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvDate,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mNoDataMsg,
                getString(R.string.opensans_regular_2));

        // The no-data icon text gets the Robo typeface in the no-data colour on a transparent
        // background.
        Utility.applyRoboTypface(getActivity(), mNoDataIcon,
                "d",
                getResources().getColor(R.color.no_data_icon_color),
                Color.TRANSPARENT, -1);
    }

    private void setListner() {
        mLnrClassTab.setOnClickListener(this);
        mLnrHomeTab.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Heights here come from each tab's current measured height. The selected label is 5 px
     * shorter than its tab and the other label 2 px shorter, so a 60 px tab gives 55 and 58.
     */
    @Override
    public void onClick(View v) {

        LinearLayout.LayoutParams params_class = (LinearLayout.LayoutParams) mTvClass.getLayoutParams();
        LinearLayout.LayoutParams params_home = (LinearLayout.LayoutParams) mTvHome.getLayoutParams();

        if (v == mLnrClassTab) {

            type = "Class";
            mTvClass.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            mLnrClassTab.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            params_class.height = mLnrClassTab.getHeight() - 5;
            mTvClass.setLayoutParams(params_class);
            mTvHome.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            mLnrHomeTab.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            params_home.height = mLnrHomeTab.getHeight() - 2;
            mTvHome.setLayoutParams(params_home);

            // When a PRIMIUM subscriber taps Class, the feature dialog is shown instead of a
            // reload. Type has already become Class by then, so later lecture taps and date
            // changes use Class.
            if (Utility.getProductSubscriptionType(getActivity()).equalsIgnoreCase(
                    MTConstants.SubScriptionType.PRIMIUM.toString())) {

                String[] messages = getResources().getStringArray(R.array.feature_list_messages);
                FeatureSlideDialog dialog = new FeatureSlideDialog(getActivity(), R.style.CustomDialogTheme);
                dialog.setData(messages, 3);
                dialog.setCancelable(true);
                dialog.show();
            } else {
                BindLessonRecycler(type);
            }

        } else if (v == mLnrHomeTab) {

            type = "Home";
            mTvClass.setTextColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            mLnrClassTab.setBackgroundColor(getResources().getColor(R.color.landing_page_non_selection_tab_color));
            params_class.height = mLnrClassTab.getHeight() - 2;
            mTvClass.setLayoutParams(params_class);
            mTvHome.setTextColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            mLnrHomeTab.setBackgroundColor(getResources().getColor(R.color.landing_page_selected_tab_color));
            params_home.height = mLnrHomeTab.getHeight() - 5;
            mTvHome.setLayoutParams(params_home);

            BindLessonRecycler(type);
        }
    }

    /**
     * Cancelled lectures are ignored. Otherwise the student's in time, out time and feedback for
     * the lecture are looked up in the same course database and sent with the lecture details to
     * ClassScheduleActivity.
     */
    @Override
    public void onLessonPlanClick(LectureVo data) {

        if (!data.IsCancelled()) {
            String dbName = Utility.getProductDatabaseName(getActivity());
            LectureVo studLectureVo = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).getStudentLectureDetails(data.getLectureCode());

            Intent intent = new Intent(getActivity(), ClassScheduleActivity.class);

            // A lecture code containing % carries a batch code after the first %, so L1%B7 stores
            // B7 as the user's batch code.
            if (data.getLectureCode().contains("%")) {
                String BatchCode = data.getLectureCode().split("%")[1];
                MTPreferenceUtils.putString("pref_user_batch_code", BatchCode, getActivity());
            }

            intent.putExtra("type", type);
            intent.putExtra("title", data.getLessonPlanVo().getLessonPlanDisplayName());
            intent.putExtra("lessonPlanCode", data.getLessonPlanVo().getLessonPlanCode());
            intent.putExtra("StudentInTime", studLectureVo.getInTime());
            intent.putExtra("StudentOutTime", studLectureVo.getOutTime());
            intent.putExtra("StudentFeedBack", studLectureVo.getFeedback());

            // The Home and Class tabs send different content type codes to ClassScheduleActivity.
            if (type.equalsIgnoreCase("Home")) {
                // Home lectures send NA for both location and teacher.
                intent.putExtra("ContentTypeCode", "CLOC01");
                intent.putExtra("location", "NA");
                intent.putExtra("teacher", "NA");
                intent.putExtra("stopdate", data.getStopTime());
                intent.putExtra("LectureCode", data.getLectureCode());
            } else {
                intent.putExtra("ContentTypeCode", "CLOC02");
                intent.putExtra("location", "Mulund west");
                intent.putExtra("teacher", data.getTeacherName());
                intent.putExtra("LectureCode", data.getLectureCode());
                intent.putExtra("stopdate", data.getStopTime());
            }

            intent.putExtra("startdate", data.getStartTime());
            intent.putExtra("subject", data.getSubjectDisplayName());

            // Both values are written before startActivity, so they are already in preferences
            // when ClassScheduleActivity starts.
            MTPreferenceUtils.putString("pref_key_course_structure_subject_name",
                    data.getSubjectName(), getActivity());
            MTPreferenceUtils.putString("pref_key_course_structure_subject_display_name",
                    data.getSubjectDisplayName(), getActivity());

            startActivity(intent);
        }
    }

    /**
     * Must be called only after onCreateView, because it uses the views assigned there. An empty
     * stored date keeps the day already shown. The list is reloaded for the current tab and then
     * the date label is refreshed.
     */
    public void onDateChange() {
        String selectedDate = MTPreferenceUtils.getString("pref_calender_selected_date",
                "", getActivity());

        if (!selectedDate.isEmpty()) {
            mSelectedDate = selectedDate;
        }

        BindLessonRecycler(type);

        Date date;
        try {
            date = mFormatYYYYMMDD.parse(mSelectedDate);
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "dd MMMM");

            mTvDate.setText(sdf.format(date).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
