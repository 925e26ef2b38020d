package bookreader.listener;

/**
 * Told by GlobalDataManager when the reader's state, its page assets or its highlights change.
 */
public interface PlayerStateChangedListener {
    void playerStateChanged();

    void playerPageRefresh();

    void playerHighlightRefresh();
}
