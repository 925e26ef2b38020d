package listener;

import app.model3.ContentItem;

/**
 * Told when a test or lecture row of a test list is tapped; isFromTest tells which part was tapped.
 */
public interface ItemClickListener {

    void onItemClick(ContentItem contentItem, Boolean isFromTest);
}
