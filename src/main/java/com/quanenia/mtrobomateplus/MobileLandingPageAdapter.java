/*
 * Binds a list of lectures to RecyclerView cards, each showing the lesson plan name, subject and
 * chapter, and, outside the "Home" mode, teacher, time range and centre name. The host passes a
 * click listener at construction and later supplies the lectures and a mode string through
 * setData, which redraws the list. The card layout and outer margins depend on whether the host is
 * LandingPage and on the screen type. A coloured circle on each card comes from the calendar date
 * saved in preferences, and tapping a card hands its LectureVo back to the listener.
 */
package com.quanenia.mtrobomateplus;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import com.quanenia.mtdatamodellib.valueobjects.LessonPlanVo;
import com.quanenia.mtrobomateplus.interfaces.ILessonPlanClick;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * mList and type stay null until setData runs, so setData has to be called before the RecyclerView
 * asks for the item count or binds a row.
 */
public class MobileLandingPageAdapter extends RecyclerView.Adapter<MobileLandingPageAdapter.ViewHolder> {
    Context mContext;
    ILessonPlanClick mListener;
    ArrayList<LectureVo> mList;
    String type;

    public MobileLandingPageAdapter(Context ctx, ILessonPlanClick listener) {
        mContext = ctx;
        mListener = listener;
    }

    /**
     * Replaces the whole list and mode at once and redraws every row. The list is held as passed,
     * so later changes to it show only after another notify call.
     */
    public void setData(ArrayList<LectureVo> list, String type) {
        mList = list;
        this.type = type;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // LandingPage or a mobile-sized screen gets the compact attendance-style item; any other
        // host on a larger screen gets the landing-page card layout.
        if (mContext instanceof LandingPage || Utility.IsScreenTypeMobile(mContext)) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.performance_attendence_child__item, parent, false);

        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_mobile_landing_page, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Every row's title comes from the lecture's LessonPlanVo, so each lecture is expected to
        // carry one.
        final LectureVo vo = mList.get(position);
        Utility.applyOpenSansTypface(mContext, holder.getTitle(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getSubject(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getLocation(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getTeacher(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getTime(), mContext.getString(R.string.opensans_regular_2));
        // The indicator colour depends only on the date saved in preferences, not on this lecture,
        // so all rows bound against the same saved date get the same colour.
        setPlanIndicatorColor(holder.getCircleView());
        // Start and stop times arrive as 24-hour strings with a date and are shown as 12-hour
        // clock times: a start of 14:05 and a stop of 15:30 read "2:05 PM - 3:30 PM".
        SimpleDateFormat mFormateKMMA = new SimpleDateFormat("h:mm a",  Locale.ENGLISH);
        SimpleDateFormat mFormateYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm",  Locale.ENGLISH);

        LessonPlanVo lessonPlanVo = vo.getLessonPlanVo();
        holder.getTitle().setText(lessonPlanVo.getLessonPlanDisplayName());
        holder.getSubject().setText(vo.getSubjectName() + "/" + vo.getChapterName());
        // The mode check is case-insensitive, so "home" and "HOME" also hide the teacher and
        // location. Recycled views must be reset to VISIBLE in the other branch.
        if (type.equalsIgnoreCase("Home")) {
            holder.getTeacher().setVisibility(View.GONE);
            holder.getLocationContainer().setVisibility(View.GONE);
        } else {
            holder.getTeacher().setVisibility(View.VISIBLE);
            holder.getLocationContainer().setVisibility(View.VISIBLE);
            holder.getTeacher().setText(vo.getTeacherName());
            try {
                Calendar c = Calendar.getInstance();
                // One Calendar is reused for both parses; each Date is taken out before setTime
                // overwrites it. If either string fails to parse, the time text and colour keep
                // whatever the recycled view last showed.
                c.setTime(mFormateYYYYMMDDHHMMSS.parse(vo.getStartTime()));
                Date sDate = c.getTime();
                c.setTime(mFormateYYYYMMDDHHMMSS.parse(vo.getStopTime()));
                Date dDate = c.getTime();
                holder.getTime().setText(mFormateKMMA.format(sDate).toString() + " - " + mFormateKMMA.format(dDate).toString());
                // The colour is reset first because a recycled view may still be red from a
                // cancelled lecture.
                holder.getTime().setTextColor(mContext.getResources().getColor(R.color.mlanding_card_subtitle));
                // A cancelled lecture replaces the formatted range with "Cancelled" in red, which
                // happens only when both times parsed.
                if (vo.IsCancelled()) {
                    holder.getTime().setText("Cancelled");
                    holder.getTime().setTextColor(Color.RED);
                }
            } catch (ParseException e) {

                e.printStackTrace();
            }

            // The location is the user's centre name from Utility, so every row shows the same
            // value.
            holder.getLocation().setText(Utility.getUserCenterName(mContext));

        }
        // Mobile screens get wider side margins (20) and a bottom gap; larger screens get 10 at
        // the sides and top and none below. The values are in pixels.
        if (Utility.IsScreenTypeMobile(mContext)) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(20, 10, 20, 10);
            holder.getMainContainer().setLayoutParams(param);
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(10, 10, 10, 0);
            holder.getMainContainer().setLayoutParams(param);
        }
        // The click goes to the container rather than the whole item view, and the listener gets
        // the LectureVo captured for this row.
        holder.getMainContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLessonPlanClick(vo);
            }
        });

    }

    /**
     * Maps the result of Utility.compareDate on the saved date to a filled circle with a width-2
     * border: -1 gets the completed colour, 0 and 1 get the planned colour. Any other value leaves
     * the previous background in place.
     */
    private void setPlanIndicatorColor(View mVwCircle) {

        // An empty default is passed when no date is stored, and compareDate decides what that
        // yields.
        String selectedDate = MTPreferenceUtils.getString("pref_calender_selected_date", "", mContext);
        int intDateValue = Utility.compareDate(selectedDate);
        if (mContext.getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d("SAN", "int value---->" + intDateValue);
        switch (intDateValue) {
            case -1: //done
                mVwCircle.setBackground(Utility.getCircularBorder(mContext.getResources().getColor(R.color.schedule_completed_color), mContext.getResources().getColor(R.color.schedule_completed_color), 2));
                break;
            case 0: //current
                mVwCircle.setBackground(Utility.getCircularBorder(mContext.getResources().getColor(R.color.schedule_planned_color), mContext.getResources().getColor(R.color.schedule_planned_color), 2));
                break;
            case 1: //future
                mVwCircle.setBackground(Utility.getCircularBorder(mContext.getResources().getColor(R.color.schedule_planned_color), mContext.getResources().getColor(R.color.schedule_planned_color), 2));
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Caches child views by id so binding does no lookups. Both inflated layouts must contain
     * every id, with mainContainer a LinearLayout and locationContainer a RelativeLayout, or the
     * casts fail.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mSubject;
        TextView mTeacher;
        TextView mLocation;
        TextView mTime;
        View mVmCircle;
        LinearLayout parentView;
        RelativeLayout mLocationContainer;
        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            mSubject = (TextView) itemView.findViewById(R.id.txtSubject);
            mTeacher = (TextView) itemView.findViewById(R.id.txtTeacher);
            mLocation = (TextView) itemView.findViewById(R.id.txtLocation);
            mTime = (TextView) itemView.findViewById(R.id.txtTime);
            mVmCircle = itemView.findViewById(R.id.legend_color);
            parentView = (LinearLayout) itemView.findViewById(R.id.mainContainer);
            mLocationContainer = (RelativeLayout) itemView.findViewById(R.id.locationContainer);
        }

        private TextView getTitle() {
            return mTitle;
        }

        private TextView getSubject() {
            return mSubject;
        }

        private TextView getTeacher() {
            return mTeacher;
        }

        private TextView getLocation() {
            return mLocation;
        }

        private TextView getTime() {
            return mTime;
        }

        private LinearLayout getMainContainer() {
            return parentView;
        }

        private View getCircleView() {
            return mVmCircle;
        }

        public RelativeLayout getLocationContainer() {
            return mLocationContainer;
        }
    }
}
