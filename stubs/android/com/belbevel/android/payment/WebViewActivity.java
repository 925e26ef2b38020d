package com.belbevel.android.payment;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for the payment gateway SDK's bank page screen (the gateway SDK can't be had here): it
 * posts the form it is given to the bank's page ("web_url", "req_load_type_param") in a WebView;
 * no bank answers here, so it returns nothing paid.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView page = new WebView(this);
        page.setWebViewClient(new MyAppWebViewClient());
        setContentView(page);
        String form = getIntent().getStringExtra("req_load_type_param");
        page.postUrl(getIntent().getStringExtra("web_url"), (form == null ? "" : form).getBytes());
    }
}
