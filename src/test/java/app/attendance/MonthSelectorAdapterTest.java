/*
 * Builds a day adapter over three days and binds the second day into a holder made by the adapter.
 * The test checks that the holder shows its day number and that a click hands the listener that
 * day's date string.
 */
package app.attendance;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

import calendar.CalendarDay;
import listeners.OnMonthSelectedListener;

/**
 * Lesson plan day strip: tapping a day hands its full date to the schedule screen, which loads
 * that day's lectures.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthSelectorAdapterTest {

    @Test
    public void tappingADayReportsItsDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous listener record its date, since a captured local
        // must be effectively final.
        final String[] picked = new String[1];
        MonthSelectorAdapter adapter = new MonthSelectorAdapter(activity, new OnMonthSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                picked[0] = date;
            }
        });
        ArrayList<CalendarDay> days = new ArrayList<>();
        // Day i gets a date string ending in 0i, so position 1 is day 2 and its date ends in -02.
        for (int i = 1; i <= 3; i++) {
            CalendarDay day = new CalendarDay();
            day.setDay(i);
            day.setDayName("Mon");
            day.setDate("2026-12-0" + i);
            day.setStatus("");
            days.add(day);
        }
        adapter.setDays(days);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // The holder is created and bound by hand rather than through a layout pass, so the test
        // does not depend on the list being measured.
        MonthSelectorAdapter.MonthViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 1);

        assertEquals("2", ((TextView) holder.itemView.findViewById(R.id.tvdate)).getText().toString());
        holder.itemView.performClick();
        // Running the main looper's queued tasks lets any posted click handling reach the listener
        // before the assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2026-12-02", picked[0]);
    }
}
