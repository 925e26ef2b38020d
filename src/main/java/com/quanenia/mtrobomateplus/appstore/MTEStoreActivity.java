/*
 * Runs a store screen for one board, with one tab per course, a cart-count badge and a blinking
 * renew button. onCreate binds views and then parses the stored board string on a
 * DoDataSavingTask. That task's result builds the tabs and requests the selected course's products
 * and the user's product details. Each service reply comes back through requestCompleted, is
 * parsed on a new DoDataSavingTask, and is applied to the views in onPostExecute. The renew button
 * sends the user's renewable subscriptions to the server cart and records the cart count,
 * per-product markers and a JSON cart list in preferences, while one progress dialog held in
 * mDialog covers each wait.
 */
package com.quanenia.mtrobomateplus.appstore;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductVo;
import com.quanenia.mtdatamodellib.valueobjects.BoardVo;
import com.quanenia.mtdatamodellib.valueobjects.NativeEventVo;
import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.appstore.fragment.HomeProductContainer;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.helper.Robohelper;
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
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both for replies to its own service requests and for clicks on the back, cart and renew
 * views.
 */
public class MTEStoreActivity extends FragmentActivity implements IServiceResponseListener, View.OnClickListener {

    TextView mBackButton, mCartIcon, mCartCount, mBoardName, mRenew;
    LinearLayout mTabContainer;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    RelativeLayout mCartContainer;

    /**
     * Holds only the most recently shown progress dialog; dismissDialog closes this one and clears
     * the field.
     */
    private Dialog mDialog;
    private Robohelper mLandingPageHelper;
    /**
     * Filled in the user-product-details step with subscribed products that still have months
     * available; the renew click walks this list.
     */
    ArrayList<AppStoreProductVo> mRenewProductList;

    /**
     * Set during one renew click when at least one product is already marked or newly inserted
     * into the cart; it decides between opening the cart and showing a toast.
     */
    private boolean isProductInCart;
    /**
     * Counts the cart inserts sent in one renew click whose replies have not yet come back;
     * whichever reply brings it to zero ends the wait.
     */
    private int mPendingCartInserts;

    /**
     * The order matters: views must be bound before the later steps style them and attach
     * listeners, and setData starts the loading that fills the tabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_home);

        Initialization();
        applySetting();
        applyRoboTypeface();
        applyOpenSans();
        setListeners();
        setData();
    }

    /**
     * Re-reads the per-user cart count whenever the screen comes back to the front, for example
     * after the cart screen opened from here is closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mCartCount.setText(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(this)), "", this));
    }

    /**
     * Binds every view field and creates the helper and an empty renew list, so later steps can
     * use them before any data arrives.
     */
    private void Initialization() {

        mLandingPageHelper = new Robohelper();
        mRenewProductList = new ArrayList<AppStoreProductVo>();
        mBackButton = (TextView) findViewById(R.id.store_backbutton);
        mCartIcon = (TextView) findViewById(R.id.store_cart_icon);
        mCartCount = (TextView) findViewById(R.id.store_cart_count);
        // Gives the count badge a yellow circular border with width 1.
        mCartCount.setBackground(Utility.getCircularBorder(Color.YELLOW, Color.YELLOW, 1));
        mBoardName = (TextView) findViewById(R.id.store_title);
        mRenew = (TextView) findViewById(R.id.store_renew);

        mTabContainer = (LinearLayout) findViewById(R.id.store_tabLayoutContainer);
        mTabLayout = (TabLayout) findViewById(R.id.tabs_store);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_store);
        mCartContainer = (RelativeLayout) findViewById(R.id.cart_container);
    }

    /**
     * Starts the first load and makes sure the cart-count preference holds a number before
     * anything reads it.
     */
    private void setData() {

        // This dialog is not closed when the board step finishes; it stays up until the course
        // product list or the user product details are applied.
        showProgressDialog(getResources().getString(R.string.al_please_wait));

        // The board data is a string already saved in preferences, not fetched here; an empty
        // string is passed on as it is.
        String strBoard = MTPreferenceUtils.getString("pref_key_store_borads", "", this);

        // Parsing runs off the UI thread, and its onPostExecute builds the tabs and sends the
        // first requests.
        new DoDataSavingTask(MTConstants.SERVICETYPES.APP_STORE_BOARD_COURSES_LIST).execute(strBoard);

        // Stores "0" for a user with no count yet, so the Integer.parseInt in the renew callback
        // finds a number.
        if (TextUtils.isEmpty(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(this)), "", this))) {
            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(this)), "0", this);
        }

        // The format string only has a first argument, so String.format ignores the course code
        // passed second and the key is the same per-user count key used in onResume.
        mCartCount.setText(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count", Utility.
                        getUserCode(this),
                MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "",
                this));

    }

    private void applySetting() {

        Window window = getWindow();
        //clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //finally change the color
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.app_store_statusbar));
        }

        // Phones are held in portrait and other screen types in landscape, each following the
        // sensor within that orientation.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void applyRoboTypeface() {

        Utility.applyRoboTypface(this, mBackButton, "~", Color.WHITE, getResources().getColor(R.color.store_header_color), -1);
        // Each view gets a glyph character drawn in the icon typeface, in white on the given
        // background.
        Utility.applyRoboTypface(this, mCartIcon, "ŝ", Color.WHITE, Color.TRANSPARENT, -1);
        Utility.applyRoboTypface(this, mRenew, "Ŗ", Color.WHITE, Color.TRANSPARENT, -1);
    }

    private void applyOpenSans() {

        Utility.applyOpenSansTypface(this, mBoardName, this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mCartCount, this.getResources().getString(R.string.opensans_regular_2));
    }

    private void setListeners() {

        mBackButton.setOnClickListener(this);
        mCartContainer.setOnClickListener(this);
        mRenew.setOnClickListener(this);
    }

    /**
     * Builds one HomeProductContainer page per course, in list order and titled with the course
     * display name, so page index i matches course i; the caller tags the tabs afterwards.
     */
    private void setupViewPager(ArrayList<UserProductVo> courseList) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < courseList.size(); i++) {
            adapter.addFragment(new HomeProductContainer(), courseList.get(i).getCourseDisplayName());
        }

        // The adapter is new on each call, so calling this again replaces all the earlier pages.
        mViewPager.setAdapter(adapter);

    }

    /**
     * Only the two list replies are parsed; they go to background tasks because parsing may be
     * slow, and any other reply type is ignored.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {

        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();
        switch (servicetype) {

            case APP_STORE_COURSE_PRODUCT_LIST:
                new DoDataSavingTask(MTConstants.SERVICETYPES.APP_STORE_COURSE_PRODUCT_LIST).execute(response.getMessage());
                break;

            case APP_STORE_USER_PRODUCT_DETAILS:
                new DoDataSavingTask(MTConstants.SERVICETYPES.APP_STORE_USER_PRODUCT_DETAILS).execute(response.getMessage());
                break;

            // A reply to the re-authentication sent in requestErrorOccured only ends the wait.
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY:
                dismissDialog();
                break;

        }
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {

        // A null error, or one with a null or empty message, falls through to the generic error
        // toast.
        if (error != null && error.getMessage() != null && !error.getMessage().equals("")) {
            // Code 600 closes the dialog with no toast, and code 601 is handled by message text.
            if (error.getCode() == 600) {
                dismissDialog();
            } else if (error.getCode() == 601) {

                // For any other 601 message, the device is re-authenticated with that message as
                // the second argument. The dialog stays up until that reply arrives.
                if (error.getMessage().equalsIgnoreCase("LoginInAnotherDevice")) {
                    dismissDialog();
                    Utility.showToast(this, "You have already loggedIn in another device.Please logout from other device and try again.", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    ServiceContoller.getInstance(this).getServiceFactory().authenticateUserByUniqueDeviceID("",
                            error.getMessage(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, this);
                }
            } else {
                // Any other code shows the server's own message.
                dismissDialog();
                Utility.showToast(this, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            dismissDialog();
            Utility.showToast(this, getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {

        // Back sends the pending analytics event, if there is one, before closing the screen, in
        // the same way as onBackPressed.
        if (v == mBackButton) {

            NativeEventVo eventVO = MTGlobalDataManager.getInstance().getNativeEventVo();
            if (eventVO != null) {

                HashMap<String, Object> cleverTapObj = new HashMap<>();

                cleverTapObj.put("Screen_visited", eventVO.getScreenVisited());
                cleverTapObj.put("Product_Category", eventVO.getProductCategory());
                cleverTapObj.put("Product_Package", eventVO.getProductPackage());
                cleverTapObj.put("Payment_Method", "card");
                cleverTapObj.put("COD_Activation_Code", "");
                cleverTapObj.put("Transaction_status", "dropout");
                cleverTapObj.put("Product_flavour", eventVO.getProductType());
                cleverTapObj.put("Product_Added_to_cart", eventVO.IsProductAddedToCart());
                cleverTapObj.put("No_of_months", eventVO.getNoOfMonths());
                cleverTapObj.put("Sale_Type", eventVO.getSaleType());
                cleverTapObj.put("In_App_call", eventVO.IsInAppCall());
                cleverTapObj.put("Cheked_product_more_details", eventVO.IsViwedMoreDetails());


                // Records the event as a dropout, with card as the payment method and an empty
                // activation code.
                Utility.sendCleverTapEvents(this, cleverTapObj, "EStore_Interest");

                // Clearing the shared event makes sure the same event is not sent a second time
                // from another path.
                MTGlobalDataManager.getInstance().setNativeEventVo(null);
            }

            finish();
        } else if (v == mCartContainer) {
            Intent i = new Intent(this, CartListActivity.class);
            startActivity(i);
        } else if (v == mRenew) {

            // With no network, nothing is reset and no dialog is shown, only a toast.
            if (Utility.isNetworkConnectionAvailable(this)) {
                // The flag and the counter are reset for each click, so a result from an earlier
                // click does not carry over.
                isProductInCart = false;
                mPendingCartInserts = 0;
                showProgressDialog(getResources().getString(R.string.al_please_wait));

                for (int i = 0; i < mRenewProductList.size(); i++) {
                    final int tempPosition = i;

                    // Only the first plan of each product is used, so every product in the renew
                    // list needs at least one plan.
                    final AppStoreProductPlanVo planVo = mRenewProductList.get(tempPosition).getProductPlanList().get(0);

                    // Only products not yet marked as in the cart are sent to the server
                    if (TextUtils.isEmpty(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count_product_%2$s",
                            Utility.getUserCode(this), planVo.getProductCode()), "", this))) {
                        // Each insert gets a new random cart id, which setCartList later saves as
                        // CartId in the local cart entry.
                        planVo.setCartId(UUID.randomUUID().toString());
                        planVo.setIsActive("1");
                        planVo.setIsDeleted("0");
                        mPendingCartInserts++;
                        // Sends the same plan object that was just updated; the reply arrives on
                        // the anonymous listener and not on the activity's requestCompleted.
                        ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendAppStoreCartDetails(mRenewProductList
                                        .get(tempPosition).getProductPlanList().get(0), MTConstants.SERVICETYPES.APP_STORE_INSERT_CART_DETAILS,
                                new IServiceResponseListener() {

                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        // Success is judged only by the message containing
                                        // "Success"; any other reply leaves the count and markers
                                        // as they are but still counts down the pending inserts.
                                        if (response.getMessage().toString().contains("Success")) {
                                            isProductInCart = true;

                                            // Reads, increments and stores back the per-user cart
                                            // count (the course-code argument is unused by the
                                            // format); a stored "2" becomes "3", and a non-numeric
                                            // value would make parseInt throw.
                                            int count = Integer.parseInt(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count",
                                                    Utility.getUserCode(MTEStoreActivity.this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", MTEStoreActivity.this)), "", MTEStoreActivity.this));
                                            count++;
                                            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_count",
                                                    Utility.getUserCode(MTEStoreActivity.this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", MTEStoreActivity.this)), String.valueOf(count), MTEStoreActivity.this);

                                            mCartCount.setText(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count",
                                                            Utility.getUserCode(MTEStoreActivity.this),
                                                            MTPreferenceUtils.getString("pref_uservo_productvo_coursecode",
                                                                    "", MTEStoreActivity.this)), "",
                                                    MTEStoreActivity.this));
                                            // The per-user, per-product marker set to "1" makes
                                            // later renew clicks skip this product instead of
                                            // inserting it again.
                                            MTPreferenceUtils.
                                                    putString(String.format("%1$s_app_store_cart_count_product_%2$s",
                                                            Utility.getUserCode(MTEStoreActivity.this), planVo.getProductCode()), "1", MTEStoreActivity.this);

                                            // Appends the plan to the local JSON cart list only
                                            // after the server has accepted it.
                                            setCartList(planVo);
                                        }

                                        // The cart screen opens, or the toast shows, only when
                                        // the last pending insert has returned. Earlier returns
                                        // leave the dialog up.
                                        if (--mPendingCartInserts == 0) {
                                            if (isProductInCart) {
                                                dismissDialog();
                                                Intent intent = new Intent(MTEStoreActivity.this, CartListActivity.class);
                                                startActivity(intent);
                                            } else {
                                                dismissDialog();
                                                Utility.showToast(MTEStoreActivity.this, getResources().getString(R.string.app_store_product_no_item_for_renew), Toast.LENGTH_LONG, Gravity.CENTER);
                                            }

                                        }
                                    }

                                    @Override
                                    public void requestErrorOccured(IServiceResponse error) {
                                        // A failed insert also counts down, so the wait ends even
                                        // when some inserts fail; any product already in the cart
                                        // still opens the cart screen.
                                        if (--mPendingCartInserts == 0) {
                                            dismissDialog();
                                            if (isProductInCart) {
                                                Intent intent = new Intent(MTEStoreActivity.this, CartListActivity.class);
                                                startActivity(intent);
                                            } else {
                                                Utility.showToast(MTEStoreActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_LONG, Gravity.CENTER);
                                            }
                                        }
                                    }
                                });
                    } else {
                        // A product that is already marked counts as being in the cart, so with
                        // products A (marked), B and C the cart opens once the replies for B and C
                        // have both returned.
                        isProductInCart = true;

                        // This end-of-list rule is used when the last product is already marked
                        // as in the cart and no insert is still pending.
                        if (tempPosition == mRenewProductList.size() - 1 && mPendingCartInserts == 0) {
                            if (isProductInCart) {
                                dismissDialog();
                                Intent intent = new Intent(this, CartListActivity.class);
                                startActivity(intent);
                            } else {
                                dismissDialog();
                                Utility.showToast(this, getResources().getString(R.string.app_store_product_no_item_for_renew), Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                        }

                    }
                }
            } else {
                Utility.showToast(this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
            }

        }

    }

    /**
     * Adds one entry for the plan to the JSON cart list stored for this user and course, and
     * copies the plan's month count into the shared analytics event.
     */
    private void setCartList(AppStoreProductPlanVo productPlanVo) {

        // Unlike the count key, this key does use the course code as its second argument.
        String strPref = MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_list_%2$s",
                        Utility.getUserCode(this),
                        MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "",
                this);

        JSONObject obj = null;

        try {
            obj = new JSONObject();
            obj.put("ProductCode", productPlanVo.getProductCode());
            obj.put("MonthCount", productPlanVo.getMonthCount());
            NativeEventVo eventVO = MTGlobalDataManager.getInstance().getNativeEventVo();
            if (eventVO != null) {
                eventVO.setNoOfMonths(productPlanVo.getMonthCount());
            }
            obj.put("ProductName", productPlanVo.getProductName());
            obj.put("Quantity", "1");
            obj.put("PlanPrice", productPlanVo.getPlanPrice());
            obj.put("TotalAvailableMonth", productPlanVo.getTotalAvailMonth());

            obj.put("PlanId", productPlanVo.getPlanId());
            obj.put("IsSubscription", productPlanVo.getIsSubscription());
            obj.put("PlanName", productPlanVo.getPlan_Name());
            // TotalPrice is month count times plan price, so "3" months at "500" becomes "1500";
            // both must be whole-number strings, and a NumberFormatException is not caught by the
            // JSONException handler below.
            obj.put("TotalPrice", String.valueOf(Integer.parseInt(productPlanVo.getMonthCount()) *
                    Integer.parseInt(productPlanVo.getPlanPrice())));
            obj.put("CartId", productPlanVo.getCartId());

            // The stored value is a list of objects joined by commas, with no enclosing brackets,
            // for example {...},{...}; readers must add brackets before parsing it as a JSON
            // array.
            if (TextUtils.isEmpty(strPref)) {
                strPref = strPref + obj.toString();
            } else {
                strPref = strPref + "," + obj.toString();
            }

            Log.d("estore_cart", "cartJson" + strPref);

            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s",
                    Utility.getUserCode(this),
                    MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), strPref, this);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment always extends together,
     * so position i gives both the page and its tab title.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Passing to the default keeps the PagerAdapter behaviour of reporting POSITION_UNCHANGED,
         * so existing pages are not rebuilt on a data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Uses the mobile layout in place of the default one on phone screens, and builds a
     * non-cancelable dialog without a title over a transparent background.
     */
    private void showProgressDialog(String message) {

        LayoutInflater factory = LayoutInflater.from(this);

        View rootView = factory.inflate(R.layout.dialogfragment, null, false);

        if (Utility.IsScreenTypeMobile(this)) {
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        }
        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message); // to set message to progress dialog

        // Each call builds a new Dialog and replaces the reference in mDialog; an earlier one
        // still showing is left to itself.
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Not cancelable, so the user cannot close it with back; only dismissDialog closes it.
        mDialog.setCancelable(false);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * Can be called from any thread, since service callbacks and task results both use it.
     */
    public void dismissDialog() {

        // runOnUiThread runs the body at once on the UI thread and posts it from any other thread;
        // mDialog is cleared even if it was not showing.
        runOnUiThread(new Runnable() {

            public void run() {
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                mDialog = null;
            }
        });

    }

    /**
     * Closes any dialog still showing before the activity's window is torn down.
     */
    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    /**
     * super.onBackPressed runs first, and then the same dropout event as the back view's click is
     * sent once and cleared.
     */
    public void onBackPressed() {
        super.onBackPressed();

        NativeEventVo eventVO = MTGlobalDataManager.getInstance().getNativeEventVo();
        if (eventVO != null) {

            HashMap<String, Object> cleverTapObj = new HashMap<>();

            cleverTapObj.put("Screen_visited", eventVO.getScreenVisited());
            cleverTapObj.put("Product_Category", eventVO.getProductCategory());
            cleverTapObj.put("Product_Package", eventVO.getProductPackage());
            cleverTapObj.put("Payment_Method", "card");
            cleverTapObj.put("COD_Activation_Code", "");
            cleverTapObj.put("Transaction_status", "dropout");
            cleverTapObj.put("Product_flavour", eventVO.getProductType());
            cleverTapObj.put("Product_Added_to_cart", eventVO.IsProductAddedToCart());
            cleverTapObj.put("No_of_months", eventVO.getNoOfMonths());
            cleverTapObj.put("Sale_Type", eventVO.getSaleType());
            cleverTapObj.put("In_App_call", eventVO.IsInAppCall());
            cleverTapObj.put("Cheked_product_more_details", eventVO.IsViwedMoreDetails());


            Utility.sendCleverTapEvents(this, cleverTapObj, "EStore_Interest");

            MTGlobalDataManager.getInstance().setNativeEventVo(null);
        }
    }

    /**
     * Parses one kind of service payload, chosen by the service type given to the constructor, in
     * doInBackground, and applies the result to the views in onPostExecute on the UI thread.
     */
    public class DoDataSavingTask
            extends AsyncTask<String, Void, Object> {
        MTConstants.SERVICETYPES mServiecType;

        public DoDataSavingTask(MTConstants.SERVICETYPES servicetypes) {
            mServiecType = servicetypes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * params[0] is the stored board string or a reply message; for a type not in the switch
         * the result is null.
         */
        @Override
        protected Object doInBackground(String... params) {

            Object myObj = null;
            switch (mServiecType) {

                case APP_STORE_COURSE_PRODUCT_LIST:

                    myObj = mLandingPageHelper.getAppStoreCourseProductList(params[0], MTEStoreActivity.this);
                    break;
                case APP_STORE_USER_PRODUCT_DETAILS:
                    myObj = mLandingPageHelper.getAppStoreUserProductDetails(params[0], MTEStoreActivity.this);
                    break;
                case APP_STORE_BOARD_COURSES_LIST:
                    myObj = mLandingPageHelper.getAppStoreBoardCourses(params[0], MTEStoreActivity.this);
                    break;
            }

            return myObj;
        }

        /**
         * Each case casts the result to the list type its parser returns.
         */
        @Override
        protected void onPostExecute(Object result) {

            switch (mServiecType) {

                case APP_STORE_COURSE_PRODUCT_LIST:
                    dismissDialog();
                    // A null list closes the dialog but leaves the current page as it is.
                    ArrayList<AppStoreProductVo> mProducList = (ArrayList<AppStoreProductVo>) result;

                    // Refreshes the fragment under the selected tab, passing that tab's tag (the
                    // course code) and its text.
                    if (mProducList != null) {
                        ((HomeProductContainer) ((ViewPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayout.getSelectedTabPosition()))
                                .refresh(mProducList,
                                        mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()).getTag().toString(),
                                        mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()).getText().toString());
                    }

                    break;

                case APP_STORE_USER_PRODUCT_DETAILS:
                    dismissDialog();

                    // Rebuilds the renew list on each reply, so a later reply replaces the earlier
                    // entries rather than adding to them.
                    ArrayList<AppStoreProductVo> userProducList = (ArrayList<AppStoreProductVo>) result;

                    mRenewProductList = new ArrayList<AppStoreProductVo>();

                    if (userProducList.size() > 0) {
                        for (int i = 0; i < userProducList.size(); i++) {
                            // Empty fields are skipped before parseInt; a product stays only when
                            // IsSubscription is "1" and the available months are above zero, so
                            // "1" with "3" stays and "1" with "0" is dropped.
                            if (!TextUtils.isEmpty(userProducList.get(i).getIsSubscription()) &&
                                    !TextUtils.isEmpty(userProducList.get(i).getTotalAvailMonth())) {
                                if (userProducList.get(i).getIsSubscription().equalsIgnoreCase("1")
                                        && Integer.parseInt(userProducList.get(i).getTotalAvailMonth()) > 0) {
                                    mRenewProductList.add(userProducList.get(i));
                                }
                            }
                        }
                    }

                    if (mRenewProductList.size() > 0) {
                        mRenew.setVisibility(View.VISIBLE);
                        // Makes the renew button blink without end: it fades from invisible to
                        // opaque in 300 ms after a 150 ms offset, then reverses.
                        Animation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(300); //You can manage the blinking time with this parameter
                        anim.setStartOffset(150);
                        anim.setRepeatMode(Animation.REVERSE);
                        anim.setRepeatCount(Animation.INFINITE);
                        mRenew.startAnimation(anim);
                    }

                    break;

                case APP_STORE_BOARD_COURSES_LIST:
                    // Only the first board in the parsed list is used, so the list must have at
                    // least one entry.
                    ArrayList<BoardVo> mList = (ArrayList<BoardVo>) result;

                    // The board name is saved per user before it is shown in the header.
                    MTPreferenceUtils.
                            putString(String.format("%1$s_app_store_board_name", Utility.getUserCode(MTEStoreActivity.this)),
                                    mList.get(0).getBoardDisplayName(), MTEStoreActivity.this);

                    mBoardName.setText(mList.get(0).getBoardDisplayName());

                    // The pages are built before setupWithViewPager, which creates one tab per
                    // page; tab i is then tagged with course i's code.
                    setupViewPager(mList.get(0).getProductList());
                    mTabLayout.setupWithViewPager(mViewPager);

                    for (int i = 0; i < mList.get(0).getProductList().size(); i++) {

                        mTabLayout.getTabAt(i).setTag(mList.get(0).getProductList().get(i).getCourseCode());
                    }

                    ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
                    if (vg != null)
                        Utility.setTabsTypface(MTEStoreActivity.this, vg, false, 0);

                    // The tab is chosen before any listener is attached, so this selection sends
                    // no request; the single request after it loads the products for that tab.
                    if (mTabLayout != null && mTabLayout.getTabCount() > 0) {

                        // Defaults to the first tab's course code, which is used when no tab
                        // matches the user's current course.
                        String courseCode = mTabLayout.getTabAt(0).getTag().toString();
                        boolean isCourseTabAvl = false;
                        // The tab whose tag matches the user's course code, compared without
                        // regard to case, is selected and restyled at its index.
                        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                            if (mTabLayout.getTabAt(i).getTag().toString().
                                    equalsIgnoreCase(Utility.getCourseCode(MTEStoreActivity.this))) {
                                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                                tab.select();
                                courseCode = mTabLayout.getTabAt(i).getTag().toString().trim();
                                isCourseTabAvl =true;
                                ViewGroup vg1 = (ViewGroup) mTabLayout.getChildAt(0);
                                if (vg1 != null)
                                    Utility.setTabsTypface(MTEStoreActivity.this, vg1, true, i);
                                break;
                            }
                        }

                        // With no match the first tab is selected and restyled, and courseCode
                        // keeps its default.
                        if(!isCourseTabAvl){
                            TabLayout.Tab tab = mTabLayout.getTabAt(0);
                            tab.select();
                            ViewGroup vg1 = (ViewGroup) mTabLayout.getChildAt(0);
                            if (vg1 != null)
                            Utility.setTabsTypface(MTEStoreActivity.this, vg1, true, 0);

                        }
                        ServiceAdapterFactory.getInstance().getServiceAdapter(MTEStoreActivity.this).
                                getAppStoreCourseProductList(courseCode, "Android",
                                        MTConstants.SERVICETYPES.APP_STORE_COURSE_PRODUCT_LIST, MTEStoreActivity.this);
                    }

                    // From now on each change of tab shows the dialog and requests that tab's
                    // products; tabs without a tag are ignored.
                    mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {

                            selectTab(tab);

                        }

                        private void selectTab(TabLayout.Tab tab) {

                            if (tab.getTag() != null) {
                                int position = tab.getPosition();
                                ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
                                if (vg != null)
                                    Utility.setTabsTypface(MTEStoreActivity.this, vg, true, position);

                                showProgressDialog(MTEStoreActivity.this.getResources().getString(R.string.al_please_wait));

                                ServiceAdapterFactory.getInstance().getServiceAdapter(MTEStoreActivity.this).
                                        getAppStoreCourseProductList(tab.getTag().toString(), "Android",
                                                MTConstants.SERVICETYPES.APP_STORE_COURSE_PRODUCT_LIST, MTEStoreActivity.this);
                            }

                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        // Only reselecting the first tab reloads it; after that, the listener is
                        // replaced by one whose reselect does nothing, so this reload happens at
                        // most once.
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                            if (tab.getPosition() == 0) {
                                selectTab(tab);
                                mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {

                                        selectTab(tab);

                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                });
                            }

                        }
                    });

                    // Sent after the tabs are set up; its reply fills the renew list and shows the
                    // renew button.
                    ServiceAdapterFactory.getInstance().getServiceAdapter(MTEStoreActivity.this).
                            getAppStoreUserProductDetails(MTConstants.SERVICETYPES.APP_STORE_USER_PRODUCT_DETAILS,
                                    MTEStoreActivity.this);

                    break;
            }
        }
    }
}
