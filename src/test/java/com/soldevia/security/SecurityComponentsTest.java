/*
 * Drives each security component directly under Robolectric and checks its visible result. The
 * vault activity is only created, then checked for a cancelled result carrying an error code. The
 * document provider is asked for a cached file and for two paths that must fail. The network
 * receiver and the whitelist service are checked through the broadcasts they send. The event
 * receiver's started service is run by hand before and after a tenant passcode is stored, and the
 * smart-card service is started, polled and shut down.
 */
package com.soldevia.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.soldevia.security.activities.VaultReceiverActivity;
import com.soldevia.security.contentproviders.DocumentProvider;
import com.soldevia.security.database.handler.EventDetailsDbHelper;
import com.soldevia.security.provider.services.EventUpdateService;
import com.soldevia.security.receivers.EventUpdateReceiver;
import com.soldevia.security.enums.FileShareErrors;
import com.soldevia.security.exceptions.WhiteListProcessesException;
import com.soldevia.security.receivers.NetworkStateChangeReceiver;
import com.soldevia.security.services.SmartCardService;
import com.soldevia.security.services.impl.WhiteListProcessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/** The security components, each started by its own intent or Uri. */
@RunWith(RobolectricTestRunner.class)
public class SecurityComponentsTest {

    /**
     * JUnit builds a new instance for each test, so every test reads the application through this
     * field.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void theVaultReceiverReturnsAKeyGenerationErrorWithoutTheLicenceSdk() {
        // Only create() runs: the activity is already finishing, with its result set, before start
        // or resume.
        ActivityController<VaultReceiverActivity> controller =
                Robolectric.buildActivity(VaultReceiverActivity.class, new Intent(context, VaultReceiverActivity.class)).create();
        VaultReceiverActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The -1 default tells a missing errorCode apart from the expected code.
        assertEquals(FileShareErrors.KEY_GENERATION_ERROR.getCode(), shadowOf(activity).getResultIntent().getIntExtra("errorCode", -1));
        // Besides returning the error, the activity starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theDocumentProviderServesCachedFilesReadOnlyAndRefusesPathsOutOfTheCache() throws Exception {
        // The provider is registered under the same authority that the Uris below use.
        DocumentProvider provider = Robolectric.setupContentProvider(DocumentProvider.class, "com.example.provider.College");
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "notes.pdf"))) {
            // Four bytes of a PDF header are written, which the read back below must return.
            out.write("%PDF".getBytes());
        }
        ParcelFileDescriptor fd = provider.openFile(Uri.parse("content://com.example.provider.College/notes.pdf"), "r");
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            // A single read fills all four bytes, showing the descriptor reaches the file just
            // written in the cache.
            assertEquals(4, in.read(head));
        }
        assertEquals("%PDF", new String(head));
        // The .. segments would climb out of the cache dir; the test expects FileNotFoundException
        // for them rather than the file.
        assertThrows(FileNotFoundException.class,
                () -> provider.openFile(Uri.parse("content://com.example.provider.College/../../files/SWKey.key"), "r"));
        // A name with no file in the cache fails with the same exception.
        assertThrows(FileNotFoundException.class,
                () -> provider.openFile(Uri.parse("content://com.example.provider.College/absent.pdf"), "r"));
    }

    @Test
    public void aConnectedNetworkIsAnnouncedInsideTheAppOnly() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype, availability and state; here
        // wifi is up and available.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        new NetworkStateChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        // Exactly one broadcast goes out for the connected network.
        assertEquals(1, sent.size());
        assertEquals("com.soldevia.security.actions.INTERNET_AVAILABLE", sent.get(0).getAction());
        // The intent names this app's package, which limits delivery to receivers inside the app.
        assertEquals(context.getPackageName(), sent.get(0).getPackage());

        // Cleared so the check below sees only what the second call sends.
        shadowOf(context).clearBroadcastIntents();
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, down);
        // With wifi disconnected and no mobile entry, no network is up, and the receiver is
        // expected to send nothing.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        new NetworkStateChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(shadowOf(context).getBroadcastIntents().isEmpty());
    }

    @Test
    public void processesOffTheWhiteListAreBroadcast() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = context.getPackageName();
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "com.unknown.recorder";
        // The device reports two processes: this app and one that is not on the list.
        shadowOf(am).setProcesses(java.util.Arrays.asList(own, other));

        // The list is comma separated with a space after the comma. This app matches it, com.other
        // is not running, and com.unknown.recorder is the single unlisted process.
        Intent intent = new Intent(context, WhiteListProcessService.class).putExtra("WhiteListProcessesList", context.getPackageName() + ", com.other");
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(WhiteListProcessService.class, intent).create().handleIntent();
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        assertEquals("alarm", sent.get(0).getAction());
        // The count 1 and the index 0 in the extra key follow from the single unlisted process
        // traced above.
        assertEquals(1, sent.get(0).getIntExtra("TotalUnknownProcessesRunning", -1));
        assertEquals("com.unknown.recorder", sent.get(0).getStringExtra("UnknownProcessRunning0"));

        // This intent carries only whitespace under WhiteListProcesses and no
        // WhiteListProcessesList extra; handling it throws.
        Intent blank = new Intent(context, WhiteListProcessService.class).putExtra("WhiteListProcesses", "  ");
        assertThrows(WhiteListProcessesException.class,
                () -> Robolectric.buildIntentService(WhiteListProcessService.class, blank).create().handleIntent());
    }

    @Test
    public void usageEventsStayQueuedWhileTheSecurityServerRefuses() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, active wifi network is in place before the receiver and the service run.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared so the log checks see only this test's messages.
        ShadowLog.clear();
        // Opens scms.db at version 3 and inserts one AppUsage row into events, the row whose
        // survival the later counts check.
        EventDetailsDbHelper db = EventDetailsDbHelper.getInstance(context, "scms.db", null, 3);
        ContentValues event = new ContentValues();
        event.put("eventType", "AppUsage");
        event.put("eventData", "{\"app\":\"reader\"}");
        db.getWritableDatabase().insert("events", null, event);

        // The receiver only starts EventUpdateService. Robolectric records that start without
        // running it, so the test runs the recorded intent itself.
        new EventUpdateReceiver().onReceive(context, new Intent("com.soldevia.security.actions.INTERNET_AVAILABLE"));
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(EventUpdateService.class.getName(), started.getComponent().getClassName());

        // no tenant passcode on the device: nothing is sent
        Robolectric.buildIntentService(EventUpdateService.class, started).create().handleIntent();
        // With no passcode stored, the service logs that it found none and the single event stays
        // in the table.
        assertEquals(1, db.getEvents(0, 100).size());
        assertTrue(ShadowLog.getLogsForTag(EventUpdateService.TAG).stream().anyMatch(l -> l.msg.equals("Tenant passcode not found in Db.")));

        // with a passcode the licence SDK's cipher and server still refuse
        context.getSharedPreferences("scms_key_values", Context.MODE_PRIVATE).edit().putString("tenantPassCode", "tenant").commit();
        // Cleared again so the log check sees only the second run.
        ShadowLog.clear();
        Robolectric.buildIntentService(EventUpdateService.class, started).create().handleIntent();
        // Even with the passcode found, the count stays at 1, so no event was removed.
        assertEquals(1, db.getEvents(0, 100).size());
        assertTrue(ShadowLog.getLogsForTag(EventUpdateService.TAG).stream().anyMatch(l -> l.msg.equals("Tenant passcode found in Db")));
    }

    /** No secure element answers on this device: the smart-card check polls the card service and reports it not started. */
    @Test
    public void theSmartCardServiceNeverReportsStartedWithoutACard() throws Exception {
        SmartCardService.startSmartCardService(context);
        assertFalse(SmartCardService.checkSmartCardServiceStarted(context));
        // After the check, channels are closed first and the service is shut down second.
        SmartCardService.closeChannels();
        SmartCardService.ShutdownSmartCardService();
    }
}
