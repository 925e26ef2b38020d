/*
 * Plays a list of videos passed in the intent. The first video is embedded in a WebView as an
 * iframe, the list is shown in a RecyclerView beside it, and tapping a row swaps the embedded URL.
 * mVideoUrl is the shared state: onCreate and onVideoSelected set it, and loadVideoEmbed reads it.
 * The chrome client reports fullscreen changes, which toggle window flags. The back callback steps
 * back through WebView history or closes the screen, and ignores back while a video is fullscreen.
 */
package com.quanenia.robomateplus

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.VideoAdapter
import app.adapters.VideoEnabledWebChromeClient
import app.model3.VideoCourseContainer
import app.model3.VideoCourseContainer.VideoCourse
import app.util.AppUtils
import com.quanenia.mtrobomateplus.R
import java.util.regex.Pattern

class PortraitYouTubeActivity : AppCompatActivity() {
    private var wvYoutube: WebView? = null
    private var webChromeClient: VideoEnabledWebChromeClient? = null
    private var mVideoUrl: String? = null
    private var mVideoID: String? = null
    private lateinit var rvYoutubeVideoList: RecyclerView
    private lateinit var mVideoList: List<VideoCourse>
    /**
     * Starts at 0 because onCreate already plays item 0, so tapping that row first does not reload
     * it.
     */
    private var previousPosition: Int? = 0
    @SuppressLint("MissingInflatedId", "SuspiciousIndentation")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this
        setContentView(R.layout.activity_portrait_you_tube)
        rvYoutubeVideoList = findViewById(R.id.rvYoutubeVideos)
        val tbYoutubeVideoScreen = findViewById<Toolbar>(R.id.tbYoutubeVideoScreen)
        setSupportActionBar(tbYoutubeVideoScreen)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle("")
        }
        tbYoutubeVideoScreen.setNavigationOnClickListener { view -> closeActivity(activity,view) }
        // Registering the OnBackPressedCallback to handle the back press
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
        // Set status bar color
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = resources.getColor(R.color.landing_page_actionbar_color)
        }
        // The WebView, the chrome client and the list are set up only when the intent has extras.
        // The back callback and loadVideoEmbed rely on the fields assigned here.
        if (intent.extras != null) {
            intent?.takeIf {
                it.hasExtra("videoParcelableItem")
            }?.run{
                (getIntent().getSerializableExtra("videoParcelableItem") as? VideoCourseContainer)?.apply {
                    // The container's list must be non-null and non-empty, because the `!!` here
                    // and mVideoList[0] below throw otherwise. If the extra is missing, mVideoList
                    // stays uninitialized.
                    mVideoList=this.videoCourseList!!
                }
            }

            wvYoutube = findViewById(R.id.youtube_web_view)
            val nonVideoLayout: View = findViewById<View>(R.id.nonVideoLayout)
            val videoLayout: ViewGroup = findViewById<View>(R.id.videoLayout) as ViewGroup
            val loadingView: View = layoutInflater.inflate(R.layout.youtube_view_loading_video, null)
            webChromeClient = PortraitYouTubeChromeClient(
                    nonVideoLayout,
                    videoLayout,
                    loadingView
            )
            webChromeClient?.apply {
                setOnToggledFullscreen { fullscreen -> setFullscreen(activity, fullscreen) }
            }
            val video_fragment = mVideoList[0]
            mVideoUrl = video_fragment?.path
            mVideoID = extractVideoId(mVideoUrl)
            // This must run after wvYoutube is found, since updateLayoutWeights reads its layout
            // params.
            updateLayoutWeights()
            loadVideoEmbed()
            val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            val videoAdapter = VideoAdapter(this, mVideoList)
            rvYoutubeVideoList.apply {
                // With the item animator cleared, row updates appear without the default change
                // animation.
                itemAnimator = null
                rvYoutubeVideoList.layoutManager = linearLayoutManager
                adapter = videoAdapter
            }
            videoAdapter.setOnItemClickListener { position, videoCourse -> onVideoSelected(activity,position,videoCourse) }

        }
    }
/**
 * Any navigation started inside the WebView goes to the YouTube app instead, and returning true
 * stops the WebView loading it. setPackage limits the intent to that app; when it is not
 * installed, the link does nothing.
 */
inner class YouTubeLinkWebViewClient(): WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val appUrl = Uri.parse(url)
        val goToVideo = Intent(Intent.ACTION_VIEW, appUrl)
        goToVideo.setPackage("com.google.android.youtube")
        try {
            startActivity(goToVideo)
        } catch (e: ActivityNotFoundException) {
        }
        return true
    }
}
    /**
     * Created as a property initializer during construction, so it already exists when onCreate
     * registers it, even though it is declared later in the class.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            webChromeClient!!.apply {
                // The callback is constructed enabled and never disabled here, so the system's
                // default back action never runs on this screen.
                if (!isVideoFullscreen())
                wvYoutube!!.apply {
                    if (canGoBack()) {
                        goBack()
                    }else{
                        finish()
                    }
                }
            }
        }
    }
    companion object{
        /**
         * The clicked view is not used; the navigation icon just finishes the activity.
         */
        private fun closeActivity(activity: PortraitYouTubeActivity, view: View) {
            activity.finish()
        }

        private fun setFullscreen(activity: PortraitYouTubeActivity, enabled: Boolean) {
            val window: Window = activity.window
            // Changes to these params take effect only when they are assigned back to
            // window.attributes, which is why both branches reassign them after editing the flags.
            val layoutParams: WindowManager.LayoutParams = window.attributes
            if (enabled) {
                // OR adds the flag bits, and AND with the inverted flag below clears them. With
                // KEEP_SCREEN_ON added as well, the display stays awake while in fullscreen.
                layoutParams.flags = (layoutParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN)
                layoutParams.flags =
                    (layoutParams.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                window.attributes = layoutParams
                // LOW_PROFILE dims the system bars rather than hiding them, and VISIBLE in the
                // other branch restores them.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
            } else {
                layoutParams.flags = (layoutParams.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv())
                layoutParams.flags =
                    (layoutParams.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv())
                window.attributes = layoutParams
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }

        private fun onVideoSelected(activity: PortraitYouTubeActivity, position: Int, videoCourse: VideoCourse) {
          // A tap reloads only when its position differs from the last one. With previousPosition
          // 0, tapping row 2 loads that video and stores 2; tapping row 2 again does nothing.
          if (activity.previousPosition==null || activity.previousPosition != position) {
                activity.previousPosition =position
                with(activity){
                    mVideoUrl = videoCourse.path
                    videoCourse.isSelected = true
                    loadVideoEmbed()
                }
            }
        }

    }
    private fun extractVideoId(mVideoUrl: String?): String? {
        // The lookbehind alternatives match text that comes before an ID in common URL forms
        // without consuming it, and the group then takes the following run of characters, stopping
        // at ? or &. For example, ".../embed/abc123?rel=0" yields "abc123".
        val pattern =
            "(?<=embed\\/|watch\\?v=|\\/videos\\/|embed\\?video_id=|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200Cu200C\u200C2F|watch?v=|&v=|\\?v=|&v=|\\/v\\/|v%3D|embed\\u200C\\u200Cu200C2F|embed\\/" +
                    "|embed\\/?key=)([^#\\&\\?\\n]*[^\\&\\?\\n])"
        val compiledPattern = Pattern.compile(pattern)
        val matcher = compiledPattern.matcher(mVideoUrl)

        // A lookbehind is not part of the match, so group() returns just the ID, the same as
        // group(1).
        return if (matcher.find()) {
            matcher.group() // Extracted video ID
        } else null
    }

    private fun loadVideoEmbed() {
        // The settings, the chrome client and the link handler are reapplied on every load, and
        // JavaScript is enabled before loading so the embedded page's scripts can run.
        wvYoutube?.settings?.javaScriptEnabled = true
        wvYoutube?.webChromeClient = webChromeClient
        wvYoutube?.webViewClient = YouTubeLinkWebViewClient()
        // The URL is escaped so it cannot break out of the src attribute
        val embedUrl = mVideoUrl?.let { TextUtils.htmlEncode(it) }
        // The iframe fills the whole WebView and allows fullscreen, so the player's fullscreen
        // control can be used.
        val html = "<iframe width=\"100%\" height=\"100%\" src=\"$embedUrl\" frameborder=\"0\" allow=\"encrypted-media; web-share\"" +
                "allowfullscreen=\"true\" webkitallowfullscreen=\"true\" mozallowfullscreen=\"true\"></iframe>"
        wvYoutube?.loadData(html, "text/html", "UTF-8")
    }

    private fun updateLayoutWeights() {
        // Both casts assume the two views sit in a LinearLayout. The weights split its space, so
        // in portrait the player gets 2/5 and the list 3/5, and in landscape the split is
        // reversed.
        val wvParams = wvYoutube?.layoutParams as LinearLayout.LayoutParams
        val rvParams = rvYoutubeVideoList.layoutParams as LinearLayout.LayoutParams

        if (AppUtils.isPortraitMode(this)) {
            // Adjust for portrait mode
            wvParams.weight = 2f
            rvParams.weight = 3f
        } else {
            // Adjust for landscape mode
            wvParams.weight = 3f
            rvParams.weight = 2f
        }

        // requestLayout makes the new weights take effect on the next layout pass.
        wvYoutube?.requestLayout()
        rvYoutubeVideoList.requestLayout()
    }

}
