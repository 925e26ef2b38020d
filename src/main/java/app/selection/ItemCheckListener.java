package app.selection;

import app.model3.SelectableCorrectionBatch;

/**
 * Told when a row of adapter.SubjectDeleteAdapter is checked or unchecked.
 */
public interface ItemCheckListener {

    void onItemCheckChanged(SelectableCorrectionBatch item);
}
