/*
 * onCreate opens and unlocks the PDF first. It then publishes the document, the book and its paths
 * to the GlobalRefrence and GlobalDataManager singletons, which the pages and tools read, before
 * it builds the pager. Time on a page is measured from mPageStart and credited to mPageOnScreen
 * whenever the page changes or the activity pauses. The activity listens to GlobalDataManager
 * through a soft reference, unregisters in onDestroy and frees the MuPDF core there.
 */
package bookreader;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;
import app.util.PrefUtils;
import book.Book;
import bookreader.adapter.BookPagesAdapter;
import bookreader.adapter.ToolsAdapter;
import bookreader.interfaces.UserPageVO;
import bookreader.listener.PlayerStateChangedListener;
import bookreader.notifier.GlobalDataManager;
import bookreader.utils.Utils;
import bookreader.views.SideBarContentViewPager;
import bookreader.views.bookmark.BookMarkManagerView;

import com.artifex.Model.GlobalRefrence;
import com.artifex.mupdfdemo.MuPDFCore;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.selsarex.R;
import com.quanenia.selsarex.provider.BookContract;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

import selsarex.data.BookTimeSpentDao;

/**
 * The e-book reader. Opens the book's PDF (intent data, with the "password" extra) and its page
 * database ("dbPath"), shows the pages one or two to a spread in a pager, starting at the page last
 * read (or chosen in the table of contents), and records the time spent on each page for the
 * shelf's progress. A page link moves the pager through GlobalDataManager. The pen button opens the
 * tool bar (ToolsAdapter) at the pen tool; it closes when the tool is done.
 */
public class MTEBookReader extends FragmentActivity implements ViewPager.OnPageChangeListener, PlayerStateChangedListener {

    private ViewPager mPager;
    private BookPagesAdapter mAdapter;
    private BookMarkManagerView mBookMarkView;
    private SideBarContentViewPager mTools;
    private ToolsAdapter mToolsAdapter;
    private MuPDFCore mCore;
    private Book mBook;
    /**
     * Preferences key built from the user code and the book's web id. It stores a page ID, not a
     * pager position.
     */
    private String mLastPageKey;
    /**
     * The page ID being timed. It is -1 until the first selection, and recordTimeSpent does
     * nothing while it is negative.
     */
    private int mPageOnScreen = -1;
    /**
     * SystemClock.elapsedRealtime at which timing of the current page began.
     */
    private long mPageStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bookFolder = getIntent().getStringExtra("BookFolderPath");
        String dbPath = getIntent().getStringExtra("dbPath");
        mBook = getIntent().getParcelableExtra("book_detail");
        // Any failure opening the file, or a wrong password, ends in the catch. That shows a toast
        // and returns before any shared state or view is set up, so mAdapter stays null.
        try {
            mCore = new MuPDFCore(this, getIntent().getData().getPath());
            // A wrong password is thrown so it takes the same path as an unreadable file.
            if (mCore.needsPassword() && !mCore.authenticatePassword(getIntent().getStringExtra("password"))) {
                throw new SecurityException("wrong password");
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.al_book_not_avl, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The folder path is stored with a trailing separator, so consumers can append file names
        // directly.
        GlobalRefrence.getInstance().setBookFolderpath(bookFolder + File.separator);
        GlobalRefrence.getInstance().setmBookDBPath(dbPath);
        GlobalRefrence.getInstance().setDbName(new File(dbPath).getName());
        GlobalDataManager data = GlobalDataManager.getInstance();
        data.setPdfDoc(mCore);
        data.setLocalBookData(mBook);
        data.setBookType(Utils.readBookTypeFromXMLFile(bookFolder + File.separator + mBook.getBookWebId() + ".xml"));
        data.setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

        setContentView(R.layout.activity_ebook_reader);
        mPager = (ViewPager) findViewById(R.id.reader_pager);
        mBookMarkView = (BookMarkManagerView) findViewById(R.id.reader_bookmark);
        mTools = (SideBarContentViewPager) findViewById(R.id.reader_tools);
        mToolsAdapter = new ToolsAdapter(getSupportFragmentManager(), this);
        // Only the pen is listed, so PEN sits at index 0 of the tool list.
        mToolsAdapter.setTools(new ArrayList<ToolsAdapter.TOOL>(Collections.singletonList(ToolsAdapter.TOOL.PEN)));
        findViewById(R.id.reader_pen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTool(ToolsAdapter.TOOL.PEN);
            }
        });
        mAdapter = new BookPagesAdapter(this, mPager);
        mPager.setAdapter(mAdapter);
        // The adapter is added before this activity, so it handles each page change before
        // onPageSelected here reads getCurrentPageID.
        mPager.addOnPageChangeListener(mAdapter);
        mPager.addOnPageChangeListener(this);
        // The device's current orientation decides how the pages are grouped into spreads.
        mAdapter.populateDBPages(Utils.getDeviceOrientation(this));
        // The manager holds this activity only softly; onDestroy removes it explicitly.
        data.addPageStateChangedListener(new SoftReference<PlayerStateChangedListener>(this));

        mLastPageKey = String.format(MTConstants.KEY_BOOK_LAST_OPEN_PAGEID, AppUtils.getUserCode(this), mBook.getBookWebId());
        // The stored page ID defaults to 1 and is converted to a pager position, because positions
        // depend on the spread layout.
        int position = mAdapter.getPositionFromID(PrefUtils.getInt2(mLastPageKey, 1, this));
        mAdapter.setLaunchPageNum(position);
        // An empty book leaves the pager unmoved and starts no timing.
        if (mAdapter.getCount() > 0) {
            mPager.setCurrentItem(position, false);
            // setCurrentItem reports nothing when the item is already current, such as position 0
            // on a fresh pager. If no selection has arrived, both listeners are called by hand so
            // the launch page is saved and timed.
            if (mPageOnScreen < 0) {
                mAdapter.onPageSelected(position);
                onPageSelected(position);
            }
        }
    }

    /**
     * Shows the tool bar at the tool; its content is made afresh each time it opens.
     */
    private void openTool(ToolsAdapter.TOOL tool) {
        GlobalDataManager.getInstance().setToolbarOpen(true);
        mTools.setAdapter(mToolsAdapter);
        mTools.setCurrentItem(mToolsAdapter.getTools().indexOf(tool), false);
        mTools.setVisibility(View.VISIBLE);
    }

    public BookPagesAdapter getPagesAdapter() {
        return mAdapter;
    }

    @Override
    public void onPageSelected(int position) {
        // Credits the page being left before mPageOnScreen is overwritten below.
        recordTimeSpent();
        int pageID = mAdapter.getCurrentPageID();
        // Saves the page ID, which keeps its meaning after a rotation changes positions.
        PrefUtils.putInt2(mLastPageKey, pageID, this);
        // The loop does not stop at a match, so if several pages share the ID the last one is
        // shown in the bookmark view.
        for (UserPageVO page : GlobalDataManager.getInstance().getAllPageColl()) {
            if (page.getPageSequence() == pageID) {
                mBookMarkView.setData(page);
            }
        }
        mPageOnScreen = pageID;
        mPageStart = SystemClock.elapsedRealtime();
    }

    /**
     * Adds the seconds spent on the page that is left to its book_analytics row (made on the first
     * visit).
     */
    private void recordTimeSpent() {
        if (mPageOnScreen < 0) {
            return;
        }
        // Integer division truncates: 2.9 s adds 2, and a visit under one second adds 0.
        int seconds = (int) ((SystemClock.elapsedRealtime() - mPageStart) / 1000);
        String user = AppUtils.getUserCode(this);
        String page = String.valueOf(mPageOnScreen);
        int spent = 0;
        // Reads the stored total; a null cursor or no row leaves spent at 0.
        Cursor cursor = getContentResolver().query(BookTimeSpentDao.contentUri, BookTimeSpentDao.projections,
                "book_id = ? AND book_userid = ? AND book_page_id = ?", new String[]{mBook.getBookWebId(), user, page}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                spent = cursor.getInt(cursor.getColumnIndex("book_time_spent"));
            }
            cursor.close();
        }
        // A false result from updateTimeSpent is taken to mean no row exists, so a row is inserted
        // holding only this visit's seconds.
        if (!BookTimeSpentDao.updateTimeSpent(this, user, mBook.getBookWebId(), page, spent + seconds)) {
            ContentValues values = new ContentValues();
            values.put("book_id", mBook.getBookWebId());
            values.put("book_page_id", page);
            values.put("book_userid", user);
            // tocOf returns 0 when the page is not in the page collection.
            values.put("book_toc_id", String.valueOf(tocOf(mPageOnScreen)));
            values.put("book_time_spent", seconds);
            getContentResolver().insert(BookContract.BookAnalyticsContract.CONTENT_URI, values);
        }
    }

    private int tocOf(int pageID) {
        for (UserPageVO page : GlobalDataManager.getInstance().getAllPageColl()) {
            if (page.getPageSequence() == pageID) {
                return page.getTOCID();
            }
        }
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A page link or a jump set another current page: turn to it. A tool that closed the tool bar
     * hides it.
     */
    @Override
    public void playerStateChanged() {
        // A tool clears the toolbar-open flag to close itself. Removing the adapter drops the
        // tool's content, and openTool sets it again.
        if (mTools != null && mTools.getVisibility() == View.VISIBLE && !GlobalDataManager.getInstance().isToolbarOpen()) {
            mTools.setVisibility(View.GONE);
            mTools.setAdapter(null);
        }
        int pageID = GlobalDataManager.getInstance().getCurrentPageID();
        // Only a different page moves the pager, its ID converted to a position. The scroll then
        // fires onPageSelected, which times the page left.
        if (mAdapter != null && pageID != mAdapter.getCurrentPageID()) {
            mPager.setCurrentItem(mAdapter.getPositionFromID(pageID), true);
        }
    }

    @Override
    public void playerPageRefresh() {
    }

    @Override
    public void playerHighlightRefresh() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Captured as an ID before repopulating, since the same page can sit at another position
        // after rotation.
        int pageID = mAdapter.getCurrentPageID();
        mAdapter.repopulateColl(newConfig.orientation);
        mAdapter.notifyAllDependencies();
        mPager.setCurrentItem(mAdapter.getPositionFromID(pageID), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts timing so the time between pause and resume is not counted.
        mPageStart = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // A null adapter means onCreate stopped early and nothing is being timed.
            recordTimeSpent();
            mPageStart = SystemClock.elapsedRealtime();
            // the book's detail and the shelf read the progress again when they are shown
            PrefUtils.putBoolean2("pref_key_is_book_detail_mobile_refresh", true, this);
            PrefUtils.putBoolean2("pref_key_is_book_list_refresh", true, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalDataManager.getInstance().removePageStateChangedListener(this);
        if (mAdapter != null) {
            mAdapter.destory();
        }
        if (mCore != null) {
            mCore.onDestroy();
            // Clears the shared reference so nothing reads the freed document.
            GlobalDataManager.getInstance().setPdfDoc(null);
        }
    }
}
