package callbacks;

/**
 * Told which button of a yes/no dialog the user pressed; gets the object the dialog was shown for.
 */
public interface YesNoCallback {
    void onConfirm(Object payload);

    void onCancel(Object payload);
}
