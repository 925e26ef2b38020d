/*
 * An inline video widget for a page asset, built from an inflated layout with play, first-play,
 * full-screen and seek-bar controls. setData stores the asset and builds the view, and only then
 * can playback begin. The first play checks that the file exists, attaches one shared InlinePlayer
 * (stopping any earlier host), and hands it to an InlineVideoHelper. From then on, the helper's
 * status code drives every play/pause decision. A 4-second countdown hides the controls unless a
 * finger is on them or the seek bar, and seek changes restart it. The helper calls back through
 * onStart, onStop and onChange.
 */
package bookreader.views.link;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bookreader.helper.InlineVideoHelper;
import bookreader.notifier.GlobalDataManager;

import com.artifex.IResouceView;
import com.artifex.Model.GlobalRefrence;
import com.artifex.Model.PageAsset;
import com.quanenia.selsarex.R;
import com.quanenia.lorritra.Utility;

import java.io.File;
import java.io.IOException;

public class InlineVideoPlayer extends FrameLayout implements IResouceView, View.OnClickListener, InlineVideoHelper.SeekBarChangeListener, View.OnTouchListener {

    private View mMainView;

    private PageAsset mObjVO;

    private ProgressBar mProgressBarInline;

    private Button mBtnPlayPause;

    private Button mBtnPlayPauseOneTime;

    private InlineVideoHelper mPlayer;

    private Context mContext;

    private RelativeLayout mControllerLayout;

    private RelativeLayout mVideoPlayArea;

    /**
     * Set only when a fade animation ends, so it stays at its old value during the 500 ms fade.
     */
    private boolean mIsControllerShowing;

    private SeekBar mSeekBar;

    /**
     * True while a finger is down on the controls or seek bar; it keeps the countdown from hiding
     * the controls.
     */
    private boolean mIsTouch = false;

    private Button mFullScreen = null;

    private boolean mIsZoomable;

    private long mlastActionTime = 0;

    /**
     * A 4000 ms countdown with 1 s ticks that do nothing. On finish it fades the controls out,
     * unless the user is still touching them.
     */
    CountDownTimer mTimer = new CountDownTimer(4000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (!mIsTouch)
                hideControllerAnimation();
        }
    };

    public InlineVideoPlayer(Context context) {
        super(context);
        mContext = context;
    }

    public InlineVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public InlineVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Called from setData. It inflates the layout into this frame and wires every control, so none
     * of the button or helper fields are set before setData.
     */
    public void initView() {
        mMainView = LayoutInflater.from(getContext()).inflate(R.layout.video_player_demo, this);

        mMainView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMainView.setBackgroundColor(Color.RED);

        mVideoPlayArea = (RelativeLayout) findViewById(R.id.videoPlayArea);

        mVideoPlayArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoPlayArea.setOnClickListener(this);
        mVideoPlayArea.setBackgroundColor(Color.TRANSPARENT);

        mBtnPlayPause = (Button) findViewById(R.id.playPause);
        mBtnPlayPauseOneTime = (Button) findViewById(R.id.playPauseOneTime);

        mProgressBarInline = (ProgressBar) findViewById(R.id.progressBarInlineVideo);

        mBtnPlayPause.setOnClickListener(this);
        mBtnPlayPauseOneTime.setOnClickListener(this);

        mBtnPlayPause.setAllCaps(false);
        Utility.applyRoboTypface(mContext, mBtnPlayPause, "k", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(mContext, mBtnPlayPauseOneTime, "L", Color.BLACK, 0, -1);
        mBtnPlayPauseOneTime.setAllCaps(false);

        mFullScreen = (Button) findViewById(R.id.fullscreen);
        mFullScreen.setVisibility(View.VISIBLE);
        Utility.applyRoboTypface(mContext, mFullScreen, ")", Color.BLACK, 0, -1);

        mFullScreen.setAllCaps(false);
        mFullScreen.setOnClickListener(this);

        mControllerLayout = (RelativeLayout) findViewById(R.id.controllayout);

        // Any touch cancels the countdown, and lifting or cancelling the touch restarts the full 4
        // s. Returning false lets the controls still receive the event.
        mControllerLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mTimer.cancel();
                mIsTouch = true;
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mIsTouch = false;
                    mTimer.start();
                }
                return false;
            }
        });

        // The helper must exist before setSeekBar is called below, because getPlayerHelper returns
        // this field.
        setPlayerHelper(new InlineVideoHelper(getContext()));

        mSeekBar = (SeekBar) findViewById(R.id.seekbarcontrol);
        mSeekBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTimer.cancel();
                mIsTouch = true;
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    mIsTouch = false;
                    mTimer.start();
                }
                return false;
            }
        });

        getPlayerHelper().setSeekBar(mSeekBar, (TextView) findViewById(R.id.videotimeprogress), (TextView) findViewById(R.id.totaltime), this);
    }

    //For video play and pause.
    public void playInlineVideoPlayer() {
        try {
            // status 2: currently playing
            if (mPlayer.getSTATUS() == 2) {

                mPlayer.pause();
                mBtnPlayPause.setText("k");
                mTimer.cancel();

                // Pausing clears the global popup-visible flag; playing does not set it.
                GlobalDataManager.getInstance().setAnyPopupVisible(false);

            } else {
                // Clearing the red and area backgrounds lets the video surface show through while
                // it plays.
                mMainView.setBackgroundColor(Color.TRANSPARENT);
                mVideoPlayArea.setBackgroundColor(Color.TRANSPARENT);

                mPlayer.play();
                mTimer.start();
                mBtnPlayPause.setText("Q");
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.playPause) {
            playInlineVideoPlayer();
        } else if (v.getId() == R.id.btnclose) {
            mPlayer.stop();
        } else if (v.getId() == R.id.playPauseOneTime) {
            // The one-time button starts playback from position 0 with playing set to true.
            playInlineVideoFirstTime(0, true);
        } else if (v.getId() == R.id.videoPlayArea) {
            // Tapping the video area toggles the controls, but only while the helper reports
            // status 2 (playing).
            if (mPlayer.getSTATUS() == 2) {

                if (mIsControllerShowing) {
                    hideControllerAnimation();
                } else {
                    showControllerAnimation();
                }
            }

        } else if (v.getId() == R.id.fullscreen) {

        }
    }

    /**
     * Either pauses (status 2) or loads and starts the asset file. If the file is missing, or the
     * load overload throws, the spinner is hidden and the one-time button comes back so the user
     * can try again. Other failures are only logged.
     */
    private void playInlineVideoFirstTime(int SeekPosition, boolean isPlaying) {

        mBtnPlayPauseOneTime.setVisibility(GONE);

        mMainView.setBackgroundColor(Color.TRANSPARENT);

        try {
            if (mPlayer.getSTATUS() == 2) {
                mPlayer.pause();
                mBtnPlayPause.setText("k");
                mTimer.cancel();
            } else {
                mProgressBarInline.setVisibility(VISIBLE);

                String filePath = GlobalRefrence.getInstance().getBookFolderpath() + mObjVO.getUrl();
                File f = new File(filePath);
                if (f.exists()) {
                    try {
                        playInlineVideoFirstTime(filePath, SeekPosition, isPlaying);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mProgressBarInline.setVisibility(GONE);
                        mBtnPlayPauseOneTime.setVisibility(VISIBLE);
                    }
                } else {
                    mProgressBarInline.setVisibility(GONE);
                    mBtnPlayPauseOneTime.setVisibility(VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void playInlineVideoFirstTime(String data, int SeekPosition, boolean isPlaying) throws IOException {
        // All hosts share one player view. If it already has a parent, the previous host's helper
        // is stopped through the back-reference before this host sets up the video.
        InlinePlayer viewPlayer = InlineVideoHelper.getVideoInstance(getContext());

        if (viewPlayer.getParent() != null) {
            viewPlayer.getPlayerRef().getPlayerHelper().stop();
        }

        // The helper loads the file before the view is sized and attached, and it receives the
        // view only after this host is recorded as its owner.
        mPlayer.setUpVideoFrom(data);
        // The player is sized to the asset's pixel dimensions and centered in the play area.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(mObjVO.getDimension().getWidth(), mObjVO.getDimension().getHeight());
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        viewPlayer.setLayoutParams(p);

        viewPlayer.setBackgroundColor(Color.TRANSPARENT);
        mVideoPlayArea.addView(viewPlayer);
        viewPlayer.setPlayerRef(this);
        mPlayer.setVideoPlayer(viewPlayer, SeekPosition, isPlaying);
        // Only a playing start arms the countdown and shows the "Q" glyph. A paused start shows
        // "k", the same glyph that pause sets.
        if (isPlaying) {
            mTimer.start();
            mBtnPlayPause.setText("Q");
        } else {
            mBtnPlayPause.setText("k");
        }
    }

    /**
     * Shows the controls and fades them in over 500 ms; the flag changes only when the fade ends.
     * The countdown restarts at once, so hiding comes 4 s after this call.
     */
    void showControllerAnimation() {
        mControllerLayout.setVisibility(VISIBLE);
        // The fade takes 500 ms, starting from the layout's current alpha.
        final ViewPropertyAnimator anim = mControllerLayout.animate().alpha(1f).setDuration(500);

        anim.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the listener after the first end keeps it from firing again if this
                // animator is reused by a later animate call.
                anim.setListener(null);
                mIsControllerShowing = true;
                mControllerLayout.setVisibility(VISIBLE);
                mProgressBarInline.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        mTimer.start();
    }

    /**
     * Fades the controls to transparent over 500 ms, then marks them hidden and sets them to GONE.
     * The countdown is not restarted here.
     */
    void hideControllerAnimation() {
        final ViewPropertyAnimator anim = mControllerLayout.animate().alpha(0f).setDuration(500);

        anim.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                anim.setListener(null);
                mIsControllerShowing = false;
                mControllerLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Each seek-bar change restarts the full 4 s countdown, so the controls stay up while the user
     * scrubs.
     */
    @Override
    public void onChange() {
        mTimer.cancel();
        mTimer.start();
    }

    /**
     * Resets the widget to its pre-play state: progress at 0, the "L" glyph, the one-time button
     * shown, the controls and spinner hidden, and clear backgrounds.
     */
    @Override
    public void onStop() {
        mSeekBar.setProgress(0);
        mBtnPlayPause.setText("L");
        mBtnPlayPauseOneTime.setVisibility(VISIBLE);
        mControllerLayout.setVisibility(GONE);
        mMainView.setBackgroundColor(Color.TRANSPARENT);
        mVideoPlayArea.setBackgroundColor(Color.TRANSPARENT);
        mProgressBarInline.setVisibility(GONE);
    }

    @Override
    public PageAsset getData() {
        return mObjVO;
    }

    /**
     * Entry point from the page: the asset must be stored before initView, because later playback
     * reads its URL and dimensions.
     */
    @Override
    public void setData(PageAsset vo) {
        mObjVO = vo;
        initView();
    }

    @Override
    public void setZoomable(boolean zoomale) {
        mIsZoomable = zoomale;
    }

    @Override
    public boolean isZoomable() {
        return mIsZoomable;
    }

    /**
     * The zoom value is unused. Only a re-layout of the root view is posted.
     */
    @Override
    public void setZoomScale(float zoom) {
        post(new Runnable() {
            @Override
            public void run() {
                getRootView().requestLayout();
            }
        });
    }

    public InlineVideoHelper getPlayerHelper() {
        return mPlayer;
    }

    public void setPlayerHelper(InlineVideoHelper mPlayer) {
        this.mPlayer = mPlayer;
    }

    @Override
    public void onStart() {

        // The shared player's background is cleared 500 ms later, not at once, while the spinner
        // is hidden right away.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InlineVideoHelper.getVideoInstance(getContext()).setBackgroundColor(Color.TRANSPARENT);

            }
        }, 500);

        mProgressBarInline.setVisibility(GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Restores playback at a position. When not playing, the controls are shown and the status is
     * forced to 3. Because 3 is not 2, the call below takes the load path and attaches the video
     * at that position without starting it. When isPlaying is true and the status is already 2,
     * the call pauses instead.
     */
    public void setVideoPosition(int position, boolean isPlaying) {
        if (!isPlaying) {
            mBtnPlayPause.setVisibility(VISIBLE);

            mControllerLayout.setVisibility(VISIBLE);
            // status 3: paused
            mPlayer.setStatus(3);
        }
        playInlineVideoFirstTime(position, isPlaying);
    }
}
