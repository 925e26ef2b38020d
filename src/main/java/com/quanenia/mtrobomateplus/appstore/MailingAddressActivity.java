/*
 * Collects and confirms the user's mailing address as a checkout step, then sends the cart on for
 * validation. The form is prefilled from stored profile values, and the cart is read from a JSON
 * string in preferences and written back, which also collects the comma-joined cart ids in
 * mCartIds. On submit, the fields are checked, a blocking dialog is shown and the address is sent
 * to the service. On success, DoDataSavingTask saves the address locally and requests cart
 * validation with mCartIds, then opens ValidatedCartListActivity with the parsed result. A 601
 * error other than a login conflict re-authenticates the device and resends the address.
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
import androidx.appcompat.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both the click events of its own views and the service replies through requestCompleted
 * and requestErrorOccured, so every request below passes this as its listener.
 */
public class MailingAddressActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener {

    TextView mBackButton;
    TextView mBoardName;
    RelativeLayout mCartContainer;
    TextView mTvOne, mTvTwo, mTvThree;
    TextView mTvOneText, mTvTwoText, mTvThreeText;
    private Dialog mDialog;
    TextView mTvShareMessage, mTvHeader, mTvUserName;
    EditText mPinCode, mAddress, mCountry, mContact, mLandmark;
    Button mSubmit;
    View mLineOne, mLineTwo;

    /**
     * Comma-joined cart ids, such as "12,15", that are sent for cart validation after the address
     * is saved; onResume rebuilds it from the stored cart.
     */
    String mCartIds;


    Robohelper mLandingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_mailing_address);
        // Keeps the keyboard closed on entry even though the edit fields are prefilled.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Initialization();
        setData();
        applySetting();
        applyRoboTypeface();
        applyOpenSans();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value passed in the intent is replaced because onResume runs after onCreate; when
        // the stored cart is empty, mCartIds ends up empty.
        mCartIds = "";
        ArrayList<AppStoreProductPlanVo> cartList = getCartList();
        // getCartList has just appended the ids; clearing again lets setCartList rebuild them
        // once, so each id appears one time, not twice.
        mCartIds = "";
        setCartList(cartList);
    }


    /**
     * Looks up every view used later, so it must run before setData and the typeface calls in
     * onCreate.
     */
    private void Initialization() {
        mLandingHelper = new Robohelper();
        mBackButton = (TextView) findViewById(R.id.store_backbutton);
        mBoardName = (TextView) findViewById(R.id.store_title);
        if (Utility.IsScreenTypeMobile(this)) {
            mBoardName.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            mBoardName.setTextAppearance(this, android.R.style.TextAppearance_Large);
        }
        mBoardName.setTextColor(Color.WHITE);
        mCartContainer = (RelativeLayout) findViewById(R.id.cart_container);
        mTvOne = (TextView) findViewById(R.id.txtOne);
        mTvTwo = (TextView) findViewById(R.id.txtSecond);
        mTvThree = (TextView) findViewById(R.id.txtThird);
        mTvOneText = (TextView) findViewById(R.id.txtOneText);
        mTvTwoText = (TextView) findViewById(R.id.txtSecondText);
        mTvThreeText = (TextView) findViewById(R.id.txtThirdText);
        mTvShareMessage = (TextView) findViewById(R.id.txtShareMessage);
        mTvHeader = (TextView) findViewById(R.id.txtHeader);
        mTvUserName = (TextView) findViewById(R.id.txtUserName);
        mLineOne = findViewById(R.id.vLineOne);
        mLineTwo = findViewById(R.id.vLineTwo);
        mPinCode = (EditText) findViewById(R.id.edtPinCode);
        // The pin field is limited to 6 characters when the country zip code is "91" and to 10
        // otherwise; the filter caps length only and does not restrict which characters are
        // allowed.
        int maxLength = 10;
        if (Utility.getCountryZipCode(this).equalsIgnoreCase("91")) {
            maxLength = 6;
        }
        mPinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        mAddress = (EditText) findViewById(R.id.edtAddress);
        mCountry = (EditText) findViewById(R.id.edtCountry);
        mContact = (EditText) findViewById(R.id.edtMobileNo);
        mLandmark = (EditText) findViewById(R.id.edtLandmark);
        mSubmit = (Button) findViewById(R.id.btnsubmit);
    }

    /**
     * Assumes the launching intent carries extras; getExtras() returning null would make the first
     * line throw.
     */
    private void setData() {
        mCartIds = getIntent().getExtras().getString("cartIds");
        mBoardName.setText("Cart");
        mCartContainer.setVisibility(View.GONE);
        Utility.applyRoboTypface(this, mTvOne, "8", Color.WHITE, Color.TRANSPARENT, 20.0F);
        // Draws a three-step progress bar: the first circle and first connecting line are filled
        // green, the second circle is outlined in black and the third in gray.
        mTvOne.setBackground(Utility.getCircularBorder(Color.parseColor("#45b85b"), Color.parseColor("#45b85b"), 1));
        mLineOne.setBackgroundColor(Color.parseColor("#45b85b"));
        mTvTwo.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.BLACK, 3));
        mTvThree.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.GRAY, 3));
        mTvUserName.setText(Utility.getFirstName(this) + " " + Utility.getLastName(this));
        mAddress.setText(Utility.getUserAddress(this));
        mCountry.setText(Utility.getUserCountry(this));
        // Only fills the pin when one is stored, and moves the cursor to the end so typing
        // continues after the existing digits.
        if (!Utility.getUserPinCode(this).isEmpty()) {
            mPinCode.setText(Utility.getUserPinCode(this));
            mPinCode.setSelection(Utility.getUserPinCode(this).length());
        }
        mContact.setText(Utility.getUserContact(this));
        mLandmark.setText(Utility.getUserLandmark(this));
        MTGlobalDataManager.getInstance().getNativeEventVo().setScreenVisited("MailAddress");
    }


    /**
     * Colours the status bar only on Lollipop and later, and locks mobiles to portrait and larger
     * screens to landscape.
     */
    private void applySetting() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(
                    R.color.app_store_statusbar));
        }
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void applyRoboTypeface() {
        Utility.applyRoboTypface(this, mBackButton, "~",
                Color.WHITE,
                getResources().getColor(R.color.store_header_color), -1.0F);
    }

    private void applyOpenSans() {
        Utility.applyOpenSansTypface(this, mBoardName, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvShareMessage, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvHeader, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvUserName, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mPinCode, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mAddress, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mCountry, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mContact, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mSubmit, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvOneText, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvTwoText, getResources().getString(
                R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvThreeText, getResources().getString(
                R.string.opensans_regular_2));
    }


    private void setListeners() {
        mBackButton.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    /**
     * The back button closes the screen; submit sends the address only after checkValidData
     * passes, and the reply arrives in requestCompleted.
     */
    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            finish();
        } else if (v == mSubmit) {
            boolean isValidData = checkValidData();
            if (isValidData) {
                showProgressDialog(
                        getResources().getString(R.string.al_please_wait));
                ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendAppStoreMailingAddress(mAddress.getText().toString(), Utility.getUserCode(this), mPinCode.getText().toString(),
                        mCountry.getText().toString(), mContact.getText().toString(), mLandmark.getText().toString(),
                        SERVICETYPES.APP_STORE_UPDATE_MAILING_ADDRESS, this);
            }
        }
    }

    /**
     * A new non-cancelable dialog is created on each call and kept in mDialog so that
     * dismissDialog can close it later; the mobile layout is used on phone screens.
     */
    private void showProgressDialog(String message) {
        LayoutInflater factory = LayoutInflater.from(this);

        View rootView;
        if (Utility.IsScreenTypeMobile(this)) {
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        } else {
            rootView = factory.inflate(R.layout.dialogfragment, null, false);
        }
        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

    }

    /**
     * Posts to the UI thread so it can be called from any thread; mDialog is cleared afterwards so
     * a second call does nothing.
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
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Serialises the cart list back into preferences under
     * "<userCode>_app_store_cart_list_<courseCode>" and appends each cart id to mCartIds.
     */
    private void setCartList(ArrayList<AppStoreProductPlanVo> list) {
        String strPref = "";
        // Clears the stored cart first, so if a JSONException stops the loop, the second write is
        // skipped and the key is left empty.
        MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), strPref, this);
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("IsValidate", list.get(i).getIsValidate());
                obj.put("ProductCode", list.get(i).getProductCode());
                obj.put("MonthCount", list.get(i).getMonthCount());
                // This is set on every pass, so the month count of the last item is the one that
                // remains.
                MTGlobalDataManager.getInstance().getNativeEventVo().setNoOfMonths(list.get(i).getMonthCount());
                obj.put("CartId", list.get(i).getCartId());
                obj.put("ProductName", list.get(i).getProductName());
                // Quantity is always written as "1", whatever quantity the item held.
                obj.put("Quantity", "1");
                obj.put("PlanPrice", list.get(i).getPlanPrice());
                obj.put("TotalAvailableMonth", list.get(i).getTotalAvailMonth());
                obj.put("PlanId", list.get(i).getPlanId());
                obj.put("IsSubscription", list.get(i).getIsSubscription());
                obj.put("PlanName", list.get(i).getPlan_Name());
                obj.put("TotalPrice", list.get(i).getTotalPrice());

                if (TextUtils.isEmpty(mCartIds))
                    mCartIds = list.get(i).getCartId();
                else
                    mCartIds += "," + list.get(i).getCartId();
                // Joins the objects with commas and no brackets, as "{...},{...}"; getCartList
                // adds the enclosing structure when it reads the string back.
                if (TextUtils.isEmpty(strPref))
                    strPref = strPref + obj.toString();
                else
                    strPref += "," + obj.toString();


            }
            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), strPref, this);


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private boolean checkKeyExists(Object obj, String key) {
        if (obj instanceof JSONObject) {
            if (((JSONObject) obj).has(key)) {
                return true;
            } else {
                return false;
            }
        } else
            return false;
    }

    /**
     * Reads the stored comma-joined objects, wraps them with the format string resource, and
     * expects the result to parse as an object holding a "CartList" array. If parsing fails, the
     * JSONException is caught and the items read so far are returned.
     */
    private ArrayList<AppStoreProductPlanVo> getCartList() {
        ArrayList<AppStoreProductPlanVo> mList = new ArrayList<>();
        String strPref = MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this);

        strPref = String.format(getResources().getString(R.string.app_store_cart_list_json), strPref);

        try {
            JSONObject obj = new JSONObject(strPref);
            if (!obj.isNull("CartList")) {
                JSONArray addArrObj = obj.getJSONArray("CartList");

                for (int i = 0; i < addArrObj.length(); i++) {
                    JSONObject objData = addArrObj.getJSONObject(i);
                    AppStoreProductPlanVo vo = new AppStoreProductPlanVo();
                    // Each field is copied only when present, so a missing key leaves that setter
                    // uncalled instead of throwing.
                    if (checkKeyExists(objData, "MonthCount"))
                        vo.setMonthCount(objData.getString("MonthCount"));
                    if (checkKeyExists(objData, "ProductCode"))
                        vo.setProductCode(objData.getString("ProductCode"));
                    if (checkKeyExists(objData, "ProductName"))
                        vo.setProductName(objData.getString("ProductName"));
                    if (checkKeyExists(objData, "Quantity"))
                        vo.setQty(objData.getString("Quantity"));
                    if (checkKeyExists(objData, "PlanPrice"))
                        vo.setPlanPrice(objData.getString("PlanPrice"));
                    if (checkKeyExists(objData, "TotalAvailableMonth"))
                        vo.setTotalAvailMonth(objData.getString("TotalAvailableMonth"));
                    if (checkKeyExists(objData, "PlanId"))
                        vo.setPlanId(objData.getString("PlanId"));
                    if (checkKeyExists(objData, "PlanName"))
                        vo.setPlan_Name(objData.getString("PlanName"));
                    if (checkKeyExists(objData, "IsSubscription"))
                        vo.setIsSubscription(objData.getString("IsSubscription"));
                    if (checkKeyExists(objData, "TotalPrice"))
                        vo.setTotalPrice(objData.getString("TotalPrice"));
                    if (checkKeyExists(objData, "CartId"))
                        vo.setCartId(objData.getString("CartId"));
                    if (checkKeyExists(objData, "IsValidate"))
                        vo.setIsValidate(objData.getString("IsValidate"));
                    // Unlike the guarded reads above, this line requires TotalPrice. It must be an
                    // integer string and is normalised, so "0499" becomes "499"; if the key is
                    // absent, the JSONException ends the loop.
                    vo.setTotalPrice(String.valueOf(Integer.parseInt(objData.getString("TotalPrice"))));

                    // Builds the id string while reading, so two entries with CartId 12 and 15
                    // yield "12,15".
                    if (TextUtils.isEmpty(mCartIds))
                        mCartIds = objData.getString("CartId");
                    else
                        mCartIds += "," + objData.getString("CartId");
                    mList.add(vo);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Checks pin, address, country and contact in that order; only the first blank one gets a
     * toast and focus. Text made only of spaces counts as blank, and the landmark is optional.
     */
    private boolean checkValidData() {
        boolean isValid = false;
        String pinCode = mPinCode.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        String country = mCountry.getText().toString().trim();
        String contact = mContact.getText().toString().trim();

        if (pinCode.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_pincode_blank), Toast.LENGTH_SHORT, Gravity.CENTER);
            mPinCode.requestFocus();
        } else if (address.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_address_blank), Toast.LENGTH_SHORT, Gravity.CENTER);
            mAddress.requestFocus();
        } else if (country.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_country_blank), Toast.LENGTH_SHORT, Gravity.CENTER);
            mCountry.requestFocus();
        } else if (contact.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_contact_blank), Toast.LENGTH_SHORT, Gravity.CENTER);
            mContact.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        SERVICETYPES servicetype = response.getRequestTagName();
        // The address update, the cart validation and device re-authentication are handled.
        // Replies of any other type are ignored and leave the dialog showing.
        switch (servicetype) {
            // After the device key is accepted, the address request that failed with 601 is sent
            // again with the current field text.
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY:
                ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendAppStoreMailingAddress(mAddress.getText().toString(), Utility.getUserCode(this), mPinCode.getText().toString(),
                        mCountry.getText().toString(), mContact.getText().toString(), mLandmark.getText().toString(),
                        SERVICETYPES.APP_STORE_UPDATE_MAILING_ADDRESS, this);
                break;
            case APP_STORE_UPDATE_MAILING_ADDRESS:
                // The entered values are stored in preferences before the local database update
                // runs in the background.
                MTPreferenceUtils.putString("pref_uservo_address", mAddress.getText().toString(), this);
                MTPreferenceUtils.putString("pref_uservo_country", mCountry.getText().toString(), this);
                MTPreferenceUtils.putString("pref_uservo_pincode", mPinCode.getText().toString(), this);
                MTPreferenceUtils.putString("pref_uservo_contact1", mContact.getText().toString(), this);
                MTPreferenceUtils.putString("pref_uservo_landmark", mLandmark.getText().toString(), this);
                // Task parameters are positional: the server message, then the trimmed contact,
                // address and pin, matching params[0] to params[3] in doInBackground.
                new DoDataSavingTask(SERVICETYPES.APP_STORE_UPDATE_MAILING_ADDRESS).execute(response.getMessage(), mContact.getText().toString().trim(), mAddress.getText().toString().trim(), mPinCode.getText().toString().trim());
                break;
            case APP_STORE_VALIDATE_CART_DETAILS:
                // The reply body is passed through so the helper can turn it into the validated
                // cart list off the UI thread.
                new DoDataSavingTask(SERVICETYPES.APP_STORE_VALIDATE_CART_DETAILS).execute(response.getMessage());
                break;
        }

    }

    /**
     * A null error or a blank message shows the generic error, code 600 closes the dialog
     * silently, and code 601 either reports a login on another device or re-authenticates using
     * the message as the key. Any other code shows the server message.
     */
    @Override
    public void requestErrorOccured(IServiceResponse error) {
        if (error != null) {
            if (error.getMessage() == null || error.getMessage().equals("")) {
                dismissDialog();
                Utility.showToast(this, getResources().getString(R.string.generic_error),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (error.getCode() == 600)
                dismissDialog();
            else if (error.getCode() == 601) {
                if (error.getMessage().equalsIgnoreCase("LoginInAnotherDevice")) {
                    dismissDialog();
                    Utility.showToast(this, "You have already loggedIn in another device.Please logout from other device and try again.", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    // The dialog stays open here, because the re-authentication reply continues
                    // the flow in requestCompleted.
                    ServiceContoller.getInstance(this).getServiceFactory().authenticateUserByUniqueDeviceID("", error.getMessage(), SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, this);
                }
            } else {
                dismissDialog();
                Utility.showToast(this, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            dismissDialog();
            Utility.showToast(this, getResources().getString(R.string.generic_error),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Runs the local database write or the parsing of the cart validation off the UI thread, then
     * continues the flow on the UI thread in onPostExecute; the branch taken depends on the
     * service type given to the constructor.
     */
    public class DoDataSavingTask extends AsyncTask<String, Void, Object> {
        SERVICETYPES mServiecType;
        /**
         * Filled only for cart validation and read in onPostExecute, which runs after
         * doInBackground.
         */
        ArrayList<AppStoreProductPlanVo> mList;

        public DoDataSavingTask(SERVICETYPES serviceType) {
            this.mServiecType = serviceType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns params[0], the server message, whichever branch runs, so onPostExecute can test
         * it for success.
         */
        @Override
        protected Object doInBackground(String... params) {
            switch (mServiecType) {
                case APP_STORE_UPDATE_MAILING_ADDRESS:
                    // Writes the contact, address and pin for the current user code into the
                    // student database named by the string resource.
                    DatabaseController.getInstance(MailingAddressActivity.this).getStudentDBManager(getResources().getString(R.string.student_db_name)).updateUserMobileAndAddressDetails(Utility.getUserCode(MailingAddressActivity.this), params[1], params[2], params[3]);
                    break;
                case APP_STORE_VALIDATE_CART_DETAILS:
                    mList = mLandingHelper.getAppStoreValidateCartDetails(params[0], MailingAddressActivity.this);
                    break;
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (mServiecType) {
                case APP_STORE_UPDATE_MAILING_ADDRESS:
                    // Cart validation is requested only when the message contains "Success";
                    // otherwise the flow stops here and the dialog is closed below.
                    if (result.toString().contains("Success")) {
                        ServiceAdapterFactory.getInstance().getServiceAdapter(MailingAddressActivity.this).getAppStoreProductValidateCardDetails(mCartIds, Utility.getUserCode(MailingAddressActivity.this), SERVICETYPES.APP_STORE_VALIDATE_CART_DETAILS, MailingAddressActivity.this);
                    }
                    break;
                case APP_STORE_VALIDATE_CART_DETAILS:
                    // Hands the parsed list to the next screen under the extra key
                    // "ValidateCartList".
                    Intent i = new Intent(MailingAddressActivity.this, ValidatedCartListActivity.class);
                    i.putExtra("ValidateCartList", mList);
                    startActivity(i);
                    break;

            }
            // Runs after either branch, so the progress dialog opened on submit is closed once
            // this task finishes.
            dismissDialog();
        }
    }
}
