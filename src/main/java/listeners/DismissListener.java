package listeners;

/**
 * Told when a dialog that changed stored data closes, so the host can refresh what it shows.
 */
public interface DismissListener {
    void updateStorageInfo();

    default void onDismiss() {
        updateStorageInfo();
    }
}
