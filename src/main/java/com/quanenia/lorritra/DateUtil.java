/*
 * Holds a process-wide fiscal year running from 1 October to 30 September, computed by initDates
 * from a given date and kept in static Calendar fields. The static getters read that window and
 * throw a plain Exception until initDates has run. isCurrentSeason tests a date against the same
 * window. The instance helpers turn a year, a zero-based month and an optional day into the first
 * or last millisecond in a given time zone.
 */
package com.quanenia.lorritra;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtil {

    private static final String TAG = DateUtil.class.getSimpleName();
    /**
     * Shared by every caller and replaced on each initDates call.
     */
    private static Calendar currentCalendar;
    private static Calendar currentFiscalFrom;
    private static Calendar currentFiscalTo;
    private static Calendar maxCal;
    private static Calendar minCal;
    private static boolean isInitCall=false;
    
    /**
     * Sets the flag first, then copies the given time with seconds and milliseconds cleared. It
     * builds the bounds maxCal (30 September) and minCal (1 October of the year before), then
     * picks the years of the fiscal window.
     */
    public static void initDates(final Calendar newCurrentCalendar) {
        isInitCall=true;
        // Copying the millis keeps later field changes off the caller's calendar.
        currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(newCurrentCalendar.getTimeInMillis());
        // These four start from the device clock, not from newCurrentCalendar. Fields not
        // overwritten below keep clock values: the fiscal years when neither branch sets them, and
        // minCal's hour and minute.
        currentFiscalFrom = Calendar.getInstance();
        currentFiscalTo = Calendar.getInstance();
        maxCal = Calendar.getInstance();
        minCal = Calendar.getInstance();

        final Calendar tempRealCalendar = Calendar.getInstance();
        tempRealCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());

        tempRealCalendar.set(Calendar.SECOND, 0);
        tempRealCalendar.set(Calendar.MILLISECOND, 0);

        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);

        // Start bound is 00:00:00.000 of its day.
        currentFiscalFrom.set(Calendar.MILLISECOND, currentFiscalFrom.getActualMinimum(Calendar.MILLISECOND));
        currentFiscalFrom.set(Calendar.SECOND, currentFiscalFrom.getActualMinimum(Calendar.SECOND));
        currentFiscalFrom.set(Calendar.HOUR_OF_DAY, currentFiscalFrom.getActualMinimum(Calendar.HOUR_OF_DAY));
        currentFiscalFrom.set(Calendar.MINUTE, currentFiscalFrom.getActualMinimum(Calendar.MINUTE));

        // End bound is 23:59:59.999 of its day.
        currentFiscalTo.set(Calendar.HOUR_OF_DAY, currentFiscalTo.getActualMaximum(Calendar.HOUR_OF_DAY));
        currentFiscalTo.set(Calendar.MINUTE, currentFiscalTo.getActualMaximum(Calendar.MINUTE));
        currentFiscalTo.set(Calendar.SECOND, currentFiscalTo.getActualMaximum(Calendar.SECOND));
        currentFiscalTo.set(Calendar.MILLISECOND, currentFiscalTo.getActualMaximum(Calendar.MILLISECOND));

        // maxCal becomes 30 September of the given year at 23:59:00.000.
        maxCal.set(Calendar.MONTH, Calendar.SEPTEMBER);
        maxCal.set(Calendar.DAY_OF_MONTH, 30);
        maxCal.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
        maxCal.set(Calendar.HOUR_OF_DAY, maxCal.getActualMaximum(Calendar.HOUR_OF_DAY));
        maxCal.set(Calendar.MINUTE, maxCal.getActualMaximum(Calendar.MINUTE));
        maxCal.set(Calendar.SECOND, 0);
        maxCal.set(Calendar.MILLISECOND, 0);

        minCal.set(Calendar.MONTH, Calendar.OCTOBER);
        minCal.set(Calendar.DAY_OF_MONTH, 1);

        // tempRealCalendar is used only to get the given year minus one.
        tempRealCalendar.add(Calendar.YEAR, -1);
        minCal.set(Calendar.YEAR, tempRealCalendar.get(Calendar.YEAR));
        minCal.set(Calendar.SECOND, 0);
        minCal.set(Calendar.MILLISECOND, 0);

        // Moves the start to 1 October and the end to 30 September. The years are set by the
        // branches below.
        currentFiscalFrom.set(Calendar.DAY_OF_MONTH, minCal.get(Calendar.DAY_OF_MONTH));
        currentFiscalFrom.set(Calendar.MONTH, minCal.get(Calendar.MONTH));

        currentFiscalTo.set(Calendar.DAY_OF_MONTH, maxCal.get(Calendar.DAY_OF_MONTH));
        currentFiscalTo.set(Calendar.MONTH, maxCal.get(Calendar.MONTH));

        currentFiscalFrom.set(Calendar.DAY_OF_MONTH, minCal.get(Calendar.DAY_OF_MONTH));
        currentFiscalFrom.set(Calendar.MONTH, minCal.get(Calendar.MONTH));

        currentFiscalTo.set(Calendar.DAY_OF_MONTH, maxCal.get(Calendar.DAY_OF_MONTH));
        currentFiscalTo.set(Calendar.MONTH, maxCal.get(Calendar.MONTH));


        // Example: 5 Nov 2023 is after 30 Sep 2023, so the window becomes 1 Oct 2023 to 30 Sep
        // 2024.
        if (currentCalendar.after(maxCal)) {
            currentFiscalFrom.set(Calendar.YEAR, maxCal.get(Calendar.YEAR));
            currentFiscalTo.set(Calendar.YEAR, maxCal.get(Calendar.YEAR));
            currentFiscalTo.add(Calendar.YEAR, 1);
        } else if ((currentCalendar.before(maxCal) || currentCalendar.equals(maxCal)) && (currentCalendar.after(minCal) || currentCalendar.equals(minCal))) {
            currentFiscalFrom.set(Calendar.YEAR, minCal.get(Calendar.YEAR));
            currentFiscalTo.set(Calendar.YEAR, maxCal.get(Calendar.YEAR));
        }
    }
    /**
     * get first millisecond of input month in input timezone
     *
     * @param year  input year
     * @param month input month - 0 based
     * @param tz    input timezone
     * @return return first milliseconds of month
     */
    public long getFirstMilliOfMonth(final int year, final int month, final TimeZone tz) {
        final GregorianCalendar cal = new GregorianCalendar(year, month, 1);
        cal.setTimeZone(tz);
        final Date time = cal.getTime();
        return time.getTime();
    }

    /**
     * Midnight of the day in tz. Out-of-range values roll over leniently, e.g. month 0, day 32
     * gives 1 February.
     */
    public long getFirstMilliOfDay(int year, int month, int day, final TimeZone tz) {
        final GregorianCalendar cal = new GregorianCalendar(year, month, day);
        cal.setTimeZone(tz);
        final Date time = cal.getTime();
        return time.getTime();
    }

    /**
     * Get last milliseconds of month
     *
     * @param year  input year
     * @param month input month - 0 based(january=0)
     * @param tz    input timezone
     * @return get last milliseconds of month in input timezone
     */
    public long getLastMilliOfMonth(final int year, final int month, final TimeZone tz) {
        final GregorianCalendar cal = new GregorianCalendar(year, month, 1);
        cal.setTimeZone(tz);
        // February 2024 gives 29, so the result is 29 Feb 23:59:59.999.
        final int lastday = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, lastday);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        final long time = cal.getTime().getTime();
        return time;
    }

    /**
     * Get last milliseconds of day
     *
     * @param year  input year
     * @param month input month - 0 based(january=0)
     * @param tz    input timezone
     * @return get last milliseconds of day in input timezone
     */
    public long getLastMilliOfDay(final int year, final int month, final int day, final TimeZone tz) {
        // Same as getFirstMilliOfDay, with the time moved to 23:59:59.999.
        final GregorianCalendar cal = new GregorianCalendar(year, month, day);
        cal.setTimeZone(tz);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        final long time = cal.getTime().getTime();
        return time;
    }

    /**
     * Start of the fiscal window in epoch milliseconds.
     */
    public static long getCurrentFiscalYearFromDate() throws Exception {
        if (currentFiscalFrom == null) {
            throw new Exception("please call init method of DateUtil class first");
        }
        return currentFiscalFrom.getTimeInMillis();
    }

    /**
     * Year the window starts in, e.g. 2022 for the window October 2022 to September 2023.
     */
    public static int getFiscalYearFromYear() throws Exception {
        if (currentFiscalFrom == null) {
            throw new Exception("please call init method of DateUtil class first");
        }
        return currentFiscalFrom.get(Calendar.YEAR);
    }

    /**
     * End of the fiscal window in epoch milliseconds.
     */
    public static long getCurrentFiscalYearToDate() throws Exception {
        if (currentFiscalTo == null) {
            throw new Exception("please call init method of DateUtil class first");
        }
        return currentFiscalTo.getTimeInMillis();
    }

    /**
     * Both ends are inclusive. initDates must have run, since the fields are read here without the
     * null check used by the getters.
     */
    public static boolean isCurrentSeason(final Calendar compareDate) {
        if ((currentFiscalFrom.getTimeInMillis() <= compareDate.getTimeInMillis()) && currentFiscalTo.getTimeInMillis() >= compareDate.getTimeInMillis()) {
            return true;
        }
        return false;
    }
    
    /**
     * True once initDates has been called, even if the later steps threw.
     */
    public static boolean isInitialize() {
        return isInitCall;
    }
}
