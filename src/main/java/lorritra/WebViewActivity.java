/*
 * Shows a URL from the launching intent in a WebView, with an optional header bar, loader and
 * status bar colour. onCreate reads the extras and reports the URL to AppsFlyer's cross-promotion
 * helper. It then calls initWebView, which binds views, sets up the WebView and its script bridge
 * and loads the page, and then configureStatusBar. The WebViewClient keeps pageUrl current and
 * closes the activity once a page with a response marker finishes. Page scripts reach
 * AnalyticsBridge as "Android". Every bridge method except onPageLoadComplete returns early unless
 * isOwnPage accepts pageUrl, and most forward shop events to the Facebook, Firebase or AppsFlyer
 * helpers in AppUtils.
 */
package lorritra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.ColorRes;
import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import res.StringRes;

import com.appsflyer.share.CrossPromotionHelper;

import app.util.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Written on the UI thread by initWebView and onPageStarted, and read by isOwnPage from bridge
     * calls, which WebView runs on its own thread; volatile makes the latest URL visible there.
     */
    volatile String pageUrl = "";
    /**
     * From the isbackEnabled extra; when false, the system back key is ignored.
     */
    boolean backEnabled;
    /**
     * From the statusbartype extra; picks the status bar colour in configureStatusBar.
     */
    String statusBarType;
    /**
     * Header title from the showHeader extra; null or empty hides the header bar.
     */
    String header;
    /**
     * From the showLoader extra; when false, the progress bar is hidden from the start.
     */
    boolean showLoader;
    LinearLayout headerLayout;
    TextView headerTitle;
    TextView headerIcon;
    /**
     * Set to null by hideProgressBar, so only the first hide does any work.
     */
    private ProgressBar mProgressBar;
    /**
     * Sent back to the caller as isFromNotification when the page calls onBackClick.
     */
    boolean showHome = false;

    private void configureStatusBar()
    {
        Window window;
        int color;
        // Orientation is locked to sensor portrait on a mobile user agent or in portrait mode, and
        // to sensor landscape otherwise.
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        window = getWindow();
        // With no type, translucency is dropped and the window paints its own bar background, in
        // black.
        if (TextUtils.isEmpty(statusBarType)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            color = Color.BLACK;
        } else if (statusBarType.equalsIgnoreCase("D")) {
            // The D, SG and ST types only change the colour and are compared ignoring case, so
            // "sg" picks colorStatusSG.
            color = getResources().getColor(ColorRes.colorStatusD);
        } else if (statusBarType.equalsIgnoreCase("SG")) {
            color = getResources().getColor(ColorRes.colorStatusSG);
        } else if (statusBarType.equalsIgnoreCase("ST")) {
            color = getResources().getColor(ColorRes.colorStatusST);
        } else {
            // Any other type leaves the status bar as the theme set it.
            return;
        }
        window.setStatusBarColor(color);
    }

    private void initWebView(final String fileName) {
        Log.d("SAN","initialisation:--->"+fileName);
        webView = findViewById(ViewIds.webView);
        headerLayout = findViewById(ViewIds.headerLayout);
        headerIcon = findViewById(ViewIds.headerIcon);
        headerTitle = findViewById(ViewIds.headerTitle);
        // The header icon gets white styling from AppUtils, and the title uses the font named in
        // openSansRegular.
        AppUtils.styleTextView(this, headerIcon, "~", Color.WHITE, 0, -1.0F);
        AppUtils.applyTypeface(this, headerTitle, getResources().getString(ResourceIds.openSansRegular));
        // A null or empty header hides the whole bar.
        if (TextUtils.isEmpty(header)) {
            headerLayout.setVisibility(View.GONE);
        }
        else {
            headerLayout.setVisibility(View.VISIBLE);
            headerTitle.setText(header);
        }
        // Tapping anywhere on the header closes the activity, whatever backEnabled says.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mProgressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        // The custom progress drawable is used only in the same portrait or mobile case that locks
        // portrait orientation.
        if(AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            mProgressBar.setIndeterminateDrawable(getResources().getDrawable(DrawableResources.progressDrawable, null));
            mProgressBar.setProgressDrawable(getResources().getDrawable(DrawableResources.progressDrawable, null));
        }
        // When the loader is shown, it stays up until the page calls onPageLoadComplete or the
        // activity is destroyed.
        if(!showLoader)
            mProgressBar.setVisibility(View.GONE);
        // Needs webView already bound, and runs before loadUrl so JavaScript and the bridge are
        // active for the first page.
        configureWebSettings();

        Log.d("MARLOW","initialisation:--->"+fileName);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page, redirects included, updates pageUrl so the bridge's host check
                // follows what is on screen.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Both markers are plain substring tests, so they match anywhere in the URL, in
                // the path or the query.
                Log.i("Marlow", "onPageFinished: " + url);
                // Close once the page has redirected to a response URL
                if(url.contains("&response=") || url.contains("response?response=")){
                    finish();
                }
            }

        });
        // With no URL (no extras, or an empty url extra) only a toast is shown and nothing is
        // loaded.
        if (fileName.isEmpty())
            AppUtils.showToast(this, getResources().getString(ResourceIds.emptyUrlMessage), Toast.LENGTH_SHORT, Gravity.CENTER);
        else {
            try{
                // pageUrl is set before loading so isOwnPage sees the requested URL even before
                // onPageStarted fires.
                pageUrl = fileName;
                webView.loadUrl(fileName);
            }
            catch (Exception e){
                // A failing load is only logged, and the WebView stays empty.
                e.printStackTrace();
            }

        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void configureWebSettings()
    {
        // Scripts get a bridge named Android; file URLs may not reach other files or origins,
        // though plain file and content access stay on.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AnalyticsBridge(this),"Android");
        webSettings.setLoadWithOverviewMode(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.getJavaScriptCanOpenWindowsAutomatically();

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // History, form data and the cache, disk files included, are wiped so each opening starts
        // without the last session's pages.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        // Scroll bars are drawn over the content and never fade.
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    /** Whether the page shown is on the app's own web host (the host of its store page), the only one whose scripts may use the bridge. */
    boolean isOwnPage() {
        // Only the scheme and authority are compared, exactly and case-sensitively, and the path
        // is ignored. The authority includes the port, so the same host on http instead of https,
        // or on another port, does not match.
        Uri page = Uri.parse(pageUrl), own = Uri.parse(getString(StringRes.storeUrl));
        return TextUtils.equals(page.getScheme(), own.getScheme()) && TextUtils.equals(page.getAuthority(), own.getAuthority());
    }

    public void hideProgressBar() {
        // isShown is false when the bar or a parent is already hidden, and then the hide is
        // skipped.
        if (mProgressBar != null && mProgressBar.isShown())
            mProgressBar.setVisibility(View.GONE);
        // Dropping the reference makes later calls, such as the one in onDestroy, do nothing.
        mProgressBar = null;
    }

    @Override
    public void onBackPressed() {
        // With back disabled, the page can still be closed by the header tap or the onBackClick
        // bridge call.
        if(backEnabled)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stays empty when the intent has no extras, which makes initWebView show its toast.
        String url = "";
        super.onCreate(savedInstanceState);
        // The layout must be set before initWebView looks up its views.
        setContentView(LayoutRes.webViewLayout);

        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle != null) {
            url = extrasBundle.getString("url");
            // Missing boolean extras read as false.
            backEnabled = extrasBundle.getBoolean("isbackEnabled");
            statusBarType = extrasBundle.getString("statusbartype");
            showHome = extrasBundle.getBoolean("showHome");
            showLoader = extrasBundle.getBoolean("showLoader");
            header = extrasBundle.getString("showHeader");
            String app_package_name = getApplicationContext().getPackageName();
            Map<String, String> extra_params = new HashMap<String, String>();
            // Each launch with extras reports the url and the app's own package to AppsFlyer's
            // cross-promotion helper under one fixed campaign name, with no extra parameters.
            CrossPromotionHelper.logAndOpenStore(this,url,"Cross Promo Campaign",extra_params);
            CrossPromotionHelper.logCrossPromoteImpression(this, app_package_name, "Cross Promo Campaign", extra_params);
        }
        // configureStatusBar runs after the extras are read; without extras statusBarType is null,
        // which gives the black bar.
        initWebView(url);
        configureStatusBar();
    }

    @Override
    protected void onDestroy() {
        // Hides and drops the progress bar before the activity goes away.
        hideProgressBar();
        super.onDestroy();
    }

    /**
     * Page scripts call these methods on a WebView thread, not the UI thread; context is the
     * activity itself.
     */
    public class AnalyticsBridge {
        Context context;
        AnalyticsBridge (Context context)
        {
            this.context = context;
        }

        @JavascriptInterface
        public void Purchase(String[] contentID, String transactionID, String contentType, String[] courseSelected, int coupanDiscount, int quantity,
                             String currencyCode, int revenue, int tax, String couponCode, String orderID, String receiptID, String[] moduleNames, int[] amounts) {
            if (!isOwnPage()) return;
            try {
                // Revenue arrives as a whole int and goes to Facebook as a BigDecimal, with the
                // content ids and item count.
                BigDecimal totalRevenue = new BigDecimal(revenue);

                Bundle parameters = new Bundle();
                parameters.putStringArray("content_ids", contentID);
                parameters.putInt("num_items", quantity);
                // Currency.getInstance throws on an unknown code, and the catch below then skips
                // the Firebase and AppsFlyer events too.
                AppUtils.sendFacebookPurchase(WebViewActivity.this, totalRevenue, Currency.getInstance(currencyCode), parameters);

                // The Firebase purchase event carries the totals as doubles plus one item bundle
                // per content id.
                Bundle bundle1 = new Bundle();
                bundle1.putString("transaction_id", transactionID);
                bundle1.putString("affiliation", "Google store");
                bundle1.putString("currency", currencyCode);
                bundle1.putDouble("value", revenue);
                bundle1.putDouble("tax", tax);
                bundle1.putDouble("shipping", coupanDiscount);
                bundle1.putString("coupon", couponCode);
                ArrayList<Bundle> itemsList = new ArrayList<>();
                List<String> list1 = new ArrayList<>(Arrays.asList(contentID));
                List<String> list2 = new ArrayList<>(Arrays.asList(courseSelected));
                Integer[] amountArray = null;
                // The int amounts are boxed because Arrays.asList on an int[] would give a
                // one-element list holding the array; API 24 and up use a stream and older
                // versions a loop, with the same result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    amountArray = Arrays.stream(amounts)
                            .boxed()
                            .toArray(size -> createIntegerArray(size));
                } else {
                    amountArray = createIntegerArray(amounts.length);
                    for (int j = 0; j < amounts.length; j++) {
                        amountArray[j] = amounts[j];
                    }
                }
                List<Integer> list3 = new ArrayList<>(Arrays.asList(amountArray));
                // Each item pairs contentID[i], courseSelected[i] and amounts[i], so the other two
                // arrays must be at least as long as contentID. With two ids but one course name,
                // i = 1 throws, both later events are skipped, and only Facebook's has been sent.
                for (int i = 0; i < list1.size(); i++) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("item_id", list1.get(i));
                    bundle2.putString("item_name", list2.get(i));
                    bundle2.putInt("price", list3.get(i));

                    itemsList.add(bundle2);
                }
                bundle1.putParcelableArrayList("items", itemsList);
                AppUtils.sendFirebasePurchaseEvent(WebViewActivity.this, bundle1);

                // AppsFlyer gets the raw arrays as map values, along with the user code from
                // AppUtils.
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_content_id", contentID);
                eventValue.put("af_customer_user_id", AppUtils.getUserCode(WebViewActivity.this));
                eventValue.put("af_content_type", courseSelected);
                eventValue.put("category_name", contentType);
                eventValue.put("course_selected", courseSelected);
                eventValue.put("af_order_id", orderID);
                eventValue.put("af_receipt_id", receiptID);
                eventValue.put("af_currency", currencyCode);
                eventValue.put("af_revenue", revenue);
                AppUtils.sendAppsFlyerPurchase(WebViewActivity.this, eventValue);
            }
            catch (Exception e)
            {
                // Any failure is only logged, and events sent before it are not undone.
                Log.d("MARLOW"," error in Purchase event : "+e);
            }
        }

        @JavascriptInterface
        public void PaymentFailure(String[] contentID, String[] contentType, String paymentMode, String coupanCode, String error,
                                   String itemsInCart, String[] cartItems) {
            if (!isOwnPage()) return;
            try {
                Bundle parameters = new Bundle();
                parameters.putStringArray("af_content_id", contentID);
                parameters.putString("af_customer_user_id", AppUtils.getUserCode(WebViewActivity.this));
                parameters.putStringArray("af_content_type", contentType);
                // Mask the first characters of the e-mail address
                parameters.putString("user_email", "xxxx" + AppUtils.getEmailId(WebViewActivity.this).substring(4));
                parameters.putString("error_type", coupanCode);
                parameters.putString("error_message", error);
                parameters.putString("category_name", itemsInCart);
                parameters.putStringArray("course_selected", cartItems);
                // The same bundle goes to AppsFlyer and Firebase under gateway_failure, and any
                // exception is swallowed silently.
                AppUtils.sendAppsFlyerEvent(WebViewActivity.this, parameters, "gateway_failure");
                AppUtils.sendFirebaseEvent(WebViewActivity.this, parameters, "gateway_failure");
            }
            catch (Exception e)
            {

            }
        }

        /**
         * Returns an all-null Integer array of length s, which the stream or the loop in Purchase
         * then fills.
         */
        private static Integer [] createIntegerArray(int s) {
            Integer[] array = new Integer[s];
            return array;
        }

        @JavascriptInterface
        public void openExternalLink(String timeline){
            if (!isOwnPage()) return;
            // Hands the URI to whatever app handles ACTION_VIEW; it is started from the activity,
            // so no new-task flag is needed.
            Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(timeline));
            context.startActivity(webIntent);
        }

        @JavascriptInterface
        public void onBackClick() {
            if (!isOwnPage()) return;
            // Returns RESULT_OK with isFromNotification set from showHome and then closes, even
            // when the back key is disabled.
            Intent intent = new Intent();
            boolean isNotification = showHome;
            intent.putExtra("isFromNotification", isNotification);
            setResult(RESULT_OK, intent);
            finish();
        }

        @JavascriptInterface
        public void onPageLoadComplete() {
            // There is no host check here; the view change is posted to the UI thread because this
            // method runs on a bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    hideProgressBar();
                }
            });
        }

        @JavascriptInterface
        public void addToCart(int revenue, String moduleName, String courseName, String courseCode, String courseId, String[] contentType,
                              String currencyCode)
        {
            if (!isOwnPage()) return;
            Bundle parameters = new Bundle();
            // Goes to AppsFlyer only. af_quantity is the length of contentType, so three entries
            // give 3, and courseCode fills both course_selected and af_content_type.
            parameters.putInt("af_price", revenue);
            parameters.putString("af_customer_user_id", AppUtils.getUserCode(WebViewActivity.this));
            parameters.putString("category_name", moduleName);
            parameters.putString("course_selected", courseCode);
            parameters.putString("af_content_id", courseId);
            parameters.putString("af_content_type", courseCode);
            parameters.putString("af_currency", currencyCode);
            parameters.putInt("af_quantity", contentType.length);
            AppUtils.sendAppsFlyerEvent(WebViewActivity.this, parameters, "af_add_to_cart");
        }

        @JavascriptInterface
        public void sendCleverTapEvent(String screenName, String category, String courseName, String receiptId, String ReceiptUrl,
                                       boolean addedToCart, String moduleName, boolean isPurchased, boolean showInstructions, String fromClass)
        {
            if (!isOwnPage()) return;
            // Goes to Firebase with fromClass as the event name; the payment method and sale type
            // are always card, and the activation code is empty.
            Bundle params = new Bundle();
            params.putString("Screen_visited", screenName);
            params.putString("Product_Category", category);
            params.putString("Product_Package", courseName);
            params.putString("Payment_Method","card");
            params.putString("COD_Activation_Code", "");
            params.putString("Transaction_status", receiptId);
            params.putBoolean("Product_Added_to_cart", addedToCart);
            params.putString("No_of_months", moduleName);
            params.putString("Sale_Type", "card");
            params.putBoolean("Cheked_product_more_details", showInstructions);
            AppUtils.sendFirebaseEvent(WebViewActivity.this, params, fromClass);
        }

        @JavascriptInterface
        public void checkOut(int revenue, String[] moduleName, String[] categoryType, String[] courseName, String[] courseCode, String[] fromClass, String currencyCode)
        {
            if (!isOwnPage()) return;
            // Sent to AppsFlyer as af_initiated_checkout. af_quantity is the length of fromClass,
            // and courseName fills both course_selected and af_content_type.
            Bundle parameters = new Bundle();
            parameters.putInt("af_price", revenue);
            parameters.putString("af_customer_user_id", AppUtils.getUserCode(WebViewActivity.this));
            parameters.putStringArray("category_name", moduleName);
            parameters.putStringArray("course_selected", courseName);
            parameters.putStringArray("af_content_id", courseCode);
            parameters.putStringArray("af_content_type", courseName);
            parameters.putString("af_currency", currencyCode);
            parameters.putInt("af_quantity", fromClass.length);
            AppUtils.sendAppsFlyerEvent(WebViewActivity.this, parameters, "af_initiated_checkout");
        }
    }
}
