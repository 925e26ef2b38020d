/*
 * Binds attendance summaries to an expandable list in which each group is one day and each child
 * is one lecture from that day. The caller hands in the list through setData, and the adapter
 * keeps that reference rather than a copy. A group's name is parsed as a yyyy-MM-dd date and shown
 * as two header lines. Each child shows the lesson, subject, teacher and the user's center name,
 * plus either the in–out times or an absent line with a marker. Group and child views are recycled
 * through holder objects kept in each view's tag.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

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

import com.quanenia.mtdatamodellib.valueobjects.AttendenceSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AttendenceSummaryListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Kept only for callers through the two accessors below; none of the binding methods read it.
     */
    private int mSelected = 0;
    /**
     * Starts empty, so every count is zero until setData is called.
     */
    private ArrayList<AttendenceSummaryVo> mLectureList = new ArrayList<>();

    public AttendenceSummaryListAdapter(Context context) {
        mContext = context;

    }

    public void setSelectedPosition(int pos) {
        mSelected = pos;
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    public void setUnselected() {
        for (AttendenceSummaryVo obj : mLectureList) {
            for (LectureVo vo : obj.getLectureList()) {
                vo.setSelected(false);
            }
        }
    }

    /**
     * Replaces the list reference without notifying, so the list only redraws after the caller
     * calls notifyDataSetChanged. A null argument makes the count methods throw.
     */
    public void setData(ArrayList<AttendenceSummaryVo> listoflectures) {
        mLectureList = listoflectures;
    }

    @Override
    public int getGroupCount() {
        return mLectureList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group must carry a non-null lecture list, or counting and binding its children
        // throws.
        return mLectureList.get(groupPosition).getLectureList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mLectureList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mLectureList.get(groupPosition).getLectureList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LectureHeaderHolder headerholder;
        // Inflation and the findViewById lookups happen only for a new view; a recycled view
        // brings its holder back through getTag.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.attendence_lecture_list_group_item, null);
            headerholder = new LectureHeaderHolder();
            headerholder.txtheader = (TextView) convertView.findViewById(R.id.txtgroupname);
            headerholder.txtSubheader = (TextView) convertView.findViewById(R.id.txtsubgroupname);
            convertView.setTag(headerholder);
        } else {
            headerholder = (LectureHeaderHolder) convertView.getTag();
        }

        // The parent is cast to ExpandableListView and the group is expanded on every bind, so a
        // collapsed group opens again whenever it is redrawn.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);
        AttendenceSummaryVo obj = mLectureList.get(groupPosition);
        if (obj != null) {
            try {
                // The group name is read with the first pattern and written twice. The first
                // output is the day of the month with no padding followed by the short weekday.
                // The second is the short month name and the year on separate lines. All three
                // formats use the default locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat format1 = new SimpleDateFormat("d EEE");
                SimpleDateFormat format2 = new SimpleDateFormat("MMM\nyyyy");

                String header1 = format1.format(format.parse(obj.getGroupname()));
                String header2 = format2.format(format.parse(obj.getGroupname()));

                headerholder.txtheader.setText(header1);
                headerholder.txtSubheader.setText(header2);

                Utility.applyOpenSansTypface(mContext, headerholder.txtheader, mContext.getString(R.string.opensans_regular_2));
                Utility.applyOpenSansTypface(mContext, headerholder.txtSubheader, mContext.getString(R.string.opensans_regular_2));

                // getDimension returns pixels, which is why the sizes are set with
                // COMPLEX_UNIT_PX. Mobile screens use the general large and small text sizes, and
                // other screens use dedicated date sizes.
                if (Utility.IsScreenTypeMobile(mContext)) {
                    headerholder.txtheader.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_appearence_large));
                    headerholder.txtSubheader.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_appearence_small));
                } else {
                    headerholder.txtheader.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.performance_attendence_date1_size));
                    headerholder.txtSubheader.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.performance_attendence_date2_size));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LectureHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout is chosen only at inflation, from the context type and screen type; both
            // are fixed for this adapter's context, so recycled rows already have the right
            // layout.
            if (((mContext instanceof LandingPage)) || (Utility.IsScreenTypeMobile(mContext))) {
                convertView = inflater.inflate(R.layout.performance_attendence_child__item, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.list_item_mobile_landing_page, parent, false);
            }

            holder = new LectureHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.mSubject = (TextView) convertView.findViewById(R.id.txtSubject);
            holder.mTeacher = (TextView) convertView.findViewById(R.id.txtTeacher);
            holder.mLocation = (TextView) convertView.findViewById(R.id.txtLocation);
            holder.mTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.mVmCircle = convertView.findViewById(R.id.legend_color);
            holder.parentView = (LinearLayout) convertView.findViewById(R.id.mainContainer);
            convertView.setTag(holder);
        } else {
            holder = (LectureHolder) convertView.getTag();
        }
        // A null lecture leaves the row as it was inflated or last bound.
        LectureVo obj = mLectureList.get(groupPosition).getLectureList().get(childPosition);
        if (obj != null) {
            // getLessonPlanVo must not return null here, or binding throws.
            holder.mTitle.setText(obj.getLessonPlanVo().getLessonPlanDisplayName());
            holder.mSubject.setText(obj.getSubjectName());
            holder.mTeacher.setText(obj.getTeacherName());
            // The location comes from the user's center through Utility, not from the lecture.
            holder.mLocation.setText(Utility.getUserCenterName(mContext));

            // A lecture counts as absent only when both times are empty (null or ""). If either
            // time is present, the row shows the two times joined by " - ".
            if (TextUtils.isEmpty(obj.getInTime()) && TextUtils.isEmpty(obj.getOutTime())) {
                if (!TextUtils.isEmpty(obj.getFeedback())) {
                    // Any feedback is added in parentheses; feedback "sick" gives "Attendence :
                    // Absent(sick)".
                    holder.mTime.setText("Attendence : " + "Absent" + "(" + obj.getFeedback() + ")");
                } else {
                    holder.mTime.setText("Attendence : " + "Absent");
                }
                // Absent and present rows pass different colour values to the marker, with the
                // same value for both colour arguments and a third argument of 2.
                holder.mVmCircle.setBackground(Utility.getCircularBorder(Color.parseColor("#c92430"), Color.parseColor("#c92430"), 2));
            } else {
                holder.mTime.setText(obj.getInTime() + " - " + obj.getOutTime());
                holder.mVmCircle.setBackground(Utility.getCircularBorder(Color.parseColor("#36b88b"), Color.parseColor("#36b88b"), 2));
            }
            Utility.applyOpenSansTypface(mContext, holder.mTitle, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mSubject, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mTeacher, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mLocation, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mTime, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mLocationMobile, mContext.getString(R.string.opensans_regular_2));

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Caches the child row's views so recycled rows skip the lookups.
     */
    static class LectureHolder {

        TextView mTitle;
        TextView mSubject;
        TextView mTeacher;
        TextView mLocation;
        TextView mLocationMobile;
        TextView mTime;
        View mVmCircle;
        LinearLayout parentView;

    }

    /**
     * Caches the two text lines of a day header.
     */
    static class LectureHeaderHolder {
        TextView txtheader, txtSubheader;
    }
}
