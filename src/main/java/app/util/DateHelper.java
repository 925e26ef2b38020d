/*
 * Turns a calendar date into epoch milliseconds for a given time zone.
 */
package app.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateHelper {
    private final static String TAG = "e";

    private static Calendar currentCalendar;

    private static Calendar minCal;

    private static Calendar maxCal;

    private static Calendar currentFiscalFrom;

    private static Calendar currentFiscalTo;

    private static boolean isInitCall;

    public DateHelper() {
    }

    public long toMillis(int year, int month, int day, TimeZone timeZone) {
        // Month is zero-based as in Calendar, and the fields become an instant only at getTime,
        // after the zone is set, so the result is that date's midnight in timeZone.
        GregorianCalendar newCal = new GregorianCalendar(year, month, day);
        newCal.setTimeZone(timeZone);
        return newCal.getTime().getTime();
    }
}
