package listeners;

import app.model3.SelectableCorrectionBatch;

/**
 * Told when a row of a selectable list is checked or unchecked.
 */
public interface ItemCheckListener {
    void onItemChanged(SelectableCorrectionBatch item);

    default void onItemCheckChanged(SelectableCorrectionBatch item) {
        onItemChanged(item);
    }
}
