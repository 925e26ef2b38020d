package bookreader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import bookreader.notifier.GlobalDataManager;
import bookreader.views.link.InlineImageView;
import bookreader.views.link.InlineVideoPlayer;
import bookreader.views.link.LinkView;

import com.artifex.IResouceView;
import com.artifex.Model.PageAsset;
import com.quanenia.selsarex.R;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

/**
 * Description 	: Class AssetLayout is a RelativeLayout which will contains all interactive Assets on page.
 */
public class AssetLayout extends RelativeLayout implements IDestroyable
{
    /**
     * Zoom factor applied to every child's frame; 1 leaves frames unscaled.
     */
    private float mScale = 1;

    public AssetLayout(Context context)
    {
        super(context);
        initViews();
    }

    public AssetLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public AssetLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews()
    {

    }

    /**
     * This function adds a child to the AssetLayout.
     * @param view child view to add
     */
    public void addChildAccordingToScale(View view)
    {
        addView(view);
    }

    /**
     * Each child's layout params are set to its scaled frame size while it is measured and restored after,
     * and the layout itself always takes the full size its parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int x = MeasureSpec.getSize(widthMeasureSpec);
        int y = MeasureSpec.getSize(heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++)
        {
            Rect r = getChildrenRect(getChildAt(i),true);
            int baseWidth = getChildAt(i).getLayoutParams().width;
            int baseHeight = getChildAt(i).getLayoutParams().height;
            getChildAt(i).getLayoutParams().width = r.width();
            getChildAt(i).getLayoutParams().height = r.height();
            measureChild(getChildAt(i), x, y);
            getChildAt(i).getLayoutParams().width = baseWidth;
            getChildAt(i).getLayoutParams().height = baseHeight;
        }
        setMeasuredDimension(x, y);
    }

    /**
     * This function sets the scale for AssetLayout
     * @param scale new scale
     */
    public void setScale(float scale)
    {
        this.mScale = scale;

    }

    /**
     * This function returns current zoom factor.
     * @return current zoom
     */
    public float getCurrZoom()
    {
        return mScale;
    }

    /**
     * This function handles zoom in and zoom out of assets.
     */
    void onZoom()
    {

        for (int i = 0; i < getChildCount(); i++)
        {
            // A child without a page asset (a highlight stick added by addAssetToView) is placed
            // from its margins, as getChildrenRect frames it.
            if (!(getChildAt(i) instanceof IResouceView))
            {
                Rect r = getChildrenRect(getChildAt(i), false);
                getChildAt(i).layout(r.left, r.top, r.right, r.bottom);
                continue;
            }

            PageAsset vo = ((IResouceView) getChildAt(i)).getData();

            // Children are placed from their page asset, not from layout params; left and top are
            // the asset position doubled and then scaled.
            int x = (int) (vo.getDimension().getX() * 2 * mScale);
            int y = (int) (vo.getDimension().getY() * 2 * mScale);

            // The third and fourth values passed to layout are right and bottom edges, so the
            // asset position is added to the size. With x 10, width 50 and scale 1.5, left is 30
            // and right is (100 + 20) * 1.5 = 180.
            int width = 0;
            int height = 0;
            if (vo.getIcon().isResizable())
            {
                width =  (int) ((vo.getDimension().getWidth() * 2 + (vo.getDimension().getX() * 2)) * mScale);
                height =  (int) ((vo.getDimension().getHeight() * 2 + (vo.getDimension().getY() * 2)) * mScale);
            }
        else
        {
            // Non-resizable icons get a fixed box of the markup_size dimension instead of the
            // asset size.
            width =  (int) ((getResources().getDimensionPixelOffset(R.dimen.markup_size) * 2 + (vo.getDimension().getX() * 2)) * mScale);
            height =  (int) ((getResources().getDimensionPixelOffset(R.dimen.markup_size) * 2 + (vo.getDimension().getY() * 2)) * mScale);
        }
        getChildAt(i).layout(x, y, width, height);
        IResouceView iview = null;
        // A failed cast leaves iview null, so that child keeps its previous zoom scale.
        try
        {
            iview = ((IResouceView) getChildAt(i));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(iview != null)
            iview.setZoomScale(mScale);
    }
    }

    /**
     * The bounds passed in are ignored; every child's position comes from its page asset through
     * onZoom.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        onZoom();
    }

    /**
     * This function returns the rectangular frame for IResource View
     * @param view child view
     * @param isMeasurePhase whether the size is taken from layout params instead of the measured size
     * @return frame of the child
     */
    private Rect getChildrenRect(View view,boolean isMeasurePhase)
    {

        float layoutScale = mScale;
        PageAsset vo = null;
        View cv = view;
        IResouceView v = null;
        try
        {
            v = ((IResouceView) cv);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(v != null)
        {
            vo = ((IResouceView) cv).getData();
            // A non-zoomable child is framed at scale 1; the layout scale is restored before
            // returning.
            if(!v.isZoomable())
            {
                mScale = 1;
            }
        }
        LayoutParams params = (LayoutParams) cv.getLayoutParams();

        // In the measure phase the layout params size is scaled; otherwise the measured size is
        // scaled.
        int cvWidth = 	isMeasurePhase ? (int) (params.width * mScale):(int) (cv.getMeasuredWidth() * mScale);
        int cvHeight = 	isMeasurePhase ? (int) (params.height * mScale):(int) (cv.getMeasuredHeight() * mScale);

        // Position comes from the page asset when there is one, otherwise from the margins; unlike
        // onZoom, neither is doubled here.
        int cvLeft = (vo != null) ? (int) (vo.getDimension().getX() * mScale) : (int) (params.leftMargin * mScale);
        int cvTop = (vo != null) ? (int) (vo.getDimension().getY() * mScale) : (int) (params.topMargin * mScale);

        int cvRight = 0;
        int cvBottom = 0;

        // Exact class match, so subclasses use the params size. Inline images and videos take
        // their size from the asset, and vo is read here without a null check.
        if(cv.getClass().equals(InlineVideoPlayer.class) || cv.getClass().equals(InlineImageView.class))
        {
            float width = vo.getDimension().getWidth();
            float height = vo.getDimension().getHeight();

            cvRight =  (int) (cvLeft + (mScale * width));
            cvBottom =  (int) (cvTop + (mScale * height));
        }
        else
        {
            cvRight = cvLeft + cvWidth;
            cvBottom = cvTop + cvHeight;

        }
        // Resizable link icons also take the asset size over the params size.
        if(cv.getClass().equals(LinkView.class) && vo.getIcon().isResizable())
        {
            float width = vo.getDimension().getWidth();
            float height = vo.getDimension().getHeight();

            cvRight =  (int) (cvLeft + (mScale * width));
            cvBottom =  (int) (cvTop + (mScale * height));
        }

        mScale = layoutScale;
        return  new Rect(cvLeft, cvTop, cvRight, cvBottom);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Outside default mode every touch is consumed here and never reaches the base handling.
        return GlobalDataManager.getInstance().isInDefaultMode() ? super.onTouchEvent(event) : true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    public void destory()
    {

    }

}
