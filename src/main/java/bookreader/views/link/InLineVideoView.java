/*
 * Shows a page's inline video asset inside the full-screen-capable video layout. setData sizes the
 * view to the asset's dimensions and points the player at a file under the book folder. It also
 * turns off autoplay, passes an empty video-note list, keeps the seek bar enabled and visible, and
 * hides the full-screen button. The video-note, server-status and completion callbacks do nothing,
 * and zoom changes only trigger a re-layout of the parent view.
 */
package bookreader.views.link;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.artifex.IResouceView;
import com.artifex.Model.GlobalRefrence;
import com.artifex.Model.PageAsset;
import app.vnote.VNote;
import com.quanenia.videoview.FullscreenVideoLayout;
import com.quanenia.videoview.IVNoteUpdateListner;

import java.util.ArrayList;

public class InLineVideoView extends FullscreenVideoLayout implements IResouceView, IVNoteUpdateListner, MediaPlayer.OnCompletionListener {

    private PageAsset mVo;

    public InLineVideoView(Context context) {
        super(context);
    }

    public InLineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public InLineVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(PageAsset vo) {
        mVo = vo;
        // The view's context is cast to Activity, so this view must be inflated or created with an
        // Activity context, or the cast throws.
        setActivity((Activity) getContext());
        setShouldAutoplay(false);
        setLayoutParams(new RelativeLayout.LayoutParams(mVo.getDimension().getWidth(), vo.getDimension().getHeight()));
        setBackgroundColor(Color.RED);
        // The path is the book folder path followed directly by the asset URL, with no separator
        // inserted between them.
        String filePath = GlobalRefrence.getInstance().getBookFolderpath() + mVo.getUrl();

        // A failure while setting the URI is only logged, and setup continues below without a
        // video source.
        try {
            setVideoURI(Uri.parse(filePath));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The empty list and empty strings give the layout no video notes, and this view receives
        // its note-update callbacks.
        setVNotesData(new ArrayList<VNote>(), "","","", this);
        setOnCompletionListener(this);
        getSeekBar().setEnabled(true);
        getSeekBar().setFocusable(true);
        getSeekBar().setFocusableInTouchMode(true);
        getSeekBar().setVisibility(VISIBLE);
        hideFullScreenButton();
        setSeekBarChangeListner();
    }

    @Override
    public PageAsset getData() {
        return mVo;
    }

    @Override
    public boolean isZoomable() {
        return false;
    }

    @Override
    public void setZoomable(boolean isZoomable) {

    }

    @Override
    public void setZoomScale(float zoom) {
        // The zoom value is ignored. Only a re-layout of the parent is queued, and it runs on the
        // parent's message queue after the current pass.
        if (parentView != null) {
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    parentView.requestLayout();
                }
            });
        }
    }

    @Override
    public void onVnoteAddUpdate(ArrayList<VNote> vo, boolean isChanged) {

    }

    @Override
    public void sendVideoViewStatusToServer(long playedVideoDurationInSecond) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }
}
