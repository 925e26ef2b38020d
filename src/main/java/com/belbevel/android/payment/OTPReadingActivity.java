/*
 * Collects a numeric one-time password, typed by the user or picked from an incoming SMS, and
 * sends it with the request payload from the launching intent; a second button instead asks for a
 * forced 3D Secure authentication. onCreate reads the payload, token and expected OTP length,
 * onResume and onPause attach and detach the SMS receiver and text watcher, and onClick routes to
 * startOTPNetworkTask or start3DSecureNetworkTask. Server replies arrive through the onEvent
 * overloads, which finish with RESULT_OK, result -2 for errors, or open WebViewActivity, whose
 * result is relayed by onActivityResult. The SMS receiver, the dialog and its OK button share
 * new_incoming_message, isDialogOpened and dialog_text.
 */
package com.belbevel.android.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevel.android.payment.model.response.ResponsePayload;
import com.belbevel.android.payment.network.NetworkStateReceiver;
import com.belbevel.android.payment.util.Constant;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ErrorEvent;
import unnamed.FailureEvent;
import unnamed.NetworkStatusEvent;
import unnamed.OtpResponseEvent;
import unnamed.PaymentMethod;
import unnamed.PaymentService;
import unnamed.PaymentServiceManager;
import unnamed.RequestPayload;
import unnamed.TwdResponseEvent;
import unnamed.ValidationUtils;

/**
 * This activity class contains all the functionalities of
 * reading the OTP from incoming SMS and validating it
 * based on length before sending it to the server.
 */

public class OTPReadingActivity extends EventedBaseActivity implements View.OnClickListener {

    private String TAG = "OTPReadingActivity";

    Button authorize;
    EditText edit_otp;

    /**
     * Expected OTP digit count, read from the "otp_lenght" extra with a default of 6; it drives
     * the authorize check, the SMS token match and the auto-focus in the text watcher.
     */
    int otp_char_lenght;

    /**
     * Both service fields are created in onCreate only when the launching intent is non-null.
     */
    private PaymentServiceManager mServiceManager;
    private PaymentService mService;

    /**
     * Deserialized from the "requestPayloadData" extra and changed in place before each network
     * call, so fields set for one request type stay set for a later one.
     */
    private RequestPayload request_payload;
    private String token_text;

    TextView dialog_text;
    /**
     * The activity itself, passed to the service manager calls and used as the dialog context.
     */
    Context activitycontxt = this;
    /**
     * True from showAlertDialog until OK or Cancel is pressed; the SMS receiver reads it to update
     * the open dialog instead of opening a second one.
     */
    Boolean isDialogOpened = false;
    /**
     * Latest concatenated SMS body; the dialog's OK button parses this field rather than its own
     * message parameter.
     */
    String new_incoming_message = "";
    @Override
    protected void onPause() {
        super.onPause();
        Constant.showOutputLog("=====================>>>>>>>>>>>>" + TAG, "onPause");
        // Paired with onResume so the receiver and watcher are active only while the activity is
        // in the foreground; unregisterReceiver needs a matching earlier registerReceiver.
        unregisterReceiver(mSmsStatusReceiver);
        edit_otp.removeTextChangedListener(otpvalidationTextWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.showOutputLog("=====================>>>>>>>>>>>>" + TAG, "onResume");
        edit_otp.addTextChangedListener(otpvalidationTextWatcher);
        // filter is a field initialized at construction, so it is ready before the first onResume.
        registerReceiver(mSmsStatusReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Constant.showOutputLog("=====================>>>>>>>>>>>>" + TAG, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        // A merchant-initiated flag of "Y" (any case) ends with RESULT_CANCELED; any other value
        // ends with result -3 through finishActivityForChangeInPaymentMode.
        if(request_payload.getTransaction().getMerchantInitiated().equalsIgnoreCase("Y")){
            transactionCancelled();
        }
        else{
            finishActivityForChangeInPaymentMode();
        }
    }

    /**
     * this method executes in case of back press and returns cancelled transaction.
     */
    private void transactionCancelled(){
        // The returned intent carries no extras; only the cancel code tells the caller what
        // happened.
        Intent networkStatusintent = new Intent();
        setResult(RESULT_CANCELED, networkStatusintent);
        finish();
    }

    /**
     * This method is overridden to initialise the the UI components.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layouts, ids and strings here are looked up by name at runtime with getIdentifier, which
        // returns 0 when no resource of that name exists in the package.
        int otpread_layout_id = getResources().getIdentifier("belbevel_activity_otp_read", "layout", getApplicationContext().getPackageName());
        setContentView(otpread_layout_id);

        Bundle extras = getIntent().getExtras();
        Intent myIntent = getIntent(); // gets the previously created intent
        if (myIntent != null) {
            // Extra keys must match those written by the launching activity; a missing payload
            // leaves request_payload null and both network tasks then do nothing.
            request_payload = (RequestPayload) myIntent.getSerializableExtra("requestPayloadData");
            token_text = myIntent.getStringExtra("token");
            otp_char_lenght = myIntent.getIntExtra("otp_lenght", 6);

            // The manager wraps a fresh service instance; both are reused for every request this
            // activity sends.
            mService = new PaymentService();
            mServiceManager = new PaymentServiceManager(mService);
        }

        // initialiseView must run before addListeners, because the listeners attach to the buttons
        // it finds.
        initialiseView();
        addListeners();
    }

    private void initialiseView() {
        int id = getResources().getIdentifier("belbevel_otp_et_otp", "id", getApplicationContext().getPackageName());
        edit_otp = (EditText) findViewById(id);

        id = getResources().getIdentifier("belbevel_otp_btn_authorize", "id", getApplicationContext().getPackageName());
        authorize = (Button) findViewById(id);

        id = getResources().getIdentifier("belbevel_otp_btn_3dsecure", "id", getApplicationContext().getPackageName());
        auth_3dsecure = (Button) findViewById(id);

    }

    private Button auth_3dsecure;

    /**
     * Both buttons share this activity as listener; onClick tells them apart by resolved resource
     * id.
     */
    private void addListeners() {
        auth_3dsecure.setOnClickListener(this);
        authorize.setOnClickListener(this);
    }

    /**
     * This is the listener method that executes for click operations.
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The two id checks are independent ifs, so each click is compared against both buttons.
        int id = getResources().getIdentifier("belbevel_otp_btn_authorize", "id", getApplicationContext().getPackageName());
        if (v.getId() == id) {
            String text = edit_otp.getText().toString();

            // The trimmed text must have exactly the expected length and pass
            // ValidationUtils.isNumericData; with length 6, " 123456 " sends "123456", while
            // "12345" gets the error message on the field.
            if (text.trim().length() == otp_char_lenght && ValidationUtils.isNumericData(text.trim())) {
                startOTPNetworkTask(text.trim());
            } else {

                // Error text comes from the string resource named belbevel_invalidMSG.
                String error_message = getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("belbevel_invalidMSG", "string", getApplicationContext().getPackageName()));
                edit_otp.setError(error_message);
            }

        }

        id = getResources().getIdentifier("belbevel_otp_btn_3dsecure", "id", getApplicationContext().getPackageName());
        if (v.getId() == id) {
            start3DSecureNetworkTask();
        }

    }

    /**
     * This method starts the Network Transaction and calls TIO api
     *
     */
    private void startOTPNetworkTask(String otp) {
        // Marks the payload as a "TIO" request, stores the intent's token on the transaction and
        // the OTP as the instrument token, then hands it to callTIORequest; the reply comes back
        // as an OtpResponseEvent.
        try {
            if (NetworkStateReceiver.isOnline(getApplicationContext())) {
                try {
                    if (request_payload != null) {
                        request_payload.getTransaction().setRequestType("TIO");
                        request_payload.getTransaction().setToken(token_text);
                        request_payload.getPayment().getInstrument().setToken(otp);

                        mServiceManager.callTIORequest(request_payload, activitycontxt);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    transactionError("ERROR_BELBEVEL_003", "DEFAULT ERROR");
                }
            } else {
                // When offline a NetworkStatusEvent(false) is posted on the default EventBus and
                // the activity stays open so the user can retry.
                EventBus.getDefault().post(new NetworkStatusEvent(false));
            }
        } catch (Exception e) {
            // Any exception, from the online check or the call, ends the activity with
            // ERROR_BELBEVEL_003.
            e.printStackTrace();
            transactionError("ERROR_BELBEVEL_003", "DEFAULT ERROR");
        }

    }

    /**
     * This method starts the Network Transaction and calls 3D Secure api
     * "Y" Forcefully the transaction is sending for 3DS Authentication.
     *  Transaction.setForced3DSCall() ---- set to "Y"
     *  Transaction.setSmsSending() ---- set to "N"
     *
     */
    private void start3DSecureNetworkTask() {
        // Switches the same payload to a "TWD" request with forced 3DS "Y" and SMS sending "N";
        // the reply is expected as a TwdResponseEvent.
        try {
            if (NetworkStateReceiver.isOnline(getApplicationContext())) {
                try {
                    if (request_payload != null) {

                        request_payload.getTransaction().setRequestType("TWD");
                        request_payload.getTransaction().setForced3DSCall("Y");
                        request_payload.getTransaction().setSmsSending("N");

                        mServiceManager.callTWDForcefullRequest(request_payload, activitycontxt);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    transactionError("ERROR_BELBEVEL_003", "DEFAULT ERROR");
                }
            } else {
                EventBus.getDefault().post(new NetworkStatusEvent(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            transactionError("ERROR_BELBEVEL_003", "DEFAULT ERROR");
        }

    }


    /**
     * this method executes for the reception of the OTP reading response.
     *
     * @param response
     */
    public void onEvent(OtpResponseEvent response) {
        Constant.showOutputLog(TAG,"got OTP Reading response");

        // A null response is only logged, leaving the activity open with no result set.
        if(response.getResponse() != null){
            Constant.showOutputLog(TAG, response.getResponse().toString());
            try {

                // An empty error code means success; otherwise the server's code and description
                // are passed on, and a null anywhere in this chain lands in the catch as
                // ERROR_BELBEVEL_003.
                if (response.getResponse().getPaymentMethod().getError().getCode().isEmpty()) {
                    //Parsing Completed Successfully
                    otpTaskComplete(response.getResponse());
                } else {
                    // Some Error Occurred
                    transactionError(response.getResponse().getPaymentMethod().getError().getCode(), response.getResponse().getPaymentMethod().getError().getDesc());
                }
            } catch (Exception e) {
                e.printStackTrace();
                transactionError("ERROR_BELBEVEL_003", "DEFAULT ERROR");
            }
        }
        else{
            Constant.showOutputLog(TAG,"Null OTP Readingresponse");

        }
    }

    /**
     * Reports the exception's localized message with code ERROR_BELBEVEL_100.
     */
    public void onEvent(ErrorEvent event) {
        transactionError("ERROR_BELBEVEL_100", event.getError().getLocalizedMessage());

        finish();
    }

    /**
     * this method executes for the reception of the forced 3D Secure (TWD) response.
     *
     * @param response
     */
    public void onEvent(TwdResponseEvent response) {
        // Handles the reply to start3DSecureNetworkTask, using the same error-code test as the OTP
        // handler.
        Constant.showOutputLog(TAG,"got OTP Reading response");

        if(response.getResponse() != null){
            Constant.showOutputLog(TAG, response.getResponse().toString());
            try {

                if (response.getResponse().getPaymentMethod().getError().getCode().isEmpty()) {
                    //Parsing Completed Successfully
                    PaymentMethod paymentmethod = response.getResponse().getPaymentMethod();
                    String response_type = response.getResponse().getResponseType();
                    // Even after success, a missing payment method or a blank response type
                    // returns without setting a result, so the activity stays open.
                    if(paymentmethod == null || response_type == null || response_type.trim().length() == 0){
                        Constant.showOutputLog(TAG, "got NULL PaymentMethod value in Twd response");
                        return;
                    }


                    String subType = paymentmethod.getAuthentication().getSubType();
                    // Only subtype "3DS" with response type "web" (any case) opens the bank page;
                    // every other combination is only logged.
                    if(subType != null && subType.equalsIgnoreCase("3DS") && response_type.equalsIgnoreCase("web")){
                        prepareWebviewData(paymentmethod);
                    } else{
                        Constant.showOutputLog(TAG, " Subtype is not 3ds=================>>>"+subType);
                    }
                } else {
                    // Some Error Occurred
                    transactionError(response.getResponse().getPaymentMethod().getError().getCode(), response.getResponse().getPaymentMethod().getError().getDesc());
                }
            } catch (Exception e) {
                e.printStackTrace();
                transactionError("ERROR_BELBEVEL_003", "DEFAULT ERROR");
            }
        }
        else{
            Constant.showOutputLog(TAG,"Null OTP Readingresponse");

        }
    }

    /**
     * Failures are reported with the plain code "101" and the exception's localized message.
     */
    public void onEvent(FailureEvent event) {
        transactionError("101", event.getError().getLocalizedMessage());
    }


    /**
     * this method prepares the data for the WebView to be loaded with the acs URL sent.
     *
     * @param paymentmethod This parameter contains all the acs bank server URL data.
     */
    private void prepareWebviewData(PaymentMethod paymentmethod){

        // Builds the launch intent for WebViewActivity: the ACS URL as "web_url" and an
        // application/x-www-form-urlencoded body as "req_load_type_param".
        try {

            Map<String, String> postdata = new HashMap<String, String>();
            String charset = "UTF-8";
            StringBuilder param_builder = new StringBuilder();
            List<Map<String, String>> list = new ArrayList<Map<String,String>>();


            String acs_bank_url = paymentmethod.getACS().getBankAcsUrl();

            // A null or empty ACS URL ends the activity with ERROR_BELBEVEL_004 instead of opening
            // the WebView.
            if (acs_bank_url != null && !acs_bank_url.equalsIgnoreCase("")) {

                List<Map<String, String>> bank_acs_param = paymentmethod.getACS().getBankAcsParams();
                Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                i.putExtra("web_url", acs_bank_url);
                if (bank_acs_param.size() > 0) {
                    list = bank_acs_param;
                    // Flattens the list of maps into one map; a key repeated in a later map
                    // overwrites the earlier value, and HashMap gives no fixed parameter order.
                    for (Map<String, String> map:list) {
                        for (Map.Entry<String, String> entry:map.entrySet()) {
                            postdata.put(entry.getKey().toString(), entry.getValue().toString());
                        }
                    }

                    for (Object key : postdata.keySet()) {
                        // Only values are URL-encoded as UTF-8, keys are used as given; for
                        // example {MD="a b", PaReq="x"} builds "MD=a+b&PaReq=x&" in some order.
                        param_builder.append(key.toString() + "=" + java.net.URLEncoder.encode(postdata.get(key.toString()),charset) + "&");
                    }

                    i.putExtra("req_load_type", "posturl");
                    String formparam = param_builder.toString();
                    // Drops the trailing "&"; if the list holds only empty maps the string is
                    // empty, substring throws, and the catch reports ERROR_BELBEVEL_003.
                    i.putExtra("req_load_type_param", formparam.substring(0,formparam.length() - 1));
                } else {
                    // With no parameters the page is still loaded as a POST, with an empty body.
                    i.putExtra("req_load_type", "posturl");
                    i.putExtra("req_load_type_param", "");

                }

                // Request code 2 is the only one onActivityResult handles.
                startActivityForResult(i, 2);

            } else{
                transactionError("ERROR_BELBEVEL_004", "INVALID URL");
            }
        } catch(Exception e){
            // Encoding errors and a null ACS object both end here as ERROR_BELBEVEL_003.
            transactionError("ERROR_BELBEVEL_003", "DEFAULT ERROR");
        }
    }


    /**
     * Success path: returns the parsed response with "webview_from_otp_page" false, so the caller
     * can tell it apart from the WebView path.
     */
    private void otpTaskComplete(ResponsePayload response_payload) {

        Intent networkStatusintent = new Intent();
        networkStatusintent.putExtra("webview_from_otp_page", false);
        networkStatusintent.putExtra("response_object", response_payload);
        setResult(RESULT_OK, networkStatusintent);
        finish();
    }

    /**
     * This method is executed for any transaction error returned from the server.
     * @param transaction_errorcode This parameter returns the error code sent by the server.
     * @param transaction_errormsg This parameter returns the error message sent by the server.
     */
    void transactionError(String transaction_errorcode, String transaction_errormsg) {
        // Result code -2 marks an error; the code and description extras use the same keys
        // WebViewActivity's error result is read with in onActivityResult.
        Intent i = new Intent();
        i.putExtra("error_code", transaction_errorcode);
        i.putExtra("error_description", transaction_errormsg);
        setResult(-2, i);
        finish();
    }

    /**
     * Result code -3 with an empty intent; reached from back navigation and when the WebView child
     * also returns -3.
     */
    private void finishActivityForChangeInPaymentMode(){
        Intent networkStatusintent = new Intent();
        setResult(-3, networkStatusintent);
        finish();
    }


    /**
     * This method is executed to catch the activity results of the WebView.
     *
     * @param requestCode This parameter contains the request code for the activity returning to this parent activity.
     * @param resultCode This parameter contains the result code for the given activity requestcode.
     * @param data This parameter contains the data values returned by the child activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with null data sets nothing and leaves this activity open; for -2 the child's
        // error extras are passed through unchanged.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // These extras are relayed under the same keys with "webview_from_otp_page"
                    // true, marking the 3D Secure path.
                    String msg = data.getStringExtra("msg");
                    String tpsl_mrct_cd = data.getStringExtra("tpsl_mrct_cd");

                    Intent networkStatusintent = new Intent();
                    networkStatusintent.putExtra("webview_from_otp_page", true);
                    networkStatusintent.putExtra("msg", msg);
                    networkStatusintent.putExtra("tpsl_mrct_cd", tpsl_mrct_cd);
                    setResult(RESULT_OK, networkStatusintent);
                    finish();

                }
            }
            if (resultCode == -2) {
                transactionError(data.getStringExtra("error_code"), data.getStringExtra("error_description"));

            }
            if(resultCode == -3){
                finishActivityForChangeInPaymentMode();
            }

        }
    }


    /**
     * System broadcast action for a newly received SMS; filter is registered in onResume.
     */
    private static final String INTENT_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private IntentFilter filter = new IntentFilter(INTENT_SMS_RECEIVED);


    /**
     * Shows a titleless, transparent-background dialog with the sender and message text that an
     * outside touch cannot dismiss; OK tries to fill the OTP field and Cancel just closes it.
     */
    public void showAlertDialog(final Context context, String from_Text, String message_Text) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the custom layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Inflate the two-button dialog layout
        int dialog_layout_id = getResources().getIdentifier("belbevel_dialog_two_button", "layout", getApplicationContext().getPackageName());
        dialog.setContentView(dialog_layout_id);
        dialog.setCanceledOnTouchOutside(false);

        // Set before show, so an SMS arriving while this dialog is up only replaces its text.
        isDialogOpened = true;
        // Set dialog text
        int dialog_text_id = getResources().getIdentifier("belbevel_custom_dialog_text", "id", getApplicationContext().getPackageName());
        dialog_text = (TextView) dialog.findViewById(dialog_text_id);
        dialog_text.setText(from_Text);

        int id = getResources().getIdentifier("belbevel_custom_dialog_ButtonOK", "id", getApplicationContext().getPackageName());
        Button ok_Button = (Button) dialog.findViewById(id);

        ok_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Splits the latest SMS on whitespace and takes the first token
                // ValidationUtils.isOTPString accepts for the expected length, keeping only its
                // digits; if "482913." is accepted it becomes "482913". With no match the field is
                // left unchanged.
                String[] parts = new_incoming_message.split("\\s+");
                Boolean otp_found = false;
                for (String text:parts) {

                    if(ValidationUtils.isOTPString(text, String.valueOf(otp_char_lenght))){
                        String newstr = text.replaceAll("[^\\d]", "");
                        // Setting the text fires the text watcher, which moves focus to the
                        // authorize button once the length is reached; nothing is submitted
                        // automatically.
                        edit_otp.setText(newstr.toString());
                        break;
                    }
                }

                // Clearing the flag lets the next SMS open a new dialog.
                isDialogOpened = false;
                dialog.dismiss();

            }
        });

        id = getResources().getIdentifier("belbevel_custom_dialog_ButtonCancel", "id", getApplicationContext().getPackageName());
        Button cancel_Button = (Button) dialog.findViewById(id);

        cancel_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogOpened = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Joins the bodies of all PDUs in order, so a two-part SMS "Your OTP " and "is 123456" gives
     * "Your OTP is 123456"; from_text uses the last part's sender.
     */
    private BroadcastReceiver mSmsStatusReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                String from_text = "";
                String message_body = "";

                Bundle extras = intent.getExtras();


                if (extras != null) {
                    // The "pdus" extra holds one byte array per message part.
                    Object[] smsExtra = (Object[]) extras.get("pdus");

                    if (smsExtra != null) {

                        for (int i = 0; i < smsExtra.length; ++i) {
                            SmsMessage sms = SmsMessage.createFromPdu((byte[]) smsExtra[i]);

                            String body = sms.getDisplayMessageBody();
                            String address = sms.getDisplayOriginatingAddress();

                            message_body += body;
                            from_text = "From: " + sms.getOriginatingAddress() + "\n Message: " + message_body;
                        }

                        // Stored before the dialog check, so the OK button always parses the
                        // newest message even when the dialog was already open.
                        new_incoming_message = message_body;
                        if (!isDialogOpened) {
                            showAlertDialog(activitycontxt, from_text, message_body);
                        } else {
                            // dialog_text was assigned when the open dialog was built, so only its
                            // label changes here.
                            dialog_text.setText(from_text);
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * Attached in onResume and removed in onPause, together with the SMS receiver.
     */
    TextWatcher otpvalidationTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit resets the field to the color resource named defaultTextColor.
            edit_otp.setTextColor(getResources().getColor(getResources().getIdentifier("defaultTextColor", "color", getApplicationContext().getPackageName())));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Once the text reaches or exceeds the expected length, e.g. six digits with the
                // default 6, focus moves to the authorize button; shorter input leaves focus in
                // the field.
                if (edit_otp.getText().toString().length() >= otp_char_lenght) {
                    authorize.requestFocus();    //moves focus to the authorize button
                }
            } catch (Exception e) {
            }
        }
    };

}
