/*
 * Zooms and pans the first child by changing only that child's scale and translation, never its
 * layout. A ScaleGestureDetector turns pinches into setScale calls, and onTouchEvent moves a
 * zoomed child with one finger within limits derived from the zoom. mScale is shared by the
 * detector callbacks, the pan code and setScale. Subclasses get onLayoutChanging as a pinch begins
 * and at each step, and onSettle when it ends and after each changed layout.
 */
package bookreader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A container that zooms its first child with two fingers (1x to 5x) and pans it with one finger
 * while zoomed. Subclasses hear when a zoom begins and as its scale changes (onLayoutChanging) and
 * when it has settled (onSettle).
 */
public abstract class ZoomViewer extends FrameLayout {
    /**
     * Upper bound for mScale; the lower bound of 1 is fixed in setScale.
     */
    private static final float MAX_SCALE = 5f;
    private float mScale = 1f;
    private float mLastX, mLastY;
    private ScaleGestureDetector mScaleDetector;

    public ZoomViewer(Context context) {
        super(context);
        init(context);
    }

    public ZoomViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Each scale step multiplies the current scale, so factors 1.2 then 1.1 take 1x to 1.32x.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                onLayoutChanging(getChildAt(0));
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(mScale * detector.getScaleFactor());
                onLayoutChanging(getChildAt(0));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                onSettle(getChildAt(0));
            }
        });
    }

    protected abstract void onSettle(View view);

    protected abstract void onLayoutChanging(View view);

    public float getmScale() {
        return mScale;
    }

    /**
     * Zooms the content to scale (kept within 1x..5x) about its centre.
     */
    public void setScale(float scale) {
        View child = getChildAt(0);
        // Clamps into 1..MAX_SCALE, so 0.6 becomes 1 and 7 becomes 5; the view's default pivot is
        // its centre.
        mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        if (child != null) {
            child.setScaleX(mScale);
            child.setScaleY(mScale);
            // At 1x the pan limit is zero, so any leftover offset is cleared.
            if (mScale == 1f) {
                child.setTranslationX(0);
                child.setTranslationY(0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && getChildCount() > 0) {
            onSettle(getChildAt(0));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The start point is recorded here too, because a child that consumes the down event keeps
        // it from reaching onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
            mLastY = ev.getY();
        }
        // True hands the rest of the gesture to onTouchEvent: with two or more pointers always,
        // and for moves only while zoomed, so at 1x taps and drags still reach the child.
        return ev.getPointerCount() > 1 || (mScale > 1f && ev.getActionMasked() == MotionEvent.ACTION_MOVE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        View child = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning pauses while a pinch runs, and the parent is asked not to take the drag.
                if (mScale > 1f && child != null && !mScaleDetector.isInProgress()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The limit is half the extra size the zoom adds: a 400 px wide child at 2x
                    // may shift at most 200 px either way.
                    float maxX = child.getWidth() * (mScale - 1) / 2, maxY = child.getHeight() * (mScale - 1) / 2;
                    child.setTranslationX(Math.max(-maxX, Math.min(maxX, child.getTranslationX() + event.getX() - mLastX)));
                    child.setTranslationY(Math.max(-maxY, Math.min(maxY, child.getTranslationY() + event.getY() - mLastY)));
                }
                // Updated on every move, so each pan step uses only the change since the previous
                // event.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        return true;
    }
}
