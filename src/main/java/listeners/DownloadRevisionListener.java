package listeners;

import android.widget.ImageView;

/**
 * A saved-video list's rows ask their host for thumbnails and report taps on a video and on its menu.
 */
public interface DownloadRevisionListener {
    void loadThumbnail(ImageView iconView, String thumbPath);

    void onVideoSelected(Object selectedVideo);

    void showOptionsPopup(Object anchor, Object video);

    default void onItemClick(Object selectedVideo) {
        onVideoSelected(selectedVideo);
    }

    default void onMenuClick(Object anchor, Object video) {
        showOptionsPopup(anchor, video);
    }
}
