package bookreader.renderer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bookreader.interfaces.UserPageVO;
import bookreader.notifier.GlobalDataManager;
import bookreader.threadpool.GlobalThreadPool;
import bookreader.view.highlight.HighlightManager;
import bookreader.views.AssetLayout;
import bookreader.views.pentool.PenToolManager;

import com.artifex.mupdfdemo.LinkInfo;
import com.artifex.mupdfdemo.MuPDFCore;

/**
 * One PDF page: the page drawn by the document of GlobalDataManager into a bitmap that fits the
 * view, a sharper redraw at the zoom scale once a zoom settles (setHQ), and the page's asset
 * layer above it. A tap on a PDF link opens its address or turns to its page, a tap on a highlight its note. The page's highlights
 * and pen strokes (HighlightManager, PenToolManager) are drawn over it; while the pen is on, touches
 * on the page draw; otherwise a long press and the touches after it go to the highlight manager.
 */
public abstract class PageView extends FrameLayout {
    protected int mPageNumber = -1;
    protected AssetLayout mAssetsViewGroup;
    private final ImageView mEntire;
    private PointF mSize;
    private int mPagesOnScreen = 1;
    private float mScale = 1f;
    private Bitmap mBitmap;
    private SafeAsyncTask<Void, Void, Bitmap> mDrawTask;
    private final GestureDetector mTapDetector;
    private UserPageVO mToolsPage;
    private HighlightManager mHighlightManager;
    private PenToolManager mPenManager;

    public PageView(Context c) {
        super(c);
        setBackgroundColor(Color.WHITE);
        mEntire = new ImageView(c);
        mEntire.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mEntire, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTapDetector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean link = hitLink(e.getX(), e.getY());
                if (!link && pageTools()) {
                    mHighlightManager.onSingleTapUp(e);
                }
                return link;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (pageTools()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mHighlightManager.onLongPressOverride(e);
                }
            }
        });
        setWillNotDraw(false);
    }

    /**
     * The page shown, once known (PDFPageView.getData).
     */
    public abstract UserPageVO getData();

    /**
     * Makes the page's highlight and pen managers for the page shown (loading what the user saved
     * on it); false while the page is not known.
     */
    private boolean pageTools() {
        UserPageVO page = getData();
        if (page == null || mAssetsViewGroup == null) {
            return false;
        }
        if (page != mToolsPage) {
            mToolsPage = page;
            mHighlightManager = new HighlightManager(getContext());
            mHighlightManager.setView(mAssetsViewGroup);
            mHighlightManager.initManager();
            mHighlightManager.setPageVO(page);
            mPenManager = new PenToolManager(getContext());
            mPenManager.setView(this);
            mPenManager.setPageVO(page);
        }
        return true;
    }

    private static boolean penOn() {
        return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pageTools()) {
            mHighlightManager.drawHighlight(canvas);
            mPenManager.onDrawView(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return penOn();
    }

    protected abstract LinkInfo[] getLinkInfo();

    protected abstract void pageloadfinished();

    protected abstract void assetPageAdded();

    /**
     * Shows an empty page for page while its size is read.
     */
    public void blank(int page) {
        cancelDraw();
        mPageNumber = page;
        mSize = null;
        mEntire.setImageBitmap(null);
    }

    public int getPage() {
        return mPageNumber;
    }

    /**
     * Lays the page out at size (PDF points) and draws it; isDummy shows dummyData instead until
     * the next draw.
     */
    public void loadPageSafely(int page, PointF size, int pagesOnScreen, boolean isDummy, Bitmap dummyData) {
        mPageNumber = page;
        mSize = size;
        mPagesOnScreen = Math.max(1, pagesOnScreen);
        if (mAssetsViewGroup == null) {
            mAssetsViewGroup = new AssetLayout(getContext());
            addView(mAssetsViewGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            assetPageAdded();
        }
        if (isDummy && dummyData != null) {
            mEntire.setImageBitmap(dummyData);
        }
        draw(1f);
        pageloadfinished();
    }

    /**
     * Draws the page again at the zoom scale once zooming has settled.
     */
    public void setHQ(Rect area) {
        if (mScale > 1f) {
            draw(mScale);
        }
    }

    public void removeHq() {
        if (mScale > 1f) {
            draw(1f);
        }
    }

    public void setScaleInfo(float scale) {
        mScale = scale;
        if (mAssetsViewGroup != null) {
            mAssetsViewGroup.setScale(scale);
        }
    }

    public void releaseResources() {
        if (mPenManager != null) {
            mPenManager.destory();
            mHighlightManager.destory();
        }
        mToolsPage = null;
        cancelDraw();
        mEntire.setImageBitmap(null);
        mBitmap = null;
    }

    private void cancelDraw() {
        if (mDrawTask != null) {
            mDrawTask.cancel(true);
            mDrawTask = null;
        }
    }

    /**
     * The width the page is drawn at: the view's width, or before layout the screen's share of this
     * page, at most 2048 pixels per side.
     */
    private int[] bitmapSize(float scale) {
        int width = getWidth() > 0 ? getWidth()
                : getResources().getDisplayMetrics().widthPixels / mPagesOnScreen;
        float ratio = mSize.y / mSize.x;
        int w = (int) Math.max(1, Math.min(Math.min(2048, 2048 / ratio), width * scale));
        int h = (int) Math.min(2048, Math.max(1, w * ratio));
        return new int[]{w, h};
    }

    private void draw(float scale) {
        final MuPDFCore core = GlobalDataManager.getInstance().getPdfDoc();
        if (core == null || mSize == null || mSize.x <= 0 || mSize.y <= 0) {
            return;
        }
        cancelDraw();
        final int page = mPageNumber;
        final int[] wh = bitmapSize(scale);
        mDrawTask = new SafeAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bm = Bitmap.createBitmap(wh[0], wh[1], Bitmap.Config.ARGB_8888);
                core.drawPage(bm, page, wh[0], wh[1], 0, 0, wh[0], wh[1]);
                return bm;
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                if (page == mPageNumber) {
                    mBitmap = bm;
                    mEntire.setImageBitmap(bm);
                }
            }

            @Override
            public int getPriority() {
                return 2;
            }
        };
        mDrawTask.safeExecute(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (penOn() && pageTools()) {
            getParent().requestDisallowInterceptTouchEvent(true);
            mPenManager.start();
            return mPenManager.onTouchEvent(event);
        }
        mTapDetector.onTouchEvent(event);
        if (pageTools()) {
            mHighlightManager.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Opens the PDF link under (x, y) of this view, if any.
     */
    private boolean hitLink(float x, float y) {
        if (mSize == null || getWidth() == 0) {
            return false;
        }
        float toPage = mSize.x / getWidth();
        LinkInfo[] links = getLinkInfo();
        for (int i = 0; links != null && i < links.length; i++) {
            if (links[i].rect.contains(x * toPage, y * toPage)) {
                if (links[i].uri != null) {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[i].uri)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this address
                    }
                } else if (links[i].pageNumber >= 0) {
                    GlobalDataManager.getInstance().setCurrentPageByPageID(links[i].pageNumber + 1, true);
                }
                return true;
            }
        }
        return false;
    }
}
