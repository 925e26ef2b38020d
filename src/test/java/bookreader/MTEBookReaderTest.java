/*
 * Drives the book reader activity under Robolectric on books that TestBooks writes to disk. Each
 * test opens a reader through open, which takes the activity to resumed and drains the main
 * looper, so posted page loading finishes before any assertion. Paging, the remembered last page,
 * links by display number, bookmarks and saved highlights are checked through the reader's views
 * and the shared GlobalDataManager instance; the second test shows that instance holding the most
 * recently opened book's pages. Controllers are collected in opened and ended after each test.
 * Several tests use helper classes on their own, with no reader: bitmap fitting, bookmark
 * ordering, highlight pens and the pen tool bar.
 */
package bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.os.Looper;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import app.util.PrefUtils;
import app.util.TypefaceCache;
import book.Book;
import bookreader.databases.dbhandler.UgcDBHandler;
import bookreader.helper.BitmapHelper;
import bookreader.interfaces.BookMarkVO;
import bookreader.interfaces.HighlightVO;
import bookreader.interfaces.UserPageVO;
import bookreader.interfaces.WordRectVO;
import bookreader.notifier.GlobalDataManager;
import bookreader.view.highlight.HighlightManager;
import bookreader.view.highlight.KitabooHighlightPens;
import bookreader.renderer.PDFPageView;
import bookreader.views.AssetLayout;
import bookreader.views.ZoomablePage;
import bookreader.views.bookmark.BookMarkManagerView;
import bookreader.views.pentool.PenToolHolder;

import com.quanenia.selsarex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MTEBookReaderTest {

    /**
     * Robolectric's application, shared by the book files, the preferences and the reader intents
     * of a test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every reader opened through open, kept so closeReaders can end it after the test.
     */
    private final List<ActivityController<MTEBookReader>> opened = new ArrayList<>();

    @After
    public void closeReaders() {
        for (ActivityController<MTEBookReader> controller : opened) {
            // Ends each reader still listed. A test that destroys a reader itself also removes it
            // from opened, so it is not destroyed twice here.
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<MTEBookReader> open(Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible.
        ActivityController<MTEBookReader> controller = Robolectric.buildActivity(MTEBookReader.class, intent).setup();
        opened.add(controller);
        // Runs the work the reader posted to the main looper, which Robolectric's paused looper
        // otherwise holds back.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ActivityController<MTEBookReader> open(Book book, int pages) throws Exception {
        // Empty asset string; only the first page's row would carry assets.
        return open(TestBooks.readerIntent(context, book, pages, ""));
    }

    @Test
    public void opensThePdfAndTurnsAPage() throws Exception {
        MTEBookReader reader = open(TestBooks.book("b1", "Physics"), 3).get();
        ViewPager pager = reader.findViewById(R.id.reader_pager);
        // The reader was given three pages, so the adapter lists three.
        assertEquals(3, pager.getAdapter().getCount());
        // The page size read from the loaded document is expected to be 300 by 400 for the PDF
        // that BookFiles.pdf writes.
        assertEquals(new PointF(300, 400), GlobalDataManager.getInstance().getPdfDoc().getPageSize(0));

        // Moves without animation, so the page change is immediate once the looper idles.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page IDs count from 1 while pager positions count from 0, so position 1 is page 2; that
        // ID is also stored under the preference key built from the book's web ID.
        assertEquals(2, GlobalDataManager.getInstance().getCurrentPageID());
        assertEquals(2, PrefUtils.getInt2("_b1_key_lastpageid", 0, context));
        // The pager's first child is expected to be a ZoomablePage whose first view is the
        // rendered PDF page, with its page data set once loaded.
        ZoomablePage spread = (ZoomablePage) pager.getChildAt(0);
        PDFPageView page = spread.getAllViews().get(0);
        assertNotNull(page.getData());
    }

    @Test
    public void reopensAtTheLastPageAndReadsEachBooksOwnPages() throws Exception {
        // Stored before the reader opens, so the reader starts on page ID 3, which is pager
        // position 2.
        PrefUtils.putInt2("_b2_key_lastpageid", 3, context);
        MTEBookReader first = open(TestBooks.book("b2", "Maths"), 4).get();
        ViewPager pager = first.findViewById(R.id.reader_pager);
        assertEquals(2, pager.getCurrentItem());

        MTEBookReader second = open(TestBooks.book("b3", "Chemistry"), 2).get();
        assertEquals(2, ((ViewPager) second.findViewById(R.id.reader_pager)).getAdapter().getCount());
        // Opening a second book replaces the page collection in GlobalDataManager: its first row
        // now belongs to b3.
        assertTrue(GlobalDataManager.getInstance().getAllPageColl().get(0).getBookID().equals("b3"));
    }

    @Test
    public void aLinkToAPageTurnsThePager() throws Exception {
        MTEBookReader reader = open(TestBooks.book("b4", "Biology"), 3).get();
        // Display numbers come from the display sequence that TestBooks writes as the page number
        // plus four. "7" is therefore the third page, and the pager moves to position 2.
        GlobalDataManager.getInstance().setCurrentPageByDisplayNum("7", true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.reader_pager)).getCurrentItem());
    }

    @Test
    public void aBookmarkIsStoredAndShownWhenThePageIsReopened() throws Exception {
        // The same intent is reused for the second opening, so the book files are written once and
        // the bookmark must come back from the reader's own storage.
        Intent intent = TestBooks.readerIntent(context, TestBooks.book("b5", "History"), 2, "");
        ActivityController<MTEBookReader> first = open(intent);
        MTEBookReader reader = first.get();
        BookMarkManagerView bookmark = reader.findViewById(R.id.reader_bookmark);
        // The click marks the shown page; its title uses the first page's display number, 5 (page
        // 1 plus four).
        bookmark.performClick();
        assertEquals("Page 5", bookmark.getBookMarkVO().getBookmarkTitle());
        // Ended by hand, then taken off opened.
        first.pause().stop().destroy();
        opened.remove(first);

        MTEBookReader again = open(intent).get();
        BookMarkManagerView shown = again.findViewById(R.id.reader_bookmark);
        // After reopening, the page shows as already marked; a second click clears the bookmark
        // title and switches the label to the other glyph.
        assertEquals("\u2605", shown.getText().toString());
        shown.performClick();
        assertEquals(null, shown.getBookMarkVO().getBookmarkTitle());
        assertEquals("\u2606", shown.getText().toString());
    }

    /**
     * The first page of the pager's first spread, taken by child position rather than by page ID.
     */
    private PDFPageView firstPage(MTEBookReader reader) {
        ViewPager pager = reader.findViewById(R.id.reader_pager);
        return ((ZoomablePage) pager.getChildAt(0)).getAllViews().get(0);
    }

    /**
     * Looks only at the page view's direct children and returns the first AssetLayout, the layer
     * the highlight manager is given.
     */
    private static AssetLayout assetsOf(PDFPageView page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof AssetLayout) {
                return (AssetLayout) page.getChildAt(i);
            }
        }
        throw new AssertionError("the page has no asset layer");
    }

    /**
     * A highlight with its note, stored the way the highlight manager stores it (nothing in the
     * first commit makes one from a touch), is drawn on its page when the book is opened again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHighlightWithItsNoteIsSavedAndDrawnWhenThePageIsReopened() throws Exception {
        Intent intent = TestBooks.readerIntent(context, TestBooks.book("b6", "Physics"), 2, "");
        ActivityController<MTEBookReader> first = open(intent);
        PDFPageView pageView = firstPage(first.get());
        UserPageVO page = pageView.getData();
        // The manager is wired by hand in this order: view, initialisation, page data; only then
        // is a word inserted as a highlight.
        HighlightManager manager = new HighlightManager(first.get());
        manager.setView(assetsOf(pageView));
        manager.initManager();
        manager.setPageVO(page);
        manager.insertNewHighLight(new WordRectVO(1, 1, "Light", 10, 20, 40, 12));
        // A colour is chosen with important false and the highlight is closed; the note is then
        // saved with true as its second argument, and the stored highlight is later expected to be
        // important.
        manager.onHighlightColorSelected(false);
        manager.closeHighlight();
        manager.onStickyNoteDialogSaveClick("revise reflection", true);
        first.pause().stop().destroy();
        opened.remove(first);

        MTEBookReader again = open(intent).get();
        View decor = again.getWindow().getDecorView();
        // Robolectric does not lay out a window by itself. Measuring and laying out at 1080 by
        // 1920 gives the page view a real size, and Bitmap.createBitmap rejects a width or height
        // of zero.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        PDFPageView shown = firstPage(again);
        Bitmap bitmap = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        // In native graphics mode, drawing puts real pixels into the bitmap, so one pixel is
        // expected to be coloured by the highlight and another, away from it, to stay white.
        shown.draw(new Canvas(bitmap));
        assertTrue(bitmap.getPixel(20, 25) != Color.WHITE);
        assertEquals(Color.WHITE, bitmap.getPixel(80, 80));

        // Queried with the page sequence read during the first opening.
        List<HighlightVO> saved = UgcDBHandler.getInstance(context).getHighlights("b6", "", page.getPageSequence());
        assertEquals(1, saved.size());
        assertEquals("Light", saved.get(0).getHighlightedText());
        assertEquals("revise reflection", saved.get(0).getNoteData());
        assertTrue(saved.get(0).isImportant());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureIsDecodedToItsBoxFromAFileStream() throws Exception {
        // an 80x40 picture is shrunk into the box; a 20x10 one already fits and comes back usable
        int[][] sizes = {{80, 40}, {20, 10}};
        for (int[] size : sizes) {
            // The file name carries the width, so the two pictures do not overwrite each other.
            File file = new File(context.getCacheDir(), "picture" + size[0] + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (FileInputStream in = new FileInputStream(file)) {
                // 80 by 40 scaled by a quarter gives 20 by 10 inside the 20 by 20 box; 20 by 10 is
                // kept as it is.
                Bitmap fitted = BitmapHelper.getFitInBitmap(in, 20, 20, Bitmap.Config.ARGB_8888);
                assertFalse(fitted.isRecycled());
                assertEquals(20, fitted.getWidth());
                assertEquals(10, fitted.getHeight());
            }
        }
    }

    @Test
    public void bookmarksSortNewestFirstWhenOneDateCannotBeRead() {
        BookMarkVO older = new BookMarkVO();
        older.setDateTime("2020-01-31 09:00:00");
        BookMarkVO unreadable = new BookMarkVO();
        unreadable.setDateTime("31/01/2020");
        BookMarkVO newer = new BookMarkVO();
        newer.setDateTime("2020-01-31 10:00:00");
        List<BookMarkVO> marks = new ArrayList<>(Arrays.asList(older, unreadable, newer));
        // compareTo is expected to order by parsed date time, newest first, and to put the entry
        // whose date does not match the others' format last.
        Collections.sort(marks);
        assertEquals(Arrays.asList(newer, older, unreadable), marks);
    }

    @Test
    public void theHighlightPensShowOneButtonPerColour() {
        KitabooHighlightPens pens = new KitabooHighlightPens(context);
        // One colour, not marked important, with a callback that ignores picks.
        pens.setData("fcb000", false, (color, important) -> { });
        // Three children are expected, and the given colour's button sits at index 1 with the hex
        // string as its tag.
        assertEquals(3, pens.getChildCount());
        assertEquals("fcb000", pens.getChildAt(1).getTag());
    }

    @Test
    public void thePenToolBarDrawsItsIconsInTheIconFont() {
        PenToolHolder bar = new PenToolHolder(context);
        Button eraser = bar.findViewById(R.id.btnpentooleraser);
        // assertSame: the cache is expected to hand out one Typeface object per font file, and the
        // button must hold that exact object.
        assertSame(TypefaceCache.getTypeface(context, context.getString(R.string.robomate_ttf_file_name)),
                eraser.getTypeface());
    }
}
