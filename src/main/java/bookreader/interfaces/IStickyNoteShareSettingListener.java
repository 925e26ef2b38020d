package bookreader.interfaces;

/**
 * Told which button of a note's share settings is pressed.
 */
public interface IStickyNoteShareSettingListener {
    void onStickyNoteShareSettingCancelClick();

    void onStickyNoteShareSettingShareClick();
}
