package calendar;

/**
 * One day of the day strip of the lesson plan: its day of month, weekday name and date
 * (yyyy-MM-dd), the schedule status of that date (the day's event type, empty when nothing is
 * scheduled) and whether that schedule lies in the past (completed).
 */
public class CalendarDay {
    private int day;
    private String dayName;
    private String date;
    private String monthName;
    private String status;
    private boolean pastDate;

    public void setDay(int day) {
        this.day = day;
    }

    public int getDayOfMonth() {
        return day;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getFullDate() {
        return date;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEventType() {
        return status;
    }

    public void setPastDate(boolean pastDate) {
        this.pastDate = pastDate;
    }

    public boolean isCompleted() {
        return pastDate;
    }
}
