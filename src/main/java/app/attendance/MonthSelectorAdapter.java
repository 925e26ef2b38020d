/*
 * Shows a list of day cells built from CalendarDay items. Each cell has a day name, the day of the
 * month, an optional month label and, when the day has an event type, a dot that marks it
 * completed or planned. selectedPosition picks the highlighted cell. A tap stores the tapped
 * position, rebinds every cell with notifyDataSetChanged and passes that day's full date to the
 * OnMonthSelectedListener. setDays must be called before layout, because getItemCount reads
 * days.size() directly.
 */
package app.attendance;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;

import listeners.OnMonthSelectedListener;

import java.util.ArrayList;

import calendar.CalendarDay;

public class MonthSelectorAdapter extends RecyclerView.Adapter<MonthSelectorAdapter.MonthViewHolder> {

    ArrayList<CalendarDay> days;
    Context context;
    OnMonthSelectedListener listener;
    /**
     * The first day is highlighted until a tap or setSelectedPosition changes it.
     */
    int selectedPosition = 0;

    public MonthSelectorAdapter(Context context_, OnMonthSelectedListener listener) {
        this.context = context_;
        this.listener = listener;
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        private final TextView tvDays;
        private final TextView tvDate;
        private final TextView tvMonth;
        View divider;
        ImageView dotImage;

        public MonthViewHolder(View view) {
            super(view);
            tvDays = (TextView) view.findViewById(R.id.tvdays);
            tvDate = (TextView) view.findViewById(R.id.tvdate);
            tvMonth = (TextView) view.findViewById(R.id.tvmonth);
            divider = view.findViewById(R.id.txtDivider);
            dotImage = view.findViewById(R.id.img_dot);
            rootView = view;
        }

        private TextView getDaysView() {
            return tvDays;
        }

        private TextView getDateView() {
            return tvDate;

        }

        private TextView getMonthView() {
            return tvMonth;

        }

        private View getRootView() {
            return rootView;
        }
    }

    @Override
    public MonthSelectorAdapter.MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_selector_list_item, parent, false);
        return new MonthSelectorAdapter.MonthViewHolder(view);
    }

    public void setDays(ArrayList<CalendarDay> days) {
        this.days = days;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MonthSelectorAdapter.MonthViewHolder holder, final int position) {

        CalendarDay item = days.get(position);

        //Apply Typeface
        AppUtils.applyTypeface(context, holder.getDateView(), context.getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(context, holder.getDaysView(), context.getString(R.string.opensans_regular_2));

        // TextUtils.isEmpty treats null and "" alike, so a day with no event type shows no dot.
        // Otherwise isCompleted picks the completed or planned drawable.
        if (!TextUtils.isEmpty(item.getEventType())) {
            holder.dotImage.setVisibility(View.VISIBLE);
            if (item.isCompleted())
                holder.dotImage.setImageDrawable(context.getResources().getDrawable(R.drawable.round_background_completed));
            else holder.dotImage.setImageDrawable(context.getResources().getDrawable(R.drawable.round_background_planned));
        }else holder.dotImage.setVisibility(View.GONE);

        // The selected cell gets a white root and a circle behind the date. The circle comes from
        // the plain selector when there is no event, the red drawable when the event is completed,
        // and the planned drawable otherwise.
        if (selectedPosition == position) {
            holder.getRootView().setBackgroundColor(Color.WHITE);
            if (TextUtils.isEmpty(item.getEventType()))
                holder.getDateView().setBackground(context.getResources().getDrawable(R.drawable.bg_calendar_selector));
            else if (item.isCompleted())
                holder.getDateView().setBackground(context.getResources().getDrawable(R.drawable.circle_solid_red_bg));
            else holder.getDateView().setBackground(context.getResources().getDrawable(R.drawable.circle_solid_planned_bg));
            holder.getDateView().setTextColor(Color.WHITE);
        } else {
            // Clearing the date background removes any circle left from a time this recycled cell
            // was selected.
            holder.getDateView().setTextColor(context.getResources().getColor(R.color.landing_date_text_color));
            holder.getDateView().setBackground(null);
            holder.getRootView().setBackgroundColor(context.getResources().getColor(R.color.landingpage_selected_date_lable_color));
        }

        holder.getDaysView().setText(item.getDayName());
        // String.valueOf is needed because setText(int) would treat the number as a string
        // resource id.
        holder.getDateView().setText(String.valueOf(item.getDayOfMonth()));
        // The month label is shown only for days that carry a month name; the others hide it with
        // GONE.
        if (TextUtils.isEmpty(item.getMonthName())) {
            holder.getMonthView().setVisibility(View.GONE);
        } else {
            holder.getMonthView().setVisibility(View.VISIBLE);
            holder.getMonthView().setText(item.getMonthName());
        }

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the cell is bound. notifyDataSetChanged rebinds every
                // cell, which also renews these listeners.
                selectedPosition = position;
                notifyDataSetChanged();

                // selectedPosition has just been set to the tapped position, so this is the tapped
                // day's date.
                listener.onDateSelected(days.get(selectedPosition).getFullDate());
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
