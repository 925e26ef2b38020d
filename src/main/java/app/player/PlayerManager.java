package app.player;

import java.util.ArrayList;

import lorritra.videoview.RoboExoPlayerView;

/**
 * Process-wide record of the players on screen and of the content whose files they play.
 * The banner pager registers its video players here; an annotation's video falls back to the
 * current content's folder (storage path / folder name) when the file is not beside the page.
 */
public class PlayerManager {
    private static PlayerManager instance;

    private final ArrayList<RoboExoPlayerView> playerViews = new ArrayList<>();
    private Content currentContent;

    private PlayerManager() {
    }

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public ArrayList<RoboExoPlayerView> getPlayerViews() {
        return playerViews;
    }

    public void addPlayerView(RoboExoPlayerView playerView) {
        playerViews.add(playerView);
    }

    public Content getCurrentContent() {
        return currentContent;
    }

    public void setCurrentContent(Content content) {
        currentContent = content;
    }

    /**
     * Where the current content's files lie: storagePath + "/" + folderName.
     */
    public static class Content {
        private final String storagePath;
        private final String folderName;

        public Content(String storagePath, String folderName) {
            this.storagePath = storagePath;
            this.folderName = folderName;
        }

        public String getStoragePath() {
            return storagePath;
        }

        public String getFolderName() {
            return folderName;
        }
    }
}
