/*
 * Builds a fixed 42-cell month grid (six rows of seven days) for a calendar view.
 * loadCalendarItems fills the leading cells with the end of the previous month, then every day of
 * the requested month, then the start of the next month. The filler cells from the neighbouring
 * months are marked with blanky set to true. Each cell is a CalendarItem whose equality and hash
 * depend only on year, month and day.
 */
package com.quanenia.lorritra;

import java.util.Calendar;

public class CalendarUtil {

    public static class CalendarItem {
        public long id;
        public String text;
        public int year, month, week, day;
        /**
         * True only for cells that belong to the previous or next month.
         */
        public boolean blanky;

        public CalendarItem(Calendar calendar) {
            // DAY_OF_WEEK goes into week and DATE into day.
            this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.DATE));
        }

        public CalendarItem(int year, int month, int week, int day) {
            this.year = year;
            this.month = month;
            this.week = week;
            this.day = day;
            text = String.valueOf(day);
            // Packs the date into one number, e.g. 2024, month 1 (zero-based February), day 5
            // gives 20240105. Day ≤ 31 and month ≤ 11 keep the parts from overlapping.
            long concat = year * 10000L + month * 100L + day;
            id = concat;
        }

        /**
         * week is left at 0 in this form.
         */
        public CalendarItem(int year, int month, int day, boolean blanky) {
            this.year = year;
            this.month = month;
            this.day = day;
            text = String.valueOf(day);
            long concat = year * 10000L + month * 100L + day;
            id = concat;
            this.blanky = blanky;

        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + day;
            result = prime * result + month;
            result = prime * result + year;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            CalendarItem other = (CalendarItem) obj;
            if (day != other.day)
                return false;
            if (month != other.month)
                return false;
            if (year != other.year)
                return false;
            return true;
        }

    }

    /**
     * Changes the passed calendar: its date is set to the 1st. The first column is Sunday.
     */
    public static CalendarItem[] loadCalendarItems(Calendar calendar){

        final CalendarItem[] days = new CalendarItem[42];

        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_WEEK);
        Calendar tempcal = (Calendar) calendar.clone();
        tempcal.add(Calendar.MONTH, -1);

        calendar.set(Calendar.DATE, 1);
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        int max = calendar.getActualMaximum(Calendar.DATE);
        // Sunday (1) gives 0 leading cells and Saturday (7) gives 6. 6 + 31 = 37 stays within the
        // 42 cells.
        int blanks = dow-1;


        int emptyDaysInPrevMonth = tempcal.getActualMaximum(Calendar.DATE);

        // Fills backwards from the previous month's last day. For example, a 31-day month with 3
        // blanks puts 29, 30 and 31 in cells 0 to 2.
        for(int i = blanks-1; i >= 0; i--) {
            days[i] = new CalendarItem(tempcal.get(Calendar.YEAR), tempcal.get(Calendar.MONTH), emptyDaysInPrevMonth--, true);
        }

        int j = blanks;


        for(int i = 1; i <= max; i++) {
            days[j++] = new CalendarItem(y, m, i, false);
        }


        int nextMonthBlankDay = 1;

        for(int i = blanks + max; i < 42; i++) {
            // December rolls over to January (11 + 1) % 12 = 0 of the next year.
            days[i] = new CalendarItem(m == Calendar.DECEMBER ? y + 1 : y, (m + 1) % 12, nextMonthBlankDay++, true);
        }

        return days;
    }

}
