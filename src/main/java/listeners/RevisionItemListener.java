package listeners;

import android.widget.ImageView;

/**
 * A revision list's rows ask their host for thumbnails and report taps on an entry and on its menu.
 */
public interface RevisionItemListener {
    void loadThumbnail(ImageView imageView, String url);

    void onItemClick(Object revisionEntry);

    void showOptionsPopup(Object sender, Object revisionEntry);

    default void onMenuClick(Object sender, Object revisionEntry) {
        showOptionsPopup(sender, revisionEntry);
    }
}
