package com.quanenia.mtrobomateplus.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.soldevia.security.exceptions.SecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** Initialising the device and extending the licence: the licence server refuses, nothing is stored. */
@RunWith(RobolectricTestRunner.class)
public class AdminActivitiesHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AdminActivitiesHelper helper = new AdminActivitiesHelper(context, "tenant");

    @Test
    public void initialisingTheDeviceIsRefusedAndWritesNoKeyFile() {
        assertThrows(com.soldevia.security.init.exceptions.SecurityException.class,
                () -> helper.initializeDevice("token"));
        assertFalse(new File(context.getFilesDir(), "SWKey.key").exists());
        // a second attempt runs the whole sequence again and is refused again
        assertThrows(com.soldevia.security.init.exceptions.SecurityException.class,
                () -> helper.initializeDevice("token"));
    }

    @Test
    public void migrationAndLicenceExtensionAreRefused() {
        assertThrows(SecurityException.class,
                () -> helper.migrateContent("/content", new ArrayList<>(), "enrol", true));
        assertThrows(SecurityException.class,
                () -> helper.extendLicense("extension", "/content", true, new ArrayList<>()));
        assertThrows(SecurityException.class,
                () -> helper.getMigratedLicenseDetails(new ArrayList<>()));
    }
}
