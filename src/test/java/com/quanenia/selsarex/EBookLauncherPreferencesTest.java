/*
 * Checks that a product bought online is still named on the shelf after an offline login. setUp
 * starts a stub server with one purchase for the student, and tearDown stops it. The test logs in
 * online, fetches the student's product details through the service adapter and stores them with
 * Robohelper. It then removes the active network and logs in again, and the intent from that
 * second login starts the shelf activity, whose product name text is compared.
 */
package com.quanenia.selsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.quanenia.lorritra.MTConstants.SERVICETYPES;
import com.quanenia.lorritra.Utility;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.selsarex.ui.BookShelfListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import res.IdRes;
import stubs.server.AppSession;
import stubs.server.Server;

/**
 * The e-book app's login writes the student's product into the preferences, and its shelf reads the
 * product's name back from them (under the signed-in user's key).
 */
@RunWith(RobolectricTestRunner.class)
public class EBookLauncherPreferencesTest {
    /**
     * Created fresh in each setUp and stopped in tearDown, so no server outlives its test.
     */
    private Server server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppSession.serveRegisteredDevice();
        AppSession.buy(server, "student@example.com", "secret123", "P100", "1");
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is already stored as false before any login or
        // activity in the test reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_key_is_help_show_ebook", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every wait in this class goes through this helper and so shares the single limit 30000
     * handed to AppSession.await.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppSession.await(30000, condition);
    }

    /**
     * The intent returned by the first, online call is discarded; only the intent from the offline
     * call is used to start the shelf.
     */
    private static Intent login(String user, String password) throws InterruptedException {
        return AppSession.loginToTheBookShelf(user, password, 30000);
    }

    /** Offline, the login finds the student stored by the online login; the shelf names the student's product. */
    @Test
    public void theOfflineLoginsProductIsNamedOnTheShelf() throws Exception {
        login("student@example.com", "secret123");
        // the student's products, as the home app's sign-in stores them in the shared student database
        IServiceResponse[] products = new IServiceResponse[1];
        // The one-element array gives the anonymous listener a slot it can write, since it may
        // capture only effectively final locals. Both callbacks fill that slot, so the wait below
        // also ends on an error, and that error response is then what reaches
        // setUserProductDetails.
        ServiceAdapterFactory.getInstance().getServiceAdapter(context).getUserProductDetails(Utility.getUserCode(context), null,
                SERVICETYPES.USER_PRODUCT_DETAILS, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        products[0] = response;
                    }

                    @Override
                    public void requestErrorOccured(IServiceResponse error) {
                        products[0] = error;
                    }
                });
        await(() -> products[0] != null);
        new Robohelper().setUserProductDetails(products[0].getMessage(), context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the ConnectivityManager reports no connection, so the second
        // login below runs offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        Intent tile = login("student@example.com", "secret123");

        // setup() drives the activity through create, start and resume, so the lookup below sees
        // the activity after it has resumed.
        Activity shelf = Robolectric.buildActivity(BookShelfListActivity.class, tile).setup().get();
        assertEquals("Class 10 Science", ((TextView) shelf.findViewById(IdRes.productNameText)).getText().toString());
    }
}
