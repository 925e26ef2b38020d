/*
 * A custom Media3 ExoPlayer view that inflates its own overlay of play, note, revision, speed,
 * audio and fullscreen controls, and keeps them in step with player callbacks and taps. playVideos
 * builds a fresh player from a list of URIs, one media source each, concatenated into one
 * timeline; it then seeks to the stored resume point and hands the player to the base view through
 * setPlayer. State and click callbacks (onPlaybackStateChanged, onPlayerStateChanged, onClick and
 * the Media3Communicator overrides) converge on updateControlsVisibility, showControls and
 * hideControls, and on the base view's showController and hideController. Note cues are drawn over
 * the timeline after each layout pass. A java.util.Timer shows a moving watermark and reschedules
 * itself after every fade. The Timer's tasks reach the UI thread only through the activity given
 * to setActivity.
 */
package lorritra.videoview

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.hls.HlsMediaSource

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import app.resources.AttrIds
import app.resources.BoolResources
import app.resources.ColorRes
import app.resources.DimenResources
import app.resources.DrawableResources
import app.resources.IntegerRes
import app.resources.LayoutRes
import app.resources.ResourceIds
import res.StyleResources
import app.resources.ViewIds

import app.util.AppUtils
import app.util.PlaybackSpeed
import app.util.PreferenceHelper
import app.util.VNoteDialog

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.DefaultHttpDataSource

import com.bumptech.glide.Glide

import app.vnote.VNote

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

import androidx.media3.common.util.Util

import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource

import java.util.Collections
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own Player.Listener and as the VNoteDialog listener, so every note dialog it opens
 * reports back through onVNoteListChanged and onVNotesSaved. The Media3Communicator callbacks are
 * registered with the base view only when setListener gets a non-null listener.
 */
class RoboExoPlayerView(context: Context, attrs: AttributeSet?) : BasePlayerView(context, attrs),
    View.OnClickListener, VNoteDialog.VNoteDialogListener, Player.Listener, Media3Communicator {
    var mTvPlayStatus: TextView? = null
    /**
     * Volume given to the player when the audio icon switches from muted to unmuted. This class
     * reads it but never assigns it, so it stays 0f unless a caller sets it.
     */
    var currentVolume = 0f
    var mLayoutPlayPause: LinearLayout? = null
    var mLayoutVNote: LinearLayout? = null
    private var errorCount = 0
    /**
     * Last state seen by onPlayerStateChanged, which compares against it to tell a real state
     * change from a change of playWhenReady alone.
     */
    private var mLastPlayerState = Player.STATE_IDLE
    var mLayoutRevision: LinearLayout? = null
    var mTvBuffering: TextView? = null
    var mProgressBar: ProgressBar? = null
    var mTvSpeedDefault: TextView? = null
    var mTvSpeedMedium: TextView? = null
    /**
     * Flipped by onFullscreenClicked, which reports the new value to the listener, and set
     * directly by setFullscreenMode.
     */
    private var isInFullScreenMdoe = false
    var mTvSpeedFast: TextView? = null
    var mSpeedContainer: LinearLayout? = null
    private var mActivity: Activity? = null
    /**
     * Candidate watermark periods in milliseconds. The list stays null until
     * initTimerAndWaterMark, and onAttachedToWindow reads null as "watermark never started".
     */
    protected var mArrDurations: ArrayList<Int?>? = null
    /**
     * Candidate watermark slots, read by getRandomPosition and passed on to setWaterMarkPosition.
     */
    protected var mArrPositions: ArrayList<Int?>? = null
    var mChronometer: Chronometer? = null
    /**
     * Cancelled and set to null on detach; onAttachedToWindow builds a new one only when this is
     * null.
     */
    protected var mCustomTimer: Timer? = null
    /**
     * One-shot flag. The first play tap through onClick or onPlayClicked sends the "viewed"
     * analytics event, and later taps skip it for the life of this view.
     */
    var mIsAVPlayEvent = false
    private var mIsAudioVisible = false
    /**
     * Set by setVideoSolutionMod; the chronometer tick listener checks it on every tick before
     * comparing the position with the time limit.
     */
    var mIsInSegmentWiseSolutionMode = false
    var mIsRevisionAdded = false
    var mIsVNoteCreatedEvent = false
    var mIsVNoteOpenedEvent = false
    var mListner: VideoPlayerListener? = null
    /**
     * The last period returned by getRandomDuration, kept so that two picks in a row never repeat.
     */
    private var mPreviousDuration = 0
    /**
     * The last slot returned by getRandomPosition. Starting at 0 makes the first pick index 1.
     */
    private var mPreviousPosition = 0
    var mProductContentCode: String? = null

    /**
     * Resume point applied by playVideos. saveResumeState fills it from the player, and
     * setResumeState sets it from outside.
     */
    var mResumePosition: Long = 0
    /**
     * Index of the item in the concatenated source to resume in. A value of -1 makes playVideos
     * skip the seek entirely.
     */
    var mResumeWindow = 0

    private var mSubTitleUrl: String? = null
    /**
     * The task that is currently scheduled. onAnimationEnd compares against it by identity, so
     * only the newest task schedules a follower.
     */
    protected var mTimerTask: WaterMarkTimerTask? = null
    private var mTitle: String? = null
    var mTvAudioIcon: TextView? = null
    var mTvRevisionListIcon: TextView? = null
    var mTvRevisionText: TextView? = null
    var mTvVNotes: TextView? = null
    var mTvVNotesPlay: TextView? = null
    var mTvVideoLimit: TextView? = null
    var mTvfullscreen: TextView? = null
    var mUserCode: String? = null
    var mVNoteCueContainer: FrameLayout? = null
    private var mVNotesIconContainer: LinearLayout? = null
    private var mVideoContainer: View? = null
    var mWaterMarkTextView: TextView? = null
    private var mainHandler: Handler? = null
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var player: ExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    var mThumbnail: ImageView? = null
    var mIsRevisionVisible = true
    /**
     * Notes drawn as cues and searched by onVNoteAddClicked. setVNotes and onVNoteListChanged
     * replace the whole list.
     */
    var mVNoteVoList: ArrayList<VNote>? = ArrayList()
    var uris = ArrayList<Uri>()
    /**
     * Starts true. The audio icon tap reads it to decide whether to unmute to currentVolume or
     * mute to 0f.
     */
    private var mIsAudioMute = true
    private var mIsVNoteVisible = true
    private var mIsSpeedContainer = true
    private var mIsSeekbarVisible = true
    private var mIsFullscreenIconVisible = true
    /**
     * Speed remembered across players. applyPlaybackSpeed writes it from PlaybackSpeed.toString()
     * and setResumeState writes it directly; playVideos turns it back into a speed with
     * speedFromString.
     */
    private var mSelectedSpeed = PlaybackSpeed.DEFAULT.toString()
    lateinit var mContext: Context

    /**
     * initViews must run first, because setClickListeners and setControlsEnabled act on the views
     * it finds. The controls start disabled, and this is the only call to setControlsEnabled.
     */
    init {
        mContext = context
        initViews()
        setClickListeners()
        setControlsEnabled(false)
    }

    /**
     * Matches only the exact strings "1.25", "1.5" and "1". Any other text, such as "2" or "1.0",
     * falls back to DEFAULT.
     */
    private fun speedFromString(value: String): PlaybackSpeed {
        return when (value) {
            "1.25" -> PlaybackSpeed.MEDIUM
            "1.5" -> PlaybackSpeed.FAST
            "1" -> PlaybackSpeed.DEFAULT
            else -> PlaybackSpeed.DEFAULT
        }
    }

    /**
     * Inflates the overlay with a null root, so the MATCH_PARENT params passed to addView are the
     * only layout params it gets. It then looks up every control this class uses and draws the
     * icon glyphs with AppUtils.styleTextView.
     */
    private fun initViews() {
        mVideoContainer =
            (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                LayoutRes.videoContainer, null
            )
        val lParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        addView(mVideoContainer, lParams)
        // The overlay starts hidden; nothing in this class sets the container itself back to
        // visible.
        mVideoContainer?.visibility = GONE
        mVNotesIconContainer = mVideoContainer?.findViewById(ViewIds.vnotesIconContainer)
        mTvfullscreen = mVideoContainer?.findViewById(ViewIds.tvFullscreen)
        mTvfullscreen?.visibility = GONE

        // Looked up through this view rather than the overlay, so the id may also come from the
        // base view's own layout.
        mTvAudioIcon = this.findViewById(ViewIds.tvAudioIcon)
        mTvVNotesPlay = mVideoContainer?.findViewById(ViewIds.tvVNotesPlay)
        mTvVNotes = mVideoContainer?.findViewById(ViewIds.tvVNotes)
        mTvRevisionListIcon = mVideoContainer?.findViewById(ViewIds.tvRevisionListIcon)
        AppUtils.styleTextView(
            mContext,
            mTvRevisionListIcon,
            "ż",
            mContext.resources.getColor(ColorRes.iconColor),
            0,
            -1f
        )
        // Read back as an Int in onPlaybackEnded and passed through AppUtils.isTrueValue. This
        // class never changes it, and a tag of another type would fail that cast.
        mTvRevisionListIcon?.tag = 0
        mTvRevisionText = mVideoContainer?.findViewById(ViewIds.tvRevisionText)
        AppUtils.styleTextView(
            mContext,
            mTvfullscreen,
            ")",
            mContext.resources.getColor(ColorRes.iconColor),
            0,
            -1f
        )
        AppUtils.styleTextView(
            mContext,
            mTvAudioIcon,
            "£",
            mContext.resources.getColor(ColorRes.iconColor),
            0,
            -1f
        )
        mTvVideoLimit = mVideoContainer?.findViewById(ViewIds.tvVideoLimit)
        AppUtils.styleTextView(
            mContext,
            mTvVNotesPlay,
            "Q",
            mContext.resources.getColor(ColorRes.iconColor),
            0,
            -1f
        )
        AppUtils.styleTextView(
            mContext,
            mTvVNotes,
            "ž",
            mContext.resources.getColor(ColorRes.iconColor),
            0,
            -1f
        )
        this.mTvRevisionText?.text = resources.getString(
            ResourceIds.revisionText
        )
        mTvPlayStatus = mVideoContainer?.findViewById(ViewIds.tvPlayStatus)
        mWaterMarkTextView = mVideoContainer?.findViewById(ViewIds.tvWaterMark)
        mVNoteCueContainer = mVideoContainer?.findViewById(ViewIds.vnoteCueContainer)
        mLayoutPlayPause = mVideoContainer?.findViewById(ViewIds.layoutPlayPause)
        mLayoutVNote = mVideoContainer?.findViewById(ViewIds.layoutVNote)
        mLayoutRevision = mVideoContainer?.findViewById(ViewIds.layoutRevision)
        mTvBuffering = mVideoContainer?.findViewById(ViewIds.tvBuffering)
        mProgressBar = mVideoContainer?.findViewById(ViewIds.progressBar)
        // Found inside the note layout, not the whole overlay. setVideoSolutionMod relies on this
        // view for its ticks.
        mChronometer = mLayoutVNote?.findViewById(ViewIds.chronometer)
        // Handler() binds to the looper of the thread that builds the view.
        mainHandler = Handler()
        mSpeedContainer = mVideoContainer?.findViewById(ViewIds.speedContainer)
        mTvSpeedDefault = mVideoContainer?.findViewById(ViewIds.tvSpeedDefault)
        mTvSpeedMedium = mVideoContainer?.findViewById(ViewIds.tvSpeedMedium)
        mTvSpeedFast = mVideoContainer?.findViewById(ViewIds.tvSpeedFast)
        mThumbnail = mVideoContainer?.findViewById(ViewIds.ivThumbnail)
    }

    /**
     * Minutes come from whole seconds divided by 60 and are not capped; seconds are padded to two
     * digits. Example: 125000 ms gives 2 and 5, so "2:05", while 3900000 ms gives "65:00".
     */
    private fun formatTime(milliSec: kotlin.Long?): String {
        var strSecond = ""
        val minute = milliSec?.div(1000)?.div(60)
        val second: Int? = (milliSec?.div(1000)?.rem(60)?.toInt())
        strSecond = second.toString()
        strSecond = if (strSecond.length >= 2) strSecond.substring(0, 2)
        else "0$strSecond"
        return "$minute:$strSecond"
    }

    /**
     * Every control shares one listener, and onClick tells them apart by identity.
     */
    private fun setClickListeners() {
        mLayoutPlayPause?.setOnClickListener(this)
        mLayoutVNote?.setOnClickListener(this)
        mLayoutRevision?.setOnClickListener(this)
        mTvfullscreen?.setOnClickListener(this)
        mTvSpeedDefault?.setOnClickListener(this)
        mTvSpeedMedium?.setOnClickListener(this)
        mTvSpeedFast?.setOnClickListener(this)
        mTvAudioIcon?.setOnClickListener(this)
    }

    private fun setControlsEnabled(chkFlag: Boolean) {
        mLayoutPlayPause?.isEnabled = chkFlag
        mLayoutVNote?.isEnabled = chkFlag
        mLayoutRevision?.isEnabled = chkFlag
        mTvfullscreen?.isEnabled = chkFlag
        mTvAudioIcon?.isEnabled = chkFlag
    }

    /**
     * Shuffles the four periods, then takes the first unless it equals the previous pick, in which
     * case it takes the second. The list needs at least two entries. Example: previous 45000 and
     * shuffled [45000, 180000, …] returns 180000.
     */
    private fun getRandomDuration(): Int {
        Collections.shuffle(mArrDurations!!)
        return if (mPreviousDuration != mArrDurations!![0]) {
            mPreviousDuration = mArrDurations!![0]!!
            mPreviousDuration
        } else {
            mPreviousDuration = mArrDurations!![1]!!
            mPreviousDuration
        }
    }

    /**
     * No shuffle, so with the list [0, 1] the result alternates. The previous value 0 gives 1,
     * then 0, then 1, and so on.
     */
    private fun getRandomPosition(): Int {
        return if (mPreviousPosition != mArrPositions!![0]) {
            mPreviousPosition = mArrPositions!![0]!!
            mPreviousPosition
        } else {
            mPreviousPosition = mArrPositions!![1]!!
            mPreviousPosition
        }
    }

    /**
     * Slots 0 to 3 pin the watermark to a corner with 10-pixel margins, since setMargins takes
     * pixels. Slots 4 and 5 pin it to the left or right edge only. Any other value adds no rules
     * and no margins.
     */
    private fun setWaterMarkPosition(position: Int) {
        val lParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        when (position) {
            0 -> {
                lParams.setMargins(10, 10, 10, 10)
                lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }

            1 -> {
                lParams.setMargins(10, 10, 10, 10)
                lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }

            2 -> {
                lParams.setMargins(10, 10, 10, 10)
                lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

            3 -> {
                lParams.setMargins(10, 10, 10, 10)
                lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

            4 -> {
                lParams.marginStart = 10
                lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }

            5 -> {
                lParams.marginEnd = 10
                lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        }
        mWaterMarkTextView?.layoutParams = lParams
    }

    /**
     * Rebuilds every cue only after the next global layout, so the container's width is known by
     * then. Each cue's left margin is the note's getSeekBarProgress() times that width. Example:
     * progress 0.25 on an 800-pixel container gives a left margin of 200.
     */
    private fun addVNoteCues() {
        prepareVNoteCues()
        val vto = mVNoteCueContainer?.viewTreeObserver
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes each addVNoteCues call rebuild the cues once,
                // not on every later layout.
                mVNoteCueContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val timelineWidth = mVNoteCueContainer?.width
                // Clears the old cues so repeated calls do not stack duplicates.
                mVNoteCueContainer?.removeAllViews()
                if (mVNoteVoList != null) {
                    for (i in mVNoteVoList!!.indices) {
                        val vNoteCue = TextView(mContext)
                        vNoteCue.setTag(mVNoteVoList!![i].getVNoteId())
                        // A tap on a cue pauses playback if it is running, hides both control
                        // layers, and opens the dialog for that note. The dialog reports back to
                        // this view.
                        vNoteCue.setOnClickListener { view: View? ->
                            if (getPlayer() != null) {
                                if (getPlayer()!!.playWhenReady) {
                                    getPlayer()!!.setPlayWhenReady(false)
                                    this@RoboExoPlayerView.showPauseIcon()
                                }
                            }
                            this@RoboExoPlayerView.hideControls()
                            this@RoboExoPlayerView.hideController()
                            val vNoteDialog = VNoteDialog(mContext, StyleResources.vnoteDialog)
                            vNoteDialog.bind(mVNoteVoList!![i], mVNoteVoList, this@RoboExoPlayerView)
                            vNoteDialog.show()
                        }
                        AppUtils.styleTextView(
                            mContext,
                            vNoteCue,
                            "Ë",
                            Color.parseColor("#f9f17d"),
                            0,
                            mContext.resources.getDimension(DimenResources.vnoteCueTextSize)
                        )
                        // Notes marked important get a second fixed colour over the default cue
                        // colour.
                        if (mVNoteVoList!![i].isImportant()) {
                            vNoteCue.setTextColor(Color.parseColor("#de5c57"))
                        }
                        var leftMargin = 0
                        val left = Math.round(mVNoteVoList!![i].getSeekBarProgress() * timelineWidth!!)
                        leftMargin = left.toInt()
                        val lp = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        lp.leftMargin = leftMargin
                        mVNoteCueContainer?.addView(vNoteCue, lp)
                        // A layout is requested after each added cue.
                        mVNoteCueContainer?.requestLayout()
                    }
                }
            }
        })
    }

    /**
     * Both axes grow from the current scale to 1.5 over 500 ms, then reverse once, so the pulse
     * lasts 1000 ms in all and ends at the starting size.
     */
    private fun playLimitScaleAnimation() {
        val anim1 = ObjectAnimator.ofFloat(mTvVideoLimit, "scaleX", 1.5f)
        anim1.repeatMode = ValueAnimator.REVERSE
        anim1.repeatCount = 1
        anim1.duration = 500
        val scaleDown2 = ObjectAnimator.ofFloat(mTvVideoLimit, "scaleY", 1.5f)
        scaleDown2.repeatMode = ValueAnimator.REVERSE
        scaleDown2.repeatCount = 1
        scaleDown2.duration = 500
        val scaleDown = AnimatorSet()
        scaleDown.playTogether(anim1, scaleDown2)
        scaleDown.start()
    }

    /**
     * Acts only when the icon container was found in the overlay. The controls background is
     * looked up by id across the whole view tree, and only once a player exists.
     */
    fun hideControls() {
        if (resources.getBoolean(BoolResources.debugLogs)) {
            Log.d("SAN", "hideControls")
        }
        if (mVNotesIconContainer != null) {
            mVNotesIconContainer?.visibility = GONE
            mSpeedContainer?.setVisibility(GONE)
            mTvfullscreen?.visibility = GONE
            mVNoteCueContainer?.visibility = GONE
            if (player != null) {
                findViewById<View>(ViewIds.controlsBackground)!!.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Replaces any current player, then builds a new one with a fresh track selector and renderers
     * factory and registers this view as its listener. It applies the remembered speed, prepares
     * the concatenated source, seeks to the resume point, and passes the player to the base view.
     * One analytics event follows at the first READY state.
     */
    @SuppressLint("SuspiciousIndentation")
    fun playVideos(
        urilists: ArrayList<Uri>,
        authorizationKey: String,
        isPlayVideo: Boolean,
        isDataPlan: Boolean
    ) {
        val trackSelector = DefaultTrackSelector(context)
        val renderersFactory = DefaultRenderersFactory(context)
        // releasePlayer saves the old player's position first, so calling playVideos again resumes
        // where the old player was.
        if (this.player != null)
            releasePlayer()
        this.player =
            ExoPlayer.Builder(context).setTrackSelector(trackSelector)
                .setRenderersFactory(renderersFactory)
                .build()

        player?.addListener(this)

        val speed: PlaybackSpeed = speedFromString(mSelectedSpeed)
        // Passing false applies the speed without hiding the controls, unlike a tap on a speed
        // button.
        applyPlaybackSpeed(speed, false)

        this.uris = urilists
        val mediaSourceList = ArrayList<MediaSource>()
        for (uri in uris) {
            // The empty extension makes buildMediaSource infer the type from the URI. An
            // unsupported type throws IllegalStateException out of this call, after the new player
            // is already built.
            mediaSourceList.add(buildMediaSource(uri, "", isPlayVideo))
        }
        // Items keep the order of urilists, so mResumeWindow and saveResumeState's item index both
        // refer to positions in that list.
        val mediaSource = ConcatenatingMediaSource(
            *mediaSourceList.toTypedArray()
        )
        player?.apply {
            setMediaSource(mediaSource)
            prepare()
        }

        // The seek is issued after prepare. The default window 0 still seeks, to the start of the
        // first item; only -1 skips it.
        if (mResumeWindow != -1)
            player?.seekTo(mResumeWindow, mResumePosition)
        this.player?.let {
            setPlayer(it)
        }
        // Course and subject values come from preferences with an empty default, so missing keys
        // are sent as empty strings.
        val params = Bundle()
        params.putString(
            "Course_code",
            PreferenceHelper.getString2("pref_key_user_course_category_code", "", mContext)
        )
        params.putString(
            "Course_came",
            PreferenceHelper.getString2("pref_key_user_course_category_name", "", mContext)
        )
        params.putString(
            "Subject_code",
            PreferenceHelper.getString2("pref_key_course_structure_subject_code", "", mContext)
        )
        params.putString(
            "Subject_name",
            PreferenceHelper.getString2("pref_key_course_structure_subject_name", "", mContext)
        )
        params.putString(
            "Subject_displayname", PreferenceHelper.getString2(
                "pref_key_course_structure_subject_display_name",
                "",
                mContext
            )
        )
        // This listener removes itself on the first READY state, so the event is sent once per
        // playVideos call. At that point the duration is known, and formatTime turns it into
        // minutes and seconds.
        player?.let { analyticsPlayer ->
            analyticsPlayer.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    if (state == Player.STATE_READY) {
                        analyticsPlayer.removeListener(this)
                        params.putString("video_view_total_duration", formatTime(analyticsPlayer.duration))
                        AppUtils.sendAppsFlyerEvent(mContext, params, "Course_Subject_video_view")
                    }
                }
            })
        }
    }

    override fun onIsLoadingChanged(flag: Boolean) {}

    /**
     * Saves the resume point before releasing, so it reflects where playback stopped.
     */
    fun releasePlayer() {
        if (player != null) {
            saveResumeState()
            player?.release()
            trackSelector = null
        }
    }

    /**
     * isSound is stored as the mute flag. true draws the first glyph, and the next audio tap then
     * unmutes. The icon is restyled only while it is visible.
     */
    fun setAudioState(isAudioVisible: Boolean, isSound: Boolean) {
        mIsAudioMute = isSound
        mIsAudioVisible = isAudioVisible
        mTvAudioIcon?.visibility = if (isAudioVisible) VISIBLE else GONE
        if (mIsAudioVisible) {
            if (mIsAudioMute) {
                AppUtils.styleTextView(
                    mContext,
                    mTvAudioIcon,
                    "£",
                    mContext.resources.getColor(ColorRes.iconColor),
                    0,
                    -1f
                )
            } else {
                AppUtils.styleTextView(
                    mContext,
                    mTvAudioIcon,
                    "¬",
                    mContext.resources.getColor(ColorRes.iconColor),
                    0,
                    -1f
                )
            }
        }
    }

    /**
     * When the seekbar is turned off, the base controller is hidden at once. Later show paths
     * check mIsSeekbarVisible before calling showController.
     */
    fun setSeekbarAndFullscreenVisibility(
        isSeekbarVisible: Boolean,
        isFullscreenIconVisible: Boolean
    ) {
        mIsSeekbarVisible = isSeekbarVisible
        mIsFullscreenIconVisible = isFullscreenIconVisible
        if (!mIsSeekbarVisible) hideController()

        if (mIsFullscreenIconVisible) {
            mTvfullscreen?.visibility = VISIBLE
            showFullscreenIcon()
        } else {
            mTvfullscreen?.visibility = GONE
            hideFullscreenIcon()
        }
    }

    /**
     * Pauses if playing and hides both control layers. Then, only when a title and a listener are
     * both set, it asks the listener for the revision flow and passes the revision icon's tag
     * converted through AppUtils.isTrueValue.
     */
    override fun onPlaybackEnded() {
        val player = this.player
        if (player != null) {
            if (player.playWhenReady) {
                player.setPlayWhenReady(false)
                showPauseIcon()
            }
            hideControls()
            hideController()
        }
        val title = mTitle
        if (title != null) {
            val listner = mListner
            if (listner != null) {
                val flag = mTvRevisionListIcon?.tag as Int
                listner.onRevisionRequested(AppUtils.isTrueValue(flag), title)
            }
        }
    }

    fun showFullscreenIcon() {

    }

    fun hideFullscreenIcon() {

    }

    /**
     * Used after pausing; it sets the note play glyph and the paused status text.
     */
    fun showPauseIcon() {
        mContext.resources?.let {
            AppUtils.styleTextView(
                mContext,
                mTvVNotesPlay,
                "Q",
                it.getColor(ColorRes.iconColor),
                0,
                -1f
            )
        }
        mTvPlayStatus?.text = mContext.resources?.getString(ResourceIds.playStatusPaused)
    }

    /**
     * Used after starting playback; it sets the other glyph and the playing status text.
     */
    fun showPlayIcon() {
        mContext.resources?.let {
            AppUtils.styleTextView(
                mContext,
                mTvVNotesPlay,
                "k",
                it.getColor(ColorRes.iconColor),
                0,
                -1f
            )
        }
        mTvPlayStatus?.text = mContext.resources?.getString(ResourceIds.playStatusPlaying)
    }

    /**
     * The base view's visibility is updated only for a non-null revision flag, and the note flag
     * is always passed as true. The title is stored in every case and is later used by
     * onPlaybackEnded.
     */
    fun setTitle(
        isTitleVisible: Boolean,
        title: String?,
        isRevisionVisibile: Boolean?
    ) {
        if (isRevisionVisibile != null) super.setTitleVisibility(
            isTitleVisible,
            isRevisionVisibile,
            true
        )
        mTitle = title
    }

    /**
     * Speed changes need API 23 or higher. Below that, the speed-not-supported toast appears. With
     * no player, the player-not-ready toast appears and the stored speed is left unchanged.
     */
    override fun onSpeedDefaultSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (player != null) {
                applyPlaybackSpeed(PlaybackSpeed.DEFAULT, true)
            } else {
                AppUtils.showToast(mContext, mContext.resources?.getString(ResourceIds.playerNotReady), 0, 17)
            }
        } else {
            val msg = mContext.resources?.getString(ResourceIds.speedNotSupported)
            AppUtils.showToast(mContext, msg, 0, 17)
        }
    }

    /**
     * Same as setTitle, but a null note flag falls back to true.
     */
    fun setTitleWithFlags(
        isTitleVisible: Boolean,
        title: String?,
        isRevisionVisibile: Boolean?,
        isVNoteVisible: Boolean?
    ) {
        if (isRevisionVisibile != null) super.setTitleVisibility(
            isTitleVisible,
            isRevisionVisibile,
            isVNoteVisible ?: true
        )
        mTitle = title
    }

    /**
     * On ENDED while set to play, it reports the current position and the duration to the
     * listener. On READY, it lays out the overlay for the current play intent.
     */
    override fun onPlaybackStateChanged(state: Int) {
        if (player != null) {
            if (player!!.playWhenReady && state == Player.STATE_ENDED) {
                if (player != null) {
                    val duration = player!!.currentPosition
                    val totalduration = player!!.duration
                    mListner?.onVideoCompleted(duration, totalduration)
                }
            }
        }
        if (state == Player.STATE_READY) {
            player?.let {
                updateControlsVisibility(it.playWhenReady)
            }
        }
    }

    /**
     * Only stores the values; they take effect at the next playVideos call. A null speed throws at
     * the !! below.
     */
    fun setResumeState(window: Int, position: Long, speed: String?) {
        mResumeWindow = window
        mResumePosition = position
        // The string should be one that speedFromString recognises; anything else becomes DEFAULT
        // on the next playVideos call.
        mSelectedSpeed = speed!!
    }

    override fun onSpeedFastSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (player != null) {
                applyPlaybackSpeed(PlaybackSpeed.FAST, true)
            } else {
                AppUtils.showToast(mContext, mContext.resources?.getString(ResourceIds.playerNotReady), 0, 17)
            }
        } else {
            val msg = mContext.resources?.getString(ResourceIds.speedNotSupported)
            AppUtils.showToast(mContext, msg, 0, 17)
        }
    }

    /**
     * Stores the notes and the codes used by note creation and analytics, passes the data to the
     * base view, and schedules a rebuild of the cues after the next layout.
     */
    fun setVNotes(vnotes: ArrayList<VNote>?, productcontentcode: String?, userCode: String?) {
        mUserCode = userCode
        mVNoteVoList = vnotes
        mProductContentCode = productcontentcode
        super.setVNoteData(vnotes, productcontentcode)
        addVNoteCues()
    }

    /**
     * Maps DEFAULT to 1.0, MEDIUM to 1.25 and FAST to 1.5 and highlights the matching button. The
     * speed is stored even without a player, so playVideos applies it later. A manual change hides
     * the controls. Below API 23 nothing is stored and a toast is shown.
     */
    fun applyPlaybackSpeed(playbackSpeed: PlaybackSpeed, isManual: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSelectedSpeed = playbackSpeed.toString()
            when (playbackSpeed) {
                PlaybackSpeed.DEFAULT -> {
                    player?.setPlaybackSpeed(1.0f)
                    mTvSpeedDefault?.background = resources.getDrawable(DrawableResources.speedSelected)
                    mTvSpeedMedium?.background = resources.getDrawable(DrawableResources.speedUnselected)
                    mTvSpeedFast?.background = resources.getDrawable(DrawableResources.speedUnselected)
                    mTvSpeedDefault?.setTextColor(Color.BLACK)
                    mTvSpeedMedium?.setTextColor(Color.WHITE)
                    mTvSpeedFast?.setTextColor(Color.WHITE)
                }

                PlaybackSpeed.MEDIUM -> {
                    mTvSpeedDefault?.background = resources.getDrawable(DrawableResources.speedUnselected)
                    mTvSpeedMedium?.background = resources.getDrawable(DrawableResources.speedSelected)
                    mTvSpeedFast?.background = resources.getDrawable(DrawableResources.speedUnselected)
                    mTvSpeedDefault?.setTextColor(Color.WHITE)
                    mTvSpeedMedium?.setTextColor(Color.BLACK)
                    mTvSpeedFast?.setTextColor(Color.WHITE)
                    player?.setPlaybackSpeed(1.25f)
                }

                PlaybackSpeed.FAST -> {
                    mTvSpeedDefault?.background = resources.getDrawable(DrawableResources.speedUnselected)
                    mTvSpeedMedium?.background = resources.getDrawable(DrawableResources.speedUnselected)
                    mTvSpeedFast?.background = resources.getDrawable(DrawableResources.speedSelected)
                    mTvSpeedDefault?.setTextColor(Color.WHITE)
                    mTvSpeedMedium?.setTextColor(Color.WHITE)
                    mTvSpeedFast?.setTextColor(Color.BLACK)
                    player?.setPlaybackSpeed(1.5f)
                }

                else -> {}
            }
            if (isManual) {
                hideControls()
                hideController()
            }

        } else {
            AppUtils.showToast(mContext, mContext.resources?.getString(ResourceIds.playerNotReady), 0, 17)
        }
    }

    /**
     * Shows the note icons and the cue strip, and shows the speed strip only if
     * setIsSpeedContainerVisible allowed it. The fullscreen icon is shown only if it is enabled.
     */
    fun showControls() {
        if (resources.getBoolean(BoolResources.debugLogs)) {
            Log.d("SAN", "showControls")
        }
        if (mVNotesIconContainer != null) {
            mVNotesIconContainer?.visibility = VISIBLE
            if (mIsFullscreenIconVisible) {
                mTvfullscreen?.visibility = VISIBLE
                showFullscreenIcon()
            }
            if (player != null) {
                if (findViewById<View>(ViewIds.controlsBackground) != null) {
                    findViewById<View>(ViewIds.controlsBackground)!!.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            mVNoteCueContainer?.setBackgroundColor(Color.TRANSPARENT)
            mVNoteCueContainer?.visibility = VISIBLE
            if (mIsSpeedContainer) mSpeedContainer?.visibility = VISIBLE
        }
    }

    /**
     * errorCount is never reset in this class. The first error prepares the player again once;
     * every error after it notifies the listener, and each error also reaches the default
     * Player.Listener handling.
     */
    override fun onPlayerError(error: PlaybackException) {
        Log.d("SAN", "onPlayerError: meeage  " + error.message)
        Log.d("SAN", "onPlayerError: errorCode  " + error.errorCode)
        errorCount++
        if (player != null) {
            if (errorCount > 1) {
                mListner?.showError("Please try play back again")
            } else {
                player?.prepare()
            }
            // play() runs after either branch, so playback is asked to continue even when the
            // listener has just been shown the error.
            player?.play()
        }
        super<Player.Listener>.onPlayerError(error)
    }

    /**
     * Passes the message to the base view and hides its controller so the message is not covered.
     */
    fun setErrorMessage(message: String?) {
        super.setCustomErrorMessage(message)
        super.hideController()
    }

    /**
     * Shows the message and pulses it once with playLimitScaleAnimation.
     */
    fun showVideoLimit(message: String?) {
        mTvVideoLimit?.visibility = VISIBLE
        mTvVideoLimit?.text = message
        playLimitScaleAnimation()
    }

    /**
     * Called by the note dialog after a change. It replaces the list, redraws the cues, and brings
     * the controls back. The listener is told only when the content code, status, list and new
     * note are all non-null.
     */
    override fun onVNoteListChanged(
        eventsArrayList: ArrayList<VNote>?,
        newlyAddedVNote: VNote?,
        added: Boolean,
        status: String?
    ) {
        // The event is sent for a null or non-empty status. An empty status skips it and leaves
        // the flag false, so a later non-empty status can still send it once.
        if (!mIsVNoteCreatedEvent && !(status != null && status.isEmpty())) {
            mIsVNoteCreatedEvent = true
            val params = Bundle()
            params.putString("Action_performed", "AV_video")
            params.putString("status", status)
            params.putString("ProductCode", AppUtils.getProductCode(mContext))
            if (!TextUtils.isEmpty(mProductContentCode)) params.putString(
                "ProductContentCode",
                mProductContentCode
            )
            AppUtils.sendFirebaseEvent(
                mContext,
                params,
                "Content_View"
            )
        }
        mVNoteVoList = eventsArrayList
        addVNoteCues()
        if (mIsSeekbarVisible) showController()
        showControls()
        val productContentCode = mProductContentCode
        if (productContentCode != null && status != null && eventsArrayList != null && newlyAddedVNote != null) {
            mListner?.onVnoteSaved(
                eventsArrayList,
                newlyAddedVNote,
                added,
                productContentCode,
                status
            )
        }
    }

    /**
     * Hides the base controller and passes 2 to setShowBuffering; updateControlsVisibility later
     * passes 0.
     */
    fun onBufferingStarted() {
        hideController()
        setShowBuffering(2)
    }

    /**
     * Sets the watermark text from the stored user name, or from the stored e-mail preference when
     * the name is empty. If both are empty, the previous text stays. Any running timer is
     * cancelled before a new one is built, so repeated calls do not stack timers.
     */
    fun initTimerAndWaterMark() {
        super.prepareWaterMark()
        var text = PreferenceHelper.getString2("pref_key_user_name", "", mContext)
        if (TextUtils.isEmpty(text)) {
            text = PreferenceHelper.getString2("pref_key_udefault_email_id", "", mContext)
        }
        if (!TextUtils.isEmpty(text)) {
            mWaterMarkTextView!!.text = text
        }
        mWaterMarkTextView!!.setTextColor(Color.parseColor("#f2f2f2"))
        resources.getBoolean(BoolResources.debugLogs)
        mCustomTimer?.cancel()
        mTimerTask = WaterMarkTimerTask()
        mCustomTimer = Timer()
        // Watermark periods are 135 s, 45 s, 180 s and 90 s. The first tick comes 2000 ms after
        // scheduling; each finished fade picks the period of the next tick afresh.
        mArrDurations = ArrayList(4)
        mArrDurations!!.add(135 * 1000)
        mArrDurations!!.add(45 * 1000)
        mArrDurations!!.add(180 * 1000)
        mArrDurations!!.add(90 * 1000)
        // The two slots map to the top-left and top-right corners in setWaterMarkPosition.
        mArrPositions = ArrayList(2)
        mArrPositions!!.add(0)
        mArrPositions!!.add(1)
        // The period picked here repeats only until the first fade ends, because onAnimationEnd
        // then cancels this task and schedules a new one.
        mCustomTimer!!.schedule(mTimerTask!!, 2000, getRandomDuration().toLong())
    }

    /**
     * Stops the timer so its tasks cannot touch a detached view. Setting it to null lets
     * onAttachedToWindow start a new one.
     */
    override fun onDetachedFromWindow() {
        mCustomTimer?.cancel()
        mCustomTimer = null
        super.onDetachedFromWindow()
    }

    /**
     * Restarts the watermark only if initTimerAndWaterMark ran before and no timer is live. A
     * first attach after initTimerAndWaterMark therefore keeps the existing timer.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mArrDurations != null && mCustomTimer == null) {
            mTimerTask = WaterMarkTimerTask()
            mCustomTimer = Timer()
            mCustomTimer!!.schedule(mTimerTask!!, 2000, getRandomDuration().toLong())
        }
    }

    /**
     * Clears the loading indicators and shows the play, note and speed controls. Then it splits on
     * play intent: playing hides the overlay, paused shows it along with the base controller if
     * the seekbar is allowed. The note and revision controls follow their visibility flags.
     */
    fun updateControlsVisibility(playWhenReady: Boolean) {
        setShowBuffering(0)
        Log.d("SAN", "isPlayVideo-->$playWhenReady")
        mProgressBar?.visibility = GONE
        mLayoutPlayPause?.visibility = VISIBLE
        if (mIsVNoteVisible) {
            mLayoutVNote?.visibility = VISIBLE
        } else {
            mLayoutVNote?.visibility = GONE
        }
        if (mIsRevisionVisible) mLayoutRevision?.visibility = VISIBLE
        mTvBuffering?.visibility = GONE
        mTvSpeedDefault?.visibility = VISIBLE
        mTvSpeedMedium?.visibility = VISIBLE
        mTvSpeedFast?.visibility = VISIBLE
        if (playWhenReady) {
            mVNotesIconContainer?.visibility = GONE
            mSpeedContainer?.setVisibility(GONE)
            hideControls()
            hideController()
            showPlayIcon()
            if (mIsFullscreenIconVisible) {
                mTvfullscreen?.visibility = VISIBLE
                showFullscreenIcon()
            } else {
                mTvfullscreen?.visibility = GONE
                hideFullscreenIcon()
            }
            if (mVNoteCueContainer == null) return
            // INVISIBLE keeps the cue strip's measured width while playing, whereas hideControls
            // uses GONE.
            mVNoteCueContainer!!.visibility = INVISIBLE
        } else {
            mVNotesIconContainer?.visibility = VISIBLE
            if (mIsSpeedContainer) mSpeedContainer?.visibility = VISIBLE
            showControls()
            if (mIsSeekbarVisible) {
                showController()
            }
            showPauseIcon()
            if (mIsFullscreenIconVisible) {
                mTvfullscreen?.visibility = VISIBLE
                showFullscreenIcon()
            } else {
                mTvfullscreen?.visibility = GONE
                hideFullscreenIcon()
            }
            if (mVNoteCueContainer == null) return
            mVNoteCueContainer!!.visibility = VISIBLE
        }
    }

    override fun onSpeedMediumSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (player != null) {
                applyPlaybackSpeed(PlaybackSpeed.MEDIUM, true)
            } else {
                AppUtils.showToast(mContext, mContext.resources?.getString(ResourceIds.playerNotReady), 0, 17)
            }
        } else {
            val msg = mContext.resources?.getString(ResourceIds.speedNotSupported)
            AppUtils.showToast(mContext, msg, 0, 17)
        }
    }

    /**
     * Example: READY to READY with playWhenReady turning false passes the early return and calls
     * updateControlsVisibility(false). IDLE to READY returns early and only records the new state.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
        // A change of playback state is handled in onPlaybackStateChanged.
        val isStateChange = state != mLastPlayerState
        mLastPlayerState = state
        if (isStateChange) return
        if (playWhenReady && state == Player.STATE_ENDED) {
            val currentPlayer = getPlayer()
            if (currentPlayer != null) {
                val duration = currentPlayer.currentPosition
                if (mListner != null) {
                    mListner!!.onVideoCompleted(
                        duration,
                        getPlayer()!!.duration
                    )
                }
            }
        }
        if (state == Player.STATE_READY) {
            updateControlsVisibility(playWhenReady)
        }
    }

    /**
     * Records the current item index. The position is clamped to at least 0 when the item is
     * seekable.
     */
    fun saveResumeState() {
        player?.let {
            it.currentMediaItemIndex.let { window -> mResumeWindow = window }
            mResumePosition = when {
                it.isCurrentMediaItemSeekable -> it.getCurrentPosition().coerceAtLeast(0L)
                // position left unset
                else -> -9223372036854775807L
            }
        }
    }

    /**
     * Looks for an existing note within ± the preference range of the current position, with the
     * default taken from a resource. The first match is reopened; otherwise a new note is built at
     * the current position and opened. Example: position 60000 and range 5000 give 55000..65000,
     * so a note at 62000 is reopened.
     */
    override fun onVNoteAddClicked() {
        if (player != null) {
            hideControls()
            hideController()
            val filterRange = PreferenceHelper.getInt2(
                "pref_vnotes_minimum_position",
                mContext.resources.getInteger(IntegerRes.vnoteMinimumPosition),
                mContext
            )
            val lowerPos = player!!.currentPosition - filterRange
            val upperRange = player!!.currentPosition + filterRange
            var existingVNoteOnCurrentPos: Int = -1
            if (mVNoteVoList != null && mVNoteVoList!!.size > 0) {
                for (i in mVNoteVoList!!.indices) {
                    if (mVNoteVoList!![i].getPosition() >= lowerPos && mVNoteVoList!![i].getPosition() <= upperRange) {
                        existingVNoteOnCurrentPos = i
                        break
                    }
                }
            }

            if (existingVNoteOnCurrentPos == -1) {
                val vNoteVO = VNote()
                vNoteVO.setVNoteId(AppUtils.makeStampedId(mUserCode, "VNOTES_ID"))
                vNoteVO.setPosition(player!!.currentPosition.toDouble())
                vNoteVO.setTotalDuration(player!!.duration.toDouble())
                vNoteVO.setProductContentCode(mProductContentCode.toString())
                vNoteVO.setImportant(false)
                // The ratio is position over duration; for example, 30000 over 120000 gives 0.25.
                vNoteVO.setPositionRatio(player!!.currentPosition.toDouble() / player!!.duration.toDouble())
                val vNoteDialog = VNoteDialog(mContext, StyleResources.vnoteDialog)
                vNoteDialog.bind(vNoteVO, mVNoteVoList, this)
                vNoteDialog.show()
            } else {
                val vNoteVO = mVNoteVoList?.get(existingVNoteOnCurrentPos)
                val vNoteDialog = VNoteDialog(mContext, StyleResources.vnoteDialog)
                vNoteDialog.bind(vNoteVO, mVNoteVoList, this)
                vNoteDialog.show()
            }
        } else {
            AppUtils.showToast(mContext, mContext.resources?.getString(ResourceIds.vnotePlayerNotReady), 0, 17)
        }
    }

    /**
     * Saves the resume point before reporting, so getResumeWindow and getResumePosition are
     * current when the listener reacts. Nothing happens without a player.
     */
    override fun onFullscreenClicked() {
        if (player != null) {
            saveResumeState()
            if (isInFullScreenMdoe) {
                isInFullScreenMdoe = false
                mListner?.onControllerVisibilityChanged(false)
            } else {
                isInFullScreenMdoe = true
                mListner?.onControllerVisibilityChanged(true)
            }
        }
    }

    /**
     * Sends the "viewed" event once, then shows buffering and hides the controller before toggling
     * playback. The listener gets true afterwards, unless there is neither a player nor a
     * listener, in which case the method returns early.
     */
    override fun onPlayClicked() {
        if (!mIsAVPlayEvent) {
            mIsAVPlayEvent = true
            val params = Bundle()
            params.putString("Action_performed", "AV_video")
            params.putString("status", "viewed")
            params.putString("ProductCode", AppUtils.getProductCode(mContext))
            if (!TextUtils.isEmpty(mProductContentCode)) {
                params.putString("ProductContentCode", mProductContentCode)
            }
            AppUtils.sendFirebaseEvent(mContext, params, "Content_View")
        }
        onBufferingStarted()
        if (player != null) {
            Log.d("SAN", "onClick: player NOTNULL")
            val player = this.player
            if (player!!.playWhenReady) {
                player.setPlayWhenReady(false)
                Log.d("SAN", "onClick: player NOTNULL")
                showControls()
                if (mIsSeekbarVisible) {
                    showController()
                }
                showPauseIcon()
            } else {
                Log.d("SAN", "onClick: player Hide")
                hideControls()
                hideController()
                player.setPlayWhenReady(true)
                showPlayIcon()
            }
        } else if (mListner != null) {
            Log.d("SAN", "onClick: mListner NOTNULL")
            mThumbnail?.visibility = GONE
        } else return
        mListner?.onPlayStateChanged(true)
    }

    /**
     * While the progress bar is visible, every touch is consumed. Otherwise only ACTION_DOWN is
     * claimed, and only when a player exists. Claiming the down event is what keeps the rest of
     * that gesture coming to this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        return if (mProgressBar?.visibility == VISIBLE) {
            true
        } else getPlayer() != null && event.actionMasked == MotionEvent.ACTION_DOWN
    }

    /**
     * Passes the saved note straight through to the listener.
     */
    override fun onVNotesSaved(
        list: ArrayList<VNote>,
        vNoteVO: VNote,
        isDatePlanAvail: Boolean,
        productContentCode: String,
        operation: String
    ) {
        mListner?.onVnoteSaved(list, vNoteVO, isDatePlanAvail, productContentCode, operation)
    }

    /**
     * The play/pause branch matches onPlayClicked but reports false when a player exists and true
     * when it does not. The note branch sends its own one-shot event, pauses, then opens the note
     * dialog. The audio branch swaps the volume between 0f and currentVolume.
     */
    override fun onClick(view: View?) {
        if (view === mLayoutPlayPause) {
            if (!mIsAVPlayEvent) {
                mIsAVPlayEvent = true
                val params = Bundle()
                params.putString("Action_performed", "AV_video")
                params.putString("status", "viewed")
                params.putString("ProductCode", AppUtils.getProductCode(mContext))
                if (!TextUtils.isEmpty(mProductContentCode)) {
                    params.putString("ProductContentCode", mProductContentCode)
                }
                AppUtils.sendFirebaseEvent(mContext, params, "Content_View")
            }
            if (player != null) {
                if (player!!.playWhenReady) {
                    player!!.setPlayWhenReady(false)
                    showControls()
                    if (mIsSeekbarVisible) {
                        showController()
                    }
                    showPauseIcon()
                } else {
                    hideControls()
                    hideController()
                    player!!.setPlayWhenReady(true)
                    showPlayIcon()
                }
                if (mListner != null) {
                    mListner!!.onPlayStateChanged(false)
                }
            } else if (mListner != null) {
                mThumbnail?.visibility = GONE
                if (mListner != null) {
                    mListner!!.onPlayStateChanged(true)
                }
            }
        } else if (view === mLayoutVNote) {
            if (!mIsVNoteOpenedEvent) {
                mIsVNoteOpenedEvent = true
                val params = Bundle()
                params.putString("Action_performed", "AV_video")
                params.putString("status", "started")
                params.putString("ProductCode", AppUtils.getProductCode(mContext))
                if (!TextUtils.isEmpty(mProductContentCode)) {
                    params.putString("ProductContentCode", mProductContentCode)
                }
                AppUtils.sendFirebaseEvent(mContext, params, "Content_View")
            }
            if (player != null && player!!.playWhenReady) {
                player!!.setPlayWhenReady(false)
                showPauseIcon()
            }
            onVNoteAddClicked()
        } else if (view === mLayoutRevision) {
        } else if (view === mTvfullscreen) {
        } else if (view === mTvAudioIcon) {
            if (player != null) {
                if (mIsAudioMute) {
                    player!!.setVolume(currentVolume)
                    mIsAudioMute = false
                    setAudioState(mIsAudioVisible, false)
                } else {
                    player!!.setVolume(0f)
                    mIsAudioMute = true
                    setAudioState(mIsAudioVisible, true)
                }
            }
        }
    }

    /**
     * The activity is needed by WaterMarkTimerTask to reach the UI thread; without it, each timer
     * tick does nothing.
     */
    fun setActivity(activity: Activity?) {
        super.setmActivity(activity)
        mActivity = activity
    }

    /**
     * Only stores the flag and swaps the fullscreen glyph; unlike onFullscreenClicked, it does not
     * notify the listener.
     */
    fun setFullscreenMode(isFullScreenMode: Boolean) {
        isInFullScreenMdoe = isFullScreenMode
        if (isFullScreenMode) {
            AppUtils.styleTextView(
                mContext,
                mTvfullscreen,
                "(",
                mContext.resources.getColor(ColorRes.iconColor),
                0,
                -1f
            )
        } else {
            AppUtils.styleTextView(
                mContext,
                mTvfullscreen,
                ")",
                mContext.resources.getColor(ColorRes.iconColor),
                0,
                -1f
            )
        }
    }

    /**
     * Passes the flag to the base view and keeps a copy for updateControlsVisibility.
     */
    fun setIsRevisionVisible(isVisibile: Boolean) {
        super.setIsRevisionButtonVisible(isVisibile)
        mIsRevisionVisible = isVisibile
    }

    /**
     * Hides or shows the strip now and stores the flag that showControls and
     * updateControlsVisibility check later.
     */
    fun setIsSpeedContainerVisible(isSpeedContainerVisible: Boolean) {
        mIsSpeedContainer = isSpeedContainerVisible
        if (mSpeedContainer == null) return
        mSpeedContainer!!.visibility = if (isSpeedContainerVisible) VISIBLE else GONE
    }

    /**
     * Takes effect at the next updateControlsVisibility call.
     */
    fun setIsVnoteVisible(isVisibile: Boolean) {
        mIsVNoteVisible = isVisibile
    }

    /**
     * Registers this view as the base view's Media3Communicator only for a non-null listener, and
     * hides the thumbnail.
     */
    fun setListener(listner: VideoPlayerListener?) {
        mListner = listner
        if (listner != null) {
            setMedia3Communicator(this)
            mThumbnail?.visibility = GONE
        }
    }

    fun getResumePosition(): Long {
        return mResumePosition
    }

    fun getResumeWindow(): Int {
        return mResumeWindow
    }

    fun getSelectedVideoSpeed(): String {
        return ""
    }

    fun getSubTitleUrl(): String? {
        return mSubTitleUrl
    }

    fun setSubTitleUrl(subTitleUrl: String?) {
        mSubTitleUrl = subTitleUrl
    }

    fun getTitle(): String? {
        return mTitle
    }

    override fun setOnTouchListener(l: OnTouchListener?) {
        super.setOnTouchListener(l)
    }

    /**
     * Checks the position on each chronometer tick, so it works only while that chronometer runs.
     * Example: with a 30000 ms limit, a tick at 30500 ms calls closeVideo, and every later tick
     * calls it again while the mode stays on.
     */
    fun setVideoSolutionMod(timeLimit: kotlin.Long) {
        mIsInSegmentWiseSolutionMode = true
        if (mChronometer != null) {
            mChronometer!!.onChronometerTickListener =
                Chronometer.OnChronometerTickListener { chron: Chronometer? ->
                    if (mIsInSegmentWiseSolutionMode) {
                        val position = getPlayer()?.getCurrentPosition()
                        if (position!! > timeLimit) {
                            mListner?.closeVideo()
                        }
                    }
                }
        }
    }

    /**
     * A non-empty URL is loaded with Glide; an empty or null URL shows the placeholder drawable
     * instead.
     */
    fun setVideoTumbnail(videoTumbnailUrl: String?) {
        mThumbnail?.visibility = VISIBLE
        if (!TextUtils.isEmpty(videoTumbnailUrl)) {
            Glide.with(
                mContext
            )
                .load(videoTumbnailUrl)
                .into(mThumbnail!!)
        } else {
            mThumbnail?.setImageDrawable(resources.getDrawable(DrawableResources.videoPlaceholder))
        }
    }

    /**
     * Infers the type from the URI, or from ".ext" when an override extension is given. Types 1
     * and 2 build HLS sources: type 1 sends the resource token as the Authorization header as it
     * is, and type 2 prefixes "Bearer " when isPlayVideo is true and sends no header otherwise.
     * Type 4 builds a progressive source. Any other type throws.
     */
    fun buildMediaSource(mUri: Uri?, overrideExtension: String, isPlayVideo: Boolean): MediaSource {
        Log.d("SAN", "buildMediaSource: ")
        val type =
            if (TextUtils.isEmpty(overrideExtension)) Util.inferContentType(
                mUri!!
            ) else Util.inferContentType(".$overrideExtension")

        @Suppress("DEPRECATION")
        val dataSourceFactory = DefaultDataSourceFactory(context)
        return when (type) {
            1 -> {
                HlsMediaSource.Factory(
                    DefaultHttpDataSource.Factory()
                        .setDefaultRequestProperties(
                            mapOf(
                                "Authorization" to
                                    context.resources.getString(ResourceIds.authorizationToken)
                            )
                        )
                ).createMediaSource(
                    MediaItem.fromUri(mUri!!)
                )
            }

            2 -> {
                when {
                    isPlayVideo -> {
                        HlsMediaSource.Factory(
                            DefaultHttpDataSource.Factory().setDefaultRequestProperties(
                                mapOf(
                                    "Authorization" to
                                        "Bearer " + context.resources.getString(ResourceIds.authorizationToken)
                                )
                            )
                        ).createMediaSource(
                            MediaItem.fromUri(mUri!!)
                        )
                    }

                    else -> {
                        HlsMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(
                            MediaItem.fromUri(
                                mUri!!
                            )
                        )
                    }
                }
            }

            4 ->
                ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(
                        MediaItem.fromUri(mUri!!)
                    )

            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    /**
     * Runs on the Timer thread and posts its work to the activity's UI thread. Each run fades the
     * watermark in at a new slot, and the animation's end hands over to a freshly scheduled task.
     */
    inner class WaterMarkTimerTask : TimerTask() {
        override fun run() {
            val activity = mActivity
            if (activity != null) {
                activity.runOnUiThread {
                    val animation =
                        AnimationUtils.loadAnimation(mActivity, AttrIds.attrId)
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            // Clears cancelled tasks from the Timer's queue, which builds up as
                            // each fade replaces its task.
                            mCustomTimer?.purge()
                            setWaterMarkPosition(getRandomPosition())
                            mWaterMarkTextView?.visibility = VISIBLE
                        }

                        // Each finished animation replaces the current WaterMarkTimerTask with a
                        // new one that first runs after a freshly picked period. The watermark is
                        // then hidden until the next tick.
                        override fun onAnimationEnd(animation: Animation) {
                            // Cancelling stops this task's own periodic repeats; only the task
                            // scheduled below runs next.
                            this@WaterMarkTimerTask.cancel()
                            // Only the task that is still current schedules a follower. A task
                            // that initTimerAndWaterMark or onAttachedToWindow has already
                            // replaced just ends, so no second chain starts.
                            if (mTimerTask === this@WaterMarkTimerTask) {
                                val period = getRandomDuration().toLong()
                                val next = WaterMarkTimerTask()
                                mTimerTask = next
                                mCustomTimer?.schedule(
                                    next,
                                    period,
                                    period
                                )
                            }
                            mWaterMarkTextView?.visibility = GONE
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    mWaterMarkTextView?.startAnimation(animation)
                }
            }
        }
    }
}
