/*
 * Extends the library's FullscreenVideoView by inflating an overlay layout into itself during init
 * and keeping references to its views. Subclasses reach those views through the protected fields
 * and the two show methods.
 */
package com.quanenia.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanenia.lorritra.R;

/**
 * The library's full-screen video view with the parts {@link FullscreenVideoLayout} reads from it:
 * the container of the video-note icons, the watermark text and the two message lines shown
 * over the video.
 */
public class FullscreenVideoView extends com.github.rtoshiro.view.video.FullscreenVideoView {

    protected View mVNotesIconContainer;
    protected TextView mWaterMarkTextView;
    protected TextView mTvMessage;
    protected TextView mTvVideoLimit;

    public FullscreenVideoView(Context context) {
        super(context);
    }

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // attachToRoot true adds the overlay's views as children of this view, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_videoview_overlay, this, true);
        mVNotesIconContainer = findViewById(R.id.vnotesIconContainer);
        // The casts assume these ids are TextViews in the overlay layout; any other type throws
        // ClassCastException.
        mWaterMarkTextView = (TextView) findViewById(R.id.tvWaterMark);
        mTvMessage = (TextView) findViewById(R.id.tvPlayStatus);
        mTvVideoLimit = (TextView) findViewById(R.id.tvVideoLimit);
    }

    protected void showTextMessage(String message) {
        // Showing is one-way: neither show method hides its line again.
        mTvMessage.setText(message);
        mTvMessage.setVisibility(View.VISIBLE);
    }

    protected void showVedioLimitMessage(String message) {
        mTvVideoLimit.setText(message);
        mTvVideoLimit.setVisibility(View.VISIBLE);
    }
}
