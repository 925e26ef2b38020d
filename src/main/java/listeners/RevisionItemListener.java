package listeners;

import android.widget.ImageView;

/**
 * Actions of a revision-list tile.
 */
public interface RevisionItemListener {

    void loadThumbnail(ImageView imageView, String url);

    void onItemClick(Object revisionEntry);

    void showOptionsPopup(Object sender, Object revisionEntry);
}
