package com.quanenia.selsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import bookreader.databases.dbhandler.UgcDBHandler;
import bookreader.renderer.PDFPageView;
import org.robolectric.annotation.GraphicsMode;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import bookreader.notifier.GlobalDataManager;
import bookreader.views.AssetLayout;
import bookreader.views.ZoomablePage;
import bookreader.views.bookmark.BookMarkManagerView;
import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import java.util.List;
import android.app.Dialog;
import android.content.SharedPreferences;
import com.quanenia.mtrobomateplus.LandingPage;
import org.robolectric.shadows.ShadowDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanenia.selsarex.service.BookShelfListService;
import com.quanenia.selsarex.service.BookTocService;
import com.quanenia.selsarex.ui.BookDetailActivity;
import com.quanenia.selsarex.ui.BookShelfListActivity;
import com.quanenia.selsarex.ui.LauncherActivity;
import com.quanenia.selsarex.ui.RegisterActivity;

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
import stubs.server.SentMessages;
import stubs.server.AppSession;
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
        AppSession.forgetSingletons("com.quanenia.mtservicelib.controller.ServiceContoller",
                "com.quanenia.mtservicelib.adapter.ServiceAdapterFactory", "app.data.ServiceController");
    }

    @Before
    public void setUp() throws Exception {
        forgetServiceSingletons();
        server = Server.start(0);
        AppSession.buy(server, USER, PASSWORD, "P100", "1");
        context = RuntimeEnvironment.getApplication();
        NetworkChecker.getInstance().setDownloading(false);
    }

    @After
    public void tearDown() {
        if (serverUp) server.stop();
    }

    private boolean serverUp = true;

    private void stopServer() {
        server.stop();
        serverUp = false;
    }

    /** The texts of the latest toast (the app's toasts carry their text in their own view). */
    private static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return "";
        return toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : texts(toast.getView());
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds or 60 s pass. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppSession.await(60000, condition);
    }

    private Application app() {
        return (Application) context;
    }

    /** Runs the main looper on a moving clock (splash delays, animations, AsyncTasks) until the condition holds. */
    private static void untilOnClock(String what, BooleanSupplier condition) throws InterruptedException {
        AppSession.waitFor(what, 30000, condition);
    }

    /** Waits until some screen starts the given activity and returns its intent. */
    private static Intent startedAnywhere(Class<? extends Activity> screen) throws InterruptedException {
        return AppSession.waitForStart(screen, 30000);
    }

    /** The program as Android starts it: splash, login screen (terms accepted, device registered), sign-in, home page. */
    private LandingPage signInFromTheStart() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().clear().putString("pref_api_root_url", server.root())
                .putBoolean("pref_key_is_help_show_ebook", false).commit();
        AppSession.grantStartPermissions();
        return AppSession.signInFromTheStart(USER, PASSWORD);
    }

    /**
     * From the program's start: sign-in, the home page's e-book tile, the shelf it opens, and the
     * shelf's sync of the course's books from the server.
     */
    private BookShelfListActivity openShelf() throws Exception {
        return openShelfFrom(signInFromTheStart());
    }

    /** The home page's e-book tile: the shelf it opens, once the shelf's sync has run and its books show. */
    private BookShelfListActivity openShelfFrom(LandingPage home) throws Exception {
        return openShelfFrom(home, 2);
    }

    /** The shelf the e-book tile opens, once its sync has run and its given number of subject tabs and their books show. */
    private BookShelfListActivity openShelfFrom(LandingPage home, int subjects) throws Exception {
        home.findViewById(com.quanenia.mtrobomateplus.R.id.bag).performClick();
        BookShelfListActivity shelf = Robolectric.buildActivity(BookShelfListActivity.class,
                startedAnywhere(BookShelfListActivity.class)).setup().get();
        Intent sync = null;
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            if (BookShelfListService.class.getName().equals(started.getComponent().getClassName())) {
                sync = started;
            }
        }
        assertNotNull("the shelf starts its sync", sync);
        Robolectric.buildIntentService(BookShelfListService.class, sync).create().handleIntent();
        TabLayout tabs = shelf.findViewById(IdRes.bookShelfTabs);
        await(() -> tabs.getTabCount() == subjects && shelfList(shelf) != null && shelfList(shelf).getAdapter() != null
                && shelfList(shelf).getAdapter().getItemCount() > 0);
        return shelf;
    }

    private static RecyclerView shelfList(Activity shelf) {
        ViewPager pager = shelf.findViewById(IdRes.bookShelfPager);
        View page = pager.getChildAt(pager.getCurrentItem());
        return page == null ? null : page.findViewById(IdRes.bookShelfList);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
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
        detailScreen = Robolectric.buildActivity(BookDetailActivity.class, detail).setup();
        return detailScreen.get();
    }

    private ActivityController<BookDetailActivity> detailScreen;

    @Test
    public void theShelfShowsTheCourseBooksSyncedFromTheServer() throws Exception {
        BookShelfListActivity shelf = openShelf();
        TabLayout tabs = shelf.findViewById(IdRes.bookShelfTabs);
        assertEquals("Science", tabs.getTabAt(0).getText().toString());
        assertEquals("Mathematics", tabs.getTabAt(1).getText().toString());
        assertEquals("Science Textbook", text(shelfList(shelf), 0, IdRes.txtBookTitle));
        assertEquals(3, BookDao.getBooksByCourse(context, "CRS10", "U1001").size());
        // the shelf keeps the saved login the other tiles sign in with
        assertEquals(USER, AppSession.pref("pref_key_user_name"));
        assertEquals(PASSWORD, AppSession.pref("pref_key_user_password"));

        // the second subject's tab shows that subject's book
        tabs.getTabAt(1).select();
        await(() -> shelfList(shelf) != null && shelfList(shelf).getAdapter() != null
                && shelfList(shelf).getAdapter().getItemCount() == 1);
        assertEquals("Algebra Workbook", text(shelfList(shelf), 0, IdRes.txtBookTitle));
    }

    /** A shelf sync for another course, started before the first course's books arrive: the books stay with their course. */
    @Test
    public void aSecondCoursesSyncLeavesTheFirstCoursesBooksWithIt() throws Exception {
        signInFromTheStart().findViewById(com.quanenia.mtrobomateplus.R.id.bag).performClick();
        Robolectric.buildActivity(BookShelfListActivity.class, startedAnywhere(BookShelfListActivity.class)).setup();
        Intent sync = null;
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            if (BookShelfListService.class.getName().equals(started.getComponent().getClassName())) {
                sync = started;
            }
        }
        assertNotNull("the shelf starts its sync", sync);
        BookShelfListService service = Robolectric.buildIntentService(BookShelfListService.class, sync).create().get();
        service.onStartCommand(sync, 0, 1);
        service.onStartCommand(new Intent(sync).putExtra("courseCode", "CRS20"), 0, 2);

        await(() -> BookDao.getBooksByCourse(context, "CRS10", "U1001").size() + BookDao.getBooksByCourse(context, "CRS20", "U1001").size() == 3);
        assertEquals(3, BookDao.getBooksByCourse(context, "CRS10", "U1001").size());
    }

    /** The search box keeps the tab's books whose name holds the text as typed; clearing it shows the tab again. */
    @Test
    public void theShelfSearchKeepsTheBooksWhoseNameHoldsTheText() throws Exception {
        BookShelfListActivity shelf = openShelf();
        assertEquals(2, shelfList(shelf).getAdapter().getItemCount());
        SearchView search = shelf.findViewById(IdRes.bookSearchView);
        search.setQuery("Lab", false);
        assertEquals(1, shelfList(shelf).getAdapter().getItemCount());
        assertEquals("Physics Lab Manual", text(shelfList(shelf), 0, IdRes.txtBookTitle));
        search.setQuery("Algebra", false);
        assertEquals(0, shelfList(shelf).getAdapter().getItemCount());

        search.setQuery("", false);
        await(() -> shelfList(shelf).getAdapter().getItemCount() == 2);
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

        // within the hour the detail opened again asks no new table of contents
        Robolectric.buildActivity(BookDetailActivity.class, detail.getIntent()).setup();
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            assertFalse(BookTocService.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    /** A table of contents sync that a new start cancels while its fetch is out writes no contents. */
    @Test
    public void aTocSyncCancelledWhileItsFetchIsOutWritesNoContents() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        Intent toc = shadowOf(app()).getNextStartedService();
        java.util.concurrent.atomic.AtomicBoolean tocRequestEnded = new java.util.concurrent.atomic.AtomicBoolean();
        app.imagecache.RequestManager.getInstance(context).getRequestQueue()
                .addRequestFinishedListener(request -> tocRequestEnded.compareAndSet(false, "BOOK_TOC".equals(request.getTag())));
        org.robolectric.android.controller.ServiceController<BookTocService> service = Robolectric.buildService(BookTocService.class, toc).create();
        service.startCommand(0, 1);
        // a start for a book that isn't stored fetches nothing, but cancels the sync still out
        service.withIntent(new Intent(toc).putExtra("id", -1)).startCommand(0, 2);
        await(tocRequestEnded::get);
        AppSession.pump(1000);
        RecyclerView list = detail.findViewById(android.R.id.list);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** With the e-book help not yet seen, a book's detail shows it: its title, then its text, and its button's word on the button. */
    @Test
    public void theBookDetailsHelpReadsItsTitleThenItsTextAndItsButtonsWord() throws Exception {
        BookShelfListActivity shelf = openShelf();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_key_is_help_show_ebook", true).commit();
        FragmentActivity detail = openFirstBook(shelf);
        android.view.ViewGroup decor = (android.view.ViewGroup) detail.getWindow().getDecorView();
        await(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof android.widget.FrameLayout);
        android.view.ViewGroup overlay = (android.view.ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        android.view.ViewGroup box = (android.view.ViewGroup) overlay.getChildAt(overlay.getChildCount() - 1);
        assertEquals(context.getString(com.quanenia.mtrobomateplus.R.string.helpTitle), ((TextView) box.getChildAt(0)).getText().toString());
        assertEquals(context.getString(com.quanenia.mtrobomateplus.R.string.helpMessage), ((TextView) box.getChildAt(1)).getText().toString());
        assertEquals(context.getString(com.quanenia.mtrobomateplus.R.string.helpButtonText), ((TextView) box.getChildAt(3)).getText().toString());
    }

    /** A book the server no longer serves leaves the shelf at its next sync, and with it its subject's tab. */
    @Test
    public void aBookWithdrawnOnTheServerLeavesTheShelfAtItsNextSync() throws Exception {
        LandingPage home = signInFromTheStart();
        openShelfFrom(home);
        stubs.server.ServerBooks.withdraw(server, "BK2");
        BookShelfListActivity again = openShelfFrom(home, 1);
        TabLayout tabs = again.findViewById(IdRes.bookShelfTabs);
        assertEquals("Science", tabs.getTabAt(0).getText().toString());
        assertEquals(2, BookDao.getBooksByCourse(context, "CRS10", "U1001").size());
    }

    /** The shelf's sync of one course keeps the authors of the books stored for another course. */
    @Test
    public void aShelfSyncKeepsTheAuthorsOfAnotherCoursesBooks() throws Exception {
        LandingPage home = signInFromTheStart();
        android.content.ContentValues book = new android.content.ContentValues();
        book.put("book_web_id", "BK9");
        book.put("book_name", "History Reader");
        book.put("type", "true");
        book.put("dlstatus", "false");
        book.put("userid", "U1001");
        book.put("courseID", "CRS20");
        android.net.Uri stored = context.getContentResolver().insert(com.quanenia.selsarex.provider.BookContract.BookContractTable.CONTENT_URI, book);
        android.content.ContentValues author = new android.content.ContentValues();
        author.put("book_id", android.content.ContentUris.parseId(stored));
        author.put("name", "R. Sen");
        author.put("description", "History teacher");
        context.getContentResolver().insert(com.quanenia.selsarex.provider.BookContract.AuthorTable.CONTENT_URI, author);

        openShelfFrom(home);
        assertEquals("R. Sen", BookDao.getBooksByCourse(context, "CRS20", "U1001").get(0).getBookAuthors().get(0).getName());
    }

    /** With the server gone, the shelf opened again shows the books of its last sync. */
    @Test
    public void withoutTheServerTheShelfShowsTheBooksOfItsLastSync() throws Exception {
        LandingPage home = signInFromTheStart();
        openShelfFrom(home);
        stopServer();
        BookShelfListActivity again = openShelfFrom(home);
        TabLayout tabs = again.findViewById(IdRes.bookShelfTabs);
        assertEquals("Science", tabs.getTabAt(0).getText().toString());
        assertEquals(2, shelfList(again).getAdapter().getItemCount());
    }

    /** A download that fails says so and leaves the book to be downloaded: not marked, no files, no download running. */
    @Test
    public void aFailedDownloadLeavesTheBookNotDownloaded() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        stopServer();
        detail.findViewById(IdRes.bookCoverImage).performClick();
        await(() -> toastText().contains("Error in Downloading eBook."));
        assertFalse(NetworkChecker.getInstance().isDownloading());
        assertFalse(new File(context.getExternalFilesDir(null), ".Books/BK1/BK1.db").exists());
        for (Book book : BookDao.getBooksByCourse(context, "CRS10", "U1001")) {
            assertFalse(book.getBookWebId(), book.isDownloaded());
        }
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

    private final List<ActivityController<MTEBookReader>> readers = new ArrayList<>();

    @After
    public void closeReaders() {
        for (ActivityController<MTEBookReader> reader : readers) {
            reader.pause().stop().destroy();
        }
    }

    /** Taps the cover of the book's detail (downloading it first if needed) and opens the reader it starts. */
    private ActivityController<MTEBookReader> openFromTheCover(FragmentActivity detail) throws Exception {
        View cover = detail.findViewById(IdRes.bookCoverImage);
        TextView action = detail.findViewById(IdRes.actionButtonView);
        if (!">".equals(action.getText().toString())) {
            cover.performClick();
            await(() -> ">".equals(action.getText().toString()));
        }
        cover.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(MTEBookReader.class.getName(), open.getComponent().getClassName());
        ActivityController<MTEBookReader> reader = Robolectric.buildActivity(MTEBookReader.class, open).setup();
        readers.add(reader);
        detailScreen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    /** Back from the reader: it closes and the book's detail is in front again. */
    private void closeReader(ActivityController<MTEBookReader> reader) {
        reader.pause().stop().destroy();
        readers.remove(reader);
        detailScreen.restart().resume();
    }

    /** The picture the view shows (an ImageView with a drawable), if any. */
    private static ImageView imageIn(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return (ImageView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ImageView found = imageIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ViewPager pagerOf(MTEBookReader reader) {
        return reader.findViewById(com.quanenia.selsarex.R.id.reader_pager);
    }

    /** The spread the pager shows. */
    private static ZoomablePage spreadOf(MTEBookReader reader) {
        ViewPager pager = pagerOf(reader);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ZoomablePage spread = (ZoomablePage) pager.getChildAt(i);
            if (spread.getAllViews().get(0).getData().getPageSequence() == pager.getCurrentItem() + 1) {
                return spread;
            }
        }
        throw new AssertionError("no spread for item " + pager.getCurrentItem());
    }

    private static MotionEvent touch(long down, int action, float[][] points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers moving apart on the view. */
    private static void pinchOut(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[][]{{400, 800}}));
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{400, 800}, {600, 800}}));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, new float[][]{{400 - 40 * step, 800}, {600 + 40 * step, 800}}));
        }
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{200, 800}, {800, 800}}));
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, new float[][]{{200, 800}}));
    }

    /** A single tap on the view, confirmed once the double-tap time has passed. */
    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[][]{{5, 5}}));
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, new float[][]{{5, 5}}));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The book opens at its first page, turns, zooms, and opens again at the page last read. */
    @Test
    public void theReaderTurnsAndZoomsPagesAndReopensAtTheLastOneRead() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        ActivityController<MTEBookReader> first = openFromTheCover(detail);
        ViewPager pager = pagerOf(first.get());
        assertEquals("the book type of the book's XML", bookreader.enums.EBookType.PORTRAIT,
                GlobalDataManager.getInstance().getBookType());
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, GlobalDataManager.getInstance().getCurrentPageID());

        layOut(first.get().getWindow().getDecorView());
        ZoomablePage spread = spreadOf(first.get());
        pinchOut(spread);
        assertTrue("zoomed in", spread.getmScale() > 1.5f);
        assertEquals(spread.getmScale(), spread.getAllViews().get(0).getAssetsViewGroup().getCurrZoom(), 0.001f);

        closeReader(first);
        ActivityController<MTEBookReader> again = openFromTheCover(detail);
        assertEquals(1, pagerOf(again.get()).getCurrentItem());
    }

    /** The pages read in the reader show as the book's progress in its detail once the reader closes. */
    @Test
    public void thePagesReadShowAsTheBooksProgressInItsDetail() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        TextView progress = detail.findViewById(IdRes.progressPercentText);
        ActivityController<MTEBookReader> reader = openFromTheCover(detail);
        pagerOf(reader.get()).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        closeReader(reader);
        await(() -> "50.0%".equals(progress.getText().toString()));
    }

    /**
     * The time spent on the pages of a chapter shows as the chapter's progress and time in the
     * book's table of contents once the reader closes; a tap on a chapter opens the book at its first page.
     */
    @Test
    public void thePagesReadShowAsTheirChaptersProgressAndAChapterOpensAtItsFirstPage() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        Robolectric.buildService(BookTocService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        RecyclerView toc = detail.findViewById(android.R.id.list);
        await(() -> toc.getAdapter().getItemCount() == 2);
        ActivityController<MTEBookReader> reader = openFromTheCover(detail);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        pagerOf(reader.get()).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        closeReader(reader);
        await(() -> toc.getAdapter().getItemCount() == 2 && "100%".equals(text(toc, 0, IdRes.txtTocPercent)));
        assertEquals("01:05", text(toc, 0, IdRes.txtTocTime));
        assertEquals("0%", text(toc, 1, IdRes.txtTocPercent));

        toc.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(MTEBookReader.class.getName(), open.getComponent().getClassName());
        readers.add(Robolectric.buildActivity(MTEBookReader.class, open).setup());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Electricity starts on page 3", 3, GlobalDataManager.getInstance().getCurrentPageID());
    }

    /** The shelf's library button lists the student's courses; a tap on one opens that course's shelf, the back glyph closes the library. */
    @Test
    public void theLibraryListsTheStudentsCoursesAndOpensTheShelfOfTheOneTapped() throws Exception {
        BookShelfListActivity shelf = openShelf();
        shelf.findViewById(IdRes.libraryLayout).performClick();
        Intent library = shadowOf(shelf).getNextStartedActivity();
        assertEquals(app.performance.PerformanceActivity2.class.getName(), library.getComponent().getClassName());
        Activity courses = Robolectric.buildActivity(app.performance.PerformanceActivity2.class, library).setup().get();
        RecyclerView products = courses.findViewById(pd.R.id.product_list);
        await(() -> products.getAdapter().getItemCount() > 0);
        assertEquals("Class 10 Science", text(products, 0, IdRes.txtCouponName));

        products.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.layoutCouponAction).performClick();
        Intent opened = shadowOf(courses).getNextStartedActivity();
        assertEquals(BookShelfListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("CRS10", opened.getStringExtra("courseCode"));
        assertEquals("U1001", opened.getStringExtra("userCode"));

        // the back glyph in the header band closes the library
        AppSession.touch(courses.findViewById(pd.R.id.back_button));
        assertTrue(courses.isFinishing());
    }

    /** On a phone (a user agent with "Mobile") the library takes the phone background, as the shelf does. */
    @Test
    public void theLibraryTakesThePhoneBackgroundOnAPhone() throws Exception {
        BookShelfListActivity shelf = openShelf();
        shelf.findViewById(IdRes.libraryLayout).performClick();
        Activity courses = Robolectric.buildActivity(app.performance.PerformanceActivity2.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
        android.graphics.drawable.GradientDrawable background = (android.graphics.drawable.GradientDrawable) courses.findViewById(pd.R.id.main_layout).getBackground();
        assertEquals(Color.parseColor("#E0F2F1"), background.getColor().getDefaultColor());
    }

    /** A tap on the bookmark marks the page; the mark is shown when the book is opened again, and a tap removes it. */
    @Test
    public void aBookmarkedPageIsShownMarkedWhenTheBookIsOpenedAgain() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        ActivityController<MTEBookReader> first = openFromTheCover(detail);
        BookMarkManagerView bookmark = first.get().findViewById(com.quanenia.selsarex.R.id.reader_bookmark);
        assertEquals("\u2606", bookmark.getText().toString());
        bookmark.performClick();
        assertEquals("Page 1", bookmark.getBookMarkVO().getBookmarkTitle());
        closeReader(first);

        BookMarkManagerView shown = openFromTheCover(detail).get().findViewById(com.quanenia.selsarex.R.id.reader_bookmark);
        assertEquals("\u2605", shown.getText().toString());
        shown.performClick();
        assertEquals("\u2606", shown.getText().toString());
    }

    /**
     * The first page's links from the book's page data, each opening what its type names: an
     * image link shows the book's picture, a video link starts the video player on the book's file,
     * an audio link plays the book's file in the audio dialog, a web link opens its address, and a
     * jump link turns to its page.
     */
    @Test
    public void thePageLinksOpenWhatTheirTypeNames() throws Exception {
        MTEBookReader reader = openFromTheCover(openFirstBook(openShelf())).get();
        AssetLayout assets = spreadOf(reader).getAllViews().get(0).getAssetsViewGroup();
        await(() -> assets.getChildCount() == 5);
        String book = new File(context.getExternalFilesDir(null), ".Books/BK1").getPath() + "/";
        assertTrue(new File(book + "images/figure1.png").exists());
        tap(assets.getChildAt(1));
        AlertDialog picture = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picture.isShowing());
        assertNotNull("the book's picture is shown", imageIn(picture.getWindow().getDecorView()));
        picture.dismiss();

        while (shadowOf(app()).getNextStartedActivity() != null) ;
        tap(assets.getChildAt(2));
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals(bookreader.views.link.MTVideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals(book + "media/light-rays.mp4", video.getStringExtra("videopath"));

        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                context, android.net.Uri.parse(book + "media/light-reading.mp3")),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(83000, 0));
        tap(assets.getChildAt(3));
        AlertDialog audio = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(audio.isShowing());
        assertEquals("01:23", ((TextView) audio.findViewById(com.quanenia.selsarex.R.id.total_time)).getText().toString());
        audio.dismiss();

        tap(assets.getChildAt(4));
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/optics/reflection", web.getDataString());

        tap(assets.getChildAt(0));
        assertEquals(2, pagerOf(reader).getCurrentItem());
        assertEquals(3, GlobalDataManager.getInstance().getCurrentPageID());

        // the page turned to shows its inline video in the player's play area
        AssetLayout third = spreadOf(reader).getAllViews().get(0).getAssetsViewGroup();
        await(() -> third.getChildCount() == 1);
        layOut(reader.getWindow().getDecorView());
        assertTrue(third.getChildAt(0).findViewById(com.quanenia.selsarex.R.id.videoPlayArea).getWidth() > 0);
    }

    /** A touch at (x, y) of the view, given to the window the view is in (as the screen would). */
    private static MotionEvent touchOn(View view, long down, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return touch(down, action, new float[][]{{at[0] + x, at[1] + y}});
    }

    /**
     * A long press on a page starts a highlight at the finger, dragging extends it, lifting
     * the finger saves it in the reader's database, and it is drawn on the page when the book is
     * opened again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHighlightDraggedOnAPageIsSavedAndDrawnWhenTheBookIsOpenedAgain() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        ActivityController<MTEBookReader> first = openFromTheCover(detail);
        View window = first.get().getWindow().getDecorView();
        layOut(window);
        PDFPageView page = spreadOf(first.get()).getAllViews().get(0);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(touchOn(page, down, MotionEvent.ACTION_DOWN, 100, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        for (int x = 120; x <= 300; x += 20) {
            window.dispatchTouchEvent(touchOn(page, down, MotionEvent.ACTION_MOVE, x, 300));
        }
        window.dispatchTouchEvent(touchOn(page, down, MotionEvent.ACTION_UP, 300, 300));
        assertEquals("the page did not turn", 0, pagerOf(first.get()).getCurrentItem());

        List<bookreader.interfaces.HighlightVO> saved = UgcDBHandler.getInstance(context).getHighlights("BK1", "U1001", 1);
        assertEquals(1, saved.size());
        List<bookreader.interfaces.WordRectVO> words = saved.get(0).getWordRectVos();
        assertEquals(11, words.size());
        assertEquals(new android.graphics.RectF(85, 285, 115, 315), words.get(0).getRect());
        assertEquals(new android.graphics.RectF(285, 285, 315, 315), words.get(10).getRect());

        closeReader(first);
        ActivityController<MTEBookReader> second = openFromTheCover(detail);
        MTEBookReader again = second.get();
        layOut(again.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        PDFPageView shown = spreadOf(again).getAllViews().get(0);
        Bitmap drawn = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(drawn));
        assertTrue("highlighted", drawn.getPixel(200, 300) != Color.WHITE);
        assertEquals(Color.WHITE, drawn.getPixel(200, 340));

        // a tap on the highlight opens its note; the note saved is shown when the book is opened again
        Dialog note = tapTheHighlight(again, 200, 300);
        ((EditText) note.findViewById(com.quanenia.selsarex.R.id.edtUserNote)).setText("revise reflection");
        note.findViewById(com.quanenia.selsarex.R.id.btnSave).performClick();
        assertFalse(note.isShowing());
        assertEquals("revise reflection", UgcDBHandler.getInstance(context).getHighlights("BK1", "U1001", 1).get(0).getNoteData());
        closeReader(second);
        MTEBookReader third = openFromTheCover(detail).get();
        layOut(third.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("revise reflection", ((EditText) tapTheHighlight(third, 200, 300)
                .findViewById(com.quanenia.selsarex.R.id.edtUserNote)).getText().toString());
    }

    /** A tap at (x, y) of the reader's first page; returns the note dialog it opens. */
    private static Dialog tapTheHighlight(MTEBookReader reader, int x, int y) {
        View window = reader.getWindow().getDecorView();
        PDFPageView page = spreadOf(reader).getAllViews().get(0);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(touchOn(page, down, MotionEvent.ACTION_DOWN, x, y));
        window.dispatchTouchEvent(touchOn(page, down, MotionEvent.ACTION_UP, x, y));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue("the note dialog", note instanceof bookreader.views.stickynote.StickyNoteDialog && note.isShowing());
        return note;
    }

    /**
     * The reader's pen button opens the pen tool and turns the pen on; a stroke drawn on the
     * page is saved when the finger lifts, the eraser picks a stroke by a touch and Delete removes it, Done turns the pen off,
     * and the kept stroke is drawn on the page when the book is opened again, the deleted one not.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPenStrokeIsSavedAndDrawnWhenTheBookIsOpenedAgain() throws Exception {
        FragmentActivity detail = openFirstBook(openShelf());
        ActivityController<MTEBookReader> first = openFromTheCover(detail);
        MTEBookReader reader = first.get();
        reader.findViewById(com.quanenia.selsarex.R.id.reader_pen).performClick();
        View tools = reader.findViewById(com.quanenia.selsarex.R.id.reader_tools);
        layOut(reader.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tools.getVisibility());
        assertEquals(GlobalDataManager.PlayerState.PEN_ENABLE, GlobalDataManager.getInstance().getCurrMode());

        PDFPageView page = spreadOf(reader).getAllViews().get(0);
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[][]{{100, 100}}));
        page.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, new float[][]{{150, 150}}));
        page.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, new float[][]{{200, 200}}));
        down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[][]{{100, 400}}));
        page.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, new float[][]{{150, 450}}));
        page.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, new float[][]{{200, 500}}));
        assertEquals(2, UgcDBHandler.getInstance(context).getPenMarks("BK1", "U1001", 1).size());
        tools.findViewById(com.quanenia.selsarex.R.id.btnPentoolEraser).performClick();
        page.dispatchTouchEvent(touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, new float[][]{{152, 448}}));
        assertEquals(1, GlobalDataManager.getInstance().getSelectedPenPathVos().size());
        View delete = tools.findViewById(com.quanenia.selsarex.R.id.btnPentoolDelete);
        assertTrue("the eraser enables Delete", delete.isEnabled());
        delete.performClick();
        assertEquals(1, UgcDBHandler.getInstance(context).getPenMarks("BK1", "U1001", 1).size());
        assertTrue(GlobalDataManager.getInstance().getSelectedPenPathVos().isEmpty());

        tools.findViewById(com.quanenia.selsarex.R.id.btnPentoolDone).performClick();
        assertTrue(GlobalDataManager.getInstance().isInDefaultMode());
        assertEquals(View.GONE, tools.getVisibility());

        closeReader(first);
        MTEBookReader again = openFromTheCover(detail).get();
        layOut(again.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        PDFPageView shown = spreadOf(again).getAllViews().get(0);
        Bitmap drawn = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(drawn));
        assertEquals(0xFF010002, drawn.getPixel(150, 150));
        assertEquals(Color.WHITE, drawn.getPixel(150, 300));
        assertEquals("the deleted stroke is gone", Color.WHITE, drawn.getPixel(150, 450));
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

    /** Online, the e-book app's login of a student with no product chosen goes on through batches and products to the course list, which it keeps. */
    @Test
    public void theEBookAppsLoginWithNoProductChosenKeepsTheCourseList() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_root_url", server.root()).commit();
        AppSession.loginToTheBookShelf(USER, PASSWORD, 30000);
        await(() -> !PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_user_course_data", "").isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_user_course_data", "").contains("CRS10"));
    }

    /**
     * The e-book app's registration from its login screen: the mobile number is verified
     * with the OTP the server sends to it, then the student is registered on the server.
     */
    @Test
    public void theEBookAppRegistersAStudentWhoseMobileIsVerified() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_root_url", server.root()).commit();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.btnregister).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                startedAnywhere(RegisterActivity.class)).setup().get();
        ((EditText) register.findViewById(R.id.edtFirstName)).setText("Ravi");
        ((EditText) register.findViewById(R.id.edtLastName)).setText("Kumar");
        ((EditText) register.findViewById(R.id.edtEmailId)).setText("ravi@example.com");
        ((EditText) register.findViewById(R.id.edtPassword)).setText("reader789");
        ((EditText) register.findViewById(R.id.edtMobileNo)).setText("9800000077");
        register.findViewById(R.id.btnsubmit).performClick();
        assertEquals("not sent before the mobile is verified",
                register.getString(R.string.alert_mobile_fields_not_varified), toastText());

        register.findViewById(R.id.verify_mobile_no_btn).performClick();
        untilOnClock("the OTP dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edt_otp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        // the code the person reads first: asked for again (as the tap does), the number keeps it
        String first = SentMessages.otpSentTo(server, "9800000077");
        assertFalse(AppSession.await(new AppSession.Outcome() {{
            com.quanenia.mtservicelib.adapter.ServiceAdapterFactory.getInstance().getServiceAdapter(context).getOTPDetails("9800000077",
                    com.quanenia.lorritra.MTPreferenceUtils.getString("pref_key_device_code", "", context), com.quanenia.lorritra.MTConstants.SERVICETYPES.USER_GENERATE_OTP, this);
        }}).failed);
        assertEquals(first, SentMessages.otpSentTo(server, "9800000077"));
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(first);
        otp.findViewById(R.id.verify_otp_btn).performClick();
        untilOnClock("the mobile verified", () -> !otp.isShowing());

        register.findViewById(R.id.btnsubmit).performClick();
        untilOnClock("the registration", () -> SentMessages.isRegistered(server, "ravi@example.com"));
    }

    /** The e-book app's own start: its login screen signs in and opens the shelf of its course. */
    @Test
    public void theEBookAppsLoginOpensTheShelfOfItsCourse() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_root_url", server.root()).putString("pref_key_device_code", "DEV0001").commit();
        Intent[] next = {AppSession.loginToTheBookShelf(USER, PASSWORD, 60000)};
        assertEquals("CRS10", next[0].getStringExtra("courseCode"));
        assertEquals("U1001", next[0].getStringExtra("userCode"));
    }
}
