/*
 * Shows the details of one app-store product plan that arrives in the intent extras, loads that
 * plan's subject and chapter list from a service, and lets the user pick a month count and add the
 * plan to a cart kept on the device. onCreate binds the views (mobile or tablet ids), styles them,
 * reads the extras and starts the details request behind a blocking progress dialog. Service
 * callbacks land in requestCompleted, which passes each response to DoDataSavingTask so parsing
 * runs off the UI thread and view updates run in onPostExecute. The cart is stored through
 * MTPreferenceUtils as a comma-joined string of JSON objects, alongside a cart count and a
 * per-product marker. getCartList, setCartList and updateCartList read and rewrite that string.
 */
package com.quanenia.mtrobomateplus.appstore;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.blogc.android.views.ExpandableTextView;

import com.melnykov.fab.FloatingActionButton;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.NativeEventVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtrobomateplus.interfaces.IGenericRecycleItemClick;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the listener for every service call it
 * starts, so both kinds of event are routed through onClick, requestCompleted and
 * requestErrorOccured on this instance.
 */
public class ProductPlanDetailsActivity extends AppCompatActivity implements IGenericRecycleItemClick, View.OnClickListener, IServiceResponseListener {
    TextView mBackButton, mCartIcon, mCartCount, mBoardName, mTvTitlePlanName, mTvPlanName, mTvProductName, mTvDescription,
            mTvSubjectTitle, mTvValidity, mTvAvailabilityTitle, mTvPlanIcon, mTvPlanType, mTvDeliver, mTvMonth, mTvPlus,
            mTvMinus, mTvEditIcon, mTvPrice, mTvPriceMessage, mTvRupeesIcon, mTvNoSubsAvalable, mTvAddInfoTitle,
            mTvVideoIcon, mTvVideoText, mTvDyTestIcon, mTvDyTestText, mTvSolExmIcon, mTvSolExmText, mTvEomIcon,
            mTvEomText, mTvEolIcon, mTvEolText, mTvEocIcon, mTvEocText;
    Button mAddToCart, mCheckout;
    LinearLayout mMonthCountContainer, mPriceMessgeContainer, mMainContainerAddInfo, mBottomContainerMobile,
            mBottomContainerTablet, mPriceTransactionContainer;
    ExpandableTextView mExpandableTextView;
    private Robohelper mLandingPageHelper;
    String mAddInfo;
    HashMap<String, String> mAddInfoList;
    /**
     * Set only on the checkout path before the insert request. The insert branch of onPostExecute
     * reads it to decide whether to open the cart, then resets it.
     */
    Boolean isCheckOutClicked = false;
    /**
     * Guards plus and minus while a cart update request is in flight. It is cleared by the update
     * branch of onPostExecute, by requestErrorOccured, or at once when the plan has no cart id.
     */
    private boolean mIsClickOnPlusMinus = false;
    /**
     * Comes from the "ProductPlanVo" extra in setData. onResume, the plus, minus and cart click
     * handlers, and the details parsing all read or change it afterwards.
     */
    AppStoreProductPlanVo mProductPlanVo;
    /**
     * Holds the most recent progress dialog. Each showProgressDialog call replaces it, and
     * dismissDialog closes it and sets it back to null.
     */
    private Dialog mDialog;
    RelativeLayout mCartContainer;
    private FloatingActionButton floatingActionbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialization must run before applySetting and the styling methods, because those use
        // the views it binds. setData runs last because it reads the extras that onResume later
        // relies on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_product_plan_details);
        Initialization();
        applySetting();
        applyRoboTypeface();
        applyOpenSans();
        setListeners();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The format string has only a %1$s placeholder, so the course code argument does not
        // change the key and the count is looked up by user code alone.
        mCartCount.setText(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this));
        // Re-syncs the plan with the stored cart each time the screen returns, for example after
        // the cart screen was used to change or remove items.
        ArrayList<AppStoreProductPlanVo> productVos = getCartList();
        // The cart id is cleared first, so if the product is no longer stored, plus and minus
        // change only the local price and send no update request.
        mProductPlanVo.setCartId("");
        if (productVos.size() > 0) {
            for (int i = 0; i < productVos.size(); i++) {
                // Month count and total price are copied only when both product code and plan id
                // match. The cart id is copied whenever the product code matches, even for a
                // different plan of the same product.
                if (productVos.get(i).getProductCode().equalsIgnoreCase(mProductPlanVo.getProductCode()) && productVos.get(i).getPlanId().equalsIgnoreCase(mProductPlanVo.getPlanId())) {
                    mProductPlanVo.setMonthCount(productVos.get(i).getMonthCount());
                    mProductPlanVo.setTotalPrice(productVos.get(i).getTotalPrice());
                }
                if (productVos.get(i).getProductCode().equalsIgnoreCase(mProductPlanVo.getProductCode())) {
                    mProductPlanVo.setCartId(productVos.get(i).getCartId());
                }
            }
        }
        mTvMonth.setText(mProductPlanVo.getMonthCount());
        // Plan id "2" shows the stored month-multiplied total; any other plan shows the single
        // plan price. For example, 3 months at 500 shows "1500" for plan 2 and "500" otherwise.
        if (!mProductPlanVo.getPlanId().equalsIgnoreCase("2")) {
            mTvPrice.setText(mProductPlanVo.getPlanPrice());
        } else {
            mTvPrice.setText(mProductPlanVo.getTotalPrice());
        }
    }

    /**
     * Binds every view and sets up the expandable subject list with its view-more toggle. Fields
     * that differ by screen type are bound here once, so later code can use them without checking
     * the device again.
     */
    private void Initialization() {
        mLandingPageHelper = new Robohelper();
        mBackButton = (TextView) findViewById(R.id.store_backbutton);
        mCartIcon = (TextView) findViewById(R.id.store_cart_icon);
        mCartCount = (TextView) findViewById(R.id.store_cart_count);
        mCartCount.setBackground(Utility.getCircularBorder(Color.YELLOW, Color.YELLOW, 1));
        mBoardName = (TextView) findViewById(R.id.store_title);
        mTvTitlePlanName = (TextView) findViewById(R.id.store_sub_title);
        mTvPlanName = (TextView) findViewById(R.id.txtPlanName);
        mTvProductName = (TextView) findViewById(R.id.txtProductName);
        mTvDescription = (TextView) findViewById(R.id.txtDescription);
        mTvSubjectTitle = (TextView) findViewById(R.id.txtSubjectTitle);
        mTvValidity = (TextView) findViewById(R.id.txtValidity);
        mTvAvailabilityTitle = (TextView) findViewById(R.id.txtAvalableTitle);
        mTvPlanIcon = (TextView) findViewById(R.id.txtPlanIcon);
        mTvPlanType = (TextView) findViewById(R.id.txtPlanType);
        mTvDeliver = (TextView) findViewById(R.id.txtDeliver);
        // Mobile and tablet layouts use separate ids for the month, price and button views. The
        // same fields point at whichever set applies, and applySetting hides the other bottom
        // container.
        if (Utility.IsScreenTypeMobile(this)) {
            mTvMonth = (TextView) findViewById(R.id.txtMonth);
            mTvPlus = (TextView) findViewById(R.id.txtPlus);
            mTvMinus = (TextView) findViewById(R.id.txtMinus);
            mTvEditIcon = (TextView) findViewById(R.id.txtEditIcon);
            mTvPrice = (TextView) findViewById(R.id.txtPrice);
            mTvPriceMessage = (TextView) findViewById(R.id.txtPriceMessage);
            mTvRupeesIcon = (TextView) findViewById(R.id.txtRupeesIcon);
            mCheckout = (Button) findViewById(R.id.btnCheckOut);
            mAddToCart = (Button) findViewById(R.id.btnAddToCart);
            mTvNoSubsAvalable = (TextView) findViewById(R.id.txtNoSubsAvailable);
            mMonthCountContainer = (LinearLayout) findViewById(R.id.monthChangeContainer);
            mPriceTransactionContainer = (LinearLayout) findViewById(R.id.priceTransactionContainer);
        } else {
            mTvMonth = (TextView) findViewById(R.id.txtMonthTab);
            mTvPlus = (TextView) findViewById(R.id.txtPlusTab);
            mTvMinus = (TextView) findViewById(R.id.txtMinusTab);
            mTvEditIcon = (TextView) findViewById(R.id.txtEditIconTab);
            mTvPrice = (TextView) findViewById(R.id.txtPriceTab);
            mTvPriceMessage = (TextView) findViewById(R.id.txtPriceMessageTab);
            mTvRupeesIcon = (TextView) findViewById(R.id.txtRupeesIconTab);
            mCheckout = (Button) findViewById(R.id.btnCheckOutTab);
            mAddToCart = (Button) findViewById(R.id.btnAddToCartTab);
            mTvNoSubsAvalable = (TextView) findViewById(R.id.txtNoSubsAvailableTab);
            mMonthCountContainer = (LinearLayout) findViewById(R.id.monthChangeContainerTab);
            mPriceTransactionContainer = (LinearLayout) findViewById(R.id.priceTransactionContainerTab);
        }
        mPriceMessgeContainer = (LinearLayout) findViewById(R.id.priceMessagseContainer);
        mCartContainer = (RelativeLayout) findViewById(R.id.cart_container);
        mBottomContainerMobile = (LinearLayout) findViewById(R.id.bottom_container_mobile);
        mBottomContainerTablet = (LinearLayout) findViewById(R.id.bottom_container_tablet);
        mMainContainerAddInfo = (LinearLayout) findViewById(R.id.lnrAdditionalInfo);
        mTvAddInfoTitle = (TextView) findViewById(R.id.txtInfoTitle);
        mTvVideoIcon = (TextView) findViewById(R.id.txtVideoIcon);
        mTvVideoText = (TextView) findViewById(R.id.txtVideoText);
        mTvDyTestIcon = (TextView) findViewById(R.id.txtDyTestIcon);
        mTvDyTestText = (TextView) findViewById(R.id.txtDyTestText);
        mTvSolExmIcon = (TextView) findViewById(R.id.txtSolExmpleIcon);
        mTvSolExmText = (TextView) findViewById(R.id.txtSolExmpleText);
        mTvEomIcon = (TextView) findViewById(R.id.txtEOMIcon);
        mTvEomText = (TextView) findViewById(R.id.txtEOMText);
        mTvEolIcon = (TextView) findViewById(R.id.txtEOLIcon);
        mTvEolText = (TextView) findViewById(R.id.txtEOLText);
        mTvEocIcon = (TextView) findViewById(R.id.txtEOCIcon);
        mTvEocText = (TextView) findViewById(R.id.txtEOCText);

        mExpandableTextView = (ExpandableTextView) findViewById(R.id.txtSubjectList);
        // The expand and collapse animation takes 1000 ms at a constant speed in both directions.
        mExpandableTextView.setAnimationDuration(1000L);
        mExpandableTextView.setInterpolator(new LinearInterpolator());
        mExpandableTextView.setExpandInterpolator(new LinearInterpolator());
        mExpandableTextView.setCollapseInterpolator(new LinearInterpolator());

        floatingActionbutton = (FloatingActionButton) findViewById(R.id.store_fab);
        final RelativeLayout mViewMoreContainer = (RelativeLayout) findViewById(R.id.viewmore_container);
        final TextView buttonToggle = (TextView) findViewById(R.id.button_toggle);
        buttonToggle.setTextColor(Color.parseColor("#3f71b7"));
        Utility.applyOpenSansTypface(this, buttonToggle, getResources().getString(R.string.opensans_regular_2));
        // Toggles the subject list and the label text. Only expanding records, in the shared event
        // object, that the user viewed more details; collapsing leaves that flag as it is.
        mViewMoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpandableTextView.isExpanded()) {
                    mExpandableTextView.collapse();
                    buttonToggle.setText("View more");
                } else {
                    MTGlobalDataManager.getInstance().getNativeEventVo().setViewedMoreDetails(true);
                    mExpandableTextView.expand();
                    buttonToggle.setText("Hide");
                }
            }
        });
    }

    /**
     * Fills the header and the static plan fields from the extras, shows the additional-info rows,
     * and starts the plan-details request. It also records product fields in the shared event
     * object.
     */
    private void setData() {
        mBoardName.setTextAppearance(this, android.R.style.TextAppearance_Small);
        mBoardName.setTextColor(Color.WHITE);
        mTvTitlePlanName.setVisibility(View.VISIBLE);
        mBoardName.setText(MTPreferenceUtils.getString(String.format("%1$s_app_store_board_name", Utility.getUserCode(this)), "", this)
                + "/" + MTPreferenceUtils.getString(String.format("%1$s_app_store_selected_course_name", Utility.getUserCode(this)), "", this));
        mCartCount.setText(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this));
        // The extras must be present and must hold "ProductPlanVo", since the plan's fields are
        // read right after without a null check.
        Bundle extras = getIntent().getExtras();
        mProductPlanVo = (AppStoreProductPlanVo) extras.getSerializable("ProductPlanVo");
        mAddInfo = extras.getString("AddInfoText");
        mAddInfoList = (HashMap<String, String>) extras.getSerializable("AddInfoList");
        mTvProductName.setText(mProductPlanVo.getProductName());
        mTvDescription.setText(Html.fromHtml(mProductPlanVo.getProductDescription()));
        mTvTitlePlanName.setText(mProductPlanVo.getPlan_Name());
        mTvPlanName.setText(mProductPlanVo.getPlan_Name());
        // Builds the validity text as HTML: a bold "Validity" heading, a line break, then the end
        // date from the plan.
        mTvValidity.setText(Html.fromHtml("<b><font color=\"black\">Validity</font></b><br><font color =\"black\"> Course access valid till " + mProductPlanVo.getValidityEndDate() + "</font>"));
        // An availability of "online", matched ignoring case, selects one icon glyph. Any other
        // value selects the other glyph.
        if (mProductPlanVo.getProdAvailability().equalsIgnoreCase("online")) {
            Utility.applyRoboTypface(this, mTvPlanIcon, "\u00a7", Color.GRAY, 0, -1);
        } else {
            Utility.applyRoboTypface(this, mTvPlanIcon, "\u0109", Color.GRAY, 0, -1);
        }
        mTvPlanType.setText(mProductPlanVo.getProdAvailability());
        mTvDeliver.setText(Html.fromHtml("<b><font color=\"black\">Delivery</font></b><br><font color=\"black\"> " + mProductPlanVo.getDeliver() + "</font>"));
        // An empty description hides the view. The text was already set just above, so this only
        // changes visibility.
        if (TextUtils.isEmpty(mProductPlanVo.getProductDescription())) {
            mTvDescription.setVisibility(View.GONE);
        }

        // Depends on mAddInfoList having been read from the extras above.
        setAdditionalInfo();

        //Call Service
        showProgressDialog(getResources().getString(R.string.al_please_wait));
        // The response comes back in requestCompleted with this tag, and the dialog just shown is
        // closed at the end of DoDataSavingTask.onPostExecute. Errors close it in
        // requestErrorOccured.
        ServiceAdapterFactory.getInstance().getServiceAdapter(this).getAppStoreProductPlanDetails(mProductPlanVo.getProductCode(), mProductPlanVo.getPlanId(), MTConstants.SERVICETYPES.APP_STORE_PRODUCT_PLAN_DETAILS, this);
        // The call button stays hidden unless Utility.isProductOnline returns true. In that case
        // onClick can start a phone call from it.
        if (Utility.isProductOnline(this)) {
            floatingActionbutton.setVisibility(View.VISIBLE);
        }

        //Set CleverTap details
        MTGlobalDataManager.getInstance().getNativeEventVo().setScreenVisited("ProductDescription");
        // These fields stay on the shared event object and are read again when an add-to-cart
        // success is reported.
        MTGlobalDataManager.getInstance().getNativeEventVo().setProductCategory(MTPreferenceUtils.getString(String.format("%1$s_app_store_board_name", Utility.getUserCode(this)), "", this));
        MTGlobalDataManager.getInstance().getNativeEventVo().setProductPackage(mProductPlanVo.getProductName());
        MTGlobalDataManager.getInstance().getNativeEventVo().setProductType(mProductPlanVo.getPlan_Name());
    }

    /**
     * Checks six keys in the additional-info map: Videos, DYTest, SolExmple, EOM, EOL and EOC. For
     * each non-empty value it shows the icon and text row, formatting the count into that row's
     * string resource. The section title appears only if at least one row was shown, so
     * {"Videos":"12"} shows only the video row and the title. A null map, or one with only empty
     * values, shows nothing.
     */
    private void setAdditionalInfo() {
        boolean isAdditionalInfoAvl = false;
        if (mAddInfoList != null) {

            String videoCount = mAddInfoList.get("Videos");
            if (!TextUtils.isEmpty(videoCount)) {
                isAdditionalInfoAvl = true;
                mTvVideoIcon.setVisibility(View.VISIBLE);
                mTvVideoText.setVisibility(View.VISIBLE);
                mTvVideoText.setText(String.format(getResources().getString(R.string.app_store_video_count), videoCount));
            }

            String dynamicTestCount = mAddInfoList.get("DYTest");
            if (!TextUtils.isEmpty(dynamicTestCount)) {
                isAdditionalInfoAvl = true;
                mTvDyTestIcon.setVisibility(View.VISIBLE);
                mTvDyTestText.setVisibility(View.VISIBLE);
                mTvDyTestText.setText(String.format(getResources().getString(R.string.app_store_dynamic_test_count), dynamicTestCount));
            }

            String solnCount = mAddInfoList.get("SolExmple");
            if (!TextUtils.isEmpty(solnCount)) {
                isAdditionalInfoAvl = true;
                mTvSolExmIcon.setVisibility(View.VISIBLE);
                mTvSolExmText.setVisibility(View.VISIBLE);
                mTvSolExmText.setText(String.format(getResources().getString(R.string.app_store_solved_example_test_count), solnCount));
            }


            String eomCount = mAddInfoList.get("EOM");
            if (!TextUtils.isEmpty(eomCount)) {
                isAdditionalInfoAvl = true;
                mTvEomIcon.setVisibility(View.VISIBLE);
                mTvEomText.setVisibility(View.VISIBLE);
                mTvEomText.setText(String.format(getResources().getString(R.string.app_store_eom_test_count), eomCount));
            }

            String eolCount = mAddInfoList.get("EOL");
            if (!TextUtils.isEmpty(eolCount)) {
                isAdditionalInfoAvl = true;
                mTvEolIcon.setVisibility(View.VISIBLE);
                mTvEolText.setVisibility(View.VISIBLE);
                mTvEolText.setText(String.format(getResources().getString(R.string.app_store_eol_test_count), eolCount));
            }

            String eocCount = mAddInfoList.get("EOC");
            if (!TextUtils.isEmpty(eocCount)) {
                isAdditionalInfoAvl = true;
                mTvEocIcon.setVisibility(View.VISIBLE);
                mTvEocText.setVisibility(View.VISIBLE);
                mTvEocText.setText(String.format(getResources().getString(R.string.app_store_eoc_test_count), eocCount));
            }

            // Set by any of the six branches above, so the title stays hidden when every value was
            // null or empty.
            if (isAdditionalInfoAvl) {
                mTvAddInfoTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the mobile or tablet dialog layout, puts the message in it, and shows it as a
     * title-less, transparent-background dialog. The new dialog is stored in mDialog so
     * dismissDialog can close it.
     */
    private void showProgressDialog(String message) {
        View rootView;
        LayoutInflater factory = LayoutInflater.from(this);
        if (Utility.IsScreenTypeMobile(this)) {
            rootView = factory.inflate(
                    R.layout.dialogfragment_mobile, null, false);
        } else {
            rootView = factory.inflate(R.layout.dialogfragment,
                    null, false);
        }
        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);

        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key does not close it. Only dismissDialog does, once the
        // request finishes or fails.
        mDialog.setCancelable(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. It does nothing when no dialog
     * is showing.
     */
    public void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still showing before the activity goes away.
        dismissDialog();
        super.onDestroy();
    }

    private void applySetting() {
        Window window = this.getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
        // the status bar colour set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version check.
            window.setStatusBarColor(this.getResources().getColor(R.color.app_store_statusbar));
        }

        // Locks orientation: portrait on mobile, landscape otherwise. It also hides the bottom
        // container meant for the other screen type.
        if (Utility.IsScreenTypeMobile(this)) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mBottomContainerTablet.setVisibility(View.GONE);
        } else {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mBottomContainerMobile.setVisibility(View.GONE);
        }
    }

    /**
     * Sets icon glyphs and colours through Utility.applyRoboTypface, and gives both buttons a
     * white rounded-border background.
     */
    private void applyRoboTypeface() {
        Utility.applyRoboTypface(this, mBackButton, "~", Color.WHITE, getResources().getColor(R.color.store_header_color), -1);
        Utility.applyRoboTypface(this, mCartIcon, "\u015d", Color.WHITE, 0, -1);
        Utility.applyRoboTypface(this, mTvEditIcon, "e", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(this, mTvRupeesIcon, "Z", Color.BLACK, 0, -1);
        // Both buttons get the same background call, with a radius array of eight equal values, a
        // border width of 1 and white for both colour arguments.
        mCheckout.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 1, Color.WHITE));
        mAddToCart.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 1, Color.WHITE));
        Utility.applyRoboTypface(this, mTvVideoIcon, "j", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(this, mTvDyTestIcon, "A", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(this, mTvEomIcon, "\u015f", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(this, mTvEolIcon, "\u0162", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(this, mTvEocIcon, "\u015b", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(this, mTvSolExmIcon, "\u0160", Color.BLACK, 0, -1);
    }

    /**
     * Applies the regular or bold Open Sans resource to each text view. Product name and section
     * titles get bold; everything else gets regular.
     */
    private void applyOpenSans() {
        Utility.applyOpenSansTypface(this, mBoardName, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvProductName, getResources().getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvDescription, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mCartCount, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvTitlePlanName, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvPlanName, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvSubjectTitle, getResources().getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mExpandableTextView, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvValidity, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvAvailabilityTitle, getResources().getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvPlanType, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvDeliver, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvMonth, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvPriceMessage, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvPrice, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvAddInfoTitle, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvVideoText, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvDyTestText, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvEocText, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvEomText, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvEolText, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvSolExmText, getResources().getString(R.string.opensans_regular_2));
    }

    /**
     * The price-message container is not registered here. It gets this listener only in
     * onPostExecute, for subscription plans on mobile.
     */
    private void setListeners() {
        mBackButton.setOnClickListener(this);
        mTvPlus.setOnClickListener(this);
        mTvMinus.setOnClickListener(this);
        mAddToCart.setOnClickListener(this);
        mCheckout.setOnClickListener(this);
        mCartContainer.setOnClickListener(this);
        floatingActionbutton.setOnClickListener(this);
    }

    /**
     * Required by IGenericRecycleItemClick. Nothing on this screen acts on it.
     */
    @Override
    public void onRecycleItemClick(Object obj) {
    }

    /**
     * Picks the action by comparing the clicked view with each field, so a view must be one of
     * these exact instances to be handled.
     */
    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            finish();
        } else if (v == mCartContainer) {
            Intent i = new Intent(ProductPlanDetailsActivity.this, CartListActivity.class);
            startActivity(i);
        } else if (v == mPriceMessgeContainer) {
            if (mMonthCountContainer.getVisibility() == View.VISIBLE) {
                mMonthCountContainer.setVisibility(View.GONE);
            } else {
                mMonthCountContainer.setVisibility(View.VISIBLE);
            }
        } else if (v == mTvPlus) {
            // Ignored while an earlier update request is still pending.
            if (!mIsClickOnPlusMinus) {
                // Reads the current month from the label, so that label must always hold a plain
                // integer.
                int i = Integer.parseInt(mTvMonth.getText().toString());
                // The upper bound is TotalAvailMonth. For example, month 2, plan price 500 and 6
                // available months gives month 3 and price 1500; at month 6 the tap does nothing.
                if (i < Integer.parseInt(mProductPlanVo.getTotalAvailMonth())) {
                    i = i + 1;
                    mIsClickOnPlusMinus = true;
                    int price = i * Integer.parseInt(mProductPlanVo.getPlanPrice());
                    mTvMonth.setText(String.valueOf(i));
                    mTvPrice.setText(String.valueOf(price));
                    mProductPlanVo.setTotalPrice(String.valueOf(price));
                    mProductPlanVo.setMonthCount(String.valueOf(i));
                    mProductPlanVo.setIsActive("1");
                    mProductPlanVo.setIsDeleted("0");
                    // A non-empty cart id means this product is already stored, so the new count
                    // is sent as a cart update and the guard stays set until the response.
                    // Otherwise the change stays local and the guard is released at once.
                    if (!TextUtils.isEmpty(mProductPlanVo.getCartId())) {
                        //Update cart
                        showProgressDialog(getResources().getString(R.string.al_please_wait));
                        ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendAppStoreCartDetailsToUpdate(mProductPlanVo, MTConstants.SERVICETYPES.APP_STORE_UPDATE_CART_DETAILS, this);
                    } else {
                        mIsClickOnPlusMinus = false;
                    }
                }
            }
        } else if (v == mTvMinus) {
            if (!mIsClickOnPlusMinus) {
                int i = Integer.parseInt(mTvMonth.getText().toString());
                // The lower bound is 1. For example, month 3 at plan price 500 becomes month 2 and
                // price 1000; at month 1 the tap does nothing.
                if (i > 1) {
                    i = i - 1;
                    mIsClickOnPlusMinus = true;
                    int price = i * Integer.parseInt(mProductPlanVo.getPlanPrice());
                    mTvMonth.setText(String.valueOf(i));
                    mTvPrice.setText(String.valueOf(price));
                    mProductPlanVo.setTotalPrice(String.valueOf(price));
                    mProductPlanVo.setMonthCount(String.valueOf(i));
                    mProductPlanVo.setIsActive("1");
                    mProductPlanVo.setIsDeleted("0");
                    if (!TextUtils.isEmpty(mProductPlanVo.getCartId())) {
                        //Update cart
                        showProgressDialog(getResources().getString(R.string.al_please_wait));
                        ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendAppStoreCartDetailsToUpdate(mProductPlanVo, MTConstants.SERVICETYPES.APP_STORE_UPDATE_CART_DETAILS, this);
                    } else {
                        mIsClickOnPlusMinus = false;
                    }
                }
            }
        } else if (v == mCheckout) {
            // The per-product marker is written as "1" after a successful insert. An empty value
            // means this product has not been added on this device for this user.
            if (TextUtils.isEmpty(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count_product_%2$s", Utility.getUserCode(this), mProductPlanVo.getProductCode()), "", this))) {
                // A subscription with no months left cannot be added. The user is told so and is
                // taken to the cart anyway.
                if (mProductPlanVo.getIsSubscription().equalsIgnoreCase("1")
                        && Integer.parseInt(mProductPlanVo.getTotalAvailMonth()) <= 0) {
                    Utility.showToast(this, "You can not extend subscription", Toast.LENGTH_LONG, Gravity.CENTER);
                    Intent i = new Intent(ProductPlanDetailsActivity.this, CartListActivity.class);
                    startActivity(i);
                } else {
                    // Set before the request so the insert success branch opens the cart screen.
                    isCheckOutClicked = true;
                    showProgressDialog(getResources().getString(R.string.al_please_wait));
                    // The month count comes from the label, and a fresh random cart id is
                    // assigned. setCartList later stores that same id once the insert succeeds.
                    mProductPlanVo.setMonthCount(mTvMonth.getText().toString());
                    mProductPlanVo.setCartId(UUID.randomUUID().toString());
                    ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendAppStoreCartDetails(mProductPlanVo, MTConstants.SERVICETYPES.APP_STORE_INSERT_CART_DETAILS, this);
                }
            } else {
                // The product is already in the cart, so checkout goes straight to the cart screen
                // without a new request.
                Intent i = new Intent(ProductPlanDetailsActivity.this, CartListActivity.class);
                startActivity(i);
            }
        } else if (v == mAddToCart) {
            // Same checks as checkout, but it stays on this screen. A success shows a toast and
            // bumps the count, and a repeat tap is refused with a toast.
            if (TextUtils.isEmpty(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count_product_%2$s", Utility.getUserCode(this), mProductPlanVo.getProductCode()), "", this))) {
                if (mProductPlanVo.getIsSubscription().equalsIgnoreCase("1")
                        && Integer.parseInt(mProductPlanVo.getTotalAvailMonth()) <= 0) {
                    Utility.showToast(this, "You can not extend subscription", Toast.LENGTH_LONG, Gravity.CENTER);
                } else {
                    showProgressDialog(getResources().getString(R.string.al_please_wait));
                    mProductPlanVo.setMonthCount(mTvMonth.getText().toString());
                    mProductPlanVo.setCartId(UUID.randomUUID().toString());
                    ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendAppStoreCartDetails(mProductPlanVo, MTConstants.SERVICETYPES.APP_STORE_INSERT_CART_DETAILS, this);
                }
            } else {
                Utility.showToast(this, "Already added for same product", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else if (v == floatingActionbutton) {
            // Marks the in-app call on the shared event object. It sends a feature acknowledgement
            // only when a network is available; errors for that request are ignored in
            // requestErrorOccured.
            MTGlobalDataManager.getInstance().getNativeEventVo().setInAppCall(true);
            if (Utility.isNetworkConnectionAvailable(this)) {
                ServiceContoller.getInstance(this).getServiceFactory().sendUserFeatureAck("CalledStore", MTConstants.SERVICETYPES.USER_SEND_FEATURE_ACK, this);
            }
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // Without CALL_PHONE permission it only asks for it under request code 1002, and the
            // call is placed later in onRequestPermissionsResult. With permission it dials at
            // once.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                int permissionCheck1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                List<String> permissions = new ArrayList<>();
                if (permissionCheck1 != PackageManager.PERMISSION_GRANTED)
                    permissions.add(Manifest.permission.CALL_PHONE);

                if (!permissions.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1002);
                }
            } else {
                callIntent.setData(Uri.parse("tel:000 0000 000"));
                startActivity(callIntent);
            }
        }
    }


    /**
     * Handles only request code 1002. It acts on the last entry of the permissions array and
     * re-checks CALL_PHONE itself instead of reading grantResults. If the permission is still
     * missing it returns without calling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1002:
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (i == (permissions.length - 1)) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:000 0000 000"));
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(callIntent);
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Hands the plan-details, insert-cart and update-cart responses to a new DoDataSavingTask
     * tagged with the request type. A completed re-authentication only closes the dialog, and any
     * other tag, such as the feature acknowledgement, is ignored.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();
        switch (servicetype) {
            case APP_STORE_PRODUCT_PLAN_DETAILS:
                new DoDataSavingTask(MTConstants.SERVICETYPES.APP_STORE_PRODUCT_PLAN_DETAILS).execute(response.getMessage());
                break;
            case APP_STORE_INSERT_CART_DETAILS:
                new DoDataSavingTask(MTConstants.SERVICETYPES.APP_STORE_INSERT_CART_DETAILS).execute(response.getMessage());
                break;
            case APP_STORE_UPDATE_CART_DETAILS:
                new DoDataSavingTask(MTConstants.SERVICETYPES.APP_STORE_UPDATE_CART_DETAILS).execute(response.getMessage());
                break;
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY:
                dismissDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        // Released first, so plus and minus work again after any failed update.
        mIsClickOnPlusMinus = false;
        if (error == null || error.getMessage() == null || error.getMessage().equals("")) {
            dismissDialog();
            Utility.showToast(this,
                    getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            // Code 600 closes the dialog with no message.
            if (error.getCode() == 600) {
                dismissDialog();
            } else if (error.getCode() == 601) {
                // For code 601, "LoginInAnotherDevice" ends with a toast. Any other message is
                // passed to authenticateUserByUniqueDeviceID, and the dialog stays up until that
                // request completes in requestCompleted.
                if (error.getMessage().equalsIgnoreCase("LoginInAnotherDevice")) {
                    dismissDialog();
                    Utility.showToast(this, "You have already loggedIn in another device." + "Please logout from other device and try again.", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    ServiceContoller.getInstance(this).getServiceFactory().authenticateUserByUniqueDeviceID("", error.getMessage(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, this);
                }
            } else if (error.getRequestTagName() != MTConstants.SERVICETYPES.USER_SEND_FEATURE_ACK) {
                dismissDialog();
                Utility.showToast(this, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Inner class, so it reads and writes the activity's fields directly. doInBackground parses
     * off the UI thread, and onPostExecute changes views on it. mList is filled only for the
     * plan-details tag and is read only in that branch.
     */
    public class DoDataSavingTask extends AsyncTask<String, Void, Object> {
        MTConstants.SERVICETYPES mServiecType;
        ArrayList<SubjectVo> mList;

        public DoDataSavingTask(MTConstants.SERVICETYPES servicetypes) {
            mServiecType = servicetypes;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(String... params) {
            switch (mServiecType) {
                case APP_STORE_PRODUCT_PLAN_DETAILS:
                    // The helper parses the raw response together with the current plan, returning
                    // the subjects with their chapters.
                    mList = mLandingPageHelper.getAppStoreProductPlanDetails(params[0], mProductPlanVo);
                    break;

                default:
                    break;
            }
            // Passes the raw response string to onPostExecute, where the cart branches look for
            // "Success" in it.
            return params[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (mServiecType) {
                case APP_STORE_PRODUCT_PLAN_DETAILS:
                    // Builds HTML with each subject in bold on its own line, followed by one line
                    // per chapter. A subject S1 with chapters C1 and C2 gives "<br><b>S1</b><br>"
                    // then one font-wrapped line for each chapter.
                    StringBuilder strBld = new StringBuilder();
                    for (int i = 0; i < mList.size(); i++) {
                        strBld.append("<br><b>" + mList.get(i).getSubjectDisplayName() + "</b><br>");
                        for (int j = 0; j < mList.get(i).getChapterVo().size(); j++) {
                            strBld.append("<font color=\"black\">" + mList.get(i).getChapterVo().get(j).getChapterDisplayName() + "</font><br>");
                        }
                    }
                    mExpandableTextView.setText(Html.fromHtml(strBld.toString()));
                    // && binds tighter than ||, so this is true when plan id is "2" and
                    // IsSubscription is "1", or whenever IsSubscription is "true".
                    if (mProductPlanVo.getPlanId().equalsIgnoreCase("2") && mProductPlanVo.getIsSubscription().equalsIgnoreCase("1") ||
                            mProductPlanVo.getIsSubscription().equalsIgnoreCase("true")) {
                        mTvPriceMessage.setText("Monthly Subscription Price: ");
                        mTvEditIcon.setVisibility(View.VISIBLE);
                        // With no months left, the month shows 0, the no-subscription message
                        // appears, the price and month controls are hidden, and both buttons are
                        // disabled at half opacity.
                        if (Integer.parseInt(mProductPlanVo.getTotalAvailMonth()) <= 0) {
                            mTvMonth.setText("0");
                            mTvNoSubsAvalable.setVisibility(View.VISIBLE);
                            mPriceMessgeContainer.setVisibility(View.GONE);
                            mMonthCountContainer.setVisibility(View.GONE);
                            mAddToCart.setEnabled(false);
                            mAddToCart.setAlpha((float) 0.5);
                            mCheckout.setEnabled(false);
                            mCheckout.setAlpha((float) 0.5);
                        } else {
                            mTvMonth.setText(mProductPlanVo.getMonthCount());
                            mTvNoSubsAvalable.setVisibility(View.GONE);
                            mPriceMessgeContainer.setVisibility(View.VISIBLE);
                            mMonthCountContainer.setVisibility(View.VISIBLE);
                            mAddToCart.setEnabled(true);
                            mAddToCart.setAlpha((float) 1);
                            mCheckout.setEnabled(true);
                            mCheckout.setAlpha((float) 1);
                        }
                        // More than one month shows the stored total, and one month shows the plan
                        // price, each with "/-" added. For example, month 3 with total "1500"
                        // gives "1500/-".
                        if (Integer.parseInt(mProductPlanVo.getMonthCount()) > 1) {
                            mTvPrice.setText(mProductPlanVo.getTotalPrice() + "/-");
                        } else {
                            mTvPrice.setText(mProductPlanVo.getPlanPrice() + "/-");
                        }
                        // On mobile the month selector is toggled by tapping the price message. On
                        // tablet it is always shown.
                        if (Utility.IsScreenTypeMobile(ProductPlanDetailsActivity.this)) {
                            mPriceMessgeContainer.setOnClickListener(ProductPlanDetailsActivity.this);
                            mPriceTransactionContainer.setVisibility(View.VISIBLE);
                        } else {
                            mMonthCountContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Non-subscription plans show a fixed price with no month editing.
                        mTvPriceMessage.setText("Price: ");
                        mTvPrice.setText(mProductPlanVo.getPlanPrice() + "/-");
                        mTvEditIcon.setVisibility(View.GONE);
                    }
                    break;
                case APP_STORE_INSERT_CART_DETAILS:
                    // Success is judged by the substring "Success" anywhere in the raw response.
                    if (result.toString().contains("Success")) {
                        // Marks the product as added, then sends an "EStore_AddToCart" analytics
                        // event built from the shared event object, with the payment method fixed
                        // to "card".
                        MTGlobalDataManager.getInstance().getNativeEventVo().setProductAddedToCart(true);
                        NativeEventVo eventVO = MTGlobalDataManager.getInstance().getNativeEventVo();
                        if (eventVO != null) {
                            HashMap<String, Object> cleverTapObj = new HashMap<>();
                            cleverTapObj.put("Screen_visited", eventVO.getScreenVisited());
                            cleverTapObj.put("Product_Category", eventVO.getProductCategory());
                            cleverTapObj.put("Product_Package", eventVO.getProductPackage());
                            cleverTapObj.put("Payment_Method", "card");
                            cleverTapObj.put("COD_Activation_Code", "");
                            cleverTapObj.put("Transaction_status", eventVO.getTransactionStatus());
                            cleverTapObj.put("Product_flavour", eventVO.getProductType());
                            cleverTapObj.put("Product_Added_to_cart", eventVO.IsProductAddedToCart());
                            cleverTapObj.put("No_of_months", eventVO.getNoOfMonths());
                            cleverTapObj.put("Sale_Type", eventVO.getSaleType());
                            cleverTapObj.put("In_App_call", eventVO.IsInAppCall());
                            cleverTapObj.put("Cheked_product_more_details", eventVO.IsViwedMoreDetails());
                            Utility.sendCleverTapEvents(ProductPlanDetailsActivity.this, cleverTapObj, "EStore_AddToCart");
                        }
                        Utility.showToast(ProductPlanDetailsActivity.this, "Cart has been added successfully.", Toast.LENGTH_LONG, Gravity.CENTER);
                        // Reads the stored cart count, adds one, writes it back and shows it. The
                        // key is built the same way as in onResume, so both read the same value.
                        int count = Integer.parseInt(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(ProductPlanDetailsActivity.this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", ProductPlanDetailsActivity.this)), "", ProductPlanDetailsActivity.this)) + 1;
                        MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(ProductPlanDetailsActivity.this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", ProductPlanDetailsActivity.this)), String.valueOf(count), ProductPlanDetailsActivity.this);
                        mCartCount.setText(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(ProductPlanDetailsActivity.this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", ProductPlanDetailsActivity.this)), "", ProductPlanDetailsActivity.this));
                        // This marker makes later checkout or add-to-cart taps for the same
                        // product skip the insert request.
                        MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_count_product_%2$s", Utility.getUserCode(ProductPlanDetailsActivity.this), mProductPlanVo.getProductCode()), "1", ProductPlanDetailsActivity.this);
                        apply_ZoomIn_ZoomOut_Animation();
                        // Appends this plan, with the cart id assigned at click time, to the
                        // stored cart string. onResume and getCartList then find it there.
                        setCartList();
                        if (isCheckOutClicked) {
                            Intent i = new Intent(ProductPlanDetailsActivity.this, CartListActivity.class);
                            startActivity(i);
                            isCheckOutClicked = false;
                        }
                    }
                    // Reset after every insert response, so a failed checkout does not navigate on
                    // a later success.
                    isCheckOutClicked = false;
                    break;
                case APP_STORE_UPDATE_CART_DETAILS:
                    if (result.toString().contains("Success")) {
                        //Update State
                        Utility.showToast(ProductPlanDetailsActivity.this, "Cart has been updated successfully.", Toast.LENGTH_LONG, Gravity.CENTER);
                        // Rewrites the stored cart so this product's entry carries the new month
                        // count and total price.
                        updateCartList(getCartList());
                    }
                    // Released whatever the outcome, so the next plus or minus tap is accepted.
                    mIsClickOnPlusMinus = false;
                    break;
                default:
                    break;
            }
            //Dismiss Dialog
            dismissDialog();
        }
    }

    /**
     * Scales the cart count to 1.5 times and back on both axes together. Each direction takes 500
     * ms, so with one reverse repeat the pulse lasts about one second.
     */
    private void apply_ZoomIn_ZoomOut_Animation() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mCartCount, "scaleX", 1.5f);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setRepeatCount(1);
        scaleXAnimator.setDuration(500);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mCartCount, "scaleY", 1.5f);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(1);
        scaleYAnimator.setDuration(500);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(scaleXAnimator, scaleYAnimator);
        animSetXY.start();
    }

    /**
     * Shows a title-less popup at the top right with product and plan name, the month count and
     * the price. The month and price are copied from the on-screen labels, so it must be shown
     * after they are set. It closes itself after 3000 ms.
     */
    private void showAddToCartPopup() {
        final Dialog dialog = new Dialog(ProductPlanDetailsActivity.this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appstore_cart_added_popup);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().getAttributes().gravity = (Gravity.TOP | Gravity.RIGHT);
        dialog.show();

        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.addToCartPopupContainer);
        TextView productName = (TextView) dialog.findViewById(R.id.popup_ProductName);
        TextView addMessage = (TextView) dialog.findViewById(R.id.popup_addMessage);
        TextView monthSubs = (TextView) dialog.findViewById(R.id.popup_monthSubs);
        TextView priceTitle = (TextView) dialog.findViewById(R.id.popup_priceText);
        TextView rupeeIcon = (TextView) dialog.findViewById(R.id.popup_rupeeIcon);
        TextView price = (TextView) dialog.findViewById(R.id.popup_price);
        Utility.applyOpenSansTypface(this, productName, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, addMessage, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, monthSubs, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, priceTitle, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, price, getResources().getString(R.string.opensans_regular_2));
        Utility.applyRoboTypface(ProductPlanDetailsActivity.this, rupeeIcon, "Z", Color.BLACK, 0, -1);

        int borderColor = getResources().getColor(R.color.mlanding_card_color);
        container.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.mlanding_card_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, borderColor));

        productName.setText(mProductPlanVo.getProductName() + " - " + mProductPlanVo.getPlan_Name());
        addMessage.setText("has been added to your cart.");
        monthSubs.setText(mTvMonth.getText().toString() + " month Suubscription.");
        price.setText(mTvPrice.getText().toString() + "/-");

        // The timer fires once, and cancelling it after the dismiss ends its background thread.
        final Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer2.cancel();
            }
        }, 3000);
    }

    /**
     * Appends one JSON object for the current plan to the stored comma-joined cart string.
     * Quantity is always "1", and the month count is also copied to the shared event object.
     */
    private void setCartList() {
        String strPref = MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this);
        try {
            JSONObject obj = new JSONObject();
            obj.put("ProductCode", mProductPlanVo.getProductCode());
            obj.put("MonthCount", mProductPlanVo.getMonthCount());
            MTGlobalDataManager.getInstance().getNativeEventVo().setNoOfMonths(mProductPlanVo.getMonthCount());
            obj.put("ProductName", mProductPlanVo.getProductName());
            obj.put("Quantity", "1");
            obj.put("PlanPrice", mProductPlanVo.getPlanPrice());
            obj.put("TotalAvailableMonth", mProductPlanVo.getTotalAvailMonth());
            obj.put("PlanId", mProductPlanVo.getPlanId());
            obj.put("IsSubscription", mProductPlanVo.getIsSubscription());
            obj.put("PlanName", mProductPlanVo.getPlan_Name());
            obj.put("TotalPrice", mProductPlanVo.getTotalPrice());
            obj.put("CartId", mProductPlanVo.getCartId());

            // The first entry gets no leading comma. An empty store becomes "{...}", and a second
            // add gives "{a},{b}", which getCartList wraps into a JSON array.
            if (TextUtils.isEmpty(strPref)) {
                strPref = strPref + obj.toString();
            } else {
                strPref = strPref + "," + obj.toString();
            }
            Log.d("san", "cartJson" + strPref);
            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)),
                    strPref, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing for an empty list. Otherwise it clears the stored string and rebuilds it entry
     * by entry. The entry matching this product takes the plan's current fields but keeps its
     * stored cart id, which is also copied back onto the plan. Other entries are rewritten
     * unchanged. Because the key is cleared before the loop, a JSONException leaves it empty.
     */
    private void updateCartList(ArrayList<AppStoreProductPlanVo> list) {
        if (list.size() > 0) {
            String strPref = "";
            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)),
                    strPref, this);
            try {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject obj = new JSONObject();
                    if (list.get(i).getProductCode().equalsIgnoreCase(mProductPlanVo.getProductCode())) {
                        obj.put("MonthCount", mProductPlanVo.getMonthCount());
                        obj.put("ProductCode", mProductPlanVo.getProductCode());
                        obj.put("ProductName", mProductPlanVo.getProductName());
                        obj.put("Quantity", "1");
                        obj.put("PlanPrice", mProductPlanVo.getPlanPrice());
                        obj.put("TotalAvailableMonth", mProductPlanVo.getTotalAvailMonth());
                        obj.put("PlanId", mProductPlanVo.getPlanId());
                        obj.put("IsSubscription", mProductPlanVo.getIsSubscription());
                        obj.put("PlanName", mProductPlanVo.getPlan_Name());
                        obj.put("TotalPrice", mProductPlanVo.getTotalPrice());
                        obj.put("CartId", list.get(i).getCartId());
                        mProductPlanVo.setCartId(list.get(i).getCartId());
                    } else {
                        obj.put("MonthCount", list.get(i).getMonthCount());
                        obj.put("ProductCode", list.get(i).getProductCode());
                        obj.put("ProductName", list.get(i).getProductName());
                        obj.put("Quantity", "1");
                        obj.put("PlanPrice", list.get(i).getPlanPrice());
                        obj.put("TotalAvailableMonth", list.get(i).getTotalAvailMonth());
                        obj.put("PlanId", list.get(i).getPlanId());
                        obj.put("IsSubscription", list.get(i).getIsSubscription());
                        obj.put("PlanName", list.get(i).getPlan_Name());
                        obj.put("TotalPrice", list.get(i).getTotalPrice());
                        obj.put("CartId", list.get(i).getCartId());
                    }
                    if (TextUtils.isEmpty(strPref)) {
                        strPref = strPref + obj.toString();
                    } else {
                        strPref = strPref + "," + obj.toString();
                    }
                }
                MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)),
                        strPref, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when obj is a JSONObject that has the key. Any other object, including null, gives
     * false.
     */
    private boolean checkKeyExists(Object obj, String key) {
        return (obj instanceof JSONObject) && (((JSONObject) obj).has(key));
    }

    /**
     * Rebuilds cart entries from the stored comma-joined string. The string is placed into the
     * app_store_cart_list_json resource, which must yield an object with a "CartList" array. An
     * empty store gives an empty list. Missing keys leave the matching fields unset, and a JSON
     * error returns the entries read before it.
     */
    private ArrayList<AppStoreProductPlanVo> getCartList() {
        ArrayList<AppStoreProductPlanVo> mList = new ArrayList<>();
        String strPref = MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this);
        if (!TextUtils.isEmpty(strPref)) {
            // The stored text alone is a bare "{a},{b}" sequence, not valid JSON, so it is wrapped
            // before parsing.
            strPref = String.format(getResources().getString(R.string.app_store_cart_list_json), strPref);
            JSONObject obj = null;
            try {
                obj = new JSONObject(strPref);
                if (!obj.isNull("CartList")) {
                    JSONArray addArrObj = obj.getJSONArray("CartList");
                    for (int i = 0; i < addArrObj.length(); i++) {
                        JSONObject objData = addArrObj.getJSONObject(i);
                        AppStoreProductPlanVo vo = new AppStoreProductPlanVo();
                        if (checkKeyExists(objData, "ProductCode")) {
                            vo.setProductCode(objData.getString("ProductCode"));
                        }
                        if (checkKeyExists(objData, "MonthCount")) {
                            vo.setMonthCount(objData.getString("MonthCount"));
                        }
                        if (checkKeyExists(objData, "ProductName")) {
                            vo.setProductName(objData.getString("ProductName"));
                        }
                        if (checkKeyExists(objData, "Quantity")) {
                            vo.setQty(objData.getString("Quantity"));
                        }
                        if (checkKeyExists(objData, "PlanPrice")) {
                            vo.setPlanPrice(objData.getString("PlanPrice"));
                        }
                        if (checkKeyExists(objData, "TotalAvailableMonth")) {
                            vo.setTotalAvailMonth(objData.getString("TotalAvailableMonth"));
                        }
                        if (checkKeyExists(objData, "PlanId")) {
                            vo.setPlanId(objData.getString("PlanId"));
                        }
                        if (checkKeyExists(objData, "PlanName")) {
                            vo.setPlan_Name(objData.getString("PlanName"));
                        }

                        if (checkKeyExists(objData, "IsSubscription")) {
                            vo.setIsSubscription(objData.getString("IsSubscription"));
                        }
                        if (checkKeyExists(objData, "TotalPrice")) {
                            vo.setTotalPrice(objData.getString("TotalPrice"));
                        }
                        if (checkKeyExists(objData, "CartId")) {
                            vo.setCartId(objData.getString("CartId"));
                        }
                        // Every array element produces one entry, even when none of the expected
                        // keys is present.
                        mList.add(vo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mList;
    }
}
