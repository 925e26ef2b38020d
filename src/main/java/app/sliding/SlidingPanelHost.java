package app.sliding;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * A screen inside a sliding-up panel that tells the panel how far its list has scrolled.
 */
public interface SlidingPanelHost {

    void attachScrollHelper(SlidingUpPanelLayout slidingUpPanelLayout);
}
