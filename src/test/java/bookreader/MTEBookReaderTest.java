package bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import app.util.PrefUtils;
import book.Book;
import bookreader.notifier.GlobalDataManager;
import bookreader.renderer.PDFPageView;
import bookreader.views.ZoomablePage;
import bookreader.views.bookmark.BookMarkManagerView;

import com.quanenia.selsarex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MTEBookReaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final List<ActivityController<MTEBookReader>> opened = new ArrayList<>();

    @After
    public void closeReaders() {
        for (ActivityController<MTEBookReader> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<MTEBookReader> open(Intent intent) {
        ActivityController<MTEBookReader> controller = Robolectric.buildActivity(MTEBookReader.class, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ActivityController<MTEBookReader> open(Book book, int pages) throws Exception {
        return open(TestBooks.readerIntent(context, book, pages, ""));
    }

    @Test
    public void opensThePdfAndTurnsAPage() throws Exception {
        MTEBookReader reader = open(TestBooks.book("b1", "Physics"), 3).get();
        ViewPager pager = reader.findViewById(R.id.reader_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(new PointF(300, 400), GlobalDataManager.getInstance().getPdfDoc().getPageSize(0));

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, GlobalDataManager.getInstance().getCurrentPageID());
        assertEquals(2, PrefUtils.getInt2("_b1_key_lastpageid", 0, context));
        ZoomablePage spread = (ZoomablePage) pager.getChildAt(0);
        PDFPageView page = spread.getAllViews().get(0);
        assertNotNull(page.getData());
    }

    @Test
    public void reopensAtTheLastPageAndReadsEachBooksOwnPages() throws Exception {
        PrefUtils.putInt2("_b2_key_lastpageid", 3, context);
        MTEBookReader first = open(TestBooks.book("b2", "Maths"), 4).get();
        ViewPager pager = first.findViewById(R.id.reader_pager);
        assertEquals(2, pager.getCurrentItem());

        MTEBookReader second = open(TestBooks.book("b3", "Chemistry"), 2).get();
        assertEquals(2, ((ViewPager) second.findViewById(R.id.reader_pager)).getAdapter().getCount());
        assertTrue(GlobalDataManager.getInstance().getAllPageColl().get(0).getBookID().equals("b3"));
    }

    @Test
    public void aLinkToAPageTurnsThePager() throws Exception {
        MTEBookReader reader = open(TestBooks.book("b4", "Biology"), 3).get();
        GlobalDataManager.getInstance().setCurrentPageByDisplayNum("7", true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.reader_pager)).getCurrentItem());
    }

    @Test
    public void aBookmarkIsStoredAndShownWhenThePageIsReopened() throws Exception {
        Intent intent = TestBooks.readerIntent(context, TestBooks.book("b5", "History"), 2, "");
        ActivityController<MTEBookReader> first = open(intent);
        MTEBookReader reader = first.get();
        BookMarkManagerView bookmark = reader.findViewById(R.id.reader_bookmark);
        bookmark.performClick();
        assertEquals("Page 5", bookmark.getBookMarkVO().getBookmarkTitle());
        first.pause().stop().destroy();
        opened.remove(first);

        MTEBookReader again = open(intent).get();
        BookMarkManagerView shown = again.findViewById(R.id.reader_bookmark);
        assertEquals("\u2605", shown.getText().toString());
        shown.performClick();
        assertEquals(null, shown.getBookMarkVO().getBookmarkTitle());
        assertEquals("\u2606", shown.getText().toString());
    }
}
