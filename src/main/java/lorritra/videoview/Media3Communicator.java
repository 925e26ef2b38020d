package lorritra.videoview;

/**
 * What {@link BasePlayerView} tells the player view built on it: the end of playback and the
 * controls the user works.
 */
public interface Media3Communicator {

    void onPlaybackEnded();

    void onPlayClicked();

    void onFullscreenClicked();

    void onVNoteAddClicked();

    void onSpeedDefaultSelected();

    void onSpeedMediumSelected();

    void onSpeedFastSelected();
}
