/*
 * A full-screen screen that plays a video through the YouTube player with a custom seek bar and a
 * remaining-time label, and reports the playback state back to the screen that started it.
 * onCreate binds the views and starts the asynchronous player initialization. It also writes the
 * video id into an iframe in a WebView, or shows a "no video" label when the id is empty. Once
 * onInitializationSuccess stores the player, a shared Handler and a self-reposting runnable
 * refresh the progress every 100 ms, and the listeners start and stop that loop. Back, close and
 * video end all finish through sendResultAndFinish, except when no player was ever set.
 */
package com.quanenia.robomateplus.qrcode.barcodereader

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import app.data.DatabaseController
import lorritra.IconButton
import app.resources.BoolResources
import app.resources.ColorRes
import app.resources.LayoutRes
import app.resources.ResourceIds
import app.resources.ViewIds
import app.util.AppUtils

class YoutubeFullScreenActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener, View.OnClickListener {
    /**
     * Read from the "isResumeVideo" extra, and decides whether initialization starts playback or
     * only shows the paused icon.
     */
    private var mAutoPlay = false
    lateinit var mYoutubePlayerView: YouTubePlayerView
    lateinit var mVideoID: String
    private var mPlayTimeTextView: TextView? = null
    lateinit var mTvVNotesPlay: TextView
    lateinit var mTvNoVideoAvailable: TextView
    private var mSeekBar: SeekBar? = null
    private lateinit var mBtnClose: IconButton
    /**
     * Created in bindViews; every listener and the runnable use it with !!, so they rely on
     * bindViews having run first.
     */
    private var mainHandler: Handler? = null
    private lateinit var wv: WebView
    private var mCourseContentCode: String = ""
    private var mPlayer: YouTubePlayer? = null
    /**
     * True only while the user drags the seek bar, so onSeekTo does not restart the refresh loop
     * mid-drag.
     */
    private var mSeekBarTracking = false
    
    private var mVideoSeekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // Progress is a 0 to 100 percentage; with a duration of 200000 ms, progress 25
                // seeks to 50000 ms.
                val mseek = (mPlayer!!.getDurationMillis() * progress) / 100
                mPlayer!!.seekToMillis(mseek)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            mSeekBarTracking = true
            // Stops the refresh loop so updateProgress does not move the thumb while the finger
            // holds it.
            mainHandler!!.removeCallbacks(runnable)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            mSeekBarTracking = false
            mainHandler!!.postDelayed(runnable, 100)
        }
    }



    private var mPlaybackEventListener: YouTubePlayer.PlaybackEventListener = object : YouTubePlayer.PlaybackEventListener {
        override fun onBuffering(playing: Boolean) {}
        override fun onPaused() {
            mainHandler!!.removeCallbacks(runnable)
        }

        override fun onPlaying() {
            mainHandler!!.postDelayed(runnable, 100)
            updateProgress()
        }

        override fun onStopped() {
            mainHandler!!.removeCallbacks(runnable)
        }

        override fun onSeekTo(seekTimeMillis: Int) {
            // Removing before posting leaves at most one pending copy of the self-reposting
            // runnable, instead of stacking several loops.
            mainHandler!!.removeCallbacks(runnable)
            if (!mSeekBarTracking) {
                mainHandler!!.postDelayed(runnable, 100)
            }
        }
    }

    // Listen to Playback state changed
    private var mPlayerStateChangeListener: YouTubePlayer.PlayerStateChangeListener =
        object : YouTubePlayer.PlayerStateChangeListener {
            override fun onAdStarted() {}
            override fun onLoaded(id: String) {}

            override fun onVideoStarted() {
                updateProgress()
            }

            // Resets the stored progress for this content to zero and returns with isResumeVideo
            // false and a resumePosition of -1.
            override fun onVideoEnded() {
                mainHandler!!.removeCallbacks(runnable)
                val mDb = DatabaseController.getInstance(this@YoutubeFullScreenActivity).getDatabase(AppUtils.getDbName(this@YoutubeFullScreenActivity), false)
                mDb.updateContentProgress(mCourseContentCode, 0L, 0)
                sendResultAndFinish(false, mPlayer!!.getDurationMillis().toLong(), -1)
            }

            override fun onLoading() {}
            override fun onError(reason: YouTubePlayer.ErrorReason) {}
        }

    /**
     * Order matters: bindViews assigns the lateinit views that setupClickListeners uses. The
     * player callback arrives later, after initialization completes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_youtube_full_screen)

        bindViews()
        setupClickListeners()
        configureWindow()
        setupWebView()
    }

    private fun bindViews() {
        mYoutubePlayerView = findViewById(ViewIds.youtube_view)
        mSeekBar = findViewById<View>(ViewIds.youtube_seek_bar) as SeekBar
        mTvVNotesPlay = findViewById(ViewIds.youtube_play_icon)
        mBtnClose = findViewById(ViewIds.btn_close)
        AppUtils.styleTextView(this, mTvVNotesPlay, "Q", resources.getColor(ColorRes.play_icon_color), 0, -1f)
        mTvNoVideoAvailable = findViewById(ViewIds.youtube_no_video_avl)
        // Handler() attaches to the looper of the current thread, which is the main thread in
        // onCreate, so the runnable can touch views.
        mainHandler = Handler()
        mSeekBar!!.setOnSeekBarChangeListener(mVideoSeekBarChangeListener)
        mPlayTimeTextView = findViewById(ViewIds.youtube_play_time)
        // Initialization is asynchronous and reports to this activity through
        // onInitializationSuccess or onInitializationFailure.
        mYoutubePlayerView.initialize(resources.getString(ResourceIds.youtube_api_key), this)
    }

    private fun setupClickListeners() {
        mTvVNotesPlay.setOnClickListener(this)
        mBtnClose.setOnClickListener(this)
    }

    private fun configureWindow() {
        val window = window
        // FLAG_SECURE blocks screenshots and display on non-secure screens unless the boolean
        // resource allows capture.
        if (!resources.getBoolean(BoolResources.allow_screen_capture)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(ColorRes.status_bar_color)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        wv = findViewById(ViewIds.wvYoutube)
        wv.settings.javaScriptEnabled = true
        val extra = this.intent.extras
        if (null != extra) {
            // A missing key becomes an empty string, which takes the branch that hides the WebView
            // and shows the "no video" label.
            mVideoID = extra.getString("videoid") ?: ""
        } else {
            mVideoID = ""
        }
        wv.initialScale = 1
        wv.webChromeClient = WebChromeClient()
        wv.settings.pluginState = WebSettings.PluginState.ON
        wv.settings.pluginState = WebSettings.PluginState.ON_DEMAND
        wv.webViewClient = WebViewClient()
        wv.settings.loadWithOverviewMode = true
        wv.settings.useWideViewPort = true
        // The screen's pixel width and height become the iframe size, so the frame fills the
        // display.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
        if (mVideoID.isNotEmpty()) {
            wv.visibility = View.VISIBLE
            mTvNoVideoAvailable.visibility = View.GONE
            // The video id is HTML-encoded before it goes into the src attribute, so quotes or
            // ampersands in it cannot end the attribute early.
            val myHtmlString =
                "<!DOCTYPE html>" +
                    "<html> " +
                    "<head> " +
                    "<meta charset=\"UTF-8\">" +
                    "<meta name=\"viewport\" content=\"target-densitydpi=high-dpi\" /> " +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"> " +
                    "<link rel=\"stylesheet\" media=\"screen and (-webkit-device-pixel-ratio:1.5)\" href=\"hdpi.css\" />" +
                "</head> " +
                "<body style=\"background:black;margin:0 0 0 0; padding:0 0 0 0;\"> " +
                    "<iframe style=\"background:black;\" width=" +
                                "' $width' " +
                                "height='$height' " +
                                "src=\"${TextUtils.htmlEncode(mVideoID)}\" frameborder=\"0\">" +
                    "</iframe> " +
                "</body> " +
            "</html> "

            Log.e("SAN", "setWebView:---> $myHtmlString")
            wv.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null)
        } else {
            wv.visibility = View.GONE
            mTvNoVideoAvailable.visibility = View.VISIBLE
        }
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider?,
        player: YouTubePlayer?,
        wasRestored: Boolean,
    ) {
        // With no player, mPlayer stays null, and back or close then finish without setting a
        // result.
        if (null == player) {
            return
        }
        mPlayer = player

        val extra = this.intent.extras
        if (null != extra) {
            mVideoID = extra.getString("videoid") ?: ""
        }
        if (null != extra) {
            mAutoPlay = extra.getBoolean("isResumeVideo")
        }
        if (null != extra) {
            // If the key is missing, toString() turns the null into the text "null", which is then
            // used as the content code.
            mCourseContentCode = extra.getString("courseContentCode").toString()
        }
        // The duration is usually still zero here, and the zero check in updateProgress then skips
        // the percentage division.
        updateProgress()
        // cueVideo loads the video without playing it; playback starts only through startPlayback.
        player.cueVideo(mVideoID)
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
        player.setPlayerStateChangeListener(mPlayerStateChangeListener)
        player.setPlaybackEventListener(mPlaybackEventListener)
        if (mAutoPlay) {
            startPlayback()
        } else {
            showPausedUi()
        }
    }

    /**
     * Nothing is shown or changed here, so mPlayer stays null and the screen keeps only the close
     * and back paths.
     */
    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider?,
        errorReason: com.google.android.youtube.player.YouTubeInitializationResult?,
    ) {
    }

    override fun onDestroy() {
        mainHandler?.removeCallbacks(runnable)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The values from isPlaying, getDurationMillis() and getCurrentTimeMillis() are returned as isResumeVideo, totalDuration and
        // resumePosition.
        if (mPlayer == null) {
            // setResult is never called on this path, so the caller receives the default cancelled
            // result.
            finish()
            return
        }
        sendResultAndFinish(
            mPlayer!!.isPlaying,
            mPlayer!!.getDurationMillis().toLong(),
            mPlayer!!.getCurrentTimeMillis().toLong(),
        )
    }

    override fun onClick(v: View?) {
        if (v == mTvVNotesPlay) {
            if (null != mPlayer) {
                if (!mPlayer!!.isPlaying) {
                    startPlayback()
                } else {
                    mPlayer!!.pause()
                    showPausedUi()
                }
            }
        } else if (v == mBtnClose) {
            if (mPlayer == null) {
                finish()
                return
            }
            // This value is the total duration, and it is passed as totalDuration; the current
            // position goes as resumePosition.
            val currentTime = mPlayer!!.getDurationMillis().toLong()
            sendResultAndFinish(mPlayer!!.isPlaying, currentTime,mPlayer!!.getCurrentTimeMillis().toLong())
        }
    }

    // Refreshes the remaining time and the seek bar every 100 ms
    private val runnable =
        object : Runnable {
            // Each run reposts itself, so one post starts a loop that ends only when
            // removeCallbacks is called, as the pause, stop, seek and end listeners and onDestroy
            // do.
            override fun run() {
                updateProgress()
                mainHandler!!.postDelayed(this, 100)
            }
        }

    private fun updateProgress() {
        if (mPlayer == null) {
            return
        }
        val totalTime = mPlayer!!.getDurationMillis()
        // With a duration of 125000 ms and a position of 5000 ms, timeLeft is 120000 and the label
        // reads "-:02:00".
        val timeLeft = totalTime - mPlayer!!.getCurrentTimeMillis()
        val time = formatTime(timeLeft)
        mPlayTimeTextView!!.text = time
        if (mPlayer!!.getDurationMillis() != 0) {
            // Integer percentage of elapsed time; a position of 30000 ms out of 120000 ms gives
            // 25.
            val percentage = mPlayer!!.getCurrentTimeMillis() * 100 / mPlayer!!.getDurationMillis()
            mSeekBar!!.progress = percentage
        }
    }

    fun showPausedUi() {
        AppUtils.styleTextView(this, mTvVNotesPlay, "Q", resources.getColor(ColorRes.play_icon_color), 0, -1f)
    }

    /**
     * Switches the icon to its playing glyph and then plays after a 100 ms delay. The delayed
     * block assumes mPlayer is still non-null when it runs.
     */
    fun startPlayback() {
        AppUtils.styleTextView(this, mTvVNotesPlay, "k", resources.getColor(ColorRes.play_icon_color), 0, -1f)
        val handler = Handler()
        handler.postDelayed(
            {
                mPlayer!!.play()
                // Seeks to the position the player already reports, right after play().
                mPlayer!!.seekToMillis(mPlayer!!.getCurrentTimeMillis())
            },
            100,
        )
    }

    /**
     * Packs the playback state under the keys isResumeVideo, resumePosition, url and
     * totalDuration, returns RESULT_OK and closes the screen.
     */
    private fun sendResultAndFinish(
        isResumeVideo: Boolean,
        totalDuration: Long,
        resumePosition: Long,
    ) {
        val bundle = Bundle()
        bundle.putBoolean("isResumeVideo", isResumeVideo)
        bundle.putLong("resumePosition", resumePosition)
        bundle.putString("url", mVideoID)
        bundle.putLong("totalDuration", totalDuration)
        val i = Intent()
        i.putExtras(bundle)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with integer division; 3725000 ms gives
     * 1 hour, 2 minutes and 5 seconds.
     */
    private fun formatTime(millis: Int): String {
        val seconds = millis / 1000
        val hours = seconds / (60 * 60)
        val tempMints = seconds - (hours * 60 * 60)
        val minutes = tempMints / 60
        val secs = tempMints - (minutes * 60)
        // A nonzero hour count is printed before the two-digit minutes and seconds, as in
        // "1:02:05". Under an hour the prefix is "-:", so 65000 ms reads "-:01:05".
        return ((if (hours == 0) "-:" else "${hours}:") + if (hours == 0) {
            String.format("%02d:%02d", minutes, secs)
        } else {
            String.format("%02d:%02d", minutes, secs)
        })
    }
}
