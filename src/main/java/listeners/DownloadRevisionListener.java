package listeners;

import android.widget.ImageView;

/**
 * Actions of a saved-lecture (downloaded video) tile.
 */
public interface DownloadRevisionListener {

    void loadThumbnail(ImageView iconView, String thumbPath);

    void onVideoSelected(Object selectedVideo);

    void showOptionsPopup(Object anchor, Object view);
}
