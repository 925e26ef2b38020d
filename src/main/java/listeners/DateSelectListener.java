package listeners;

import app.model3.LectureSchedule;

/**
 * Told when a lecture of a day's schedule is tapped.
 */
public interface DateSelectListener {

    void onScheduleItemClick(LectureSchedule lecture);
}
