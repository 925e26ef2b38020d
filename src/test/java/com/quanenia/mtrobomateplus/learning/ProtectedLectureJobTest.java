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
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.RoboLauncherActivity;
import com.quanenia.videoview.FullscreenVideoLayout;
import com.quanenia.videoview.FullscreenVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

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
        server = Server.start(0);
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_root_url", server.root()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aProtectedLectureOnTheCardIsRefusedAndNothingPlays() throws Exception {
        Activity login = Robolectric.buildActivity(RoboLauncherActivity.class).setup().get();
        pump(1000);
        ((EditText) login.findViewById(R.id.username)).setText("sdcard.student@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret789");
        CheckBox terms = (CheckBox) login.findViewById(R.id.chk_terms);
        if (terms != null) terms.setChecked(true);
        login.findViewById(R.id.btnlogin).performClick();
        Intent next = awaitStarted(login, 20000);
        if (next == null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("login went nowhere", dialog);
            dialog.findViewById(R.id.btnonline).performClick();
            next = awaitStarted(login, 20000);
        }
        assertNotNull("login opened no screen", next);
        assertEquals(LandingPage.class.getName(), next.getComponent().getClassName());
        Activity home = open(next);
        assertTrue(texts(home.getWindow().getDecorView()).contains("Class 10 Science (SD card)"));

        // the product's lecture files lie on the card the launcher found
        String card = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_sdcard_location", "");
        File lectureFile = new File(card, "P300/videos/PC1.mp4");
        lectureFile.getParentFile().mkdirs();
        assertTrue(lectureFile.createNewFile());

        ((RecyclerView) home.findViewById(R.id.subject_list)).getChildAt(0).findViewById(R.id.container).performClick();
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
