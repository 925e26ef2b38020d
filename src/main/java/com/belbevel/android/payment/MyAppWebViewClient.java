package com.belbevel.android.payment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This class defines the WebViewClient that needs for loading of web content
 * in the WebView.
 *
 */
public class MyAppWebViewClient extends WebViewClient {

    /** this method executes for each URL loading activity
     *
     * @param view View object
     * @param url URL string
     * @return always false, so the WebView loads every URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
         return false;
    }

}
