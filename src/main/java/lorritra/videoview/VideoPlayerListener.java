/*
 * Callbacks from the video player view to its hosting screen: completion with watched status and
 * duration, speed and play-state changes, errors, saved notes, note text, controller visibility,
 * revision requests and closing.
 */
package lorritra.videoview;

import java.util.ArrayList;

import app.vnote.VNote;

/**
 * What {@link RoboExoPlayerView} reports to the screen that hosts it.
 */
public interface VideoPlayerListener {

    void onVideoCompleted(long status, long duration);

    void onVideoSpeedChanged(int selectedSpeed);

    void onPlayStateChanged(boolean isPlaying);

    void showError(String error);

    void onVnoteSaved(ArrayList<VNote> vNotes, VNote vNote, boolean isToUpload, String vNotePath, String isUploadSuccess);

    void onNoteTextChanged(String note);

    void onControllerVisibilityChanged(boolean isVisible);

    void onRevisionRequested(boolean flag, String title);

    void closeVideo();
}
