/*
 * Adds an overlay control bar, note cue markers and a periodic watermark to a fullscreen-capable
 * video view. Playback calls (start, pause, stop, reset, completion, error) start or stop a 200 ms
 * polling runnable on a shared Handler, which copies the player position into the seek bar and
 * elapsed label, and then refresh the play glyph and bar visibility. Notes arrive through
 * setVNotesData and are drawn as markers along a strip once its width is known. They are created
 * or edited in VNotesDialog, which reports back through onVNoteUpdate. Starting playback also
 * starts a Timer that fades the user's name or code into a top corner, and pause or onDestroy
 * cancels it.
 */
package com.quanenia.videoview;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.R;
import com.quanenia.lorritra.Utility;
import com.quanenia.lorritra.VNotesDialog;
import app.vnote.VNote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the click, seek-bar, prepared, touch and note-dialog listener, so one
 * instance handles the input of all its own controls.
 */
public class FullscreenVideoLayout extends FullscreenVideoView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, View.OnTouchListener, VNotesDialog.UpdateListner {

    private static final String TAG = "FullscreenVideoLayout";
    /**
     * Created when the class loads, so it posts to the Looper of that thread and is shared by
     * every instance; removeCallbacks with one instance's updateTimeRunnable removes only that
     * instance's posts.
     */
    protected static final Handler TIME_THREAD = new Handler();
    protected TextView mTVplay;
    protected TextView mTvVNotes;
    protected TextView mTvVNotesPlay;
    protected TextView mTvfullscreen;
    protected TextView textElapsed;
    protected TextView textTotal;
    protected SeekBar seekBar;
    protected View videoControlsView;
    /**
     * Candidate gaps in milliseconds between watermark showings; getRandomDuration picks among
     * them.
     */
    private final int WATERMARK_DURATION_INTERVAL_1 = 45000; // 45sec.
    private final int WATERMARK_DURATION_INTERVAL_2 = 90000; // 1.5min.
    private final int WATERMARK_DURATION_INTERVAL_3 = 135000; // 2.25 min.
    private final int WATERMARK_DURATION_INTERVAL_4 = 180000;// 3 min.
    /**
     * mArrDurations is shuffled in place before each pick; mArrPositions holds the two corner
     * codes 0 and 1 that setWaterMarkPosition understands.
     */
    protected ArrayList<Integer> mArrDurations, mArrPositions;
    protected CustomTimerTask mTimerTask;
    protected Timer mCustomTimer;
    protected OnTouchListener touchListener;
    FrameLayout mVNoteCueContainer;
    /**
     * Last corner and last gap handed out. Both start at 0, so the first corner is 1 and the first
     * gap is whichever duration the shuffle puts first.
     */
    private int mPreviousPosition, mPreviousDuration;
    /**
     * Cleared by showMessage and set again by tryToPrepare; while false, onTouch consumes every
     * event.
     */
    boolean mIsTouchEnabled = true;
    /**
     * Receives the playback second from updateCounter and note changes from onVNoteUpdate. Both
     * call it without a null check, so it has to be set through setVNotesData before playback is
     * polled or a note is saved.
     */
    IVNoteUpdateListner mListner;
    String mUserCode, mProductContentCode;
    ArrayList<VNote> mVNoteVoList;
    /**
     * Decides whether the note icon container may be shown on prepare and on a pausing click; set
     * by setVNoteContainerVisibility.
     */
    private boolean mIsShowVNoteContainer = false;
    /**
     * Auto-hide for the control bar. Each start from showControls or onClick runs 4 s, then
     * onFinish hides the bar; onClick cancels it when pausing so the bar stays up.
     */
    CountDownTimer mTimer = new CountDownTimer(4000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            hideControls();
        }
    };
    /**
     * One-shot flags, so each analytics event is sent at most once per layout instance;
     * mIsVNoteCreatedEvent is set on the first dialog update, whatever isChanged says.
     */
    boolean mIsAVPlayEvent = false, mIsVNoteCreatedEvent = false, mIsVNoteOpenedEvent = false;
    public FullscreenVideoLayout(Context context) {
        super(context);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the control bar over the video and wires the listeners; the bar and note icons start
     * invisible until tryToPrepare finds the player prepared or started.
     */
    @Override
    protected void init() {
        super.init();
        //Inflating the controls
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        videoControlsView = inflater.inflate(R.layout.view_videocontrols, null);

        //Set a proper height to the view
        int result = 0;
        // The bar takes the height of the theme's action bar; if the theme lacks that attribute,
        // getDimension returns the default 0 and the bar gets zero height.
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        result = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        //And adding it to the relative layout as the last view
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, result);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(videoControlsView, params);

        //Getting references
        seekBar = (SeekBar) videoControlsView.findViewById(R.id.vcv_seekbar);
        mTvfullscreen = (TextView) videoControlsView.findViewById(R.id.vcv_img_fullscreen);
        mTVplay = (TextView) videoControlsView.findViewById(R.id.vcv_img_play);
        textTotal = (TextView) videoControlsView.findViewById(R.id.vcv_txt_total);
        textElapsed = (TextView) videoControlsView.findViewById(R.id.vcv_txt_elapsed);
        // The two note icons are looked up in mVNotesIconContainer, not in the control bar, so
        // their visibility is set apart from the bar's fades.
        mTvVNotesPlay = (TextView) mVNotesIconContainer.findViewById(R.id.vnotes_play_icon);
        mTvVNotes = (TextView) mVNotesIconContainer.findViewById(R.id.vnotes_stickynote_icon);
        mVNoteCueContainer = (FrameLayout) videoControlsView.findViewById(R.id.vNotesCueConatiner);
        Utility.applyRoboTypface(context, mTvfullscreen, ")", getResources().getColor(R.color.play_button_color), 0, -1f);
        Utility.applyRoboTypface(context, mTVplay, "L", getResources().getColor(R.color.play_button_color), 0, -1f);
        Utility.applyRoboTypface(context, mTvVNotesPlay, "Q", Color.WHITE, 0, -1f);
        Utility.applyRoboTypface(context, mTvVNotes, "X", Color.WHITE, 0, -1f);

        //Settings
        super.setOnTouchListener(this);
        mTVplay.setOnClickListener(this);
        mTvfullscreen.setOnClickListener(this);
        mTvVNotesPlay.setOnClickListener(this);
        mTvVNotes.setOnClickListener(this);
        videoControlsView.setVisibility(View.INVISIBLE);
        mVNotesIconContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Add VNotes cue point
     */
    private void addVNotesCuePoint() {
        // Drawing waits for the next global layout because the strip's width is needed to place
        // markers as fractions of it.
        ViewTreeObserver vto = mVNoteCueContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes each registration run once. If several
                // registrations are queued before one layout pass, each clears the strip before
                // adding, so markers are not duplicated.
                mVNoteCueContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mVNoteCueContainer.getWidth();
                mVNoteCueContainer.removeAllViews();
                if(mVNoteVoList != null) {
                    for (int i = 0; i < mVNoteVoList.size(); i++) {
                        TextView tvCuePoint = new TextView(context);
                        // The tag carries the note's ID so a marker can be matched to its note.
                        tvCuePoint.setTag(mVNoteVoList.get(i).getID());
                        final int finalI = i;
                        tvCuePoint.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A marker tap pauses playback and opens the dialog on that note
                                // with this layout as update listener, so edits come back through
                                // onVNoteUpdate.
                                pause();
                                VNotesDialog dialog = new VNotesDialog(context, R.style.CustomDialogTheme);
                                dialog.setData(mVNoteVoList.get(finalI), mVNoteVoList, FullscreenVideoLayout.this);
                                dialog.show();
                            }
                        });
                        Utility.applyRoboTypface(context, tvCuePoint, "\u00cb", Color.parseColor("#f9f17d"), 0, getResources().getDimension(R.dimen.vnotes_cure_points_size));
                        if(mVNoteVoList.get(i).IsImportant())
                            tvCuePoint.setTextColor(Color.parseColor("#de5c57"));
                        // getPosition is a 0–1 fraction of the duration: 0.25 on an 800 px strip
                        // gives 200.0, rounded to a left margin of 200.
                        Double position = mVNoteVoList.get(i).getPosition() * width;
                        Integer marginLeft = position == null ? null : (int) Math.round(position);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        params.leftMargin = marginLeft;
                        mVNoteCueContainer.addView(tvCuePoint, params);
                        mVNoteCueContainer.requestLayout();
                    }
                }
            }
        });
    }


    /**
     * @return SeekBar
     */
    public SeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * OnSeekBarChangeListener
     */
    public void setSeekBarChangeListner() {
        // init does not register this listener; until this is called, dragging the thumb only
        // moves the bar and never seeks.
        seekBar.setOnSeekBarChangeListener(this);
    }

    //Counter stuff

    /**
     * Starts updating the progress according to the current progress
     */
    protected void startCounter() {
        // Starts polling after 200 ms and restarts the watermark cycle. start checks isPlaying
        // before calling this, so repeated starts do not queue a second polling chain.
        TIME_THREAD.postDelayed(updateTimeRunnable, 200);
        startTimerTaskForShowingWaterMark();
    }

    /**
     * Stops updating the progress
     */
    protected void stopCounter() {
        // Removes this instance's pending post, which ends the loop because each run re-posts
        // itself.
        TIME_THREAD.removeCallbacks(updateTimeRunnable);
    }

    /**
     * Updates the progress of the custom controls
     * according to the current state of the MediaPlayer
     */
    protected void updateCounter() {
        // The seek-bar max is the duration in ms (set in tryToPrepare), so the position is used as
        // progress directly. Positions of 0 or at or past the end leave bar and label unchanged.
        // Example: 3,725,400 ms rounds to 3725 s, giving sec 5, min 2, hour 1 and "1:02:05";
        // 95,600 ms gives 96 s and "01:36".
        int cur = getCurrentPosition();
        if (cur > 0 && cur < getDuration()) {
            seekBar.setProgress(cur);
            cur = Math.round(cur / 1000f);
            long sec = cur % 60;
            long min = (cur / 60) % 60;
            long hour = (cur / 3600) % 24;
            // The value sent is sec, the 0–59 remainder computed above.
            mListner.sendVideoViewStatusToServer(sec);
            if (hour > 0) {
                textElapsed.setText(String.format("%d:%02d:%02d", hour, min, sec));
            } else {
                textElapsed.setText(String.format("%02d:%02d", min, sec));
            }
        }
    }

    /**
     * Runs every 200 ms by re-posting itself; stopCounter breaks the chain.
     */
    protected Runnable updateTimeRunnable = new Runnable() {

        @Override
        public void run() {
            updateCounter();
            TIME_THREAD.postDelayed(this, 200);
        }
    };

    //Override some listeners

    /**
     * Sets an OnTouchListener. This class handles the events
     * first and then this listener is notified
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Stores the listener instead of installing it; onTouch forwards events to it after its
        // own handling.
        touchListener = l;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
        // After the superclass handles completion, polling stops, and the counter and controls are
        // refreshed once.
        super.onCompletion(mp);
        stopCounter();
        updateCounter();
        updateControls();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Keeps the superclass result, stops the polling loop and then refreshes the controls.
        boolean res = super.onError(mp, what, extra);
        stopCounter();
        updateControls();
        return res;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Polling is stopped here only in END, the state onDestroy sets.
        if (getCurrentState() == State.END) {
            Log.d(TAG, "onDetachedFromWindow END");
            stopCounter();
        }
    }

    //Override proper controls functions

    @Override
    protected void tryToPrepare() {
        Log.d(TAG, "tryToPrepare");
        super.tryToPrepare();
        // Only a PREPARED or STARTED player gets its duration and controls set up. Example:
        // 754,999 ms becomes 754 s by integer division, total "12:34"; 3,723,000 ms gives 3723 s,
        // hour 1, total "1:02:03" and elapsed "00:00:00".
        if (getCurrentState() == State.PREPARED || getCurrentState() == State.STARTED) {
            int i = getDuration();
            if (i > 0) {
                // Max in ms matches getCurrentPosition, which updateCounter and
                // onStopTrackingTouch rely on.
                seekBar.setMax(i);
                seekBar.setProgress(0);
                i /= 1000;
                long sec = i % 60;
                long min = (i / 60) % 60;
                long hour = (i / 3600) % 24;
                if (hour > 0) {
                    textElapsed.setText("00:00:00");
                    textTotal.setText(String.format("%d:%02d:%02d", hour, min, sec));
                } else {
                    textElapsed.setText("00:00");
                    textTotal.setText(String.format("%02d:%02d", min, sec));
                }
            }
            // Re-enables touch that showMessage turned off, then reveals the bar and, if allowed,
            // the note icons.
            mIsTouchEnabled = true;
            videoControlsView.setVisibility(View.VISIBLE);
            if(mIsShowVNoteContainer)
                mVNotesIconContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d(TAG, "start");
        // A repeated call neither restarts the player nor posts a second polling runnable.
        if (!isPlaying()) {
            super.start();
            startCounter();
            updateControls();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d(TAG, "pause");
        // Polling and the watermark Timer stop before pausing. A later start builds a fresh Timer,
        // since a cancelled one cannot be scheduled again.
        if (isPlaying()) {
            stopCounter();
            cancelWaterMarkTimer();
            super.pause();
            updateControls();
        }
    }

    @Override
    public void reset() {
        Log.d(TAG, "reset");
        super.reset();
        // The watermark Timer is not touched here; only pause, onDestroy and a new start cancel
        // it.
        stopCounter();
        updateControls();
    }

    @Override
    public void stop() throws IllegalStateException {
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d(TAG, "stop");
        super.stop();
        stopCounter();
        updateControls();
    }

    protected void updateControls() {
        // The play button shows one glyph while STARTED and the init glyph otherwise. Any state
        // other than STARTED also brings the bar back into view.
        if (getCurrentState() == State.STARTED) {
            Utility.applyRoboTypface(context, mTVplay, "k", getResources().getColor(R.color.play_button_color), 0, -1f);
        } else {
            Utility.applyRoboTypface(context, mTVplay, "L", getResources().getColor(R.color.play_button_color), 0, -1f);
            showControls();
        }
    }

    //Animations

    /**
     * Hides the controls
     */
    public void hideControls() {
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d(TAG, "hideControls");
        if (videoControlsView != null) {
            // Fades to alpha 0 over 500 ms and only then sets GONE, so the bar still takes touches
            // during the fade.
            final ViewPropertyAnimator anim = videoControlsView.animate()
                    .alpha(0f).setDuration(500);
            anim.setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // animate() returns the same animator object for a view each time, so the
                    // listener is removed here to keep it from firing at the end of a later show
                    // animation.
                    anim.setListener(null);
                    videoControlsView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }
    }

    /**
     * Shows the controls
     */
    public void showControls() {
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d(TAG, "showControls");
        if (videoControlsView != null) {
            // Mirrors hideControls, fading alpha back to 1 and setting VISIBLE at the end; the
            // listener is cleared for the same reason.
            final ViewPropertyAnimator anim = videoControlsView.animate()
                    .alpha(1f).setDuration(500);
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
                    videoControlsView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            // Every show starts the 4-second countdown whose onFinish hides the bar again.
            mTimer.start();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While touch is disabled, every event is consumed and nothing is forwarded.
        boolean res = true;
        if (!mIsTouchEnabled)
            return res;
        // Only the down event reveals the controls; moves and ups go straight to the stored
        // listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (videoControlsView != null) showControls();
        }
        // Returns the stored listener's answer, or false when none is set, leaving the event
        // unconsumed here.
        if (touchListener != null) {
            res = touchListener.onTouch(this, event);
        } else {
            res = false;
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        // Play toggle. Pausing cancels the auto-hide and shows the note icons if allowed; starting
        // hides the icons and arms the auto-hide.
        if (v == mTVplay) {
            if (!mIsAVPlayEvent) {
                mIsAVPlayEvent = true;
                HashMap<String, Object> cleverTapObj = new HashMap<>();
                cleverTapObj.put("Action_performed", "AV_video");
                cleverTapObj.put("status", "viewed");
                Utility.sendCleverTapEvents(context, cleverTapObj, "Content_View");
            }
            if (isPlaying()) {
                pause();
                mTimer.cancel();
                if(mIsShowVNoteContainer)
                    mVNotesIconContainer.setVisibility(View.VISIBLE);
            } else {
                start();
                mTimer.start();
                mVNotesIconContainer.setVisibility(View.INVISIBLE);
            }
        } else if (v == mTvVNotesPlay) {
            if (!mIsAVPlayEvent) {
                mIsAVPlayEvent = true;
                HashMap<String, Object> cleverTapObj = new HashMap<>();
                cleverTapObj.put("Action_performed", "AV_video");
                cleverTapObj.put("status", "viewed");
                Utility.sendCleverTapEvents(context, cleverTapObj, "Content_View");
            }
            start();
            mTimer.start();
            mVNotesIconContainer.setVisibility(View.INVISIBLE);
        } else if (v == mTvVNotes) {
            if (!mIsVNoteOpenedEvent) {
                mIsVNoteOpenedEvent = true;
                HashMap<String, Object> cleverTapObj = new HashMap<>();
                cleverTapObj.put("Action_performed", "vnote");
                cleverTapObj.put("status", "started");
                Utility.sendCleverTapEvents(context, cleverTapObj, "Content_View");
            }
            // Looks for an existing note within vnotes_minimum_position ms of the thumb on either
            // side, and the first match in list order wins. With a resource value of 2000 and
            // progress 60,000, notes from 58,000 to 62,000 match.
            int dLowerLimit = seekBar.getProgress() - context.getResources().getInteger(R.integer.vnotes_minimum_position);
            int dUpperLimit = seekBar.getProgress() + context.getResources().getInteger(R.integer.vnotes_minimum_position);
            int intExistVNotesPosition = -1;
            if(mVNoteVoList != null && mVNoteVoList.size() > 0) {
                for (int i = 0; i < mVNoteVoList.size(); i++) {
                    if (mVNoteVoList.get(i).getSeekBarProgress() >= dLowerLimit && mVNoteVoList.get(i).getSeekBarProgress() <= dUpperLimit) {
                        intExistVNotesPosition = i;
                        break;
                    }
                }
            }
            VNotesDialog dialog = new VNotesDialog(context, R.style.CustomDialogTheme);
            if(intExistVNotesPosition == -1) {
                // No nearby note, so a new one is built at the current progress. Progress 30,000
                // of a 120,000 ms duration gives position 0.25, which addVNotesCuePoint later
                // scales by the strip width.
                VNote vNoteVo = new VNote();
                vNoteVo.setID(Utility.getUniqueID(mUserCode, "VNOTES_ID"));
                vNoteVo.setSeekBarProgress(seekBar.getProgress());
                vNoteVo.setProductContentCode(mProductContentCode);
                vNoteVo.setIsImportant(false);
                vNoteVo.setPosition((double)seekBar.getProgress() / mediaPlayer.getDuration());
                dialog.setData(vNoteVo, mVNoteVoList, FullscreenVideoLayout.this);
            } else {
                dialog.setData(mVNoteVoList.get(intExistVNotesPosition), mVNoteVoList, FullscreenVideoLayout.this);
            }
            dialog.show();
        } else {

            // Any other clicked view is handled as the fullscreen toggle.
            if (isPlaying()) {
                // While playing, playback pauses around the switch and resumes in a posted
                // runnable, which runs only after this click handler returns.
                pause();
                mTimer.cancel();
                setFullscreen(!isFullscreen());
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        start();
                        mTimer.start();
                    }
                });
            } else {
                mTimer.start();
                setFullscreen(!isFullscreen());
            }
            // The button glyph follows the new fullscreen state.
            if (isFullscreen()) {
                Utility.applyRoboTypface(context, mTvfullscreen, "(", getResources().getColor(R.color.play_button_color), 0, -1f);
            } else {
                Utility.applyRoboTypface(context, mTvfullscreen, ")", getResources().getColor(R.color.play_button_color), 0, -1f);
            }
            // Markers are rebuilt because the strip's width changes with the switch.
            this.addVNotesCuePoint();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only logs; the seek happens once, in onStopTrackingTouch, rather than on every progress
        // step.
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d(TAG, "onProgressChanged-->" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling halts while dragging so updateCounter does not pull the thumb back to the
        // playing position.
        stopCounter();
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d(TAG, "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int i = seekBar.getProgress();
        // Seeks to the dropped thumb position in ms and resumes polling only when playing; a
        // paused player keeps the counter stopped.
        seekTo(i);
        if (isPlaying())
            TIME_THREAD.postDelayed(updateTimeRunnable, 200);
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d(TAG, "onStopTrackingTouch--->" + i);
    }

    /**
     * Starting timer task for showing the WaterMark text at random positions on video player
     */
    private void startTimerTaskForShowingWaterMark() {
        // The watermark shows the user code for internal users and the user name otherwise,
        // falling back to the stored email; if all are empty, the view keeps its existing text.
        String waterMarkText="";
        boolean isUserTypeInternal = MTPreferenceUtils.getBoolean("pref_key_user_type_internal",false,context);
        if(isUserTypeInternal){
            waterMarkText = MTPreferenceUtils.getString("pref_key_user_spicode", "",context);
        }else {
            waterMarkText = MTPreferenceUtils.getString("pref_key_user_name", "",context);
        }
        if(TextUtils.isEmpty(waterMarkText)){
            waterMarkText = MTPreferenceUtils.getString("pref_key_udefault_email_id", "",context);
        }
        if(!TextUtils.isEmpty(waterMarkText))
            mWaterMarkTextView.setText(waterMarkText);
        mWaterMarkTextView.setTextColor(Color.parseColor("#f2f2f2"));

        if(getResources().getBoolean(R.bool.is_debug_enabled)) {
        }
        // Any earlier Timer is cancelled first, so repeated starts never leave two timers showing
        // the watermark.
        cancelWaterMarkTimer();
        mTimerTask = new CustomTimerTask();
        mCustomTimer = new Timer();
        // Refilled on every start; the order is irrelevant because getRandomDuration shuffles
        // before each pick.
        mArrDurations = new ArrayList<Integer>(4);
        mArrDurations.add(WATERMARK_DURATION_INTERVAL_3);
        mArrDurations.add(WATERMARK_DURATION_INTERVAL_1);
        mArrDurations.add(WATERMARK_DURATION_INTERVAL_4);
        mArrDurations.add(WATERMARK_DURATION_INTERVAL_2);
        mArrPositions = new ArrayList<Integer>(2);
        mArrPositions.add(0);
        mArrPositions.add(1);
        // The first watermark shows after 2 seconds. After that each fade schedules the next one
        // at a newly drawn interval of 45 s to 3 min (values in ms).
        mCustomTimer.schedule(mTimerTask, 2000, getRandomDuration());
    }

    /**
     * Timer.cancel drops all scheduled tasks and leaves the Timer unusable, hence a new Timer per
     * start. Nulling mTimerTask makes the identity check in onAnimationEnd fail for a fade still
     * running, so that fade schedules nothing on the cancelled Timer, which would throw
     * IllegalStateException.
     */
    private void cancelWaterMarkTimer() {
        if (mCustomTimer != null)
            mCustomTimer.cancel();
        mTimerTask = null;
    }

    /**
     * Custom class to extend TimerTask for showing the WaterMark text at random position
     */
    class CustomTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, so all view work is posted to the activity's UI
         * thread.
         */
        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each run loads a fresh animation: its start places and shows the text, its
                    // end hides it.
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.video_watermak_anim);

                    fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            mCustomTimer.purge(); // drop cancelled tasks from the timer queue
                            // Corners alternate on each showing, from top-right to top-left and
                            // back.
                            setWaterMarkPosition(getRandomPosition());
                            mWaterMarkTextView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Each finished fade replaces this task with one that runs after a
                            // newly drawn interval.
                            if (mTimerTask == CustomTimerTask.this) {
                                // Cancelling stops the repetition set up by the first periodic
                                // schedule, so every later gap comes from a fresh draw; a task
                                // already replaced or cancelled fails the check and schedules
                                // nothing.
                                CustomTimerTask.this.cancel();
                                mTimerTask = new CustomTimerTask();
                                mCustomTimer.schedule(mTimerTask, getRandomDuration());
                            }
                            // Hidden whether or not a new task was scheduled.
                            mWaterMarkTextView.setVisibility(View.GONE);
                        }
                    });

                    mWaterMarkTextView.startAnimation(fadeInAnimation);
                }
            });
        }
    }

    /**
     * Setting data to the controls
     */
    public void setVNotesData(ArrayList<VNote> vNotesList, String productContentCode, String userCode, String waterMarkText, IVNoteUpdateListner iVNoteUpdateListner) {
        // Stores the user, product and listener used by note creation and counter polling, then
        // redraws the markers.
        mUserCode = userCode;
        mListner = iVNoteUpdateListner;
        mVNoteVoList = vNotesList;
        mProductContentCode = productContentCode;
        addVNotesCuePoint();
    }

    /**
     * Implementation method of {@link com.quanenia.lorritra.VNotesDialog.UpdateListner}
     * to get the update call from VNotesDialog.
     */
    @Override
    public void onVNoteUpdate(ArrayList<VNote> vo, boolean isChanged) {
        // The creation event goes out on the first update only.
        if (!mIsVNoteCreatedEvent) {
            mIsVNoteCreatedEvent = true;
            HashMap<String, Object> cleverTapObj = new HashMap<>();
            cleverTapObj.put("Action_performed", "vnote");
            cleverTapObj.put("status", "added");
            Utility.sendCleverTapEvents(context, cleverTapObj, "Content_View");
        }
        // Adopts the dialog's list, redraws markers and seeks to the current thumb position before
        // forwarding the list and change flag to mListner.
        mVNoteVoList = vo;
        addVNotesCuePoint();
        seekTo(seekBar.getProgress());
        mListner.onVnoteAddUpdate(vo, isChanged);
    }

    /**
     * Alternates the WaterMark text view position between the two top corners
     */
    private int getRandomPosition() {
        // Flips between the two entries: a previous 0 gives 1 and anything else gives 0, so the
        // first call returns 1, the top-right code.
        if (mPreviousPosition == mArrPositions.get(0))
            mPreviousPosition = mArrPositions.get(1);
        else
            mPreviousPosition = mArrPositions.get(0);
        return mPreviousPosition;
    }

    /**
     * Gives a random duration from the set of four for displaying the watermark text,
     * different from the previous one
     */
    private int getRandomDuration() {
        // Shuffles, then takes the first value unless it equals the last one handed out, in which
        // case the second is taken. The four values are distinct, so two consecutive gaps always
        // differ; e.g. previous 90000 and order [90000, 45000, …] yields 45000.
        Collections.shuffle(mArrDurations);
        if (mPreviousDuration == mArrDurations.get(0))
            mPreviousDuration = mArrDurations.get(1);
        else
            mPreviousDuration = mArrDurations.get(0);
        return mPreviousDuration;
    }

    /**
     * Sets the WaterMark position at the corners
     */
    private void setWaterMarkPosition(int rule) {
        // Margins are in pixels. A code outside 0–5 applies no rules or margins.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        switch (rule) {
            case 0: // top - left
                params.setMargins(10, 10, 10, 10);
                params.addRule(ALIGN_PARENT_LEFT);
                params.addRule(ALIGN_PARENT_TOP);
                break;
            case 1: // top - right
                params.setMargins(10, 10, 10, 10);
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_TOP);
                break;
            case 2: // bottom - left
                params.setMargins(10, 10, 10, 10);
                params.addRule(ALIGN_PARENT_LEFT);
                params.addRule(ALIGN_PARENT_BOTTOM);
                break;
            case 3: // bottom - right
                params.setMargins(10, 10, 10, 10);
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_BOTTOM);
                break;
            case 4: // Left
                params.setMarginStart(10);
                params.addRule(ALIGN_PARENT_LEFT);
                break;
            case 5: //Right
                params.setMarginEnd(10);
                params.addRule(ALIGN_PARENT_RIGHT);
                break;

        }
        mWaterMarkTextView.setLayoutParams(params);
    }

    public void showMessage(String message) {
        // Disables touch until tryToPrepare re-enables it, and hides the bar and note icons while
        // the message shows.
        mIsTouchEnabled = false;
        showTextMessage(message);
        mVNotesIconContainer.setVisibility(View.INVISIBLE);
        hideControls();
    }

    public void showVedioLimit(String message) {
        showVedioLimitMessage(message);
    }

    public void setVNoteContainerVisibility(boolean isVisible) {
        // Only stored; it takes effect at the next prepare or pausing click.
        mIsShowVNoteContainer = isVisible;
    }

    public void hideFullScreenButton() {
        mTvfullscreen.setVisibility(View.INVISIBLE);
    }

    public void onDestroy() {
        // Clears the player's callbacks before releasing it so none reach this view afterward, and
        // stops the player first if it is playing.
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cancels the watermark and marks the view END, which lets onDetachedFromWindow stop the
        // polling loop later.
        cancelWaterMarkTimer();
        videoIsReady = false;
        surfaceIsReady = false;
        currentState = FullscreenVideoView.State.END;
        mVNotesIconContainer.setVisibility(View.INVISIBLE);
        hideControls();
    }
}
