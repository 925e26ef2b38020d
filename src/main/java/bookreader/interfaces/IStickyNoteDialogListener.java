/*
 * Each method stands for one press in the dialog; save, post and share also hand over the note's
 * text, and share passes a layout as well.
 */
package bookreader.interfaces;

import android.widget.RelativeLayout;

/**
 * Told which button of the sticky-note dialog is pressed.
 */
public interface IStickyNoteDialogListener {
    void onStickyNoteDialogDeleteClick();

    void onCloseClicked();

    void onStickyNoteDialogCancelClick(boolean details);

    void onStickyNoteDialogImportantHolderClick(boolean isImportantNote);

    void onStickyNoteDialogPostClick(String comments);

    void onStickyNoteDialogShareClick(String noteData, RelativeLayout shareLayoutContainer);

    void onStickyNoteDialogSaveClick(String noteData, boolean isImportantNote);
}
