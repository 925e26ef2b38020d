/*
 * Renders a list of lecture attendance records grouped under date headers, backing an Android
 * ExpandableListView. The caller supplies a list of StudentGroup objects via setLectureList; each
 * group's name is a yyyy-MM-dd date string and its getStudents() list holds the LectureSchedule
 * rows for that date. Group views format the date into a day line and a month/year line and force
 * the group open, while child views show the lecture's title, subject, teacher, centre, and either
 * an in/out time range or an absent label with a coloured marker. Both view kinds reuse recycled
 * rows through tag-stored holders.
 */
package app.attendance;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.LandingPage;

import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.model3.LectureSchedule;
import app.model3.StudentGroup;

/**
 * Adapter for lecture list rendering, grouped by date.
 */
public class AttendanceLectureAdapter extends BaseExpandableListAdapter {

    /**
     * Overwritten with each group position whose header view is built, so it holds the most
     * recently rendered group rather than a user choice.
     */
    private int mSelected = 0;
    /**
     * Outer index is the group (date), inner index the lecture within that date; every position
     * lookup in this adapter goes through it.
     */
    private ArrayList<StudentGroup> mLectureList = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime, so the child layout chosen from it stays the same for
     * every row and recycled rows always match.
     */
    private Context mContext;

    /**
     * Cached header views stored as the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    static class GroupViewHolder {
        TextView groupName;
        TextView subGroupName;
    }

    /**
     * Cached child views stored on the row tag; status is never looked up in getChildView, so it
     * stays null.
     */
    static class ChildViewHolder {
        TextView title;
        TextView subject;
        TextView teacher;
        TextView location;
        TextView time;
        TextView status;
        LinearLayout container;
        View legendColor;
    }

    public AttendanceLectureAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the LectureSchedule at the pair of positions; an out-of-range position throws from
     * the list lookup.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mLectureList.get(groupPosition).getStudents().get(childPosition);
    }

    /**
     * Ids are plain child positions, so they repeat across groups; hasStableIds returning false
     * keeps the list from relying on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm" timestamp to a 12-hour clock string, e.g. a value whose time
     * part is 14:05 gives "2:05 PM"; if parsing fails the empty string is returned, so the row
     * shows only " - " around the failed side.
     */
    private String formatTime(String scheduledTime) {
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        SimpleDateFormat sdfOutput = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        String finalTime = "";
        Calendar calFinalTime = null;
        try {
            calFinalTime = Calendar.getInstance();
            calFinalTime.setTime(sdfInput.parse(scheduledTime));
            finalTime = sdfOutput.format(calFinalTime.getTime()).toString();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finalTime;
    }

    /**
     * Stores the caller's list by reference without notifying observers, so the view refreshes
     * only after notifyDataSetChanged is called.
     */
    public void setLectureList(ArrayList<StudentGroup> list){
        mLectureList = list;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View rowView, ViewGroup parent) {

        ChildViewHolder childViewHolder;

        // Inflate and cache views only for a fresh row; otherwise the holder saved on the recycled
        // row's tag is reused.
        if (rowView == null) {

            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int childLayout = R.layout.list_item_mobile_landing_page;
            // The alternate layout is used when hosted by LandingPage or on a tablet; both layouts
            // must define every id looked up below.
            if ((mContext instanceof LandingPage) || AppUtils.isTablet(mContext)) {
                childLayout = R.layout.performance_attendence_child__item;
            }
            rowView = layoutInflater.inflate(childLayout, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.title = (TextView) rowView.findViewById(R.id.txtTitle);
            childViewHolder.subject = (TextView)rowView.findViewById(R.id.txtSubject);
            childViewHolder.teacher = (TextView)rowView.findViewById(R.id.txtTeacher);
            childViewHolder.location = (TextView)rowView.findViewById(R.id.txtLocation);
            childViewHolder.time = (TextView)rowView.findViewById(R.id.txtTime);
            childViewHolder.legendColor = rowView.findViewById(R.id.legend_color);
            childViewHolder.container = (LinearLayout)rowView.findViewById(R.id.mainContainer);
            rowView.setTag(childViewHolder);

        } else {
            childViewHolder = (AttendanceLectureAdapter.ChildViewHolder) rowView.getTag();
        }

        // The getChild lookup repeated, giving the typed LectureSchedule used for binding.
        final LectureSchedule schedule = mLectureList.get(groupPosition).getStudents().get(childPosition);

        // A null entry leaves a recycled row showing its previous content unchanged.
        if (schedule != null) {
            childViewHolder.title.setText(schedule.getLessonPlanVo().getTitle());
            childViewHolder.subject.setText(schedule.getSubjectName());
            childViewHolder.teacher.setText(schedule.getTeacherName());
            childViewHolder.location.setText(AppUtils.getCenterName(mContext));
            // No in-time and no out-time means absent; any feedback text is appended in
            // parentheses and the marker gets the absent colour.
            if (TextUtils.isEmpty(schedule.getInTime()) && TextUtils.isEmpty(schedule.getOutTime())) {
                if (!TextUtils.isEmpty(schedule.getFeedback()))
                    childViewHolder.time.setText("Attendence : Absent(" + schedule.getFeedback() + ")");
                else
                    childViewHolder.time.setText("Attendence : Absent");
                childViewHolder.legendColor.setBackground(AppUtils.createOvalDrawable(Color.parseColor("#c92430"), Color.parseColor("#c92430"), 2));
            } else {
                    // When a time exists, non-empty feedback still turns the row into an absent
                    // label, so feedback takes precedence over recorded times; only empty feedback
                    // shows the in-out range with the present colour.
                    if (TextUtils.isEmpty(schedule.getFeedback())) {
                        childViewHolder.time.setText(formatTime(schedule.getInTime()) + " - " + formatTime(schedule.getOutTime()));
                        childViewHolder.legendColor.setBackground(AppUtils.createOvalDrawable(Color.parseColor("#36b88b"), Color.parseColor("#36b88b"), 2));
                    }
                    else{
                        childViewHolder.time.setText("Attendence : Absent(" + schedule.getFeedback() + ")");
                        childViewHolder.legendColor.setBackground(AppUtils.createOvalDrawable(Color.parseColor("#c92430"), Color.parseColor("#c92430"), 2));
                    }
            }

            // Lesson plan codes containing "LPC" get one background drawable and all others the
            // custom-schedule drawable; both branches set it, so recycled rows never keep a stale
            // background.
            if(schedule.getLessonPlanVo().getLessonPlanCode().contains("LPC")) {
                childViewHolder.container.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_shadow_bg));
            }
            else {
                childViewHolder.container.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_shadow_bg_custom_schedule));
            }

            AppUtils.applyTypeface(mContext, childViewHolder.title, mContext.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(mContext, childViewHolder.subject, mContext.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(mContext, childViewHolder.teacher, mContext.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(mContext, childViewHolder.location, mContext.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(mContext, childViewHolder.time, mContext.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(mContext, childViewHolder.status, mContext.getString(R.string.opensans_regular_2));

            // Phones get a 10-pixel padding on every side of the container; tablets keep the
            // layout's own padding.
            if(!AppUtils.isTablet(mContext)){
                childViewHolder.container.setPadding(10,10,10,10);
            }

        }
        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the same inner list used by getChild, keeping counts and
        // lookups consistent.
        return mLectureList.get(groupPosition).getStudents().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mLectureList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mLectureList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isLastChild, View rowView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Same recycle-or-inflate pattern as child rows, using the header layout.
        if (rowView == null) {

            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.attendence_lecture_list_group_item, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.groupName = (TextView) rowView.findViewById(R.id.txtgroupname);
            groupViewHolder.subGroupName = (TextView) rowView.findViewById(R.id.txtsubgroupname);
            rowView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (AttendanceLectureAdapter.GroupViewHolder) rowView.getTag();
        }

        // Assumes the parent is always an ExpandableListView; each header render expands its own
        // group, so the user cannot keep a group collapsed.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        final StudentGroup currentStudentGroup = mLectureList.get(groupPosition);
        String groupName = "";
        String subGroupName = "";
        if (currentStudentGroup != null) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d EEE");
                // Parses the group name as yyyy-MM-dd and formats it as day number plus short
                // weekday, e.g. a Thursday the 5th gives "5 Thu", using the default locale unlike
                // formatTime.
                String dayOfTheWeek = simpleDateFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(currentStudentGroup.getGroupName()));
                // Month and year are split onto two lines by the embedded newline, such as the
                // short month above the four-digit year.
                String monthYear = new SimpleDateFormat("MMM\nyyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(currentStudentGroup.getGroupName()));
                groupName = dayOfTheWeek;
                subGroupName = monthYear;
                groupViewHolder.groupName.setText(groupName);
                groupViewHolder.subGroupName.setText(subGroupName);

                AppUtils.applyTypeface(mContext, groupViewHolder.groupName, mContext.getString(R.string.opensans_regular_2));
                AppUtils.applyTypeface(mContext, groupViewHolder.subGroupName, mContext.getString(R.string.opensans_regular_2));

                // Tablets use the general large and small text dimensions; phones use
                // attendance-specific date sizes. Values are read in pixels, hence
                // COMPLEX_UNIT_PX.
                if(AppUtils.isTablet(mContext)) {
                    groupViewHolder.groupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_appearence_large));
                    groupViewHolder.subGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_appearence_small));
                }else {
                    groupViewHolder.groupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.performance_attendence_date1_size));
                    groupViewHolder.subGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.performance_attendence_date2_size));
                }

            } catch (ParseException e) {
                // On a parse failure none of the texts or sizes above are set, so a recycled
                // header keeps what it last showed.
                e.printStackTrace();
            }
        }

        mSelected = groupPosition;
        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are derived from positions, which change whenever the list is
        // replaced.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
