package com.quanenia.selsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;
import com.quanenia.lorritra.Utility;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.selsarex.service.BookShelfListService;
import com.quanenia.selsarex.service.BookTocService;
import com.quanenia.selsarex.ui.BookDetailActivity;
import com.quanenia.selsarex.ui.BookShelfListActivity;
import com.quanenia.selsarex.ui.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import book.Book;
import bookreader.MTEBookReader;
import network.NetworkChecker;
import res.IdRes;
import selsarex.data.BookDao;
import stubs.server.Server;

/**
 * The e-book jobs from the program's start: a student logs in against the server replacement, opens
 * the shelf from the home page's e-book tile, the shelf syncs the course's books from the server, a
 * book's detail shows its table of contents, the book is downloaded and opened in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class EBookJobsTest {
    private static final String USER = "student@example.com";
    private static final String PASSWORD = "secret123";

    private Server server;
    private Context context;

    /** Forgets the service singletons that keep the Context (and so the settings) of an earlier test. */
    private static void forgetServiceSingletons() throws Exception {
        for (String name : new String[]{"com.quanenia.mtservicelib.controller.ServiceContoller",
                "com.quanenia.mtservicelib.adapter.ServiceAdapterFactory", "app.data.ServiceController"}) {
            Class<?> c = Class.forName(name);
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        forgetServiceSingletons();
        server = Server.start(0);
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_root_url", server.root())
                .putString("pref_key_device_code", "DEV0001")
                .putBoolean("pref_key_is_help_show_ebook", false).commit();
        final IServiceResponse[] answer = new IServiceResponse[1];
        ServiceAdapterFactory.getInstance().getServiceAdapter(context).autheticateUser(USER, PASSWORD,
                SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        answer[0] = response;
                    }

                    @Override
                    public void requestErrorOccured(IServiceResponse error) {
                        answer[0] = error;
                    }
                });
        await(() -> answer[0] != null);
        assertEquals(200, answer[0].getCode());
        NetworkChecker.getInstance().setDownloading(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds or 20 s pass. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private Application app() {
        return (Application) context;
    }

    /**
     * The home page's e-book tile (LandingPage's "bag"), with the intent it sends: the shelf of the
     * course the student chose. (LandingPage itself needs the downloaded course database to start.)
     */
    private BookShelfListActivity openShelf() throws Exception {
        // what the launcher saved from the sign-in reply, and the course the student chose
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_uservo_usercode", "U1001")
                .putString("pref_uservo_productvo_coursecode", "CRS10").commit();
        Intent tile = new Intent(context, BookShelfListActivity.class);
        tile.putExtra("courseCode", Utility.getCourseCode(context));
        tile.putExtra("userCode", Utility.getUserCode(context));
        BookShelfListActivity shelf = Robolectric.buildActivity(BookShelfListActivity.class, tile).setup().get();
        Intent sync = shadowOf(app()).getNextStartedService();
        assertNotNull("the shelf starts its sync", sync);
        assertEquals(BookShelfListService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildIntentService(BookShelfListService.class, sync).create().handleIntent();
        TabLayout tabs = shelf.findViewById(IdRes.bookShelfTabs);
        await(() -> tabs.getTabCount() == 2 && shelfList(shelf) != null && shelfList(shelf).getAdapter() != null
                && shelfList(shelf).getAdapter().getItemCount() > 0);
        return shelf;
    }

    private static RecyclerView shelfList(Activity shelf) {
        ViewPager pager = shelf.findViewById(IdRes.bookShelfPager);
        View page = pager.getChildAt(pager.getCurrentItem());
        return page == null ? null : page.findViewById(IdRes.bookShelfList);
    }

    private static String text(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** A tap on the first book of the shelf opens its detail (phone: one pane). */
    private FragmentActivity openFirstBook(BookShelfListActivity shelf) throws Exception {
        RecyclerView list = shelfList(shelf);
        text(list, 0, IdRes.txtBookTitle);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(shelf).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
    }

    @Test
    public void theShelfShowsTheCourseBooksSyncedFromTheServer() throws Exception {
        BookShelfListActivity shelf = openShelf();
        TabLayout tabs = shelf.findViewById(IdRes.bookShelfTabs);
        assertEquals("Science", tabs.getTabAt(0).getText().toString());
        assertEquals("Mathematics", tabs.getTabAt(1).getText().toString());
        assertEquals("Science Textbook", text(shelfList(shelf), 0, IdRes.txtBookTitle));
        assertEquals(2, BookDao.getBooksByCourse(context, "CRS10", "U1001").size());
    }

    @Test
    public void theBookDetailShowsTheTableOfContentsFromTheServer() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        Intent toc = shadowOf(app()).getNextStartedService();
        assertEquals(BookTocService.class.getName(), toc.getComponent().getClassName());
        Robolectric.buildService(BookTocService.class, toc).create().startCommand(0, 1);
        RecyclerView list = detail.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("1 Light", text(list, 0, IdRes.txtTocTitle));
        assertEquals("2 Electricity", text(list, 1, IdRes.txtTocTitle));
    }

    @Test
    public void aBookIsDownloadedAndOpensInTheReader() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        View cover = detail.findViewById(IdRes.bookCoverImage);
        cover.performClick();
        await(() -> ((TextView) detail.findViewById(IdRes.actionButtonView)).getText().toString().equals(">"));
        assertTrue(new File(context.getExternalFilesDir(null), ".Books/BK1/BK1.db").exists());
        assertTrue(new File(context.getExternalFilesDir(null), ".Books/BK1/pdf/Science Textbook.pdf").exists());
        Book stored = BookDao.getBooksByCourse(context, "CRS10", "U1001").get(0);
        assertTrue(stored.isDownloaded());

        cover.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(MTEBookReader.class.getName(), open.getComponent().getClassName());
        assertEquals("Scien97800", open.getStringExtra("password"));
        MTEBookReader reader = Robolectric.buildActivity(MTEBookReader.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = reader.findViewById(com.quanenia.selsarex.R.id.reader_pager);
        assertEquals(4, pages.getAdapter().getCount());
        reader.finish();
    }

    @Test
    public void anExpiredSubscriptionStopsTheDownload() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        Intent again = new Intent(detail.getIntent()).putExtra("book_is_subscription_expired", true);
        FragmentActivity expired = Robolectric.buildActivity(BookDetailActivity.class, again).setup().get();
        expired.findViewById(IdRes.bookCoverImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkChecker.getInstance().isDownloading());
        assertFalse(new File(context.getExternalFilesDir(null), ".Books/BK1/BK1.db").exists());
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** The e-book app's own start: its login screen signs in and opens the shelf of its course. */
    @Test
    public void theEBookAppsLoginOpensTheShelfOfItsCourse() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.username)).setText(USER);
        ((EditText) launcher.findViewById(R.id.password)).setText(PASSWORD);
        launcher.findViewById(R.id.btnlogin).performClick();
        Intent[] next = new Intent[1];
        await(() -> {
            for (Intent started; (started = shadowOf(launcher).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null
                        && BookShelfListActivity.class.getName().equals(started.getComponent().getClassName())) {
                    next[0] = started;
                }
            }
            return next[0] != null;
        });
        assertEquals("CRS10", next[0].getStringExtra("courseCode"));
        assertEquals("U1001", next[0].getStringExtra("userCode"));
    }
}
