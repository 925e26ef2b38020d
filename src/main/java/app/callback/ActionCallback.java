package app.callback;

/**
 * What the video SDK reports to the player screen that set it with {@code VideoSdk.setListener}:
 * a playable address, a message, an error.
 */
public interface ActionCallback {

    void onUrlChanged(String playbackUrl);

    void showToast(String message);

    void showError(String error);
}
