/*
 * Shows a month calendar grid. The user picks a day in it, days with a scheduled lecture get a
 * dot, and the chosen day is saved as a yyyy-MM-dd preference. init restores the saved day (or
 * today), builds the grid items through CalendarUtil, and wires the tap, swipe and Today handlers.
 * Taps and the Today button replace selectedItem; refreshotherFragment then saves it and notifies
 * the host activity through OnDateChangeListener. Swipes move currentCalendar by one month within
 * the year bounds, and every change ends in refreshCurrentMonth, which reloads the days array that
 * MyCalendarAdapter reads and redraws the grid.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.CalendarUtil;
import com.quanenia.lorritra.DateUtil;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CustomCalendarFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = CustomCalendarFragment.class.getSimpleName();
    private GridView calendarDayGrid, calendarGrid;
    private TextView currentMonth;
    private ViewSwitcher calendarSwitcher;
    /**
     * Cells of the displayed month as built by CalendarUtil. The adapter reads this array
     * directly, and cells flagged blanky are drawn gray and ignore taps.
     */
    private CalendarUtil.CalendarItem[] days;
    /**
     * The chosen day. Its year and month can differ from currentCalendar after the user swipes to
     * another month, and the adapter highlights it only while that month is shown.
     */
    private CalendarUtil.CalendarItem selectedItem;
    /**
     * The month being displayed. Swipes and the Today button move it, and refreshCurrentMonth
     * builds the grid from it.
     */
    private Calendar currentCalendar;
    private MyCalendarAdapter calendarAdapter;
    /**
     * Limits for month navigation. Going past them pins the display to December of the maximum
     * year or January of the minimum year.
     */
    private int CALENDAR_MAX_YEAR = 2099, CALENDAR_MIN_YEAR = 1990;
    private Context mContext;
    private String mSelectedDate;
    private Date mPrefDate;
    private Button mBtnToday;
    private OnDateChangeListener mListener;
    /**
     * Parses the saved preference, which refreshotherFragment writes by hand in the same shape
     * with a zero-padded month and day.
     */
    private final SimpleDateFormat mFormatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    private View mLegentCompleteLectColor, mLegentPlannedColor;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.learning_calendar_activity, container, false);
        calendarDayGrid = (GridView) v.findViewById(R.id.calendar_days_grid);
        calendarGrid = (GridView) v.findViewById(R.id.calendar_grid);
        currentMonth = (TextView) v.findViewById(R.id.current_month);
        calendarSwitcher = (ViewSwitcher) v.findViewById(R.id.calendar_switcher);
        mBtnToday = (Button) v.findViewById(R.id.today);
        mLegentPlannedColor = v.findViewById(R.id.legend_planned_color);
        mLegentCompleteLectColor = v.findViewById(R.id.legend_completed_color);

        mLegentPlannedColor.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.schedule_planned_color), getResources().getColor(R.color.schedule_planned_color), 2));
        mLegentCompleteLectColor.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.schedule_completed_color), getResources().getColor(R.color.schedule_completed_color), 2));

        init();
        return v;
    }

    protected void init() {
        mContext = getActivity();

        // Defaults to today and is replaced by the saved preference when one exists. If that
        // string fails to parse, mPrefDate stays null and the calendar opens on the current date.
        mSelectedDate = mFormatYYYYMMDD.format(new Date()).toString();
        String selectedDate = MTPreferenceUtils.getString("pref_calender_selected_date", "", getActivity());
        if (!selectedDate.isEmpty()) {
            mSelectedDate = selectedDate;
            Log.i(TAG, "Selected Date = " + mSelectedDate);
            try {
                mPrefDate = mFormatYYYYMMDD.parse(mSelectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The host activity has to implement OnDateChangeListener, otherwise this cast throws
        // ClassCastException.
        mListener = (OnDateChangeListener) mContext;
        currentCalendar = Calendar.getInstance();

        if (mPrefDate != null) {
            currentCalendar.setTime(mPrefDate);
        }

        selectedItem = new CalendarUtil.CalendarItem(currentCalendar);
        Calendar refreshCalendarCal = Calendar.getInstance();


        refreshCalendarCal.set(selectedItem.year, selectedItem.month, selectedItem.day, 6, 0, 0);
        if (System.currentTimeMillis() > refreshCalendarCal.getTimeInMillis())
            refreshCalendarCal.set(Calendar.DATE, selectedItem.day + 1);
        refreshCalendarCal.set(Calendar.AM_PM, Calendar.AM);


        // Loaded before the adapter is attached, because getCount reads this array.
        days = CalendarUtil.loadCalendarItems(currentCalendar);
        calendarAdapter = new MyCalendarAdapter(this);

        calendarGrid.setAdapter(calendarAdapter);
        // Header row of weekday names taken from a string array resource.
        calendarDayGrid.setAdapter(new ArrayAdapter(mContext, R.layout.day_item, mContext.getResources().getStringArray(R.array.days_array)));
        calendarGrid.setOnItemClickListener(new DayItemClickListener());
        final GestureDetector swipeDetector = new GestureDetector(mContext, new SwipeGesture(mContext));

        calendarGrid.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the view five levels up, and through it its own ancestors, not to intercept
                // this touch stream, so the swipe detector keeps receiving the moves of a
                // horizontal drag.
                v.getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                return swipeDetector.onTouchEvent(event);
            }
        });

        mBtnToday.setOnClickListener(this);
        refreshCurrentMonth();
    }

    /**
     * Refresh Calendar UI
     */
    protected void refreshCurrentMonth() {
        days = CalendarUtil.loadCalendarItems(currentCalendar);
        // Clamps the selected day when the selected month is shown and is shorter, for example day
        // 31 becomes 30 in a 30-day month.
        if (selectedItem.year == currentCalendar.get(Calendar.YEAR) && selectedItem.month == currentCalendar.get(Calendar.MONTH)
                && selectedItem.day > currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            selectedItem.day = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        currentMonth.setText(getNameOfMonth(currentCalendar.get(Calendar.MONTH)) + "    " + currentCalendar.get(Calendar.YEAR));
        // Redraws every cell. getView reads days and selectedItem straight from this fragment.
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * onClick of all view of this class
     */
    @Override
    public void onClick(View v) {
        // Resets both the displayed month and the selection to today, then saves the date and
        // notifies the host. refreshotherFragment refreshes again, so the grid is redrawn twice.
        if (v == mBtnToday) {
            currentCalendar = Calendar.getInstance();
            selectedItem = new CalendarUtil.CalendarItem(currentCalendar);
            refreshCurrentMonth();
            refreshotherFragment();
        }


    }

    /**
     * Receives single taps only. A tap within 500 ms of the previous one goes to onDoubleClick,
     * which does nothing.
     */
    private class DayItemClickListener extends CustomItemClickListener {
        @Override
        public void onSingleClick(AdapterView<?> parent, View view, int position, long id) {
            // Blank cells ignore taps.
            if (!days[position].blanky) {
                TextView dayView = (TextView) view.findViewById(R.id.date);
                final CharSequence text = dayView.getText();
                if (!TextUtils.isEmpty(text)) {
                    // The day number is read back from the cell text. For example, a cell showing
                    // 14 selects day 14 of the displayed month.
                    final int selectedDay = Integer.valueOf(String.valueOf(text));
                    // Tapping the already-selected day does nothing.
                    if (selectedItem.day != selectedDay || selectedItem.month != currentCalendar.get(Calendar.MONTH)
                            || selectedItem.year != currentCalendar.get(Calendar.YEAR)) {
                        // The new selection takes its year and month from the displayed month,
                        // then its day is overwritten with the tapped one.
                        selectedItem = new CalendarUtil.CalendarItem(currentCalendar);
                        selectedItem.day = selectedDay;
                        refreshCurrentMonth();

                        refreshotherFragment();
                    }
                }
            }
        }

        @Override
        public void onDoubleClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Function to refresh other fragement for date
     */
    private void refreshotherFragment() {
        Calendar c = Calendar.getInstance();

        c.set(selectedItem.year, selectedItem.month, selectedItem.day);
        // Calendar months are zero-based, so 1 is added before padding. Month 2 with day 5 in year
        // Y gives Y-03-05.
        String strDate = String.valueOf(selectedItem.year) + "-" + formateDate(selectedItem.month + 1) + "-" + formateDate(selectedItem.day);
        Log.i(TAG, "Date String Value = " + strDate);
        // init reads this key back the next time the fragment is created.
        MTPreferenceUtils.putString("pref_calender_selected_date", strDate, getActivity());

        // The preference is written before the host is notified.
        mListener.onDateChange();

        refreshCurrentMonth();
    }

    /**
     * Return a date part zero-padded to two digits
     */
    private String formateDate(int date) {
        // For example, 7 gives "07" and 12 gives "12".
        return (date < 10 ? "0" + date : "" + date);
    }

    /**
     * get next month
     */
    protected final void onNextMonth() {
        calendarSwitcher.setInAnimation(mContext, R.anim.in_from_right);
        calendarSwitcher.setOutAnimation(mContext, R.anim.out_to_left);
        // The switcher only plays the slide animation. The grid content comes from
        // refreshCurrentMonth at the end.
        calendarSwitcher.showNext();
        // December wraps to January 1 of the next year; any other month adds one to MONTH.
        if (currentCalendar.get(Calendar.MONTH) == Calendar.DECEMBER)
            currentCalendar.set(currentCalendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);

        else
            currentCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH) + 1);

        // Beyond CALENDAR_MAX_YEAR the display is pinned to December of that year, so further
        // swipes forward stay there.
        if (currentCalendar.get(Calendar.YEAR) > CALENDAR_MAX_YEAR) {
            Calendar temp = Calendar.getInstance();
            temp.set(CALENDAR_MAX_YEAR, Calendar.DECEMBER, 1);
            currentCalendar.setTimeInMillis(temp.getTimeInMillis());
        }
        refreshCurrentMonth();
    }

    /**
     * get Previous month
     */
    protected final void onPreviousMonth() {
        calendarSwitcher.setInAnimation(mContext, R.anim.in_from_left);
        calendarSwitcher.setOutAnimation(mContext, R.anim.out_to_right);
        calendarSwitcher.showPrevious();
        // January wraps to December 1 of the previous year; any other month subtracts one from
        // MONTH.
        if (currentCalendar.get(Calendar.MONTH) == Calendar.JANUARY)
            currentCalendar.set(currentCalendar.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 1);

        else
            currentCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH) - 1);

        // Before CALENDAR_MIN_YEAR the display is pinned to January of that year, so further
        // swipes back stay there.
        if (currentCalendar.get(Calendar.YEAR) < CALENDAR_MIN_YEAR) {
            Calendar temp = Calendar.getInstance();
            temp.set(CALENDAR_MIN_YEAR, Calendar.JANUARY, 1);
            currentCalendar.setTimeInMillis(temp.getTimeInMillis());
        }
        refreshCurrentMonth();
    }

    /**
     * Maps a zero-based Calendar.MONTH value (0 is January) to a string resource. Any value
     * outside 0 to 11 gives an empty string.
     */
    private String getNameOfMonth(int month) {
        String name = "";
        switch (month) {
            case 0:
                name = getString(R.string.january);
                break;
            case 1:
                name = getString(R.string.february);
                break;
            case 2:
                name = getString(R.string.march);
                break;
            case 3:
                name = getString(R.string.april);
                break;
            case 4:
                name = getString(R.string.may);
                break;
            case 5:
                name = getString(R.string.june);
                break;
            case 6:
                name = getString(R.string.july);
                break;
            case 7:
                name = getString(R.string.august);
                break;
            case 8:
                name = getString(R.string.september);
                break;
            case 9:
                name = getString(R.string.october);
                break;
            case 10:
                name = getString(R.string.november);
                break;
            case 11:
                name = getString(R.string.december);
                break;
        }
        return name;
    }

    /**
     * Adapter over the fragment's days array, reached through a weak reference to the fragment.
     * For each non-blank cell it asks the course database whether a lecture is scheduled on that
     * date. It then picks the dot and the selection style by comparing the cell's time with
     * todaysTimeInMillis.
     */
    public class MyCalendarAdapter extends BaseAdapter {
        private final String TAG = MyCalendarAdapter.class.getSimpleName();
        /**
         * Set from the current date at construction and compared with each cell to style today's
         * cell. setToday can replace it.
         */
        private CalendarUtil.CalendarItem today;
        private WeakReference<CustomCalendarFragment> outer;
        private LayoutInflater inflater;
        private long systemTime, todaysTimeInMillis;
        private DateUtil dateUtil;
        private String dbName;

        final SimpleDateFormat mFormatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");

        public MyCalendarAdapter(CustomCalendarFragment homeScreenActivity) {
            outer = new WeakReference<>(homeScreenActivity);
            dateUtil = new DateUtil();
            today = new CalendarUtil.CalendarItem(Calendar.getInstance());
            todaysTimeInMillis = dateUtil.getFirstMilliOfDay(today.year, today.month, today.day, TimeZone.getDefault());
            inflater = (LayoutInflater) outer.get().mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Product database name that getView uses for each lecture lookup.
            dbName = Utility.getProductDatabaseName(getActivity());
        }

        public void setToday(CalendarUtil.CalendarItem today) {
            this.today = today;
        }

        @Override
        public int getCount() {
            return outer.get().days.length;
        }

        @Override
        public Object getItem(int position) {
            return outer.get().days[position];
        }

        @Override
        public long getItemId(int position) {
            final CalendarUtil.CalendarItem item = outer.get().days[position];
            // Gives -1 for a null slot, otherwise the item's own id.
            return (item != null ? outer.get().days[position].id : -1);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates a cell and caches its two child views in a tag once. Recycled views take
            // them from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.calendar_item, null);
                viewHolder = new ViewHolder();
                viewHolder.dayView = (TextView) view.findViewById(R.id.date);
                viewHolder.dot = (ImageView) view.findViewById(R.id.calendar_dot);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();

            CalendarUtil.CalendarItem currentItem = (CalendarUtil.CalendarItem) getItem(position);
            // Backgrounds and colors are reset on every bind, because GridView reuses cell views
            // and a recycled one may still carry an earlier selection style.
            viewHolder.dayView.setBackgroundResource(R.color.calendar_background_color);
            view.setBackgroundResource(R.color.calendar_background_color);

            if (currentItem.blanky) {
                viewHolder.dayView.setTextColor(outer.get().getResources().getColor(R.color.gray_dee1e3));
                viewHolder.dot.setVisibility(View.GONE);
            } else {
                viewHolder.dayView.setTextColor(outer.get().getResources().getColor(R.color.gray_858585));

                Calendar c = Calendar.getInstance();
                c.set(currentItem.year, currentItem.month, currentItem.day);
                Date date1 = c.getTime();
                // One database query per non-blank cell on every bind, keyed by the cell date
                // formatted as yyyy-MM-dd.
                boolean isLectureScheduled = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).isLectureScheduled(mFormatYYYYMMDD.format(date1));
                Log.i(TAG, "is Lecture schedule present = " + isLectureScheduled);

                if (isLectureScheduled) {
                    viewHolder.dot.setVisibility(View.VISIBLE);
                    // Cells whose time is at or below todaysTimeInMillis get the completed dot,
                    // and later ones get the planned dot.
                    if (todaysTimeInMillis >= c.getTimeInMillis())
                        viewHolder.dot.setImageDrawable(mContext.getResources().getDrawable(R.drawable.round_background_completed));
                    else
                        viewHolder.dot.setImageDrawable(mContext.getResources().getDrawable(R.drawable.round_background_planned));
                } else {
                    viewHolder.dot.setVisibility(View.GONE);
                }

                systemTime = System.currentTimeMillis();

                // Today's cell gets a ring when selectedItem.day is nonzero, otherwise the filled
                // selector with white text.
                if (currentItem.equals(today)) {
                    viewHolder.dayView.setTextColor(outer.get().getResources().getColor(R.color.gray_858585));

                    if (selectedItem.day != 0)
                        viewHolder.dayView.setBackgroundResource(R.drawable.bg_ring_cal);
                    else {
                        viewHolder.dayView.setTextColor(outer.get().getResources().getColor(R.color.white));
                        viewHolder.dayView.setBackgroundResource(R.drawable.bg_calendar_selector);
                    }
                }

                // Styling for the selected cell is applied last, so it overrides the today
                // styling. It uses the filled selector when no lecture is scheduled, red when the
                // lecture date is at or below todaysTimeInMillis, and blue when it is later.
                if (currentItem.year == selectedItem.year && currentItem.month == selectedItem.month && currentItem.day == outer.get().selectedItem.day) {
                    if (!isLectureScheduled) {
                        viewHolder.dayView.setTextColor(outer.get().getResources().getColor(R.color.white));
                        viewHolder.dayView.setBackgroundResource(R.drawable.bg_calendar_selector);
                    } else if (todaysTimeInMillis >= c.getTimeInMillis()) {
                        viewHolder.dayView.setTextColor(outer.get().getResources().getColor(R.color.white));
                        viewHolder.dayView.setBackgroundResource(R.drawable.circle_solid_red_bg);
                    } else {
                        viewHolder.dayView.setTextColor(outer.get().getResources().getColor(R.color.white));
                        viewHolder.dayView.setBackgroundResource(R.drawable.circle_solid_blue_bg);
                    }
                }
            }

            // The text is set after styling, for blank and non-blank cells alike.
            viewHolder.dayView.setText(currentItem.text);
            return view;
        }

        class ViewHolder {
            TextView dayView;
            ImageView dot;
        }
    }

    private final class SwipeGesture extends GestureDetector.SimpleOnGestureListener {
        private final int swipeMinDistance;
        private final int swipeThresholdVelocity;

        /**
         * Both thresholds come from the platform's scaled touch slop and minimum fling velocity,
         * so they follow screen density.
         */
        public SwipeGesture(Context context) {
            final ViewConfiguration viewConfig = ViewConfiguration.get(context);
            swipeMinDistance = viewConfig.getScaledTouchSlop();
            swipeThresholdVelocity = viewConfig.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null) {
                Toast.makeText(mContext, "Motion event1 " + e1 + " Motion event2 " + e2, Toast.LENGTH_SHORT).show();
            } else if (e1 != null && ((e1.getX() - e2.getX()) > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity)) {
                onNextMonth();
            } else if (e1 != null && ((e2.getX() - e1.getX()) > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity)) {
                onPreviousMonth();
            }
            return false;
        }
    }

    /**
     * Classes item clicks by the time since the previous click on any item: under
     * DOUBLE_CLICK_TIME_DELTA counts as a double click, otherwise a single click. lastClickTime
     * starts at 0, so the first click is always single.
     */
    public abstract class CustomItemClickListener implements AdapterView.OnItemClickListener {
        private static final long DOUBLE_CLICK_TIME_DELTA = 500;

        private long lastClickTime;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                onDoubleClick(parent, view, position, id);
            } else {
                onSingleClick(parent, view, position, id);
            }
            // Updated on every click, so in a quick series of taps each tap after the first counts
            // as a double click.
            lastClickTime = clickTime;
        }

        public abstract void onSingleClick(AdapterView<?> parent, View view, int position, long id);

        public abstract void onDoubleClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Implemented by the host activity and called after the selected date has been saved to
     * preferences.
     */
    public interface OnDateChangeListener {
        void onDateChange();
    }
}
