/*
 * A static WeakHashMap keyed by Context hands out one InlinePlayer per screen, held weakly so it
 * can be collected once unused. A helper is wired with setSeekBar, then setUpVideoFrom, then
 * setVideoPlayer. The prepared listener sizes the seek bar, seeks, then plays or shows the paused
 * position; completion calls stop. While status is 2, a main-thread runnable refreshes the bar and
 * labels every 500 ms.
 */
package bookreader.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import bookreader.views.link.InlinePlayer;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * Plays a page's inline video in the one InlinePlayer a screen shares, and keeps a seek bar and
 * its two time labels in step with it. Status: 0 stopped, 2 playing, 3 paused.
 */
public class InlineVideoHelper {

    /**
     * Told when the position changes, when playback starts and when it stops.
     */
    public interface SeekBarChangeListener {
        void onChange();

        void onStop();

        void onStart();
    }

    /**
     * Both the context keys and the players are weak, so neither a finished screen nor an unused
     * player is kept alive here.
     */
    private static final WeakHashMap<Context, WeakReference<InlinePlayer>> sPlayers = new WeakHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InlinePlayer mVideoPlayer;
    private String mPath;
    private int mStatus;
    private SeekBar mSeekBar;
    private TextView mProgressText;
    private TextView mTotalText;
    private SeekBarChangeListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once status leaves 2 or the player is cleared, so pause only
            // needs to change the status.
            if (mVideoPlayer != null && mStatus == 2) {
                showPosition();
                mHandler.postDelayed(this, 500);
            }
        }
    };

    public InlineVideoHelper(Context context) {
    }

    public static InlinePlayer getVideoInstance(Context context) {
        WeakReference<InlinePlayer> ref = sPlayers.get(context);
        // A player that was collected is replaced by a new one for the same context.
        InlinePlayer player = ref != null ? ref.get() : null;
        if (player == null) {
            player = new InlinePlayer(context);
            sPlayers.put(context, new WeakReference<>(player));
        }
        return player;
    }

    /**
     * Must run before setVideoPlayer, whose prepared listener uses the seek bar, labels and
     * listener.
     */
    public void setSeekBar(SeekBar seekBar, TextView progress, TextView total, SeekBarChangeListener listener) {
        mSeekBar = seekBar;
        mProgressText = progress;
        mTotalText = total;
        mListener = listener;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
                // Only user drags seek. showPosition's own setProgress arrives with fromUser
                // false, so it does not seek back.
                if (fromUser && mVideoPlayer != null) {
                    mVideoPlayer.seekTo(position);
                    mListener.onChange();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setUpVideoFrom(String path) {
        mPath = path;
    }

    /**
     * Loads the video set by setUpVideoFrom into player at seekPosition (ms), playing it when
     * isPlaying.
     */
    public void setVideoPlayer(InlinePlayer player, final int seekPosition, final boolean isPlaying) {
        mVideoPlayer = player;
        player.setOnPreparedListener(mp -> {
            // The bar's maximum is the duration in ms, so progress equals the playback position in
            // ms.
            mSeekBar.setMax(mp.getDuration());
            mVideoPlayer.seekTo(seekPosition);
            if (isPlaying) {
                play();
            } else {
                mStatus = 3;
                showPosition();
            }
            mListener.onStart();
        });
        player.setOnCompletionListener(mp -> stop());
        player.setVideoURI(Uri.parse(mPath));
    }

    public void play() {
        if (mVideoPlayer != null) {
            mVideoPlayer.start();
            mStatus = 2;
            // post rather than postDelayed, so the first refresh runs at once.
            mHandler.post(mTick);
        }
    }

    public void pause() {
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
        mStatus = 3;
    }

    public void stop() {
        // Pending ticks are removed first so none runs against the cleared player.
        mHandler.removeCallbacks(mTick);
        if (mVideoPlayer != null) {
            mVideoPlayer.stopPlayback();
            // Detaching the player lets the shared instance be placed in another page's layout.
            if (mVideoPlayer.getParent() != null) {
                ((ViewGroup) mVideoPlayer.getParent()).removeView(mVideoPlayer);
            }
            mVideoPlayer = null;
        }
        mStatus = 0;
        if (mListener != null) {
            mListener.onStop();
        }
    }

    public int getSTATUS() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    private void showPosition() {
        mSeekBar.setProgress(mVideoPlayer.getCurrentPosition());
        mProgressText.setText(time(mVideoPlayer.getCurrentPosition()));
        mTotalText.setText(time(mVideoPlayer.getDuration()));
    }

    private static String time(int ms) {
        // For example, 125000 ms gives 02:05. Minutes are not capped, so 3723000 ms gives 62:03.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, (ms / 1000) % 60);
    }
}
