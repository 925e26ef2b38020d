package com.quanenia.videoview;

import app.vnote.VNote;

import java.util.ArrayList;

/**
 * Told by {@link FullscreenVideoLayout} when a video note is added or changed, and of the playback
 * progress while the video plays.
 */
public interface IVNoteUpdateListner {
    void onVnoteAddUpdate(ArrayList<VNote> vNotesList, boolean isChanged);

    void sendVideoViewStatusToServer(long seconds);
}
