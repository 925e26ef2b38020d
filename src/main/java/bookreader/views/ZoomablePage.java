/*
 * Builds a zoomable row of PDF page views and keeps them in step with zooming. createView adds one
 * LinearLayout with one PDFPageView per page entry. createPageView loads a page at once when its
 * size is already in mPageSizes; otherwise a background sizing task looks the size up, caches it,
 * and then loads the page. The ZoomViewer callbacks pass the current scale to every page view in
 * onLayoutChanging, and onSettle clears the zoom-in-progress flag and asks each page for a
 * high-quality render. getAllViews and playerPageRefresh read getChildAt(0) as the row that
 * createView adds.
 */
package bookreader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import bookreader.interfaces.UserPageVO;
import bookreader.listener.PlayerStateChangedListener;
import bookreader.notifier.GlobalDataManager;
import bookreader.renderer.PDFPageView;
import bookreader.renderer.SafeAsyncTask;
import bookreader.threadpool.GlobalThreadPool;

import java.util.ArrayList;

/**
 * Description 	: Class ZoomablePage is a ZoomViewer which allows to zoom out and zoom in on a PDF page.
 */
public class ZoomablePage extends ZoomViewer implements PlayerStateChangedListener{
    /**
     * Page sizes keyed by zero-based page index and shared by every page view this instance
     * creates, so a later view of the same index skips the sizing task.
     */
    private final SparseArray<PointF> mPageSizes = new SparseArray<PointF>();

    public ZoomablePage(Context context) {
        super(context);
    }

    public ZoomablePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomablePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void createView(Context context, UserPageVO[] obj, boolean isFirstLaunch, int orientation)
    {
        // The methods that walk pages expect this row to be child 0 of the viewer.
        LinearLayout layoutRoot = new LinearLayout(context);
        FrameLayout.LayoutParams paramsParent = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutRoot.setLayoutParams(paramsParent);
        addView(layoutRoot);
        setBackgroundColor(Color.parseColor("#e8e8e7"));
        // No entry of coll is assigned, so each is null: isDummy evaluates to false and a null
        // placeholder bitmap is passed for every page.
        Bitmap[] coll = new Bitmap[obj.length];
        for(int i = 0 ; i < obj.length ; i++)
        {
            try
            {
                // getPageSequence is treated as one-based, so a sequence of 1 becomes index 0;
                // pagesOnScreen is the number of entries, for example 2 for a two-page spread.
                PDFPageView pageView = createPageView(context, obj[i].getPageSequence() - 1,obj.length,(isFirstLaunch && coll[i] != null), coll[i]);
                pageView.setData(obj[i]);
                // Equal weight with the row's default horizontal orientation splits the width
                // evenly, so two pages each take half.
                LinearLayout.LayoutParams layoutRow = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,  1.0f);
                pageView.setLayoutParams(layoutRow);
                layoutRoot.addView(pageView);
            }
            catch (Exception es)
            {
                // A page that fails to build is left out, and the remaining pages are still added.
                es.printStackTrace();
            }
        }
    }

    /**
     * This function loads the PDF Page using AsyncTask.
     * @param posn zero-based page index
     * @param isDummy whether dummy data is shown
     * @param dummyData placeholder bitmap
     * @return PageView
     */
    private PDFPageView createPageView(Context context, int posn, int pagesOnScreen, boolean isDummy, Bitmap dummyData)
    {
        PDFPageView pageView = new PDFPageView(context,GlobalDataManager.getInstance().getPdfDoc());
        // Final copies let the anonymous sizing task use the index and the view.
        final int pos = posn;
        final PDFPageView pv = pageView;
        PointF pageSize = mPageSizes.get(pos);
        pageView.blank(pos);

        if (pageSize != null)
        {
            // We already have the page size, pass it on.
            pageView.loadPageSafely(pos,pageSize,pagesOnScreen,isDummy,dummyData);
        }
        else
        {
            SafeAsyncTask<Void, Void, PointF> sizingTask = new SafeAsyncTask<Void, Void, PointF>()
            {
                @Override
                protected PointF doInBackground(Void... arg0)
                {
                    PointF posPoint;
                    try
                    {
                        posPoint = GlobalDataManager.getInstance().getPdfDoc().getPageSize(pos);
                    }
                    catch (Exception e)
                    {
                        // A failed size lookup yields an empty PointF (0, 0), which is cached and
                        // used for this index from then on.
                        posPoint = new PointF();
                    }
                    return  posPoint ;
                }

                @Override
                protected void onPostExecute(PointF result)
                {
                    super.onPostExecute(result);
                    mPageSizes.put(pos, result);
                    // The page is loaded only while pv.getPage() still equals pos when the result
                    // arrives, so a view now showing another index is not loaded with this size.
                    if (pv.getPage() == pos)
                    {
                        pv.loadPageSafely(pos,result,pagesOnScreen,isDummy,dummyData);
                    }
                }
                /**
                 * Priority of this Task.
                 */
                @Override
                public int getPriority()
                {
                    return 3;
                }
            };
            pageView.setSizingTask(sizingTask);
            // Below Honeycomb a null executor is passed; newer versions run the task on the urgent
            // pool.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                sizingTask.safeExecute(null, new Void[]{null});
            else
                sizingTask.safeExecute(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT, new Void[]{null});
        }

        return pageView;
    }

    @Override
    protected void onSettle(View view)
    {
        //Settle is triggered when we are done with zooming and scaling of the view.
        GlobalDataManager.getInstance().setZoomInProgress(false);

        // When it's done animating give it a nice crisp HQ'd version.
        ViewGroup v = (ViewGroup) view;
        // A null view makes this loop do nothing. Each PDFPageView receives the settled view's own
        // left, top, right and bottom as its high-quality region.
        for (int i=0; v != null && i < v.getChildCount(); i++)
        {
            // The class must match exactly, so subclasses of PDFPageView are not handled here.
            if(v.getChildAt(i).getClass() ==  PDFPageView.class)
            {
                PDFPageView tmpView = (PDFPageView) v.getChildAt(i);
                if(tmpView!=null)
                {
                    tmpView.setHQ(new Rect(view.getLeft(), view.getTop(),view.getRight(), view.getBottom()));
                    tmpView.postInvalidate();
                }
            }
        }
    }

    @Override
    protected void onLayoutChanging(View view)
    {
        //This is triggered as we begin to zoom.
        ViewGroup v = (ViewGroup) view;
        for (int i=0; i < v.getChildCount(); i++)
        {
            if(v.getChildAt(i).getClass() ==  PDFPageView.class)
            {
                PDFPageView tmpView = (PDFPageView) v.getChildAt(i);
                if(tmpView!=null)
                {

                    // Each page view gets the viewer's current scale from getmScale.
                    tmpView.setScaleInfo(getmScale());
                }
            }
        }
    }

    public ArrayList<PDFPageView> getAllViews()
    {
        ArrayList<PDFPageView> coll = new ArrayList<PDFPageView>();
        ViewGroup v = (ViewGroup) getChildAt(0);
        // Returns only the row's direct children of exactly the PDFPageView class, in the order
        // they were added.
        for (int i=0; i < v.getChildCount(); i++)
        {
            if(v.getChildAt(i).getClass() ==  PDFPageView.class)
            {
                PDFPageView tmpView = (PDFPageView) v.getChildAt(i);
                coll.add(tmpView);
            }
        }
        return coll;
    }

    /**
     * This function is invoked when the player view's state changes.
     */
    @Override
    public void playerStateChanged() {
    }

    /**
     * This function refreshes assets present on the page view.
     */
    @Override
    public void playerPageRefresh() {
        ViewGroup v = (ViewGroup) getChildAt(0);
        for (int i=0; i < v.getChildCount(); i++)
        {
            if(v.getChildAt(i).getClass() ==  PDFPageView.class)
            {
                PDFPageView tmpView = (PDFPageView) v.getChildAt(i);
                if(tmpView!=null)
                {
                    // Each page view in the row refreshes its assets.
                    tmpView.upDateAssetsView();
                }
            }
        }
    }

    @Override
    public void playerHighlightRefresh() {

    }
}
