/*
 * A button placed on a page for one linked asset. setData stores the asset and picks an icon-font
 * drawable by the asset's type, or a transparent background when the asset's icon is resizable.
 * Touches go to a GestureDetector, and only a confirmed single tap in navigation mode passes the
 * asset to a LinkManager, which carries out the link's action. setZoomScale resizes and stretches
 * the button text to follow the page zoom.
 */
package bookreader.views.link;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;

import bookreader.interfaces.LinkVO;
import bookreader.notifier.GlobalDataManager;
import bookreader.utils.PlayerUIConstants;

import com.artifex.IResouceView;
import com.artifex.Model.PageAsset;
import com.quanenia.IconDrawable;
import com.quanenia.selsarex.R;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

public class LinkView extends Button implements IResouceView, IDestroyable, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{

    private Context mContext;
    private LinkManager mLinkHandler;
    private PageAsset mPageAssetVo;
    private boolean mIsZoomable = false;
    private GestureDetector mGesterDetector;


    public LinkView(Context context)
    {
        super(context);
        mContext = context;
        // Because this view also implements OnDoubleTapListener, passing it here makes it the
        // detector's double-tap listener too; that is what makes onSingleTapConfirmed fire.
        mGesterDetector = new GestureDetector(context, this);

        setUpIconFonts();

        mLinkHandler = new LinkManager(mContext);


    }

    private void setUpIconFonts()
    {

    }
    @Override
    public void setVisibility(int val)
    {
        super.setVisibility(val);

    }

    @Override
    public PageAsset getData()
    {
        return mPageAssetVo;
    }

    @Override
    public void setData(PageAsset vo)
    {
        // Precondition: vo, its type and its icon are non-null. setData also marks the view
        // zoomable. A type that matches no branch keeps whatever background was set before.
        mPageAssetVo = vo;
        this.setZoomable(true);

        String type = mPageAssetVo.getType();
        this.setText("");
        if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString()))
        {
            IconDrawable icon = new IconDrawable(mContext, PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT, this.getResources().getString(R.string.robomate_ttf_file_name));
            this.setBackground(icon);
        } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
            IconDrawable icon = new IconDrawable(mContext, PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT, this.getResources().getString(R.string.robomate_ttf_file_name));
            this.setBackground(icon);
        } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
            IconDrawable icon = new IconDrawable(mContext, PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT, this.getResources().getString(R.string.robomate_ttf_file_name));
            this.setBackground(icon);
        } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
            IconDrawable icon = new IconDrawable(mContext, PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT, this.getResources().getString(R.string.robomate_ttf_file_name));
            this.setBackground(icon);
        }else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
            IconDrawable icon = new IconDrawable(mContext, PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT, this.getResources().getString(R.string.robomate_ttf_file_name));
            this.setBackground(icon);
        }else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
            IconDrawable icon = new IconDrawable(mContext, PlayerUIConstants.OS_LINK_IC_JUMP_TO_BOOK_TEXT, this.getResources().getString(R.string.robomate_ttf_file_name));
            this.setBackground(icon);
        }

        // A resizable icon replaces the type icon with a transparent background, so only the touch
        // area remains.
        if(mPageAssetVo.getIcon().isResizable()) {

            this.setText("");
            this.setBackgroundResource(R.drawable.transparent);
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent inEvent)
    {

        // The detector sees every event, but its result is ignored. super.onTouchEvent still
        // decides the return value, so normal button press handling continues.
        mGesterDetector.onTouchEvent(inEvent);
        return super.onTouchEvent(inEvent);
    }

    @Override
    public boolean onDown(MotionEvent e)
    {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {

        return false;
    }

    @Override
    public void destory()
    {

        if (mPageAssetVo != null)
        {

            mPageAssetVo = null;
        }
    }

    @Override
    public boolean isZoomable()
    {

        return mIsZoomable;
    }

    @Override
    public void setZoomable(boolean isZoomable)
    {

        mIsZoomable = isZoomable;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // This fires only after the double-tap timeout passes with no second tap, so links open
        // after a short delay. Outside NAVIGATION mode the tap is consumed but does nothing.
        if(GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.NAVIGATION.toString())) {
            mLinkHandler.handleClickByType(mPageAssetVo);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }

    @Override
    public void setZoomScale(float zoom)
    {
        //Scaling icon just for text view

        setTextScaleX(zoom);
        // Example: with markup_icon_size at 24 px and zoom 1.5, the text becomes 36 px and glyphs
        // are stretched 1.5 times horizontally. The root layout request is posted so it runs after
        // the current pass rather than during it.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.markup_icon_size) * zoom);
        post(new Runnable()
        {
            @Override
            public void run()
            {
                LinkView.this.getRootView().requestLayout();
            }
        });

    }
}
