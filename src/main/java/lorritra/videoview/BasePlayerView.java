package lorritra.videoview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import java.util.ArrayList;

import app.vnote.VNote;

/**
 * The media3 player view with what {@link RoboExoPlayerView} adds to it: the end of playback and
 * the full-screen button go to its {@link Media3Communicator}; the controller's visibility goes
 * to a {@link ControllerVisibilityListener}; video notes are marked on the time bar.
 */
public class BasePlayerView extends PlayerView {

    public interface ControllerVisibilityListener {
        void onControllerVisibilityChanged(boolean isVisible);
    }

    private Media3Communicator media3Communicator;
    private ControllerVisibilityListener controllerVisibilityListener;
    private Activity mActivity;
    private ArrayList<VNote> vNotes;
    private String productContentCode;
    private boolean isTitleVisible, isRevisionButtonVisible, isVNoteVisible;

    private final Player.Listener playbackEndListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED && media3Communicator != null) {
                media3Communicator.onPlaybackEnded();
            }
        }
    };

    public BasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFullscreenButtonClickListener(isFullScreen -> {
            if (media3Communicator != null) media3Communicator.onFullscreenClicked();
        });
        setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) visibility -> {
            if (controllerVisibilityListener != null)
                controllerVisibilityListener.onControllerVisibilityChanged(visibility == View.VISIBLE);
        });
    }

    @Override
    public void setPlayer(Player player) {
        Player old = getPlayer();
        if (old != null) old.removeListener(playbackEndListener);
        super.setPlayer(player);
        if (player != null) player.addListener(playbackEndListener);
        prepareVNoteCues();
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        controllerVisibilityListener = listener;
    }

    public void setMedia3Communicator(Media3Communicator communicator) {
        media3Communicator = communicator;
    }

    public void setmActivity(Activity activity) {
        mActivity = activity;
    }

    public void setTitleVisibility(boolean isTitleVisible, boolean isRevisionVisible, boolean isVNoteVisible) {
        this.isTitleVisible = isTitleVisible;
        this.isRevisionButtonVisible = isRevisionVisible;
        this.isVNoteVisible = isVNoteVisible;
    }

    public void setIsRevisionButtonVisible(boolean isVisible) {
        isRevisionButtonVisible = isVisible;
    }

    public void setVNoteData(ArrayList<VNote> notes, String productContentCode) {
        vNotes = notes;
        this.productContentCode = productContentCode;
        prepareVNoteCues();
    }

    /** Marks each video note's position on the controller's time bar. */
    public void prepareVNoteCues() {
        int count = vNotes == null ? 0 : vNotes.size();
        long[] times = new long[count];
        boolean[] played = new boolean[count];
        for (int i = 0; i < count; i++) {
            times[i] = (long) vNotes.get(i).getPosition();
        }
        setExtraAdGroupMarkers(times, played);
    }

    /** The watermark lies in the overlay the subclass adds above the video: nothing to set here. */
    public void prepareWaterMark() {
    }

    /** A dialog over the video has closed: the controller shows again. */
    public void onDialogDismissed() {
        showController();
    }
}
