/*
 * Robolectric tests that start VideoViewActivity with an intent whose "path" extra names a
 * generated one-second WAV file, then check which layout is shown. The first test puts the file in
 * a cache subfolder "mkio" and waits for the player to become ready. It then checks the duration
 * and that clicking the play/pause layout sets play-when-ready. The second test puts the file in
 * "downloads" and expects the offline layout, with no player attached.
 */
package lorritra.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.media3.common.Player;

import com.quanenia.mtrobomateplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Watching a lecture in the newer (media3) player. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    /** One second of 16-bit mono silence at 8 kHz, as a WAV file. */
    private static File lectureFile(File dir) throws Exception {
        // Sample bytes: 8000 samples a second times 2 bytes per 16-bit mono sample is 16000, which
        // is one second of sound.
        int data = 16000;
        // The 44 bytes are the RIFF header (12), fmt chunk (24) and data chunk header (8). WAV
        // fields are little-endian, and allocate zero-fills the buffer, so the samples are
        // silence.
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // A 16-byte fmt body: PCM format 1, 1 channel, 8000 Hz, byte rate 8000*2=16000, block
        // align 2, 16 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(data);
        dir.mkdirs();
        File f = new File(dir, "lecture.wav");
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(b.array()); }
        return f;
    }

    private static void waitFor(Player player, int state) throws InterruptedException {
        // Polls at most 300 times with 10 ms sleeps, about 3 s. On timeout it returns without
        // failing, so the caller's assertion reports the wrong state. Idling the main looper lets
        // player callbacks posted there run.
        for (int i = 0; i < 300 && player.getPlaybackState() != state; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void aLectureFileIsLoadedAndPlays() throws Exception {
        File lecture = lectureFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "mkio"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("path", lecture.getPath()).putExtra("isOnline", true).putExtra("shouldAutoStart", true)
                .putExtra("backEnabled", true).putExtra("productContentCode", "PC1").putExtra("authtoken", "").putExtra("videospeed", "1");
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        RoboExoPlayerView view = activity.findViewById(R.id.videoLayout);
        Player player = view.getPlayer();
        assertNotNull(player);
        waitFor(player, Player.STATE_READY);

        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // 1000 ms follows from 16000 data bytes at a byte rate of 16000 per second.
        assertEquals(1_000, player.getDuration());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.offlineLayout).getVisibility());
        // the student taps play
        view.findViewById(R.id.layoutPlayPause).performClick();
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void aPathOutsideTheLectureStoreIsNotPlayed() throws Exception {
        File other = lectureFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("path", other.getPath()).putExtra("isOnline", true).putExtra("videospeed", "1");
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        RoboExoPlayerView view = activity.findViewById(R.id.videoLayout);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offlineLayout).getVisibility());
        // The rejected path leaves no player on the view at all.
        assertTrue(view.getPlayer() == null);
    }
}
