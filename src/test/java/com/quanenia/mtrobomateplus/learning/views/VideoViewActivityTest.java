/*
 * Drives VideoViewActivity under Robolectric with no real window or decoder. open builds and sets
 * up the activity from an intent with a path and an online flag. surfaceReady then reports the
 * layout's surfaces as created, and the main looper is idled so the player's posted work runs. The
 * first test registers a 64-byte file with ShadowMediaPlayer as 125,999 ms of media and checks the
 * controls. The second passes a card path offline and checks that the player stays idle.
 */
package com.quanenia.mtrobomateplus.learning.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.videoview.FullscreenVideoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** Watching a lecture in the older full-screen player. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so the layout exists when the
     * activity is returned.
     */
    private VideoViewActivity open(String path, boolean online) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("path", path).putExtra("isOnline", online);
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    /**
     * Robolectric creates no real surfaces, so each SurfaceView child's fake holder has
     * surfaceCreated sent to every registered callback, as a window would report it. Both tests
     * call this before idling the looper.
     */
    private static void surfaceReady(FullscreenVideoLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) layout.getChildAt(i)).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
            }
        }
    }

    @Test
    public void aLectureFilePlaysWithItsLengthAndElapsedTimeShown() throws Exception {
        File lecture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lecture.mp4");
        try (FileOutputStream out = new FileOutputStream(lecture)) { out.write(new byte[64]); }
        Uri uri = Uri.parse(lecture.getPath());
        // The media info is keyed by the same DataSource the player builds from the parsed path,
        // with 125,999 ms length and no preparation delay. Traced: 125,999 ms is 125 whole
        // seconds, 2 min 5 s, shown as "02:05"; the seek bar's maximum is the length in ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(125_999, 0));

        VideoViewActivity activity = open(lecture.getPath(), true);
        FullscreenVideoLayout layout = activity.findViewById(R.id.videoviewsoln);
        surfaceReady(layout);
        ShadowLooper.idleMainLooper();

        assertEquals(FullscreenVideoView.State.STARTED, layout.getCurrentState());
        SeekBar seekBar = layout.getSeekBar();
        assertEquals(125_999, seekBar.getMax());
        assertTrue(seekBar.isEnabled());
        assertEquals("02:05", ((TextView) layout.findViewById(R.id.vcv_txt_total)).getText().toString());

        // Advancing the paused clock by 3,000 ms lets the progress updates run, so the elapsed
        // label reads 3 whole seconds, "00:03".
        ShadowLooper.idleMainLooper(3_000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("00:03", ((TextView) layout.findViewById(R.id.vcv_txt_elapsed)).getText().toString());

        // A click on the play image while started toggles the player to paused.
        layout.findViewById(R.id.vcv_img_play).performClick();
        assertEquals(FullscreenVideoView.State.PAUSED, layout.getCurrentState());
        activity.finish();
    }

    @Test
    public void aProtectedLectureIsRefusedAndNothingPlays() {
        // A path on the card with isOnline false takes the activity's offline branch, where the
        // licence check runs.
        VideoViewActivity activity = open("/mnt/sdcard/shared/P1/lecture.mp4", false);
        FullscreenVideoLayout layout = activity.findViewById(R.id.videoviewsoln);
        surfaceReady(layout);
        ShadowLooper.idleMainLooper();

        // the licence layer refuses: no video is loaded and, as coded for an expired licence, no message shows
        assertEquals(FullscreenVideoView.State.IDLE, layout.getCurrentState());
        assertFalse(layout.isPlaying());
        assertEquals(View.GONE, layout.findViewById(R.id.tvPlayStatus).getVisibility());
        // Even with nothing loaded, the seek bar stays enabled.
        assertTrue(layout.getSeekBar().isEnabled());
    }
}
