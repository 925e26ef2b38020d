/*
 * Shows a strip of days in a RecyclerView, one row per Day, and keeps one selected position.
 * setData supplies the list. onBindViewHolder draws each row from its Day's scheduled, completed
 * and month-name state and from whether it is the selected row. A tap moves the selection, redraws
 * every row and passes the tapped day's getDayMonthYear value to the IDayClick listener, while
 * setSelectedPosition moves the selection without calling the listener.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.IDayClick;
import com.quanenia.mtrobomateplus.learning.model.Day;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class MonthListAdapter extends RecyclerView.Adapter<MonthListAdapter.ViewHolder> {

    ArrayList<Day> mList;
    Context mContext;
    /**
     * Starts at 0, so the first row is drawn selected until a tap or setSelectedPosition changes
     * it.
     */
    int mSelectedPos = 0;
    IDayClick mListner;

    public MonthListAdapter(Context context, IDayClick listner ) {
        mContext = context;
        mListner = listner;
    }

    public void setData(ArrayList<Day> daylist) {
        mList = daylist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.month_selector_list_item, parent, false);
        ViewHolder view = new ViewHolder(v);

        return view;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // setData must have supplied the list before the RecyclerView binds or counts rows, since
        // mList is read directly here and in getItemCount.
        final Day vo = mList.get(position);

        Utility.applyOpenSansTypface(mContext, holder.getDate(),mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getDays(),mContext.getString(R.string.opensans_regular_2));

        // The dot appears only for days with a scheduled lecture, and its drawable tells a
        // completed lecture from a planned one.
        if (vo.isLectureScheduled()) {
            holder.dot.setVisibility(View.VISIBLE);
            if(vo.isCompleted())
                holder.dot.setImageDrawable(mContext.getResources().getDrawable(R.drawable.round_background_completed));
            else
                holder.dot.setImageDrawable(mContext.getResources().getDrawable(R.drawable.round_background_planned));
        } else {
            holder.dot.setVisibility(View.GONE);
        }

        // The selected row gets a white background and white date text on a circle that shows the
        // day's state: the plain selector when nothing is scheduled, red when the lecture is
        // completed and blue when it is only planned.
        if(mSelectedPos == position){
            holder.getParentView().setBackgroundColor(Color.WHITE);
            if (!vo.isLectureScheduled()) {
                holder.getDate().setBackground(mContext.getResources().getDrawable(R.drawable.bg_calendar_selector));
            }
            else {
                if(vo.isCompleted())
                    holder.getDate().setBackground(mContext.getResources().getDrawable(R.drawable.circle_solid_red_bg));
                else
                    holder.getDate().setBackground(mContext.getResources().getDrawable(R.drawable.circle_solid_blue_bg));
            }

            holder.getDate().setTextColor(Color.WHITE);
        }else{
            // Every property the selected branch sets is reset here, because a recycled holder may
            // last have drawn the selected row.
            holder.getDate().setTextColor(mContext.getResources().getColor(R.color.landing_date_text_color));
            holder.getDate().setBackground(null);
            holder.getParentView().setBackgroundColor(mContext.getResources().getColor(R.color.landingpage_selected_date_lable_color));

        }

        holder.getDays().setText(vo.getDayName());
        holder.getDate().setText(String.valueOf(vo.getDay()));

        // An empty or null month name hides the label, so only days that carry a month name show
        // one.
        if (TextUtils.isEmpty(vo.getMonthName())) {
            holder.getMonth().setVisibility(View.GONE);
        } else {
            holder.getMonth().setVisibility(View.VISIBLE);
            holder.getMonth().setText(vo.getMonthName());
        }



        holder.getParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. Example: with row 0 selected, tapping
                // row 3 sets mSelectedPos to 3, and notifyDataSetChanged rebinds all rows. Row 0
                // goes back to the unselected colours and row 3 is drawn white, and only then is
                // the listener given the date.
                mSelectedPos = position;
                notifyDataSetChanged();
                mListner.dateClick(mList.get(mSelectedPos).getDayMonthYear());
            }
        });
    }

    /**
     * Moves the highlight without notifying IDayClick, and redraws the whole list just as a tap
     * does.
     */
    public void setSelectedPosition(int pos) {
        mSelectedPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvDays;
        private final TextView tvDate;
        private final TextView tvMonth;
        View tvDivider;
        ImageView dot;
        View parentView;
        public ViewHolder(View v) {
            super(v);
            tvDays = (TextView) v.findViewById(R.id.tvdays);
            tvDate = (TextView) v.findViewById(R.id.tvdate);
            tvMonth = (TextView) v.findViewById(R.id.tvmonth);
            tvDivider = v.findViewById(R.id.txtDivider);
            dot = (ImageView) v.findViewById(R.id.img_dot);
            parentView=v;

        }

        private TextView getDays() {
            return tvDays;
        }

        private TextView getDate() {
            return tvDate;
        }

        private TextView getMonth() {
            return tvMonth;
        }

        private View getParentView()
        {
            return parentView;
        }

    }
}
