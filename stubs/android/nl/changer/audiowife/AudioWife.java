/*
 * Keeps one shared MediaPlayer: init creates it for the Uri, the play view starts it and swaps its
 * own visibility with the pause view's, and while it plays, mProgress reposts itself every 500 ms
 * to move the seek bar and both time views. Call init before setSeekBar, which sets the bar's
 * maximum from the player's duration only when a player exists.
 */
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Replacement for the AudioWife library (not served by the registry): one shared audio player
 * for a media Uri, driven by a play and a pause view, with a seek bar and the run and total time
 * shown in two text views. release() stops it and frees the instance.
 */
public class AudioWife {
    private static AudioWife sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private View mPlayView;
    private View mPauseView;
    private SeekBar mSeekBar;
    private TextView mRunTime;
    private TextView mTotalTime;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                showTime();
                if (mPlayer.isPlaying()) {
                    mHandler.postDelayed(this, 500);
                }
            }
        }
    };

    public static synchronized AudioWife getInstance() {
        if (sInstance == null) {
            sInstance = new AudioWife();
        }
        return sInstance;
    }

    public AudioWife init(Context context, Uri uri) {
        mPlayer = MediaPlayer.create(context, uri);
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(mp -> {
                mHandler.removeCallbacks(mProgress);
                showPlay(true);
            });
        }
        return this;
    }

    public AudioWife setPlayView(View play) {
        mPlayView = play;
        play.setOnClickListener(v -> {
            if (mPlayer != null) {
                mPlayer.start();
                showPlay(false);
                mHandler.post(mProgress);
            }
        });
        return this;
    }

    public AudioWife setPauseView(View pause) {
        mPauseView = pause;
        pause.setOnClickListener(v -> {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                showPlay(true);
            }
        });
        return this;
    }

    public AudioWife setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
        if (mPlayer != null) {
            seekBar.setMax(mPlayer.getDuration());
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo(progress);
                    showTime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return this;
    }

    public AudioWife setRuntimeView(TextView runTime) {
        mRunTime = runTime;
        showTime();
        return this;
    }

    public AudioWife setTotalTimeView(TextView totalTime) {
        mTotalTime = totalTime;
        showTime();
        return this;
    }

    public void release() {
        mHandler.removeCallbacks(mProgress);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        sInstance = null;
    }

    private void showPlay(boolean play) {
        if (mPlayView != null) {
            mPlayView.setVisibility(play ? View.VISIBLE : View.GONE);
        }
        if (mPauseView != null) {
            mPauseView.setVisibility(play ? View.GONE : View.VISIBLE);
        }
    }

    private void showTime() {
        if (mPlayer == null) {
            return;
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress(mPlayer.getCurrentPosition());
        }
        if (mRunTime != null) {
            mRunTime.setText(time(mPlayer.getCurrentPosition()));
        }
        if (mTotalTime != null) {
            mTotalTime.setText(time(mPlayer.getDuration()));
        }
    }

    private static String time(int ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, (ms / 1000) % 60);
    }
}
