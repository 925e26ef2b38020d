package app.util;

import java.util.Calendar;

public class CalendarUtils {
    public static class DayCell {
        public int year;
        public int month;
        public int day;
        public int dayOfWeek;
        public boolean outsideMonth;
        public long key;
        public String dayText;

        /**
         * month is the zero-based Calendar month.
         */
        public DayCell(int year, int month, int dayOfWeek, int day) {
            this.year = year;
            this.month = month;
            this.dayOfWeek = dayOfWeek;
            this.day = day;
            this.dayText = String.valueOf(day);

            // The key packs year, month and day as yyyymmdd: 2024, 0, 5 gives 20240005.
            this.key = year * 10000L + month * 100L + day;
        }

        public DayCell(int year, int month, int day, boolean outsideMonth) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.dayText = String.valueOf(day);

            this.key = year * 10000L + month * 100L + day;

            this.outsideMonth = outsideMonth;
        }

        /**
         * This constructor uses the year, month, day of week and day of month of the given
         * Calendar.
         */
        public DayCell(Calendar c) {
            this(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.DAY_OF_MONTH));
        }

        /**
         * Equality and hash use year, month and day only; dayOfWeek, outsideMonth, key and dayText
         * are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            if (getClass() != o.getClass()) return false;
            DayCell other = (DayCell) o;
            if (day != other.day) return false;
            if (month != other.month) return false;
            if (year != other.year) return false;
            return true;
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
    }

    /**
     * Builds an iterable list of DayCells to be used when drawing a month.
     * Always builds a list of 42 days (6 weeks), for consistency.
     * Days before and after the month are included and flagged as outside it.
     */
    public static DayCell[] buildMonthDays(Calendar month) {
        DayCell[] cells = new DayCell[7 * 6];

        int year = month.get(Calendar.YEAR);
        int m = month.get(Calendar.MONTH);
        int today = month.get(Calendar.DAY_OF_WEEK);

        // a copy of the given calendar moved back one month supplies the day count
        // for the backfilled cells
        Calendar calendar = (Calendar) month.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);


        // This changes the caller's Calendar, which is left on day 1 of its month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = month.get(Calendar.DAY_OF_WEEK);
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Weeks start on Sunday, because Calendar.SUNDAY is 1. A month starting on Wednesday (4)
        // gets 3 leading cells.
        int offset = (firstDayOfWeek - 1);

        int daysInPreviousMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        int daysToBackfill = offset;
        // With 31 days in the previous month and 3 leading cells, the leading days are 29, 30 and
        // 31.
        int startDay = daysInPreviousMonth - daysToBackfill + 1;
        for (int i = 0; i < daysToBackfill; i++) {
            // Leading cells carry the previous month's year and month, trailing cells the next's.
            cells[i] = new DayCell(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), startDay + i, true);
        }

        for (int i = 0; i < lastDay; i++) {
            cells[i + offset] = new DayCell(year, m, i + 1, false);
        }

        // At most 6 leading cells plus 31 days fill 37 cells, so the 42-cell grid always holds the
        // month. For example, 3 leading cells and 31 days leave 8 trailing cells, numbered 1 to 8.
        int cell = offset + lastDay;
        int postfix = 1;
        while (cell < cells.length) {
            cells[cell] = new DayCell(m == Calendar.DECEMBER ? year + 1 : year, (m + 1) % 12, postfix, true);
            cell++;
            postfix++;
        }

        return cells;
    }
}
