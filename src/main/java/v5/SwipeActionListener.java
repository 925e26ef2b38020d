package v5;

/**
 * Told which row of the community list was swiped to reply to it.
 */
public interface SwipeActionListener {

    void onSwiped(int position);
}
