/*
 * Passes the two layouts and the loading view to VideoEnabledWebChromeClient, and overrides
 * onProgressChanged with an empty body so page progress triggers nothing here.
 */
package com.quanenia.robomateplus

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.adapters.VideoEnabledWebChromeClient

class PortraitYouTubeChromeClient (portraitNonVideoLayout: View?, portraitVideoLayout: ViewGroup?, portraitVideoLoadingProgress: View) :
    VideoEnabledWebChromeClient(portraitNonVideoLayout, portraitVideoLayout, portraitVideoLoadingProgress) {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {}
}
