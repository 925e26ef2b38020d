package bookreader.listener;

import android.view.MotionEvent;

/**
 * Told when the video view is tapped.
 */
public interface VplayerListeners {
    void singleTapListener(MotionEvent e);

    void DoubleTapListener(MotionEvent e);
}
