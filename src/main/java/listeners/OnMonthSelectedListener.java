package listeners;

/**
 * Told when a day of the day strip is picked, with its full date.
 */
public interface OnMonthSelectedListener {

    void onDateSelected(String date);
}
