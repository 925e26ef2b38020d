package app.sdk;

import android.content.Context;

import actions.ActionCallback;

/**
 * Stand-in for the video SDK's licence and unlock, which can't be had. It never unlocks: no
 * product is ever ready, every registration, extension or unlock request is refused through the
 * listener's error message, and {@link ActionCallback#onUnlockSuccess} is never called. A player
 * screen's listener is never handed a playable address.
 */
public class VideoSdk {

    static final String REFUSED = "The video licence service is not available";

    private static VideoSdk instance;
    private static ActionCallback listener;
    private static app.callback.ActionCallback playerListener;

    private VideoSdk() {
    }

    public static void setListener(ActionCallback callback) {
        listener = callback;
    }

    public static void setListener(app.callback.ActionCallback callback) {
        playerListener = callback;
    }

    public static VideoSdk create(Context context, String productPath, String productCode, String userProductCode, String packageName) {
        instance = new VideoSdk();
        return instance;
    }

    public static VideoSdk getInstance() {
        return instance;
    }

    public void setServerUrl(String url) {
    }

    public void start() {
    }

    public boolean isReady() {
        return false;
    }

    public void query(int channel, String code) {
        showError(REFUSED);
    }

    public void setUserCode(String userCode) {
        showError(REFUSED);
    }

    public void submit(String contentPath) {
        showError(REFUSED);
    }

    public void playUrl(String url) {
        showError(REFUSED);
    }

    public void showError(String error) {
        if (listener != null) {
            listener.showErrorMessage(error);
        }
        if (playerListener != null) {
            playerListener.showError(error);
        }
    }

    public void showMessage(String message) {
        if (listener != null) {
            listener.showInfoMessage(message);
        }
        if (playerListener != null) {
            playerListener.showToast(message);
        }
    }
}
