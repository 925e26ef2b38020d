package com.quanenia.mtrobomateplus.learning;

import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.awaitStarted;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.clickText;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.open;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.pump;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.videoview.FullscreenVideoLayout;
import com.quanenia.videoview.FullscreenVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.AppSession;
import stubs.server.Server;

/**
 * A student whose product is on the SD card (not online) opens a lecture from the home page: the
 * lecture file is on the card, protected, and the licence layer refuses it, so nothing plays.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectedLectureJobTest {
    private Server server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppSession.serve();
        AppSession.buy(server, "sdcard.student@example.com", "secret789", "P300", "1");
        context = RuntimeEnvironment.getApplication();
        AppSession.grantStartPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aProtectedLectureOnTheCardIsRefusedAndNothingPlays() throws Exception {
        Activity home = open(AppSession.loginOnTheLoginScreen("sdcard.student@example.com", "secret789"));
        assertTrue(texts(home.getWindow().getDecorView()).contains("Class 10 Science (SD card)"));

        // the product's lecture files lie on the card the launcher found
        String card = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_sdcard_location", "");
        File lectureFile = new File(card, "P300/videos/PC1.mp4");
        lectureFile.getParentFile().mkdirs();
        assertTrue(lectureFile.createNewFile());

        AppSession.touch(((RecyclerView) home.findViewById(R.id.subject_list)).getChildAt(0).findViewById(R.id.container));
        Activity hub = open(awaitStarted(home, 10000));
        assertTrue(clickText(hub.getWindow().getDecorView(), "Light basics"));
        Intent lecture = awaitStarted(hub, 5000);
        assertNotNull(lecture);
        Activity screen = open(lecture);

        FullscreenVideoLayout video = screen.findViewById(R.id.videoview);
        assertNotNull(video);
        // the licence layer refuses the card's file: nothing is loaded, and for an expired licence the code shows no message
        assertEquals(FullscreenVideoView.State.IDLE, video.getCurrentState());
        assertFalse(video.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.tvPlayStatus).getVisibility());
    }
}
