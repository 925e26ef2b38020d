package listeners;

import app.model3.ContentItem;

/**
 * Told which content item of a list the user opened.
 */
public interface ItemClickListener {
    void onItemClick(ContentItem contentItem, Boolean isFromTest);
}
