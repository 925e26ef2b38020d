/*
 * Shows a video inside a RelativeLayout with a seek bar, time labels, and buttons for play/pause,
 * close and screen size, all drawn over a VideoPlayer view. setVideoPath stores the source and its
 * flags and starts a background thread. That thread posts message 100 to the handler, which opens
 * the source, seeks, optionally starts playback, and begins the progress loop in setProgress; the
 * loop re-posts itself every 500 ms while the video plays. CURRENT_POSITION is shared by seeking,
 * pausing, completion and resuming. Taps show or hide the controls, which are hidden after 5 s
 * without user action, and pinch gestures or the screen-size button flip mIsfullScreen and notify
 * the callback or the host activity.
 */
package bookreader.views.link;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bookreader.interfaces.IMediaPlayerCallback;
import bookreader.listener.VplayerListeners;
import bookreader.notifier.GlobalDataManager;

import com.quanenia.selsarex.R;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.lorritra.Utility;

import java.io.File;

/**
 * One instance is its own listener for clicks, seek bar changes, completion, errors, touches and
 * buffering info; initializeComponentListeners and the handler register it on the child views.
 */
public class MediaPlayer extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, android.media.MediaPlayer.OnCompletionListener, IDestroyable, android.media.MediaPlayer.OnErrorListener, View.OnTouchListener, android.media.MediaPlayer.OnInfoListener {

    /**
     * Told about screen-size changes, and in inline mode receives the current position and play
     * state when the screen-size button is pressed.
     */
    private IMediaPlayerCallback _callback = null;
    private RelativeLayout mContainer = null;


    private ScaleGestureDetector _mScaleDetector;

    private VideoPlayer mVideoPlayer = null;
    private TextView mTvMessage = null;
    private RelativeLayout mControllerPanel = null;
    /**
     * Starts true for inline playback and false otherwise; the screen-size button,
     * setFullScreenIcon and zoomVideo flip it, and setLayoutParams reads it to pick the button
     * label.
     */
    private boolean mIsfullScreen = false;
    private Button mPlayPause = null;
    private Button mClose = null;
    private Button mFullScreen = null;
    private SeekBar mSeekBar = null;
    private TextView mVideoTimeProgress;
    private TextView mTotalTime;
    private ProgressBar mProgessBar;
    /**
     * Elapsed-realtime milliseconds of the last user action; while it is 0 the auto-hide check in
     * setProgress is skipped.
     */
    private long mLastActionTime = 0;
    /**
     * Idle milliseconds before the controls hide, e.g. last action at 10 000 and a refresh at 15
     * 600 gives 5 600 > 5000, so they are hidden.
     */
    private int mDefaultTimeOut = 5000;
    private int SHOW_PROGRESS = 0;
    /**
     * Finger spans in pixels recorded by ScaleListener at the start and end of a pinch and
     * compared when it ends.
     */
    float startScaleValue = 1f;
    float endScaleValue = 1f;


    /**
     * Read by the getters and by the handler, which asks the host to resize when either value is
     * not positive.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * An online source is kept in mVideoUrl and copied into mVideoPath by the thread, so the
     * handler reads mVideoPath in both modes.
     */
    private String mVideoUrl;
    private String mVideoPath;

    /**
     * Keeps track of the playback position of the video. Used to play the video
     * from that position.
     */
    private int CURRENT_POSITION = -1;
    /**
     * Milliseconds between progress refreshes, also the delay before the spinner is hidden after
     * playback is set up.
     */
    private final int REFRESH_DURATION = 500;
    /**
     * Length in milliseconds supplied by the caller; it is used for the seek bar maximum and
     * total-time label in inline mode and whenever the view reports a duration of -1.
     */
    private int mTotalDuration = -1;

    // Resolves the video source, then hands over to the handler to start playback
    private Thread thread = new Thread() {
        @Override
        public void run() {
            try {
                if (!mIsOnline) {
                    new File(mVideoPath);
                } else {
                    mVideoPath = mVideoUrl;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent after the try block, so the handler runs even when resolving the source threw.
            handler.sendEmptyMessage(100);
        }
    };
    /**
     * These boxed flags stay null until setVideoPath sets them; the handler and onError unbox
     * mIsOnline, so they rely on setVideoPath having run first.
     */
    private boolean mIsBookshelfLaunch = false;
    private Boolean mIsInline;
    private Boolean mIsOnline;
    private Boolean mIsPlaying;
    private Context mContext;
    /**
     * Latest refresh task built by setProgress; playAndPause posts it again on resume to restart
     * the loop.
     */
    private Runnable runnable;

    /**
     * mIsInline must be assigned before initVideoView, because it decides the container height and
     * the initial screen-size state.
     */
    public MediaPlayer(Context context, boolean IsInline, int totalDuration) {
        super(context);
        this.mContext = context;
        this.mIsInline = IsInline;
        this.mTotalDuration = totalDuration;
        initVideoView();
    }

    public void setCallback(IMediaPlayerCallback callback) {
        _callback = callback;
    }

    /**
     * duration is stored as the resume position in milliseconds, not the length, and isPlaying
     * decides whether inline playback starts. The field thread is started here, and a Java Thread
     * can be started only once, so this is called once per instance.
     */
    public void setVideoPath(String path, Boolean isOnline, Boolean isInline, int duration, Boolean isPlaying, Boolean IsBookShelflaunch) {
        this.mIsOnline = isOnline;
        this.mIsInline = isInline;
        this.mIsPlaying = isPlaying;
        this.CURRENT_POSITION = duration;
        this.mIsBookshelfLaunch = IsBookShelflaunch;
        // Black background and spinner stay until the delayed task posted by the handler clears
        // them.
        getVideoPlayer().setBackgroundColor(Color.BLACK);
        getProgreesbar().setVisibility(VISIBLE);
        if (mIsOnline) {
            mVideoUrl = path;

        } else {
            mVideoPath = path;
        }
        thread.start();

    }

    /**
     * The screen-size button is not registered here but by the handler, so it only responds once a
     * source is loaded.
     */
    @SuppressLint("NewApi")
    private void initializeComponentListeners() {
        mIsTap = false;

        if (mIsInline) {
            mIsfullScreen = true;
        } else {
            mIsfullScreen = false;
        }
        mClose.setOnClickListener(this);
        mPlayPause.setOnClickListener(this);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(this);
        getVideoPlayer().setOnCompletionListener(this);
        getVideoPlayer().setOnErrorListener(this);
        // Buffering info is only subscribed on API 17 and later; below that onInfo never toggles
        // the spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getVideoPlayer().setOnInfoListener(this);
        }
        _mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    /**
     * Inflates the layout into this view, then hides the video and the controls until the handler
     * has a source ready; INVISIBLE keeps the controls' layout space while GONE removes the
     * video's.
     */
    private void initVideoView() {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.mediaplayercomponents, this);

        // Get the entire video layout container
        mContainer = (RelativeLayout) findViewById(R.id.videoPlayArea);

        // Inline playback uses the minimized video height
        if (mIsInline) {
            RelativeLayout.LayoutParams cnt = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.link_video_minimize_height));
            cnt.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mContainer.setLayoutParams(cnt);
        }
        // Get the video progress bar
        mProgessBar = (ProgressBar) findViewById(R.id.progressbar);

        // Get the video view
        mVideoPlayer = (VideoPlayer) findViewById(R.id.videoview);

        // Get the message view
        mTvMessage = (TextView) findViewById(R.id.tv_mediaplayer_message);

        // Get the controller view
        mControllerPanel = (RelativeLayout) findViewById(R.id.controllayout);

        // Get the video player control
        mPlayPause = (Button) findViewById(R.id.playPause);

        Utility.applyRoboTypface(mContext, mPlayPause, "L", mContext.getResources().getColor(R.color.play_button_color), Color.TRANSPARENT, -1.0f);
        mPlayPause.setAllCaps(false);

        // Get the video close control
        mClose = (Button) findViewById(R.id.btnclose);

        Utility.applyRoboTypface(mContext, mClose, "x", mContext.getResources().getColor(R.color.play_button_color), Color.parseColor("#99000000"), -1.0f);
        mClose.setAllCaps(false);

        // Get the video screen change control
        mFullScreen = (Button) findViewById(R.id.fullscreen);

        Utility.applyRoboTypface(mContext, mFullScreen, ")", mContext.getResources().getColor(R.color.play_button_color), Color.TRANSPARENT, -1.0f);
        mFullScreen.setAllCaps(false);
        // Get the video seek bar
        mSeekBar = (SeekBar) findViewById(R.id.seekbarcontrol);

        // Get the video progress time
        mVideoTimeProgress = (TextView) findViewById(R.id.videotimeprogress);

        // get the video total time
        mTotalTime = (TextView) findViewById(R.id.totaltime);

        mVideoPlayer.setVisibility(View.GONE);
        mControllerPanel.setVisibility(View.INVISIBLE);
        mClose.setVisibility(View.INVISIBLE);
        initializeComponentListeners();

        // Single taps toggle the controls and double taps force them visible.
        getVideoPlayer().addTapListener(tapup);

    }

    /**
     * mIsTap true means the controls are showing, so a tap hides them and otherwise shows them;
     * resetting mLastActionTime restarts the 5 s auto-hide count.
     */
    private void toggleControlBars() {
        mLastActionTime = SystemClock.elapsedRealtime();
        if (mIsTap) {
            mControllerPanel.setVisibility(View.INVISIBLE);
            mClose.setVisibility(View.INVISIBLE);
        } else {
            mControllerPanel.setVisibility(View.VISIBLE);
            mClose.setVisibility(View.VISIBLE);
        }
        mIsTap = !mIsTap;
    }

    /**
     * True while the controls are visible; cleared by the auto-hide in setProgress and set by
     * taps.
     */
    private boolean mIsTap;

    private VplayerListeners tapup = new VplayerListeners() {

        @Override
        public void singleTapListener(MotionEvent e) {
            toggleControlBars();
        }

        // Unlike a single tap, this always shows the controls and marks them visible.
        @Override
        public void DoubleTapListener(MotionEvent e) {
            mControllerPanel.setVisibility(VISIBLE);
            mClose.setVisibility(VISIBLE);
            mIsTap = true;
            mLastActionTime = SystemClock.elapsedRealtime();
        }
    };

    /**
     * Splits milliseconds into parts by division and remainder, e.g. 3 725 000 gives 1 h, 125 000
     * % 60 000 → 2 min and 5 s, so "01:02:05". 65 000 omits hours and gives "01:05", and -1 gives
     * "00:00".
     */
    public String getUpdatedTime(long time) {
        StringBuffer timeBuff = new StringBuffer();
        int hours = (int) (time / (60 * 60 * 1000));
        int min = (int) ((time % (60 * 60 * 1000)) / (60 * 1000));
        int sec = (int) ((time % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
        if (hours > 0) {
            timeBuff = timeBuff.append(String.format("%02d", hours)).append(":");
        }
        timeBuff.append(String.format("%02d", min)).append(":").append(String.format("%02d", sec));
        return timeBuff.toString();
    }

    /**
     * Close clears the popup flag and finishes the host, cast to MTVideoPlayer. In inline mode the
     * screen-size button always returns position and play state through the callback. Otherwise it
     * flips the flag and label and calls clickOnZoomInOut(true) in both directions.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnclose) {
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
            ((MTVideoPlayer) mContext).finish();
        } else if (id == R.id.fullscreen) {
            mLastActionTime = SystemClock.elapsedRealtime();
            if (!mIsfullScreen) {
                if (mIsInline) {
                    _callback.finishWithResults(CURRENT_POSITION, mIsPlaying);
                } else {
                    if (_callback != null) {
                        mFullScreen.setText("(");
                        mIsfullScreen = true;
                        _callback.clickOnZoomInOut(true);
                    }
                }
            } else {
                if (mIsInline) {
                    _callback.finishWithResults(CURRENT_POSITION, mIsPlaying);
                } else {
                    if (_callback != null) {
                        mFullScreen.setText(")");
                        mIsfullScreen = false;
                        _callback.clickOnZoomInOut(true);
                    }
                }
            }
        } else if (id == R.id.playPause) {
            mLastActionTime = SystemClock.elapsedRealtime();
            playAndPause(true);
        }
    }

    /**
     * Lets the host sync the flag and label without a callback.
     */
    public void setFullScreenIcon(boolean IsfullScreen) {
        if (IsfullScreen) {
            mFullScreen.setText("(");
            mIsfullScreen = true;
        } else {
            mFullScreen.setText(")");
            mIsfullScreen = false;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only drags by the user seek; the refresh loop sets progress programmatically with fromUser
     * false, so it causes no seek. The stored position is where playAndPause resumes.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (fromUser) {
            CURRENT_POSITION = progress;
            getVideoPlayer().seekTo(progress);
            mSeekBar.setProgress(progress);
            mVideoTimeProgress.setText("" + getUpdatedTime(getVideoPlayer().getCurrentPosition()));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Releasing the seek bar counts as a user action for the idle timeout.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mLastActionTime = SystemClock.elapsedRealtime();
    }

    /**
     * Rewinds and pauses instead of stopping, so play starts again from 0; -1 stops playAndPause
     * from seeking to an old position.
     */
    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        if (getVideoPlayer() != null) {
            getVideoPlayer().seekTo(0);
            getVideoPlayer().pause();
            CURRENT_POSITION = -1;
        }
        mPlayPause.setText("L");
        mSeekBar.setProgress(0);
        mVideoTimeProgress.setText("" + getUpdatedTime(0));
    }

    /**
     * Method used to set progress in seek bar of video player
     */

    private void setProgress() {
        // Checking if resuming from a saved position
        if (CURRENT_POSITION != -1 && getVideoPlayer().getCurrentPosition() == 0) {
            // While resuming, e.g. CURRENT_POSITION 42 000 with the player still at 0, the bar
            // shows 42 000 and "00:42"; a duration of -1 falls back to mTotalDuration.
            if (getVideoPlayer().getDuration() == -1) {
                mSeekBar.setMax(mTotalDuration);
            } else {
                mSeekBar.setMax(getVideoPlayer().getDuration());
            }
            mSeekBar.setProgress(CURRENT_POSITION);
            mVideoTimeProgress.setText("" + getUpdatedTime(CURRENT_POSITION));
        } else {
            mSeekBar.setMax(getVideoPlayer().getDuration());
            mSeekBar.setProgress(getVideoPlayer().getCurrentPosition());
            mVideoTimeProgress.setText("" + getUpdatedTime(getVideoPlayer().getCurrentPosition()));
        }

        // A duration of -1 means the view has none yet, so the caller's value is shown instead.
        if (getVideoPlayer().getDuration() == -1) {
            mTotalTime.setText("" + getUpdatedTime(mTotalDuration));
        } else {
            mTotalTime.setText("" + getUpdatedTime(getVideoPlayer().getDuration()));

        }

        // Hides the controls once the last action is more than mDefaultTimeOut old.
        if (mLastActionTime > 0) {
            if ((SystemClock.elapsedRealtime() - mLastActionTime) > mDefaultTimeOut) {
                mControllerPanel.setVisibility(View.INVISIBLE);
                mClose.setVisibility(View.INVISIBLE);
                mIsTap = false;
            }
        }

        // The task checks isPlaying before refreshing, so the loop ends on pause and playAndPause
        // restarts it.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (getVideoPlayer().isPlaying()) {
                    setProgress();
                }
            }
        };

        // Posted to the handler's looper, the thread that constructed this view, so views are
        // touched on that thread.
        handler.postDelayed(runnable, REFRESH_DURATION);
    }

    @Override
    public void destory() {
        // Forgets the resume position so the next start does not seek back.
        CURRENT_POSITION = -1;
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so Android does not go on to call onCompletion.
        // Online sources show the message in place of the spinner, while local ones get a toast.
        mContainer.setBackgroundColor(Color.TRANSPARENT);
        getVideoPlayer().stopPlayback();
        if (mIsOnline) {
            getProgreesbar().setVisibility(GONE);
            getTextView().setVisibility(VISIBLE);
            getTextView().setText(getResources().getString(R.string.alert_kaltura_player_initialisation_error));
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.alert_kaltura_player_initialisation_error), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch goes to the scale detector and is consumed; taps reach the VideoPlayer's own
        // tap listener.
        _mScaleDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Compares the span at the start and end of a pinch, e.g. 200 → 350 zooms in and 350 → 200
     * zooms out; equal spans do nothing.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            endScaleValue = detector.getCurrentSpan();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            startScaleValue = detector.getCurrentSpan();
            endScaleValue = detector.getCurrentSpan();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            endScaleValue = detector.getCurrentSpan();
            if (startScaleValue > endScaleValue) {
                zoomVideo(false);
            } else if (startScaleValue < endScaleValue) {
                zoomVideo(true);
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Refreshes the screen-size label whenever the host gives this view new layout parameters.
        if (mIsfullScreen) {
            mFullScreen.setText("(");

        } else {
            mFullScreen.setText(")");
        }
        super.setLayoutParams(params);
    }

    public boolean isInfullScreen() {
        return mIsfullScreen;
    }

    public VideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    public RelativeLayout getContainer() {
        return mContainer;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }


    /**
     * Play and pause method
     */

    public void playAndPause(boolean isUserClick) {
        // Pausing saves the position; playing starts and then seeks to the saved position when one
        // exists. When isUserClick is false, either branch ends with a dark gray, half-transparent
        // video view.
        if (getVideoPlayer().isPlaying()) {
            getVideoPlayer().pause();
            CURRENT_POSITION = getVideoPlayer().getCurrentPosition();
            mPlayPause.setText("L");
            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
            getVideoPlayer().setAlpha(1.0f);
        } else {
            getVideoPlayer().start();
            if (CURRENT_POSITION != -1) {
                getVideoPlayer().seekTo(CURRENT_POSITION);
            }
            // Reuses the last task from setProgress to restart the refresh loop.
            handler.postDelayed(runnable, REFRESH_DURATION);
            mPlayPause.setText("k");
            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
            getVideoPlayer().setAlpha(1.0f);
        }

        if (!isUserClick) {
            getVideoPlayer().setBackgroundColor(Color.DKGRAY);
            getVideoPlayer().setAlpha(0.5f);
        }
    }

    private void zoomVideo(boolean isZoomIn) {
        // Only a zoom-in while not full screen sets full screen; any other call clears it,
        // including a zoom-in while already full. The host then resizes the player.
        if (isZoomIn && !mIsfullScreen) {
            mFullScreen.setText("(");
            mIsfullScreen = true;
        } else {
            mFullScreen.setText(")");
            mIsfullScreen = false;
        }
        ((MTVideoPlayer) mContext).resizeVideoPlayer();
        ((MTVideoPlayer) mContext).setLayoutParamsToVideoPlayer();
    }


    public ProgressBar getProgreesbar() {
        return mProgessBar;
    }

    public TextView getTextView() {
        // Sets white text on every call before returning the message view.
        mTvMessage.setTextColor(Color.WHITE);
        return mTvMessage;
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        // Shows the spinner while buffering and hides it when buffering ends.
        switch (what) {
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                getProgreesbar().setVisibility(View.VISIBLE);
                break;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                getProgreesbar().setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return true;
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (!mIsOnline) {
                        // Passing true for ownerOnly makes the local file readable by its owner
                        // before the retriever and the video view open it.
                        new File(mVideoPath).setReadable(true, true);
                    }
                    // Opening failures are only logged and playback still proceeds; the finally
                    // block releases the retriever in every case.
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    try {
                        metaRetriever.setDataSource(mVideoPath);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            metaRetriever.release();
                        } catch (java.io.IOException | RuntimeException RERex) {
                        }
                    }
                    // Without known dimensions the host resizes the player itself.
                    if (videoWidth <= 0 || videoHeight <= 0) {
                        ((MTVideoPlayer) mContext).resizeVideoPlayer();
                    }
                    getVideoPlayer().setVisibility(View.VISIBLE);
                    getVideoPlayer().requestFocus();
                    mLastActionTime = SystemClock.elapsedRealtime();
                    // An online source is parsed as a URI, and a local one is passed as a file
                    // path.
                    if (mIsOnline) {
                        getVideoPlayer().setVideoURI(Uri.parse(mVideoPath));
                    } else {
                        getVideoPlayer().setVideoPath(mVideoPath);
                    }
                    // Inline playback resumes at CURRENT_POSITION and starts only if it was
                    // playing, taking the seek bar maximum from the caller's duration. Full
                    // playback starts at 0.
                    if (mIsInline) {
                        getVideoPlayer().seekTo(CURRENT_POSITION);
                        if (mIsPlaying) {
                            getVideoPlayer().start();
                        } else {
                            mPlayPause.setText("L");
                        }
                        mSeekBar.setMax(mTotalDuration);
                        mFullScreen.setText("(");
                    } else {
                        getVideoPlayer().seekTo(0);
                        getVideoPlayer().start();
                        mFullScreen.setText(")");
                        mSeekBar.setMax(getVideoPlayer().getDuration());
                    }
                    // For online sources the progress loop and hiding the spinner wait for
                    // onPrepared; local sources begin at once.
                    if (mIsOnline)
                        getVideoPlayer().setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(android.media.MediaPlayer mp) {
                                setProgress();
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getProgreesbar().setVisibility(GONE);
                                        getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                                    }
                                }, REFRESH_DURATION);

                            }
                        });
                    else {
                        setProgress();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getProgreesbar().setVisibility(GONE);
                                getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                            }
                        }, REFRESH_DURATION);
                    }
                    // Set all touch listener
                    setOnTouchListener(MediaPlayer.this);
                    // set all the listener
                    mFullScreen.setOnClickListener(MediaPlayer.this);
                    // The touch and screen-size listeners are registered just before this, so
                    // pinch gestures and the screen-size button work only after a source is set.
                    break;
            }
        }
    };

}
