package com.quanenia.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanenia.lorritra.R;

import java.io.IOException;

/**
 * The library's full-screen video view with the parts {@link FullscreenVideoLayout} reads from it:
 * the container of the video-note icons, the watermark text and the two message lines shown
 * over the video; its callers set a video address without handling an I/O failure.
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
        LayoutInflater.from(context).inflate(R.layout.view_videoview_overlay, this, true);
        mVNotesIconContainer = findViewById(R.id.vnotesIconContainer);
        mWaterMarkTextView = (TextView) findViewById(R.id.tvWaterMark);
        mTvMessage = (TextView) findViewById(R.id.tvPlayStatus);
        mTvVideoLimit = (TextView) findViewById(R.id.tvVideoLimit);
    }

    /** A source that can't be opened is reported as the player's I/O error. */
    @Override
    public void setVideoURI(Uri uri) {
        try {
            super.setVideoURI(uri);
        } catch (IOException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    protected void showTextMessage(String message) {
        mTvMessage.setText(message);
        mTvMessage.setVisibility(View.VISIBLE);
    }

    protected void showVedioLimitMessage(String message) {
        mTvVideoLimit.setText(message);
        mTvVideoLimit.setVisibility(View.VISIBLE);
    }
}
