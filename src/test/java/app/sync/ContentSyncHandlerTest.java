package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.ServiceController;
import app.model3.UserProfile;
import app.util.ApiEndpoint;
import stubs.server.Server;

/**
 * The user-details job after login: the server replacement's user info, parsed and stored by
 * ContentSyncHandler into the profile the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSyncHandlerTest {
    private static final String USER = "student@example.com";
    private static final String PASSWORD = "secret123";

    private Server server;
    private Context context;

    static final class Outcome implements ResultListener {
        RequestInfo info;
        boolean failed;

        @Override
        public void onSuccess(RequestInfo info) {
            this.info = info;
        }

        @Override
        public void onFailure(RequestInfo info) {
            this.info = info;
            this.failed = true;
        }
    }

    @Before
    public void setUp() {
        server = Server.start(0);
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_root_url", server.root())
                .putString("pref_key_device_code", "DEV0001")
                .putString("pref_key_user_name", USER).putString("pref_key_user_password", PASSWORD).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Outcome await(Outcome outcome) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (outcome.info == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no answer from the server replacement", outcome.info);
        return outcome;
    }

    @Test
    public void userDetailsFromTheServerAreParsedIntoTheProfile() throws Exception {
        Outcome login = new Outcome();
        ServiceController.getInstance(context).createService()
                .authenticate(USER, PASSWORD, ApiEndpoint.USER_AUTHENTICATION_USERNAME_PASSWORD, login);
        assertFalse(await(login).failed);

        Outcome info = new Outcome();
        ServiceController.getInstance(context).createService().fetchUserInfo("", null, ApiEndpoint.USER_INFO, info);
        assertFalse(await(info).failed);

        UserProfile profile = new ContentSyncHandler().parseUserDetails(info.info.getResponse(), context);
        assertEquals("U1001", profile.getUserCode());
        assertEquals("Asha", profile.getFName());
    }
}
