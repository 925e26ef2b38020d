/*
 * Shows a month-grid calendar in a fragment, lets the user pick a day, saves that day in
 * preferences as a yyyy-MM-dd string and then notifies the hosting activity. onCreateView binds
 * the views and calls setupCalendar. setupCalendar restores the stored date, builds the day cells
 * with CalendarUtils.buildMonthDays, and wires the adapter, tap, swipe and Today-button handlers.
 * Selection and navigation change currentCalendar or selectedItem and then call refreshCalendar,
 * which rebuilds days and makes the grid redraw. On each getView the adapter reads days and
 * selectedItem from the fragment and queries the schedule database to draw a planned or completed
 * dot.
 */
package com.quanenia.robomateplus.learning.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.quanenia.mtrobomateplus.R;

import app.data.DatabaseController;
import app.util.AppUtils;
import app.util.CalendarUtils;
import app.util.DateHelper;
import app.util.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CustomCalendarFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = CustomCalendarFragment.class.getSimpleName();
    private Context mContext;
    private GridView calendarDayGrid;
    private GridView calendarGrid;
    /**
     * The year and month of this calendar decide which month the grid shows; the Today button and
     * the swipe handlers replace or move it.
     */
    private Calendar currentCalendar;
    /**
     * The highlighted day. getView treats a day value of 0 as no selection when it styles today's
     * cell.
     */
    private CalendarUtils.DayCell selectedItem;
    /**
     * Cells for the shown month, including cells flagged outsideMonth. The adapter's count and
     * items read this array directly, so it must be rebuilt before the adapter is notified.
     */
    private CalendarUtils.DayCell[] days;
    private ViewSwitcher calendarSwitcher;
    private TextView currentMonth;
    /**
     * Starts as today's date string and is replaced by the stored preference when one exists.
     */
    private String mSelectedDate;
    /**
     * Stays null when nothing is stored or parsing fails; the calendar then opens on the current
     * date.
     */
    private Date mPrefDate;
    private Button mBtnToday;
    private View mLegentPlannedColor, mLegentCompleteLectColor;
    /**
     * Upper and lower year limits that month navigation is clamped to.
     */
    private int CALENDAR_MAX_YEAR = 2099;
    private int CALENDAR_MIN_YEAR = 1990;
    /**
     * The hosting activity, cast in setupCalendar. The host must implement DateSelectionListener
     * or that cast throws ClassCastException.
     */
    private DateSelectionListener mListener;


    private final SimpleDateFormat mFormatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Pads values below 10 with a leading zero, so 3 gives "03" and 12 gives "12".
     */
    private String formatTwoDigits(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return i + "";
    }

    /**
     * Maps a zero-based Calendar.MONTH index (0 is January, 11 is December) to a string resource.
     * Any other index returns an empty string instead of throwing.
     */
    private String getMonthName(int index) {
        int resId;
        switch (index) {
            case 0:
                resId = R.string.january;
                break;
            case 1:
                resId = R.string.february;
                break;
            case 2:
                resId = R.string.march;
                break;
            case 3:
                resId = R.string.april;
                break;
            case 4:
                resId = R.string.may;
                break;
            case 5:
                resId = R.string.june;
                break;
            case 6:
                resId = R.string.july;
                break;
            case 7:
                resId = R.string.august;
                break;
            case 8:
                resId = R.string.september;
                break;
            case 9:
                resId = R.string.october;
                break;
            case 10:
                resId = R.string.november;
                break;
            case 11:
                resId = R.string.december;
                break;

            default:
                return "";

        }
        return getString(resId);
    }


    /**
     * Supplies one cell view per entry of the fragment's days array. It reaches the fragment
     * through a WeakReference and dereferences it on every call, so the fragment must still be
     * alive while the grid draws.
     */
    public class CalendarGridAdapter extends BaseAdapter {
        private final String TAG = CalendarGridAdapter.class.getSimpleName();
        /**
         * Formats each cell's date into the key passed to the schedule lookup.
         */
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        private WeakReference<CustomCalendarFragment> outer;
        private CalendarUtils.DayCell today;
        private DateHelper dateUtil;
        private long systemTime;
        private String dbName;

        private LayoutInflater inflater;
        private long todaysTimeInMillis;

        public CalendarGridAdapter(final CustomCalendarFragment calendar) {
            outer = new WeakReference<CustomCalendarFragment>(calendar);
            dateUtil = new DateHelper();
            // Today is captured once, when the adapter is built in setupCalendar, and is then
            // compared with each cell in getView.
            today = new CalendarUtils.DayCell(Calendar.getInstance());
            todaysTimeInMillis = dateUtil.toMillis(today.year, today.month, today.day, TimeZone.getDefault());
            // The inflater comes from the application context of the fragment's context.
            inflater = (LayoutInflater) outer.get().mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The database name is resolved once here and reused for every cell's schedule query.
            dbName = AppUtils.getDbName(getActivity());
        }

        @Override
        public int getCount() {
            return outer.get().days.length;
        }

        @Override
        public Object getItem(final int position) {
            return outer.get().days[position];
        }

        /**
         * Returns the cell's key, or -1 when the slot in days is null.
         */
        @Override
        public long getItemId(int position) {
            if (outer.get().days[position] != null) {
                return outer.get().days[position].key;
            } else {
                return -1;
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayViewHolder viewHolder;

            // View-holder reuse: a new cell layout is inflated only when the grid has no recycled
            // view to pass in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.calendar_item, null);
                viewHolder = new DayViewHolder();
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.date);
                viewHolder.dotImage = (ImageView) convertView.findViewById(R.id.calendar_dot);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DayViewHolder) convertView.getTag();
            }

            final CalendarUtils.DayCell item = (CalendarUtils.DayCell) getItem(position);
            // Both backgrounds are reset because a recycled view may still carry the selection or
            // today styling of another cell.
            viewHolder.dateText.setBackgroundResource(R.color.calendar_background_color);
            convertView.setBackgroundResource(R.color.calendar_background_color);

            // Padding cells from the neighbouring months are greyed out, get no dot and skip the
            // database query.
            if (item.outsideMonth) {
                viewHolder.dateText.setTextColor(outer.get().getResources().getColor(R.color.gray_dee1e3));
                viewHolder.dotImage.setVisibility(View.GONE);
            } else {
                viewHolder.dateText.setTextColor(outer.get().getResources().getColor(R.color.gray_858585));
                // calendar.set changes only the date and keeps the current time of day; only the
                // date part is used, through dateFormat.
                Calendar calendar = Calendar.getInstance();
                calendar.set(item.year, item.month, item.day);
                Date dateValue = calendar.getTime();

                // The schedule type is read from a preference keyed by user code and product code,
                // with the integer resource as its default. It is read again for every in-month
                // cell.
                int scheduleType = PreferenceHelper.getInt2(String.format("%1$s_%2$s_pref_config_lecture_schedule_type",
                        AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), getResources().getInteger(R.integer.lecture_schedule_type), getActivity());

                // A non-empty result means the day has a schedule. The same string is then passed
                // to isPastDate to choose between the completed and the planned dot.
                String dateStr = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).getScheduleForDate(
                        dateFormat.format(dateValue), scheduleType);

                if (!TextUtils.isEmpty(dateStr)) {
                    viewHolder.dotImage.setVisibility(View.VISIBLE);
                    if (AppUtils.isPastDate(dateStr)) {
                        viewHolder.dotImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.round_background_completed));
                    } else {
                        viewHolder.dotImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.round_background_planned));
                    }

                } else {
                    viewHolder.dotImage.setVisibility(View.GONE);
                }

                /* Get Current Date */
                systemTime = System.currentTimeMillis();

                // Today's cell gets the filled selector when selectedItem.day is 0, and otherwise
                // a ring, so it stays marked while another day is selected.
                if (item.equals(today)) {
                    viewHolder.dateText.setTextColor(outer.get().getResources().getColor(R.color.gray_858585));
                    if (selectedItem.day == 0) {
                        viewHolder.dateText.setTextColor(outer.get().getResources().getColor(R.color.white));
                        viewHolder.dateText.setBackgroundResource(R.drawable.bg_calendar_selector);
                    } else {
                        viewHolder.dateText.setBackgroundResource(R.drawable.bg_ring_cal);
                    }
                }
                // Runs after the today styling, so selection styling wins when today is also the
                // selected day. The background is the plain selector when there is no schedule, a
                // red circle when the schedule is in the past, and the planned circle otherwise.
                if (item.year == selectedItem.year
                        && item.month == selectedItem.month
                        && item.day == outer.get().selectedItem.day) {

                    if (TextUtils.isEmpty(dateStr)) {
                        viewHolder.dateText.setTextColor(outer.get().getResources()
                                .getColor(R.color.white));
                        viewHolder.dateText.setBackgroundResource(R.drawable.bg_calendar_selector);
                    } else {
                        if (AppUtils.isPastDate(dateStr)) {

                            viewHolder.dateText.setTextColor(outer.get().getResources()
                                    .getColor(R.color.white));
                            viewHolder.dateText.setBackgroundResource(R.drawable.circle_solid_red_bg);
                        } else {

                            viewHolder.dateText.setTextColor(outer.get().getResources()
                                    .getColor(R.color.white));
                            viewHolder.dateText.setBackgroundResource(R.drawable.circle_solid_planned_bg);
                        }
                    }
                }
            }

            // The label is set for every cell, including padding cells.
            viewHolder.dateText.setText(item.dayText);
            return convertView;
        }

        class DayViewHolder {
            TextView dateText;
            ImageView dotImage;

        }
    }

    /**
     * Handles single taps on day cells; ClickTypeListener routes quick repeat taps to
     * onDoubleClick instead.
     */
    private class DayClickListener extends ClickTypeListener {

        @Override
        public void onSingleClick(AdapterView<?> parent, View view, int position, long id) {

            // Taps on padding cells from neighbouring months are ignored.
            if (!days[position].outsideMonth) {
                // The day number is read from the tapped cell's text, not from days[position].
                CharSequence dayVal = ((TextView) view.findViewById(R.id.date)).getText();
                if (!TextUtils.isEmpty(dayVal)) {
                    int day = Integer.valueOf(String.valueOf(dayVal));
                    // The day, month and year are compared, so the same day number in another
                    // month is a new selection.
                    if (selectedItem.day != day
                            || selectedItem.month != currentCalendar.get(Calendar.MONTH)
                            || selectedItem.year != currentCalendar.get(Calendar.YEAR)) {
                        // A DayCell built from currentCalendar takes the shown year and month, and
                        // the tapped day then overwrites its day.
                        selectedItem = new CalendarUtils.DayCell(currentCalendar);
                        selectedItem.day = day;
                        // saveSelectedDate refreshes the grid again after it notifies the
                        // listener.
                        refreshCalendar();
                        saveSelectedDate();
                    }
                }
            }
        }

        @Override
        public void onDoubleClick(AdapterView<?> parent, View view, int position, long id) {
            // Double taps are ignored.
        }
    }

    /**
     * Turns horizontal flings into month changes. A swipe to the left (the start x is larger than
     * the end x by more than the touch slop) shows the next month, and a swipe to the right shows
     * the previous month. Both also need a horizontal speed above the system's minimum fling
     * velocity.
     */
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private final int swipeThresholdVelocity;
        private final int swipeMinDistance;

        public SwipeGestureListener(Context context) {
            final ViewConfiguration vc = ViewConfiguration.get(context);
            // Both thresholds come from the system's view configuration, scaled for screen
            // density.
            swipeMinDistance = vc.getScaledTouchSlop();
            swipeThresholdVelocity = vc.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onFling(MotionEvent motionEvent1,
                               MotionEvent motionEvent2, float velocityX, float velocityY) {

            // With no first event there is nothing to compare, so a toast is shown and the month
            // does not change.
            if (motionEvent1 == null) {
                Toast.makeText(
                        mContext,
                        "Motion event1 " + motionEvent1 + " Motion event2 "
                                + motionEvent2, Toast.LENGTH_SHORT).show();
            } else if (motionEvent1.getX() - motionEvent2.getX() > swipeMinDistance
                    && Math.abs(velocityX) > swipeThresholdVelocity) {
                showNextMonth();
            } else if (motionEvent2.getX() - motionEvent1.getX() > swipeMinDistance
                    && Math.abs(velocityX) > swipeThresholdVelocity) {
                showPreviousMonth();
            }
            return false;
        }
    }

    /**
     * Implemented by the hosting activity and called after each selection is saved.
     */
    public interface DateSelectionListener {
        void onDateSelected();
    }

    /**
     * Builds the stored string from the selection, adding 1 to the zero-based month. For example,
     * month index 0 and day 5 give "-01-05" after the year.
     */
    private void saveSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedItem.year, selectedItem.month, selectedItem.day);

        String val = String.valueOf(selectedItem.year) + "-" + formatTwoDigits(selectedItem.month + 1) + "-" + formatTwoDigits(selectedItem.day);
        Log.i(TAG, "Date String Value = " + val);
        // setupCalendar reads this same preference key back on the next start.
        PreferenceHelper.putString2("pref_calender_selected_date", val, getActivity());

        // The listener is called before the grid refreshes, and mListener must already be set by
        // setupCalendar.
        mListener.onDateSelected();
        refreshCalendar();

    }

    /**
     * Needs the views bound in onCreateView first, because it sets adapters and listeners on the
     * grids and on the Today button.
     */
    protected void setupCalendar() {
        mContext = getActivity();
        mSelectedDate = mFormatYYYYMMDD.format(new Date()).toString();
        String selectedDate = PreferenceHelper.getString2("pref_calender_selected_date", "", getActivity());
        // An empty stored value means nothing was saved, so the calendar keeps today's date.
        if (!selectedDate.isEmpty()) {
            mSelectedDate = selectedDate;
            Log.i(TAG, "Selected Date = " + mSelectedDate);

            // If parsing fails, mPrefDate stays null and the calendar falls back to the current
            // date.
            try {
                mPrefDate = mFormatYYYYMMDD.parse(mSelectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        mListener = (DateSelectionListener) mContext;

        currentCalendar = Calendar.getInstance();
        if (mPrefDate != null) {
            currentCalendar.setTime(mPrefDate);
        }
        // The selection starts on the same date the calendar opens on.
        selectedItem = new CalendarUtils.DayCell(currentCalendar);
        Calendar tempCal = Calendar.getInstance();
        tempCal.set(selectedItem.year, selectedItem.month, selectedItem.day, 6, 0, 0);
        if (System.currentTimeMillis() > tempCal.getTimeInMillis()) {
            tempCal.set(Calendar.DAY_OF_MONTH, (selectedItem.day + 1));
        }
        tempCal.set(Calendar.AM_PM, Calendar.AM);

        // days must exist before the adapter is attached, because getCount reads its length.
        days = CalendarUtils.buildMonthDays(currentCalendar);

        calendarAdapter = new CalendarGridAdapter(this);
        calendarGrid.setAdapter(calendarAdapter);
        // The weekday header grid is filled from a string array resource.
        calendarDayGrid.setAdapter(new ArrayAdapter<String>(mContext,
                R.layout.day_item, mContext.getResources().getStringArray(
                R.array.days_array)));
        calendarGrid.setOnItemClickListener(new DayClickListener());

        final GestureDetector gestureDetector = new GestureDetector(mContext,
                new SwipeGestureListener(mContext));
        calendarGrid.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the ancestor five levels above the grid not to intercept touches, so
                // horizontal swipes reach this gesture detector. This needs the grid to sit at
                // least five levels deep in the layout.
                v.getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                return gestureDetector.onTouchEvent(event);

            }
        });

        mBtnToday.setOnClickListener(this);

        refreshCalendar();
    }

    /**
     * Tells a double tap from a single tap by the time since the previous item tap, whatever cell
     * that tap was on. lastClickTime updates on every tap, so taps at 0, 300 and 600 ms count as
     * single, double and double.
     */
    public abstract class ClickTypeListener implements AdapterView.OnItemClickListener {

        private static final long DOUBLE_CLICK_TIME_DELTA = 500L;
        private long lastClickTime;

        public abstract void onSingleClick(AdapterView<?> parent, View view, int position, long id);

        public abstract void onDoubleClick(AdapterView<?> parent, View view, int position, long id);

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                onDoubleClick(adapterView, view, pos, id);
            } else {
                onSingleClick(adapterView, view, pos, id);
            }
            lastClickTime = clickTime;
        }
    }


    /**
     * Plays the slide-left animation and then moves forward one month. From the last month it
     * jumps to January 1 of the next year; otherwise it adds one to the month and keeps the day
     * field.
     */
    protected final void showNextMonth() {
        calendarSwitcher.setInAnimation(mContext, R.anim.in_from_right);
        calendarSwitcher.setOutAnimation(mContext, R.anim.out_to_left);
        calendarSwitcher.showNext();

        if (currentCalendar.get(Calendar.MONTH) == currentCalendar
                .getActualMaximum(Calendar.MONTH)) {
            currentCalendar.set(currentCalendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        } else {
            currentCalendar.set(Calendar.MONTH,
                    currentCalendar.get(Calendar.MONTH) + 1);
        }

        // Going past the maximum year snaps the calendar back to December 1 of that year.
        if (currentCalendar.get(Calendar.YEAR) > CALENDAR_MAX_YEAR) {
            Calendar cal = Calendar.getInstance();
            cal.set(CALENDAR_MAX_YEAR, Calendar.DECEMBER, 1);

            currentCalendar.setTimeInMillis(cal.getTimeInMillis());
        }

        refreshCalendar();
    }

    /**
     * The mirror of showNextMonth: from the first month it jumps to December 1 of the previous
     * year, and otherwise it subtracts one from the month.
     */
    protected final void showPreviousMonth() {
        calendarSwitcher.setInAnimation(mContext, R.anim.in_from_left);
        calendarSwitcher.setOutAnimation(mContext, R.anim.out_to_right);
        calendarSwitcher.showPrevious();
        if (currentCalendar.get(Calendar.MONTH) == currentCalendar
                .getActualMinimum(Calendar.MONTH)) {
            currentCalendar.set(currentCalendar.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 1);
        } else {
            currentCalendar.set(Calendar.MONTH,
                    currentCalendar.get(Calendar.MONTH) - 1);
        }

        // Going below the minimum year snaps the calendar to January 1 of that year.
        if (currentCalendar.get(Calendar.YEAR) < CALENDAR_MIN_YEAR) {
            Calendar cal = Calendar.getInstance();
            cal.set(CALENDAR_MIN_YEAR, Calendar.JANUARY, 1);

            currentCalendar.setTimeInMillis(cal.getTimeInMillis());

        }

        refreshCalendar();

    }

    /**
     * Every selection and navigation path ends here to rebuild the cells, relabel the header and
     * redraw the grid.
     */
    protected void refreshCalendar() {

        days = CalendarUtils.buildMonthDays(currentCalendar);

        // Keeps the selected day within the shown month's length when the selection lies in the
        // shown month. Only the day is clamped; the selected year and month are left as they
        // were.
        if (selectedItem.year == currentCalendar.get(Calendar.YEAR)
                && selectedItem.month == currentCalendar.get(Calendar.MONTH)
                && selectedItem.day > currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            selectedItem.day = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        // The header shows the month name, four spaces and the year.
        currentMonth.setText(getMonthName(currentCalendar.get(Calendar.MONTH)) + "    " + currentCalendar.get(Calendar.YEAR));
        // Makes the grid call getView again, which reads the new days array and the current
        // selection.
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Created in setupCalendar; refreshCalendar must not run before that, or this field is null.
     */
    private CalendarGridAdapter calendarAdapter;

    /**
     * The Today button resets both the shown month and the selection to now, then saves and
     * broadcasts that date like a tapped day.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnToday) {
            currentCalendar = Calendar.getInstance();
            selectedItem = new CalendarUtils.DayCell(currentCalendar);
            refreshCalendar();
            saveSelectedDate();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.learning_calendar_activity, container, false);


        calendarDayGrid = (GridView) v.findViewById(R.id.calendar_days_grid);
        calendarGrid = (GridView) v.findViewById(R.id.calendar_grid);
        currentMonth = (TextView) v.findViewById(R.id.current_month);
        calendarSwitcher = (ViewSwitcher) v.findViewById(R.id.calendar_switcher);
        mBtnToday = (Button) v.findViewById(R.id.today);
        mLegentPlannedColor = v.findViewById(R.id.legend_planned_color);
        mLegentCompleteLectColor = v.findViewById(R.id.legend_completed_color);
        // The legend swatches are ovals that pass the same schedule colour for both colour
        // arguments, matching the planned and completed dots.
        mLegentPlannedColor.setBackground(AppUtils.createOvalDrawable(getResources().
                getColor(R.color.schedule_planned_color),
                getResources().getColor(R.color.schedule_planned_color),2));
        mLegentCompleteLectColor.setBackground(AppUtils.createOvalDrawable(getResources().
                        getColor(R.color.schedule_completed_color),
                getResources().getColor(R.color.schedule_completed_color),2));


        // Runs once the views are bound; getActivity is attached while the view is being created.
        setupCalendar();

        return v;
    }

}
