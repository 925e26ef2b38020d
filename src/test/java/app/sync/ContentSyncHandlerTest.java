/*
 * Runs login and then the user-info call against a stub server set up with one user's credentials,
 * and parses the info response into a profile. setUp starts the server and tearDown stops it after
 * every test. The calls report through Outcome objects that await blocks on, and authenticate has
 * to succeed before fetchUserInfo is made.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static stubs.server.AppSession.await;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.ServiceController;
import app.model3.UserProfile;
import app.util.ApiEndpoint;
import stubs.server.AppSession;
import stubs.server.AppSession.Outcome;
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

    @Before
    public void setUp() {
        // The same user and password passed here are sent to authenticate below.
        server = AppSession.serveRegisteredDevice("pref_key_user_name", USER, "pref_key_user_password", PASSWORD);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userDetailsFromTheServerAreParsedIntoTheProfile() throws Exception {
        Outcome login = new Outcome();
        ServiceController.getInstance(context).createService()
                .authenticate(USER, PASSWORD, ApiEndpoint.USER_AUTHENTICATION_USERNAME_PASSWORD, login);
        assertFalse(await(login).failed);

        Outcome info = new Outcome();
        // The raw response body in info.info is what parseUserDetails reads.
        ServiceController.getInstance(context).createService().fetchUserInfo("", null, ApiEndpoint.USER_INFO, info);
        assertFalse(await(info).failed);

        UserProfile profile = new ContentSyncHandler().parseUserDetails(info.info.getResponse(), context);
        // The expected user code and first name come from the stub server's canned user info.
        assertEquals("U1001", profile.getUserCode());
        assertEquals("Asha", profile.getFName());
    }
}
