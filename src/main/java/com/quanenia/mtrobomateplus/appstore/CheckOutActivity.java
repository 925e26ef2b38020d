/*
 * Runs an in-app store checkout. onCreate reads the order from intent extras and builds a Checkout
 * request. For a positive total it opens PaymentModesActivity; otherwise it makes a successful
 * payment record itself and reports it to the server. onActivityResult clears the saved cart,
 * turns the payment screen's result into a PaymentResponseDetailsVO and posts it with the
 * APP_STORE_PAYMENT_END_DETAILS tag. The server's answer arrives in requestCompleted or
 * requestErrorOccured, which close the progress dialog held in mDialog and show a success or
 * decline popup. The checkout field is kept so a retry can resend the same request, and
 * mProductIDs is kept so the cart cleanup knows which per-product entries to reset.
 */
package com.quanenia.mtrobomateplus.appstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.NativeEventVo;
import com.quanenia.mtdatamodellib.valueobjects.PaymentResponseDetailsVO;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.RoboLauncherActivity;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResPaymentEndDetails;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;
import com.belbevel.android.payment.PaymentModesActivity;
import com.belbevel.android.payment.model.Checkout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * this activity for perform payment operation.
 */
public class CheckOutActivity extends AppCompatActivity implements IServiceResponseListener {
    /**
     * Built in onCreate and reused by the decline popup's retry and by the failure branches of
     * onActivityResult; it stays null when the launching intent has no extras.
     */
    Checkout checkout;
    /**
     * Comma-separated product IDs from the productIDs extra; clearAddToCartItem splits it to blank
     * each product's saved count, and skips that step when it is null.
     */
    String mProductIDs;
    /**
     * Progress dialog shown while a payment report is in flight; showProgressDialog assigns a new
     * instance here and dismissDialog dismisses it and resets the field to null.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        // Without extras nothing is built, launched or reported, and the activity only shows its
        // layout.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Every value arrives as a string; finalTotal is both the amount given to the gateway
            // request and the value tested below to choose between the payment screen and the
            // direct report.
            String mTotalAmount = extras.getString("finalTotal");
            String cartDetails = extras.getString("CartsPrice");
            String transactionID = extras.getString("TransactionID");
            String transactionReference = extras.getString("TransactionReference");
            mProductIDs = extras.getString("productIDs");

            checkout = new Checkout();
            // Merchant code, transaction type, currency and the public key used later all come
            // from string resources, so changing them means editing resources rather than this
            // method.
            checkout.setMerchantIdentifier(getResources().getString(R.string.payment_merchant_identifier_code));
            checkout.setTransactionIdentifier(transactionID);
            checkout.setTransactionReference(transactionReference);
            checkout.setTransactionType(getResources().getString(R.string.payment_transaction_type));
            checkout.setTransactionSubType("");
            checkout.setTransactionCurrency(getResources().getString(R.string.payment_transaction_currency));
            checkout.setTransactionAmount(mTotalAmount);
            // The request date is day-month-year with no time of day, while the direct-report
            // record below uses a pattern that also has hours, minutes and seconds.
            checkout.setTransactionDateTime(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
            // A fresh 7-character random string from Utility serves as the consumer identifier on
            // every checkout.
            checkout.setConsumerIdentifier(Utility.getRandomString(7));
            checkout.setConsumerEmailID(Utility.getUserEmail(this));
            checkout.setConsumerMobileNumber(Utility.getUserContact(this));
            checkout.setConsumerAccountNo("");
            // CartsPrice holds one amount per cart item, separated by commas, and each piece
            // becomes one cart item under the same scheme code with 0.0 and blanks for the other
            // fields. For example "100,250" adds two items, 100 and 250; a trailing comma adds
            // nothing because split drops trailing empty pieces, and a null or empty string adds
            // no items.
            if (!TextUtils.isEmpty(cartDetails)) {
                String[] arrCartAmount = cartDetails.split(",");
                for (int i = 0; i < arrCartAmount.length; i++) {
                    checkout.addCartItem(getResources().getString(R.string.payment_scheme_code),
                            arrCartAmount[i],
                            "0.0",
                            "",
                            "",
                            "",
                            "");
                }
            }
            // Free orders (zero amount) skip the payment gateway
            int totalPrice = Utility.Donullcheck(mTotalAmount);
            // Only a strictly positive total opens the payment screen; zero and any negative value
            // returned by Donullcheck take the else branch.
            if (totalPrice > 0) {
                // The cached event data is optional: when it is null, the EStore_InitiatePayment
                // event is skipped but the payment screen still opens.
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
                    Utility.sendCleverTapEvents(this, cleverTapObj, "EStore_InitiatePayment");
                }
                // The request travels under the checkoutData key, and the filled-in copy comes
                // back under the same key; request code 7281 must match the check in
                // onActivityResult and the retry button.
                Intent authIntent = new Intent(this, PaymentModesActivity.class);
                authIntent.putExtra("checkoutData", checkout);
                authIntent.putExtra("belbevel.payment.publicKey", getResources().getString(R.string.payment_transaction_key));
                authIntent.putExtra("belbevel.payment.requestedPaymentMode", "All");
                startActivityForResult(authIntent, 7281);
            } else {
                // Shown before the request so that requestCompleted or requestErrorOccured can
                // close it when the server answers.
                showProgressDialog(getResources().getString(R.string.please_wait));
                // Builds the same record shape as a gateway reply, with status 0300, the code
                // onActivityResult also treats as success. The amount is 0, and the incoming
                // transaction ID fills both the ID and the reference fields.
                PaymentResponseDetailsVO vo = new PaymentResponseDetailsVO();
                vo.setTxnStatus("0300");
                vo.setTxnMsg("Success");
                vo.setTxnErrorMessage("");
                vo.setTransactionID(transactionID);
                vo.setTxnRef(transactionID);
                vo.setTpslBankCD("");
                vo.setTpslTxnID("");
                vo.setClientReqMeta("ANDROID");
                vo.setmTxnAmount("0");
                vo.setTpslTxnTime(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date()));
                vo.setBalanceAmount("");
                vo.setTpslRfndID("");
                vo.setToken("");
                vo.setTransactionSuccess(true);
                // This activity is passed as the listener, so the server's answer comes back
                // through requestCompleted or requestErrorOccured.
                ServiceContoller.getInstance(this).getServiceFactory().sendPaymentResponseEndDetails(vo, MTConstants.SERVICETYPES.APP_STORE_PAYMENT_END_DETAILS, this);
            }
        }
    }

    /**
     * Turns the payment screen's result into a report for the server. clearAddToCartItem runs
     * first, for every request code and result code, so the saved cart is reset even when the user
     * cancels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        clearAddToCartItem();
        // Only request code 7281 is handled, the code used by both onCreate and the retry button.
        if (requestCode == 7281) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK with a null intent sends nothing and shows no dialog.
                if (data != null) {
                    try {

                        // The returned Checkout carries both the original request payload and the
                        // gateway's response payload. Any exception while reading the nested
                        // fields is caught below and only printed, so nothing is sent for that
                        // result.
                        Checkout checkout_res = (Checkout) data.getSerializableExtra("checkoutData");

                        // Type and subtype are read from the returned request payload, not from
                        // the response payload.
                        String transactionType = checkout_res.getMerchantRequestPayload().getTransaction().getType();
                        String transactionSubType = checkout_res.getMerchantRequestPayload().getTransaction().getSubType();

                        // PREAUTH with subtype RESERVE is handled in this branch; every other
                        // combination, including a null type or subtype, reaches the report in the
                        // else branch.
                        if (transactionType != null && transactionType.equalsIgnoreCase("PREAUTH") && transactionSubType != null && transactionSubType.equalsIgnoreCase("RESERVE")) {

                            // for Reserve transaction functional scope
                            if (checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {

                                // transaction reserve status is successfull
                                if (checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("")) {

                                    // insruction reserve status is successfull
                                }
                            }

                        } else {

                            // Copies the gateway response field by field; the merchant transaction
                            // identifier fills both the transaction ID and the reference, as the
                            // direct-report record in onCreate does with its ID.
                            PaymentResponseDetailsVO vo = new PaymentResponseDetailsVO();
                            vo.setTxnStatus(checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode());
                            vo.setTxnMsg(checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage());
                            vo.setTxnErrorMessage(checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());
                            vo.setTransactionID(checkout_res.getMerchantResponsePayload().getMerchantTransactionIdentifier());
                            vo.setTxnRef(checkout_res.getMerchantResponsePayload().getMerchantTransactionIdentifier());
                            vo.setTpslBankCD(checkout_res.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode());
                            vo.setTpslTxnID(checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier());
                            vo.setClientReqMeta("ANDROID");
                            vo.setmTxnAmount(checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                            vo.setTpslTxnTime(checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime());
                            vo.setBalanceAmount(checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount());
                            vo.setTpslRfndID(checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier());
                            vo.setToken(checkout_res.getMerchantResponsePayload().getPaymentMethod().getToken());
                            // Only status 0300 marks success. Any other code, for example 0200, is
                            // sent with the success flag false.
                            if (checkout_res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                                vo.setTransactionSuccess(true);
                            } else {
                                vo.setTransactionSuccess(false);
                            }
                            showProgressDialog(getResources().getString(R.string.al_please_wait));
                            ServiceContoller.getInstance(this).getServiceFactory().sendPaymentResponseEndDetails(vo, MTConstants.SERVICETYPES.APP_STORE_PAYMENT_END_DETAILS, this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == -2) {

                // This result code is reported only when both error_code and error_description are
                // present. The IDs come from the request payload of the checkout field, because
                // this branch does not read the returned intent's Checkout.
                PaymentResponseDetailsVO vo = new PaymentResponseDetailsVO();
                if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
                    String error_code = data.getStringExtra("error_code");
                    String error_desc = data.getStringExtra("error_description");
                    vo.setTxnStatus(error_code);
                    vo.setTxnErrorMessage(error_desc);
                    vo.setTransactionSuccess(false);
                    vo.setTransactionID(checkout.getMerchantRequestPayload().getTransaction().getIdentifier());
                    vo.setTxnRef(checkout.getMerchantRequestPayload().getTransaction().getIdentifier());
                    showProgressDialog(getResources().getString(R.string.al_please_wait));
                    ServiceContoller.getInstance(this).getServiceFactory().sendPaymentResponseEndDetails(vo, MTConstants.SERVICETYPES.APP_STORE_PAYMENT_END_DETAILS, this);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled payment screen is reported with the fixed status 2210, a fixed abort
                // message and the success flag false, using the request payload's identifier for
                // both ID fields.
                PaymentResponseDetailsVO vo = new PaymentResponseDetailsVO();
                vo.setTxnStatus("2210");
                vo.setTxnErrorMessage("Transaction Aborted by User");
                vo.setTransactionSuccess(false);
                vo.setTransactionID(checkout.getMerchantRequestPayload().getTransaction().getIdentifier());
                vo.setTxnRef(checkout.getMerchantRequestPayload().getTransaction().getIdentifier());
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                ServiceContoller.getInstance(this).getServiceFactory().sendPaymentResponseEndDetails(vo, MTConstants.SERVICETYPES.APP_STORE_PAYMENT_END_DETAILS, this);
            }
        }
    }

    /**
     * Shows the success popup with the reported transaction ID formatted into the message
     * resource. Only its OK button leads on: it closes the product database, sets the logout flag
     * and returns to the launcher.
     */
    private void showSuccessPopup(final PaymentResponseDetailsVO payVo) {
        final Dialog dialog = new Dialog(CheckOutActivity.this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appstore_payment_success_popup);
        // Tapping outside closes the popup without running the OK handler, so the logout and
        // launcher steps happen only through the button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.show();
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.appStoreSuccessPopupContainer);
        TextView tickIcon = (TextView) dialog.findViewById(R.id.popup_tickIcon);
        TextView success = (TextView) dialog.findViewById(R.id.popup_success);
        TextView message = (TextView) dialog.findViewById(R.id.popup_message);
        Button btnOk = (Button) dialog.findViewById(R.id.btnAppStoreOK);
        Utility.applyOpenSansTypface(CheckOutActivity.this, success, this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(CheckOutActivity.this, message, this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(CheckOutActivity.this, btnOk, this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyRoboTypface(CheckOutActivity.this, tickIcon, "8", Color.WHITE, Color.TRANSPARENT, this.getResources().getDimension(R.dimen.my_rating_icon_size));
        tickIcon.setBackground(Utility.getCircularBorder(CheckOutActivity.this.getResources().getColor(R.color.store_green_color), Color.TRANSPARENT, 1));
        container.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.WHITE));
        message.setText(String.format(CheckOutActivity.this.getResources().getString(R.string.app_store_success_payment_message), payVo.getTransactionID()));
        Utility.setSelectorRoundedCorner(CheckOutActivity.this, btnOk, 2, R.color.transparent_bg, R.color.light_grey, R.color.dark_gray_color, R.color.dark_gray_color, 4);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissDialog closes the progress dialog held in mDialog; the popup is a
                // separate local Dialog, closed next.
                dismissDialog();
                dialog.dismiss();
                String databaseName = Utility.getProductDatabaseName(CheckOutActivity.this);
                // An empty database name from getProductDatabaseName means there is no open course
                // database to close.
                if (!databaseName.isEmpty()) {
                    DatabaseController.getInstance(CheckOutActivity.this).getCourseDBManager(databaseName, false).closeCurrentDatabase();
                }
                // Both the pref_key_user_logout preference and the isLogOut extra are set before
                // RoboLauncherActivity starts.
                MTPreferenceUtils.putBoolean("pref_key_user_logout", true, CheckOutActivity.this);
                Intent i = new Intent(CheckOutActivity.this, RoboLauncherActivity.class);
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing launcher
                // instance and delivers this intent to that instance instead of stacking a new
                // one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("isLogOut", true);
                CheckOutActivity.this.startActivity(i);
            }
        });
    }

    /**
     * Shows the decline popup. Cancel goes to the store home screen, and Try resends the unchanged
     * checkout field to PaymentModesActivity, so its result again passes through onActivityResult
     * and clears the cart.
     */
    private void showDeclinePopup(PaymentResponseDetailsVO payVo) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.appstore_payment_decline_popup);
        // Tapping outside closes the popup without either button's action, which leaves the user
        // on this activity.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.show();

        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.appStoreDeclinePopupContainer);
        TextView tickIcon = (TextView) dialog.findViewById(R.id.popup_declineIcon);
        TextView decline = (TextView) dialog.findViewById(R.id.popup_decline);
        TextView message = (TextView) dialog.findViewById(R.id.popup_decline_message);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnAppStoreCancel);
        Button btnTry = (Button) dialog.findViewById(R.id.btnAppStoreTry);
        Utility.applyOpenSansTypface(this, decline, CheckOutActivity.this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, message, CheckOutActivity.this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, btnCancel, CheckOutActivity.this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, btnTry, CheckOutActivity.this.getResources().getString(R.string.opensans_regular_2));
        Utility.applyRoboTypface(this, tickIcon, "\u0105", this.getResources().getColor(R.color.red), Color.TRANSPARENT, this.getResources().getDimension(R.dimen.my_rating_icon_size));
        container.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.WHITE));
        btnCancel.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, Color.WHITE));
        btnTry.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, Color.WHITE));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startHomeActivity();
            }
        });

        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent authIntent = new Intent(CheckOutActivity.this, PaymentModesActivity.class);
                // The request payload is written to the log only when the is_debug_enabled boolean
                // resource is true.
                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                    Log.d("Checkout Request Object", checkout.getMerchantRequestPayload().toString());
                }
                // Same extras, payment mode and request code as onCreate, so the result is handled
                // exactly like the first attempt.
                authIntent.putExtra("checkoutData", checkout);
                authIntent.putExtra("belbevel.payment.publicKey", getResources().getString(R.string.payment_transaction_key));
                authIntent.putExtra("belbevel.payment.requestedPaymentMode", "All");
                startActivityForResult(authIntent, 7281);
            }
        });
    }

    /**
     * Inflates the default layout, then replaces it with the mobile layout when Utility reports a
     * mobile screen. It shows the result in a dialog that is not cancelable, so back presses
     * cannot close it; only dismissDialog does.
     */
    private void showProgressDialog(String message) {
        LayoutInflater factory = LayoutInflater.from(this);
        View rootView = factory.inflate(R.layout.dialogfragment, null, false);
        if (Utility.IsScreenTypeMobile(this)) {
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        }
        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);

        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * this method helps to close progress bar dialog
     */
    public void dismissDialog() {
        // Posted to the UI thread so it can be called from service callbacks, button handlers and
        // onDestroy alike. mDialog is reset to null afterwards, so repeated calls do nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
                mDialog = null;

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog before the activity goes away, so its window is not left
        // attached to a destroyed activity.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();

        // Only APP_STORE_PAYMENT_END_DETAILS is handled; any other tag passes through the switch
        // with no effect.
        switch (servicetype) {

            case APP_STORE_PAYMENT_END_DETAILS:
                dismissDialog();
                ResPaymentEndDetails res = (ResPaymentEndDetails) response;
                PaymentResponseDetailsVO vo = res.getPaymentVo();
                HashMap<String, Object> cleverTapObj = new HashMap<String, Object>();
                // The success flag of the VO returned in the response decides both the popup and
                // the Transaction_status value. The other event fields, and the EStore_Sale event
                // itself, follow only when the cached event data is present.
                if (vo.IsTransactionSuccess()) {
                    cleverTapObj.put("Transaction_status", "success");
                    showSuccessPopup(vo);
                } else {
                    cleverTapObj.put("Transaction_status", "fail");
                    showDeclinePopup(vo);
                }
                NativeEventVo eventVO = MTGlobalDataManager.getInstance().getNativeEventVo();
                if (eventVO != null) {

                    cleverTapObj.put("Screen_visited", eventVO.getScreenVisited());
                    cleverTapObj.put("Product_Category", eventVO.getProductCategory());
                    cleverTapObj.put("Product_Package", eventVO.getProductPackage());
                    cleverTapObj.put("Payment_Method", "card");
                    cleverTapObj.put("COD_Activation_Code", "");
                    cleverTapObj.put("Product_flavour", eventVO.getProductType());
                    cleverTapObj.put("Product_Added_to_cart", eventVO.IsProductAddedToCart());
                    cleverTapObj.put("No_of_months", eventVO.getNoOfMonths());
                    cleverTapObj.put("Sale_Type", eventVO.getSaleType());
                    cleverTapObj.put("In_App_call", eventVO.IsInAppCall());
                    cleverTapObj.put("Cheked_product_more_details", eventVO.IsViwedMoreDetails());
                    Utility.sendCleverTapEvents(this, cleverTapObj, "EStore_Sale");
                }
                break;
        }
    }

    /**
     * Returns to MTEStoreActivity with the same flags as the launcher intent, reusing an existing
     * instance and clearing anything above it.
     */
    private void startHomeActivity() {
        Intent i = new Intent(this, MTEStoreActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        // Errors are split by code. 600 only closes the dialog. 601 with the message
        // LoginInAnotherDevice closes it and shows a toast, and any other 601 message is passed on
        // to authenticateUserByUniqueDeviceID. Other codes close the dialog and show the message,
        // and a null or empty message gives the generic error toast.
        if (error != null && error.getMessage() != null && !error.getMessage().equals("")) {
            if (error.getCode() == 600) {
                dismissDialog();
            } else if (error.getCode() == 601) {
                if (error.getMessage().equalsIgnoreCase("LoginInAnotherDevice")) {
                    dismissDialog();
                    Utility.showToast(this, "You have already loggedIn in another device.Please logout from other device and try again.", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    // The error message is passed as the second argument, and the reply comes back
                    // to this activity under the USER_AUTHENTICATION_UNIQUE_DEVICE_KEY tag.
                    ServiceContoller.getInstance(this).getServiceFactory().authenticateUserByUniqueDeviceID("", error.getMessage(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, this);
                }
            } else {
                dismissDialog();
                Utility.showToast(this, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            dismissDialog();
            Utility.showToast(this, getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
        // After the message handling above, a failed payment report still opens the decline popup,
        // so the user can retry or leave. The error is cast to ResPaymentEndDetails to reach its
        // payment VO.
        MTConstants.SERVICETYPES servicetype = error.getRequestTagName();

        switch (servicetype) {

            case APP_STORE_PAYMENT_END_DETAILS:
                ResPaymentEndDetails res = (ResPaymentEndDetails) error;
                PaymentResponseDetailsVO vo = res.getPaymentVo();
                showDeclinePopup(vo);
                break;
        }
    }

    /**
     * Removing added cart items..
     */
    private void clearAddToCartItem() {
        //Clearing cart product from preference
        MTPreferenceUtils.putString((String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this))), "", this);

        //Updating cart count to zero..
        MTPreferenceUtils.putString((String.format("%1$s_app_store_cart_count", Utility.getUserCode(this))), "0", this);
        //Clearing each product values from save preference
        if (mProductIDs != null) {
            // Together with the cart list and count resets above, each product ID blanks its own
            // key, built from the user code and the ID. For example, user code U1 with productIDs
            // "5,9" blanks U1_app_store_cart_count_product_5 and
            // U1_app_store_cart_count_product_9.
            String[] products = mProductIDs.split(",");
            for (String prd : products) {
                MTPreferenceUtils.putString((String.format("%1$s_app_store_cart_count_product_%2$s", Utility.getUserCode(this), prd)), "", this);
            }
        }
    }
}
