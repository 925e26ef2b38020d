package com.quanenia.videoview;

import com.quanenia.valueobjects.VNotesVo;

import java.util.ArrayList;

/**
 * Told by {@link FullscreenVideoLayout} when a video note is added or changed, and of the playback
 * progress while the video plays.
 */
public interface IVNoteUpdateListner {
    void onVnoteAddUpdate(ArrayList<VNotesVo> vNotesList, boolean isChanged);

    void sendVideoViewStatusToServer(long seconds);
}
