/*
 * Shows the app-store cart that preferences hold for the current user and course, lets the user
 * remove or change items through adapter callbacks, and starts the mailing-address step with the
 * cart IDs. The cart is stored as comma-joined JSON objects under a key built from the user code
 * and the saved course code. getCartList parses that string into value objects and recomputes the
 * total and the cart IDs; setCartList writes the list back and recomputes the same two values.
 * Each edit sends an update request behind a non-cancelable progress dialog, which the service
 * callbacks dismiss.
 */
package com.quanenia.mtrobomateplus.appstore;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.appstore.adaptors.CartListAdaptor;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.interfaces.IAppStoreCartRecycleClick;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartListActivity extends AppCompatActivity implements View.OnClickListener, IAppStoreCartRecycleClick, IServiceResponseListener {


    CartListAdaptor mAdaptor;
    TextView mBackButton, mBoardName, mTvPorductDetails, mTvQtyTilte, mTvPriceTitle, mTvEstimeTotTitle, mTvRupeeIcon, mTvTotalPrice;
    RelativeLayout mCartContainer;
    RecyclerView mRecycleView;
    Button mContinueShopping, mPlaceOrder;

    RelativeLayout mNoDataContainer, mCartListContainer;
    TextView mTvNoDataIcon, mTvNoDataMsg;
    Button mNoDataContinueShopping;
    /**
     * The progress dialog currently shown, or null once dismissDialog has run.
     */
    private Dialog mDialog;
    /**
     * Set while a plus/minus update is in flight so that further taps are ignored; both service
     * callbacks clear it.
     */
    private boolean mIsClickOnPlusMinus = false;
    /**
     * Comma-separated CartId values of the current cart. getCartList and setCartList rebuild it,
     * and it is passed on when the order is placed.
     */
    String mCartIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_cart_list);
        // Initialization must run first, because getCartList writes the total into mTvTotalPrice,
        // which Initialization looks up. The getCartList call here only fills the total and
        // mCartIDs; setData loads the list again for the adapter.
        Initialization();
        applySetting();
        applyRoboTypeface();
        applyOpenSans();
        setListeners();
        getCartList();
        setData();
    }

    private void Initialization() {
        mAdaptor = new CartListAdaptor(this, this);
        mBackButton = (TextView) findViewById(R.id.store_backbutton);
        mBoardName = (TextView) findViewById(R.id.store_title);
        // Phones get the medium title text style and larger screens the large one. The white color
        // is set afterwards because a text appearance can also change the color.
        if (Utility.IsScreenTypeMobile(this)) {
            mBoardName.setTextAppearance(CartListActivity.this, android.R.style.TextAppearance_Medium);
        } else {
            mBoardName.setTextAppearance(CartListActivity.this, android.R.style.TextAppearance_Large);
        }
        mBoardName.setTextColor(Color.WHITE);
        mCartContainer = (RelativeLayout) findViewById(R.id.cart_container);
        mTvPorductDetails = (TextView) findViewById(R.id.txtDetails);
        mTvQtyTilte = (TextView) findViewById(R.id.txtQty);
        mTvPriceTitle = (TextView) findViewById(R.id.txtPriceTitle);
        mTvEstimeTotTitle = (TextView) findViewById(R.id.txtEstimateTotle);
        mTvRupeeIcon = (TextView) findViewById(R.id.txtCartRupeeIcon);
        mTvTotalPrice = (TextView) findViewById(R.id.txtCartPrice);
        mRecycleView = (RecyclerView) findViewById(R.id.cart_recycler);
        mContinueShopping = (Button) findViewById(R.id.btnContinueShopping);
        mPlaceOrder = (Button) findViewById(R.id.btnPlaceOrder);
        mNoDataContainer = (RelativeLayout) findViewById(R.id.no_data_container);
        mCartListContainer = (RelativeLayout) findViewById(R.id.cart_list_container);
        mTvNoDataIcon = (TextView) findViewById(R.id.txtappStoreNoDataIcon);
        mTvNoDataMsg = (TextView) findViewById(R.id.txtNoDataMsg);
        mNoDataContinueShopping = (Button) findViewById(R.id.btnNoDataContinueShopping);
    }

    /**
     * Sets up the list once and hides the cart container. When the stored cart yields no items, it
     * switches to the empty-cart view and writes an empty string under the cart key.
     */
    private void setData() {
        mBoardName.setText("Cart");
        mCartContainer.setVisibility(View.GONE);
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);
        mAdaptor.setData(getCartList());
        mRecycleView.setAdapter(mAdaptor);
        if (mAdaptor.getItemCount() == 0) {
            mNoDataContainer.setVisibility(View.VISIBLE);
            mCartListContainer.setVisibility(View.GONE);
            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this);
        }
        // Records this screen in the shared event data held by MTGlobalDataManager.
        MTGlobalDataManager.getInstance().getNativeEventVo().setScreenVisited("ProductCheckout");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart from preferences each time the activity comes to the foreground, so
        // changes made on other screens appear here. Only the switch to the empty view is made;
        // the list view is never made visible again here.
        mAdaptor.setData(getCartList());
        mAdaptor.notifyDataSetChanged();
        if (mAdaptor.getItemCount() == 0) {
            mNoDataContainer.setVisibility(View.VISIBLE);
            mCartListContainer.setVisibility(View.GONE);
            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this);
        }
    }

    private boolean checkKeyExists(Object obj, String key){
        // Returns false for anything that is not a JSONObject or that lacks the key, so each
        // optional field below is set only when it is present.
        return (obj instanceof JSONObject) && ((JSONObject) obj).has(key);
    }

    private ArrayList<AppStoreProductPlanVo> getCartList() {
        ArrayList<AppStoreProductPlanVo> mList = new ArrayList<>();
        // The key is <user code>_app_store_cart_list_<course code>, so each user and course pair
        // has its own cart. A missing entry reads as an empty string.
        String strPref = MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this);
        // The stored comma-joined objects are inserted into the string resource template. The
        // result must be a JSON object with a CartList array for the parse below to succeed.
        strPref = String.format(getResources().getString(R.string.app_store_cart_list_json), strPref);
        int finalAmount = 0;
        mCartIDs = "";
        JSONObject obj;
        try {
            obj = new JSONObject(strPref);
            if (!obj.isNull("CartList")) {
                JSONArray addArrObj = obj.getJSONArray("CartList");
                for (int i = 0; i < addArrObj.length(); i++) {
                    JSONObject objData = addArrObj.getJSONObject(i);
                    AppStoreProductPlanVo vo = new AppStoreProductPlanVo();
                    if (checkKeyExists(objData, "MonthCount")) {
                        vo.setMonthCount(objData.getString("MonthCount"));
                    }
                    if (checkKeyExists(objData, "ProductCode")) {
                        vo.setProductCode(objData.getString("ProductCode"));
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
                    mList.add(vo);
                    // Unlike the fields above, TotalPrice and CartId are read without a presence
                    // check. A missing one throws JSONException, which ends the loop, skips the
                    // total update and returns the items added so far, this one included.
                    // TotalPrice must be an integer string.
                    int totalPrice = Integer.parseInt(objData.getString("TotalPrice"));
                    finalAmount += totalPrice;
                    // Example: items with TotalPrice 499 and 999 and CartId 11 and 12 give a total
                    // of 1498 and mCartIDs "11,12".
                    if (TextUtils.isEmpty(mCartIDs))
                        mCartIDs = objData.getString("CartId");
                    else
                        mCartIDs = mCartIDs + "," + objData.getString("CartId");
                }
            }
            // Shows the sum with a trailing "/-", for example "1498/-"; an empty cart shows "0/-".
            mTvTotalPrice.setText(String.valueOf(finalAmount) + "/-");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    private void applySetting() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.app_store_statusbar));
        }
        // Phones are held in portrait and larger screens in landscape; the sensor picks between
        // the two directions of that orientation.
        if (Utility.IsScreenTypeMobile(CartListActivity.this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void applyRoboTypeface() {
        Utility.applyRoboTypface(this, mBackButton, "~", Color.WHITE, getResources().getColor(R.color.store_header_color), -1.0F);
        Utility.applyRoboTypface(this, mTvRupeeIcon, "Z", Color.BLACK, 0, -1.0F);
        Utility.applyRoboTypface(this, mTvNoDataIcon, "\u015d", Color.BLACK, 0, -1.0F);
    }

    private void applyOpenSans() {
        Utility.applyOpenSansTypface(this, mBoardName, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvPorductDetails, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvQtyTilte, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvPriceTitle, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvEstimeTotTitle, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvTotalPrice, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mContinueShopping, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mPlaceOrder, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvNoDataMsg, getResources().getString(R.string.opensans_regular_2));
    }

    private void setListeners() {
        mBackButton.setOnClickListener(this);
        mContinueShopping.setOnClickListener(this);
        mPlaceOrder.setOnClickListener(this);
        mNoDataContinueShopping.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            finish();

        } else if (v == mContinueShopping || v == mNoDataContinueShopping) {
            Intent i = new Intent(this, MTEStoreActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing store activity in the task and
            // finishes the activities above it, this cart included, instead of stacking a new
            // store screen.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } else if (v == mPlaceOrder) {
            Intent i = new Intent(this, MailingAddressActivity.class);
            // The next screen receives the comma-separated cart IDs from the last load or save of
            // the cart.
            i.putExtra("cartIds", mCartIDs);
            startActivity(i);
        }
    }

    @Override
    public void onRemoveClick(Object obj, int position) {
        // obj is the adapter's item list. It is changed in place and then handed back to the
        // adapter.
        ArrayList<AppStoreProductPlanVo> list = (ArrayList<AppStoreProductPlanVo>) obj;
        // The flags are set before the request so that the service receives this item marked
        // inactive and deleted.
        list.get(position).setIsActive("0");
        list.get(position).setIsDeleted("1");
        showProgressDialog(getResources().getString(R.string.al_please_wait));
        // The request is sent before the item is removed below, because after removal the position
        // would point at another item. The local list is updated without waiting for the response.
        ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendAppStoreCartDetailsToUpdate(list.get(position), MTConstants.SERVICETYPES.APP_STORE_UPDATE_CART_DETAILS, this);
        // Clears this product's count entry and stores the new item count under the user's
        // cart-count key.
        MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_count_product_%2$s", Utility.getUserCode(this), list.get(position).getProductCode()), "", this);
        list.remove(position);
        MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(this)), String.valueOf(list.size()), this);
        mAdaptor.setData(list);
        mAdaptor.notifyDataSetChanged();
        // Rewrites the stored cart from the shortened list, which also refreshes the total and
        // mCartIDs.
        setCartList(list);
        if (mAdaptor.getItemCount() == 0) {
            mNoDataContainer.setVisibility(View.VISIBLE);
            mCartListContainer.setVisibility(View.GONE);
            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this);
        }
    }

    @Override
    public void onPlusMinusClick(Object obj, int position) {
        // Ignores taps while an earlier plus/minus request still has no response.
        if (!mIsClickOnPlusMinus) {
            mIsClickOnPlusMinus = true;
            ArrayList<AppStoreProductPlanVo> list = (ArrayList<AppStoreProductPlanVo>) obj;
            // Marks the item active and not deleted, saves the whole list, then sends the changed
            // item to the service.
            list.get(position).setIsActive("1");
            list.get(position).setIsDeleted("0");
            setCartList(list);
            showProgressDialog(getResources().getString(R.string.al_please_wait));
            ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendAppStoreCartDetailsToUpdate(list.get(position), MTConstants.SERVICETYPES.APP_STORE_UPDATE_CART_DETAILS, this);
        }
    }

    /**
     * Clears the stored cart first, then serializes each item and stores the comma-joined result.
     * If a put throws, the cleared empty value stays stored. Quantity is always written as "1",
     * whatever the item holds.
     */
    private void setCartList(ArrayList<AppStoreProductPlanVo> list) {
        String strPref = "";
        MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), strPref, this);
        int finalAmount = 0;
        mCartIDs = "";
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("MonthCount", list.get(i).getMonthCount());
                // Each pass overwrites the month count in the shared event data, so the last
                // item's value is the one that remains.
                MTGlobalDataManager.getInstance().getNativeEventVo().setNoOfMonths(list.get(i).getMonthCount());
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
                int totalPrice = Integer.parseInt(list.get(i).getTotalPrice());
                finalAmount += totalPrice;
                if (TextUtils.isEmpty(mCartIDs))
                    mCartIDs = list.get(i).getCartId();
                else
                    mCartIDs = mCartIDs + "," + list.get(i).getCartId();
                // Joins the objects with commas and no brackets, the form that getCartList later
                // inserts into its template.
                if (TextUtils.isEmpty(strPref))
                    strPref = strPref + obj.toString();
                else
                    strPref = strPref + "," + obj.toString();
            }
            mTvTotalPrice.setText(String.valueOf(finalAmount) + "/-");
            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), strPref, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();

        switch (servicetype) {
            case APP_STORE_UPDATE_CART_DETAILS:
                // The success toast depends only on the message containing "Success". The guard
                // flag and the dialog are reset for any reply to this request type.
                if (response.getMessage().toString().contains("Success")) {
                    Utility.showToast(CartListActivity.this, "Cart has been updated successfully.", Toast.LENGTH_LONG, Gravity.CENTER);
                }
                mIsClickOnPlusMinus = false;
                dismissDialog();
                break;
            // The device re-authentication started in requestErrorOccured ends here by closing the
            // dialog; the failed cart update is not sent again.
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any open progress dialog before the activity is destroyed.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        // Resets the guard first so that plus/minus taps work again after any error.
        mIsClickOnPlusMinus = false;
        if (error == null || error.getMessage() == null || error.getMessage().equals("")) {
            dismissDialog();
            Utility.showToast(CartListActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (error.getCode() == 600) {
            dismissDialog();
        } else if (error.getCode() == 601) {
            // Code 601 with the message LoginInAnotherDevice shows a toast. Any other 601 message
            // is passed to authenticateUserByUniqueDeviceID, and the dialog stays up until that
            // request's reply reaches requestCompleted.
            if (error.getMessage().equalsIgnoreCase("LoginInAnotherDevice")) {
                dismissDialog();
                Utility.showToast(CartListActivity.this, "You have already loggedIn in another device."
                        + "Please logout from other device and try again.", Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                ServiceContoller.getInstance(this).getServiceFactory().authenticateUserByUniqueDeviceID("", error.getMessage(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, this);
            }
        } else {
            dismissDialog();
            Utility.showToast(CartListActivity.this, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Inflates the larger-screen layout and replaces it with the phone layout on phones. The
     * dialog has no title and a transparent background, and the user cannot cancel it, so only
     * dismissDialog closes it.
     */
    private void showProgressDialog(String message) {
        LayoutInflater factory = LayoutInflater.from(this);
        View rootView = factory.inflate(R.layout.dialogfragment, null, false);
        if (Utility.IsScreenTypeMobile(this)) {
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        }
        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);

        Utility.applyOpenSansTypface(CartListActivity.this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);
        mDialog = new Dialog(CartListActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        // Posted to the UI thread so it can be called from service callbacks on any thread.
        // Clearing mDialog makes later calls do nothing.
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
}
