/*
 * Drives LicenseManager against an unregistered product folder. A listener installed through
 * VideoSdk records every error message and every unlock. Each test checks for a refusal code
 * prefix and that nothing was unlocked; one test sends a real registration request to a local
 * server and waits for its reply.
 */
package app.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import actions.ActionCallback;
import api.SdkConfig;
import app.model2.Record;
import app.sdk.VideoSdk;
import app.util2.CodeUtils;
import enrollment.EnrollmentService;
import request.RequestType;
import stubs.server.Server;

/** The offline product licence: protected content stays locked, keys that don't verify are rejected. */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

    /**
     * setUp writes this value as the device's ANDROID_ID, so the manager reads the same id on
     * every run.
     */
    private static final String ANDROID_ID = "9774d56d682e549c";
    private static final String PRODUCT = "LMSUPC123456789";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> errors = new ArrayList<>();
    private final List<Object> unlocked = new ArrayList<>();
    private File product;
    private Server server;

    @Before
    public void setUp() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // The product folder gets a COURSE1 subfolder, so a path such as COURSE1/lecture.mp4 sits
        // under an existing directory, though the file itself is never created.
        product = new File(context.getFilesDir(), "media/COURSE1");
        new File(product, "COURSE1").mkdirs();
        // Only showErrorMessage and onUnlockSuccess record anything: errors supplies the latest
        // refusal code, and unlocked shows whether anything was unlocked.
        VideoSdk.setListener(new ActionCallback() {
            public void onResultReceived(Object result) { }
            public void showInfoMessage(String message) { }
            public void onCancelled(Object reason) { }
            public void showErrorMessage(String message) { errors.add(message); }
            public void onMessageDismissed(String message) { }
            public void onUnlockSuccess(Object result) { unlocked.add(result); }
        });
        VideoSdk.create(context, product.getPath(), "P1", "UP1", context.getPackageName());
    }

    @After
    public void tearDown() {
        // Only the registration test starts a server, so the others leave it null.
        if (server != null) server.stop();
    }

    private LicenseManager manager() {
        return new LicenseManager(context, product.getPath(), "UP1", PRODUCT, context.getPackageName());
    }

    /**
     * Runs r and returns the message of the exception it throws; a run that finishes without
     * throwing fails the test.
     */
    private static String messageOf(ThrowingRunnable r) {
        try {
            r.run();
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("no refusal");
        return null;
    }

    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    private String lastError() {
        // Throws IndexOutOfBoundsException when no error has been reported, which fails the test
        // before its assertion.
        return errors.get(errors.size() - 1);
    }

    @Test
    public void protectedContentIsNotPlayedOnAnUnregisteredDevice() {
        LicenseManager manager = manager();
        assertTrue(messageOf(() -> manager.playContent(new File(product, "COURSE1/lecture.mp4").getPath())).startsWith("EDBI005"));
        assertTrue(messageOf(manager::isProductRegistered).startsWith("EDBI005"));
        assertTrue(unlocked.isEmpty());
    }

    @Test
    public void theLicenceServerRefusesProductRegistration() throws Exception {
        server = Server.start(0);
        // Pointing the SDK's base URL at the local server keeps the registration request on this
        // machine.
        SdkConfig.BASE_URL = server.root();
        LicenseManager manager = manager();
        Record input = new Record();
        input.setLabel("SERIAL");
        input.setCount(2);
        new EnrollmentService(context, manager, RequestType.PRODUCTREGISTER).registerProduct(input);
        // Polls up to 200 times, idling the main looper and then sleeping 50 ms, which is about 10
        // seconds at most, until an error starting with ERRSERV is recorded.
        for (int i = 0; i < 200 && errors.stream().noneMatch(e -> e.startsWith("ERRSERV")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // errors.toString() is the failure message, so a failure shows every error received.
        assertTrue(errors.toString(), errors.stream().anyMatch(e -> e.startsWith("ERRSERV PRODUCTREGISTER")));
        assertTrue(messageOf(manager::isProductRegistered).startsWith("EDBI005"));
        assertTrue(unlocked.isEmpty());
    }

    @Test
    public void licenceKeysThatDoNotVerifyAreRejected() throws Exception {
        LicenseManager manager = manager();
        manager.onResponse("key:ABC?", RequestType.PRODUCTREGISTER);
        assertTrue(lastError(), lastError().startsWith("EPRD005"));
        assertEquals(0, unlocked.size());
        assertTrue(messageOf(manager::isProductRegistered).startsWith("EDBI005"));
    }

    @Test
    public void unblockingIsRefusedWhileTheProductIsNotRegisteredHere() {
        LicenseManager manager = manager();
        // Before registration each channel refuses with its own code: sms gives EPUB004, and
        // internet gives EDBI005, the same code that isProductRegistered uses.
        assertTrue(manager.unblockProduct(CodeUtils.Channel.sms, "").startsWith("EPUB004"));
        assertTrue(manager.unblockProduct(CodeUtils.Channel.internet, "").startsWith("EDBI005"));

        // A quoted three-character key draws EPUB008, while the quoted 35-character key below
        // draws EPUB005, so the refusal code depends on the key given.
        manager.onResponse("\"key:ABC\"", RequestType.GETUNBLOCKKEY);
        assertTrue(lastError(), lastError().startsWith("EPUB008"));

        manager.onResponse("\"key:" + "A".repeat(35) + "\"", RequestType.GETUNBLOCKKEY);
        assertTrue(lastError(), lastError().startsWith("EPUB005"));
        assertTrue(unlocked.isEmpty());
    }
}
