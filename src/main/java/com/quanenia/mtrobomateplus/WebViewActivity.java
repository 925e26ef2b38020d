/*
 * Shows one URL in a full-screen WebView, with a loading indicator, an orientation locked by
 * device type, and a status bar color chosen from the launching intent. The intent extras supply
 * the URL, whether hardware back may close the screen, and a status-bar type code. onCreate reads
 * the extras, then initialisation configures the WebView and loads the page, then applysettings
 * styles the window. Page scripts call back through an object registered as "Android" to close the
 * screen, open external links, hide the loader and send analytics events. mPageUrl tracks the page
 * being loaded, and every bridge method except onPageLoadComplete checks it through isOwnPage
 * before acting.
 */
package com.quanenia.mtrobomateplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

public class WebViewActivity extends AppCompatActivity {

    WebView mWebView;
    /**
     * onPageStarted writes this on the UI thread and isOwnPage reads it from the bridge's
     * JavaScript thread, hence volatile.
     */
    volatile String mPageUrl = "";
    String mStatusBarType;
    boolean mIsBackEnabled;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before any layout or WebView setup, so crashes during setup also reach the
        // handler. It replaces the process-wide default handler for every thread.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }

        setContentView(R.layout.activity_web_view);

        String url = "";
        Bundle bundle = getIntent().getExtras();
        // Without extras, url stays empty and leads to the no-URL toast, back stays disabled, and
        // the status bar type stays null, which selects the black status bar branch.
        if (bundle != null) {
            url = bundle.getString("url");
            mIsBackEnabled = bundle.getBoolean("isbackEnabled");
            mStatusBarType = bundle.getString("statusbartype");
        }

        // Must run before applysettings and dismissDialog, because it finds the WebView and
        // progress bar they rely on.
        initialisation(url);

        applysettings();
    }


    private void initialisation(String url) {
        mWebView = (WebView) findViewById(R.id.mainwebview);
        mProgressBar = (ProgressBar) findViewById(R.id.contentProgressbar);


        // Mobile screens get the preloader drawable. The two-argument getDrawable, which takes a
        // theme, exists only from API 21, so older versions use the single-argument form.
        if (Utility.IsScreenTypeMobile(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
                mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
            } else {
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile));
                mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile));
            }

        }

        // Settings and the script bridge are applied before loadUrl below, so the first page
        // already has JavaScript and the "Android" object.
        setProperties();


        // Each page load updates mPageUrl as it starts, so isOwnPage checks the page being shown
        // rather than the first URL.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageUrl = url;
            }
        });
        if (TextUtils.isEmpty(url)) {
            Utility.showToast(this, getResources().getString(R.string.al_no_url_found), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            try {
                // Set before loadUrl so that bridge calls are judged against this URL even before
                // onPageStarted fires.
                mPageUrl = url;
                mWebView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private void applysettings() {
        //Set screen to landscape mode for tablets
        if (Utility.IsScreenTypeMobile(this)) {
            // Mobile screens are held in portrait and larger screens in landscape, and the sensor
            // variants allow either direction of each.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Status bar colors need API 21. An empty type gives a black status bar drawn by the
            // app, and "D", "SG" and "ST" (in any case) pick their color resources. Any other code
            // leaves the theme's color unchanged.
            if (TextUtils.isEmpty(mStatusBarType)) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            } else if (mStatusBarType.equalsIgnoreCase("D")) {
                window.setStatusBarColor(getResources().getColor(R.color.dynamic_test_statusbar));
            } else if (mStatusBarType.equalsIgnoreCase("SG")) {
                window.setStatusBarColor(getResources().getColor(R.color.study_group_statusbar));
            } else if (mStatusBarType.equalsIgnoreCase("ST")) {
                window.setStatusBarColor(getResources().getColor(R.color.store_statusbar));
            }

        }
    }


    @SuppressLint("JavascriptInterface")
    private void setProperties() {
        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Pages reach this object as window.Android, and only its methods marked
        // @JavascriptInterface are callable from script.
        mWebView.addJavascriptInterface(new IUserInterface(this), "Android");


        settings.setLoadWithOverviewMode(true);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.getJavaScriptCanOpenWindowsAutomatically();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        settings.setDefaultTextEncodingName("utf-8");
    }


    /**
     * These methods run on the WebView's JavaScript thread, not the UI thread, which is why
     * onPageLoadComplete posts its work through runOnUiThread.
     */
    public class IUserInterface {
        Context mContext;

        IUserInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void onBackClick() {
            // Calls from a page whose scheme or authority differs from the store URL are ignored.
            if (!isOwnPage()) return;
            finish();
        }

        @JavascriptInterface
        public void openExternalLink(String url) {
            if (!isOwnPage()) return;
            // ACTION_VIEW with CATEGORY_BROWSABLE, with component and selector cleared, lets the
            // system pick any app that handles the link. If no app matches, startActivity throws
            // ActivityNotFoundException.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setComponent(null);
            browserIntent.setSelector(null);
            browserIntent.setData(Uri.parse(url));
            mContext.startActivity(browserIntent);
        }

        @JavascriptInterface
        public void onPageLoadComplete() {
            // View changes must happen on the UI thread, so hiding the loader is posted there from
            // the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });

        }
        @JavascriptInterface
        public void sendCleverTapEvent(String screenVIsited,String productCategory,String productPackage,String transactionStatus,String productFlaver,boolean isPorductAddedToCart,String noOfMonths,boolean inAppCall,boolean isMoreDetailClicked,String eventName){
            if (!isOwnPage()) return;

            // "Payment_Method", "Sale_Type" and "COD_Activation_Code" are always filled with fixed
            // values. The other keys come from the arguments, with booleans boxed into the map.
            HashMap<String, Object> cleverTapObj = new HashMap<String, Object>();
            cleverTapObj.put("Screen_visited", screenVIsited);
            cleverTapObj.put("Product_Category", productCategory);
            cleverTapObj.put("Product_Package", productPackage);
            cleverTapObj.put("Payment_Method", "card");
            cleverTapObj.put("COD_Activation_Code","");
            cleverTapObj.put("Transaction_status",transactionStatus);
            cleverTapObj.put("Product_flavour", productFlaver);
            cleverTapObj.put("Product_Added_to_cart", isPorductAddedToCart);
            cleverTapObj.put("No_of_months", noOfMonths);
            cleverTapObj.put("Sale_Type", "card");
            cleverTapObj.put("In_App_call", inAppCall);
            cleverTapObj.put("Cheked_product_more_details", isMoreDetailClicked);
            Utility.sendCleverTapEvents(WebViewActivity.this, cleverTapObj, eventName);
        }
    }


    /** Whether the page shown is on the app's own web host (the host of its store page), the only one whose scripts may use the bridge. */
    boolean isOwnPage() {
        Uri page = Uri.parse(mPageUrl), own = Uri.parse(getString(R.string.store_url));
        return TextUtils.equals(page.getScheme(), own.getScheme()) && TextUtils.equals(page.getAuthority(), own.getAuthority());
    }

    public void dismissDialog() {
        // The bar is hidden only if it is on screen, and the reference is dropped either way, so
        // later calls, such as the one from onDestroy, do nothing.
        if (mProgressBar != null && mProgressBar.isShown()) {

            mProgressBar.setVisibility(View.GONE);
        }
        mProgressBar = null;
    }

    @Override
    protected void onDestroy() {
        // Releases the progress bar reference as the screen is torn down.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // When back is disabled the press is swallowed, so within this class only the page's
        // onBackClick call can close the screen.
        if(mIsBackEnabled){
            super.onBackPressed();
        }
    }
}
