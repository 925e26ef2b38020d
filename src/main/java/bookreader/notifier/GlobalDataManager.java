/*
 * Keeps one process-wide store, made on the first getInstance call, that the page views read and
 * write. Listeners are held by soft reference and are told through a copied list. A page turn
 * (when notify is set), a mode change and a real toolbar change call playerStateChanged. The two
 * refresh methods only call the other two callbacks. Every other setter just stores its value.
 */
package bookreader.notifier;

import android.graphics.RectF;

import book.Book;
import bookreader.enums.EBookType;
import bookreader.interfaces.UserPageVO;
import bookreader.listener.PlayerStateChangedListener;

import com.artifex.mupdfdemo.MuPDFCore;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's shared state: the open document and book, its pages and spreads, the current page,
 * the tool mode and pen settings. Listeners registered here are told when the state, the page
 * assets or the highlights change.
 */
public class GlobalDataManager {

    /**
     * NAVIGATION is the starting mode and the only one isInDefaultMode accepts; with PEN_ENABLE,
     * PageView takes every touch for the pen.
     */
    public enum PlayerState {
        NAVIGATION, PEN_ENABLE
    }

    private static GlobalDataManager sInstance;

    /**
     * Soft references let the collector clear a listener that nothing else holds; a cleared entry
     * is skipped when notifying and dropped on the next remove. Adding the same listener twice
     * makes it be told twice.
     */
    private final ArrayList<SoftReference<PlayerStateChangedListener>> mListeners = new ArrayList<>();
    private MuPDFCore mPdfDoc;
    private Book mLocalBookData;
    private EBookType mBookType = EBookType.DEFAULT;
    private ArrayList<UserPageVO> mAllPageColl = new ArrayList<>();
    /**
     * Each array is one spread, the pages shown side by side. Both setters keep the given list
     * itself, so later changes made through that list show here.
     */
    private ArrayList<UserPageVO[]> mPageViewerPageColl = new ArrayList<>();
    /**
     * A page sequence counted from 1: PageView turns a PDF link's zero-based page 4 into sequence
     * 5.
     */
    private int mCurrentPageID = 1;
    private int mPreviousPageID;
    private boolean mAutoFling;
    private boolean mZoomInProgress;
    private boolean mAnyPopupVisible;
    private boolean mToolbarOpen;
    private PlayerState mCurrMode = PlayerState.NAVIGATION;
    private String mPenColor = "#000000";
    private int mPenSize = 4;
    private boolean mPenDeleteMode;
    /**
     * Never replaced; callers change the selection through the list the getter returns.
     */
    private final List<Object> mSelectedPenPathVos = new ArrayList<>();
    private int mPagesContainerWidth;
    private int mPagesContainerHeight;
    private RectF mCurrAudioSyncRect;

    /**
     * Made on the first call; the lock keeps two threads from making two instances.
     */
    public static synchronized GlobalDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalDataManager();
        }
        return sInstance;
    }

    public void addPageStateChangedListener(SoftReference<PlayerStateChangedListener> listener) {
        mListeners.add(listener);
    }

    public void removePageStateChangedListener(PlayerStateChangedListener listener) {
        // Walks backward so a removal doesn't shift an index still to be visited; matches by
        // identity and also drops any entry already cleared.
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            PlayerStateChangedListener l = mListeners.get(i).get();
            if (l == null || l == listener) {
                mListeners.remove(i);
            }
        }
    }

    private ArrayList<PlayerStateChangedListener> listeners() {
        // Notifying walks this copy, so a listener that adds or removes listeners while being told
        // does not change the list being walked.
        ArrayList<PlayerStateChangedListener> live = new ArrayList<>();
        for (SoftReference<PlayerStateChangedListener> ref : mListeners) {
            if (ref.get() != null) {
                live.add(ref.get());
            }
        }
        return live;
    }

    public MuPDFCore getPdfDoc() {
        return mPdfDoc;
    }

    public void setPdfDoc(MuPDFCore pdfDoc) {
        mPdfDoc = pdfDoc;
    }

    public Book getLocalBookData() {
        return mLocalBookData;
    }

    public void setLocalBookData(Book book) {
        mLocalBookData = book;
    }

    public EBookType getBookType() {
        return mBookType;
    }

    public void setBookType(EBookType type) {
        mBookType = type;
    }

    public ArrayList<UserPageVO> getAllPageColl() {
        return mAllPageColl;
    }

    public void setAllPageColl(ArrayList<UserPageVO> pages) {
        mAllPageColl = pages;
    }

    public ArrayList<UserPageVO[]> getPageViewerPageColl() {
        return mPageViewerPageColl;
    }

    public void setPageViewerPageColl(ArrayList<UserPageVO[]> spreads) {
        mPageViewerPageColl = spreads;
    }

    public int getCurrentPageID() {
        return mCurrentPageID;
    }

    /**
     * Makes pageID (a page sequence) the current page; with notify the listeners are told, so that
     * the reader turns to it.
     */
    public void setCurrentPageByPageID(int pageID, boolean notify) {
        // Takes any value without a range check and leaves the previous page as it was.
        mCurrentPageID = pageID;
        if (notify) {
            for (PlayerStateChangedListener l : listeners()) {
                l.playerStateChanged();
            }
        }
    }

    /**
     * Turns to the page whose display number (the label printed on it) is displayNum. An unknown
     * label leaves the current page.
     */
    public void setCurrentPageByDisplayNum(String displayNum, boolean notify, boolean autoFling) {
        // The first page whose label equals displayNum wins; a null label matches none. Example:
        // label "iv" on sequence 5, with current page 2, gives previous 2 and current 5.
        for (UserPageVO page : mAllPageColl) {
            if (displayNum != null && displayNum.equals(page.getPageDisplaySequence())) {
                // Set before notifying, so listeners already see the fling flag and the previous
                // page.
                mAutoFling = autoFling;
                mPreviousPageID = mCurrentPageID;
                setCurrentPageByPageID(page.getPageSequence(), notify);
                return;
            }
        }
    }

    public int getPreviousPageID() {
        return mPreviousPageID;
    }

    public void setPreviousPageID(int pageID) {
        mPreviousPageID = pageID;
    }

    public boolean isAutoFling() {
        return mAutoFling;
    }

    public void setAutoFling(boolean autoFling) {
        mAutoFling = autoFling;
    }

    public boolean isZoomInProgress() {
        return mZoomInProgress;
    }

    public void setZoomInProgress(boolean zoomInProgress) {
        mZoomInProgress = zoomInProgress;
    }

    public PlayerState getCurrMode() {
        return mCurrMode;
    }

    public void setCurrMode(PlayerState mode) {
        // Notifies even when the mode is unchanged, unlike setToolbarOpen.
        mCurrMode = mode;
        for (PlayerStateChangedListener l : listeners()) {
            l.playerStateChanged();
        }
    }

    public boolean isInDefaultMode() {
        return mCurrMode == PlayerState.NAVIGATION;
    }

    public void refreshHighLightOnPage() {
        // Changes no field here; it only calls playerHighlightRefresh on each live listener.
        for (PlayerStateChangedListener l : listeners()) {
            l.playerHighlightRefresh();
        }
    }

    public void refreshAssestOnPage() {
        for (PlayerStateChangedListener l : listeners()) {
            l.playerPageRefresh();
        }
    }

    public boolean isAnyPopupVisible() {
        return mAnyPopupVisible;
    }

    public void setAnyPopupVisible(boolean visible) {
        mAnyPopupVisible = visible;
    }

    public boolean isToolbarOpen() {
        return mToolbarOpen;
    }

    public void setToolbarOpen(boolean open) {
        // Compared before storing, so listeners hear only a real open or close.
        boolean changed = mToolbarOpen != open;
        mToolbarOpen = open;
        if (changed) {
            for (PlayerStateChangedListener l : listeners()) {
                l.playerStateChanged();
            }
        }
    }

    public String getPenColor() {
        return mPenColor;
    }

    /**
     * Pen colour, size and delete mode are stored without notifying; readers see the new values
     * the next time they ask.
     */
    public void setPenColor(String color) {
        mPenColor = color;
    }

    public int getPenSize() {
        return mPenSize;
    }

    public void setPenSize(int size) {
        mPenSize = size;
    }

    public boolean isInPenDeleteMode() {
        return mPenDeleteMode;
    }

    public void setPenDeleteMode(boolean deleteMode) {
        mPenDeleteMode = deleteMode;
    }

    public List<Object> getSelectedPenPathVos() {
        return mSelectedPenPathVos;
    }

    public int getPagesContainerWidth() {
        return mPagesContainerWidth;
    }

    public int getPagesContainerHeight() {
        return mPagesContainerHeight;
    }

    public void setPagesContainerSize(int width, int height) {
        mPagesContainerWidth = width;
        mPagesContainerHeight = height;
    }

    public RectF getCurrAudioSyncRect() {
        return mCurrAudioSyncRect;
    }

    /**
     * Null until set, and the setter accepts null.
     */
    public void setCurrAudioSyncRect(RectF rect) {
        mCurrAudioSyncRect = rect;
    }
}
