package callbacks;

/**
 * Told when the user accepts a single-button dialog; gets the object the dialog was shown for.
 */
public interface ConfirmCallback {
    void onConfirm(Object payload);
}
