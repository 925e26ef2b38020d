package com.quanenia.mtrobomateplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quanenia.robomateplus.RoboLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Start and account jobs, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class StartAccountJobsTest {

    /** Launch: the splash screen hands the link it was opened with on to the login screen, then closes. */
    @Test
    public void launchHandsItsDataOnToTheLoginScreen() {
        Uri link = Uri.parse("http://localhost/open?data=%7B%7D");
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup();

        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RoboLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertTrue(launch.get().isFinishing());
    }
}
