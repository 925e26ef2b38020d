package bookreader.views;

import android.content.Context;
import android.graphics.Canvas;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description  : This class provides ViewPager with option disable it completely.
 */
public class SideBarContentViewPager extends ViewPager {
    //This variable help in disabling view pager when it is not needed
    private boolean _isFlingEnabled =  false;

    /**
     * Constructor for SideBarContentViewPager.
     * @param context context
     */
    public SideBarContentViewPager(Context context) {
        super(context);
    }

    /**
     * Constructor for SideBarContentViewPager.
     * @param context context
     * @param attrs attributes
     */
    public SideBarContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While fling is disabled both methods return false, so the pager neither swipes nor takes
     * touches from its pages; pages then change only by setting the current item in code.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return  _isFlingEnabled ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return  _isFlingEnabled ? super.onInterceptTouchEvent(event) : false;
    }
    @Override
    public void draw(Canvas c) {
        super.draw(c);
    }
}
