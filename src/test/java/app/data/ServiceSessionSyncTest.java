package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stubs.server.AppSession.await;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;
import com.quanenia.mtdatamodellib.valueobjects.LMSVo;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model3.DeviceInfo;
import app.network2.CredentialsResponse;
import app.util.ApiEndpoint;
import stubs.server.AppSession;
import stubs.server.AppSession.Outcome;
import stubs.server.Server;

/**
 * What the service layers make of the server's session answers (601 for a device or a login held
 * elsewhere, in the newer layer) and of an incremental sync from the client's last date.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSessionSyncTest {
    private static final String USER = "student@example.com";
    private static final String PASSWORD = "secret123";

    private Server server;
    private Context context;

    @Before
    public void setUp() {
        server = AppSession.serveRegisteredDevice("pref_key_user_name", USER, "pref_key_user_password", PASSWORD);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Outcome login() throws InterruptedException {
        Outcome o = new Outcome();
        ServiceController.getInstance(context).createService()
                .authenticate(USER, PASSWORD, ApiEndpoint.USER_AUTHENTICATION_USERNAME_PASSWORD, o);
        return await(o);
    }

    @Test
    public void knownDeviceAndALoginHeldElsewhereAnswer601() throws Exception {
        assertFalse(login().failed);

        // the device the server knows by its IMEI: its code comes back with 601, as the launcher stores it
        DeviceInfo device = new DeviceInfo();
        device.setDeviceImeiNo("356938035643809");
        Outcome registration = new Outcome();
        ServiceController.getInstance(context).createService()
                .registerDevice(USER, PASSWORD, device, ApiEndpoint.USER_DEVICE_REGISTRATION_LOGIN, registration);
        await(registration);
        assertTrue(registration.failed);
        assertEquals(601, registration.info.getStatusCode());
        assertEquals("DEV0001", registration.info.getResponse());
        assertEquals(ApiEndpoint.USER_DEVICE_REGISTRATION_LOGIN, registration.info.getEndPoint());
        assertEquals(PASSWORD, ((CredentialsResponse) registration.info).getPassword());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_key_device_code", "DEV-OTHER").commit();
        Outcome elsewhere = login();
        assertTrue(elsewhere.failed);
        assertEquals(601, elsewhere.info.getStatusCode());
        assertEquals("LoginInAnotherDevice", elsewhere.info.getResponse());
    }

    @Test
    public void structureSyncFromTheClientsDateListsWhatWasDeletedSinceOnce() throws Exception {
        Outcome login = new Outcome();
        ServiceAdapterFactory.getInstance().getServiceAdapter(context)
                .autheticateUser(USER, PASSWORD, SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, login);
        assertFalse(await(login).failed);

        String lastSync = "2026-01-15 00:00:00";
        Outcome delta = new Outcome();
        ServiceAdapterFactory.getInstance().getServiceAdapter(context)
                .getContentStructure(lastSync, "CRS10", "P100", null, SERVICETYPES.USER_CONTENT_STRUCTURE, delta);
        LMSVo lms = new Gson().fromJson(await(delta).response.getMessage(), LMSVo.class);
        assertTrue(lms.getmDeleteContentStruture().getTopicVo().contains("TP9"));
        assertTrue(lms.getmAddContentStructure().getTopicVo().isEmpty());
        assertTrue(lms.getmUpdateContentStruture().getTopicVo().isEmpty());
        String ludt = lms.getmLastUpdatedTime();
        assertNotNull(ludt);
        assertTrue(ludt.compareTo(lastSync) > 0);

        Outcome next = new Outcome();
        ServiceAdapterFactory.getInstance().getServiceAdapter(context)
                .getContentStructure(ludt, "CRS10", "P100", null, SERVICETYPES.USER_CONTENT_STRUCTURE, next);
        LMSVo again = new Gson().fromJson(await(next).response.getMessage(), LMSVo.class);
        assertFalse(again.getmDeleteContentStruture().getTopicVo().contains("TP9"));
    }
}
