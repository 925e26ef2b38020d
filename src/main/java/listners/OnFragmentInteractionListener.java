package listners;

/**
 * What the learning fragments ask of their host: dim the screen, and refresh after a date change.
 */
public interface OnFragmentInteractionListener {
    void setDimValue(int dimAmount);

    void onDateChange();
}
