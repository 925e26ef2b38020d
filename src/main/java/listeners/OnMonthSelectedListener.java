package listeners;

/**
 * Told which date the user picked in the month strip.
 */
public interface OnMonthSelectedListener {
    void onDateSelected(String date);

    default void onMonthSelected(String date) {
        onDateSelected(date);
    }
}
