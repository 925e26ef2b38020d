package actions;

/**
 * Stand-in for the video SDK's listener interface (the SDK can't be had): what the SDK reports
 * back to the screen that set it with {@code VideoSdk.setListener}.
 */
public interface ActionCallback {

    void onResultReceived(Object result);

    void showInfoMessage(String message);

    void onCancelled(Object reason);

    void showErrorMessage(String message);

    void onMessageDismissed(String message);

    void onUnlockSuccess(Object result);
}
