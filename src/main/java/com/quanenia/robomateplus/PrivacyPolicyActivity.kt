/*
 * Shows the privacy policy page, loaded from a string resource, in a WebView, and a close button
 * finishes the screen. Views are looked up through findCachedView, which memoizes findViewById
 * results per id.
 */
package com.quanenia.robomateplus

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.adapters.ResourceIds
import com.quanenia.mtrobomateplus.R

class PrivacyPolicyActivity : AppCompatActivity() {
    /**
     * Keyed by resource id, and held for the life of the activity.
     */
    val viewCache = mutableMapOf<Int, View>()

    fun findCachedView(id: Int) : View? {
        // Only found views are stored; a null result is not cached, so a later call searches
        // again.
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById(id)

            if (cachedView != null)
                viewCache[id] = cachedView
        }

        return cachedView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        setSupportActionBar(findViewById(R.id.tbPrivacyPolicy))
        val bar = supportActionBar
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(false)
            bar.setDisplayShowHomeEnabled(true)
            bar.setTitle("Privacy Policy")
        }
        (findCachedView(ResourceIds.closeButton) as Button).setOnClickListener {
            finish()
        }
        (findCachedView(ResourceIds.privacyPolicyWebView) as WebView).webViewClient = WebViewClient()
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = resources.getColor(R.color.landing_page_actionbar_color)
        }
        (findCachedView(ResourceIds.privacyPolicyWebView) as WebView).loadUrl(resources.getString(R.string.url_privacy_policy))
        (findCachedView(ResourceIds.privacyPolicyWebView) as WebView).settings.javaScriptEnabled = true
        (findCachedView(ResourceIds.privacyPolicyWebView) as WebView).settings.setSupportZoom(true)

    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
