/*
 * Password-reset screen: the user enters a user name and the reset runs as a chain of service
 * calls. Each reply comes back through onSuccess or onFailure, which switch on the request's
 * endpoint as returned by getBody. A tap first authenticates the device with the stored device
 * code. Success then requests a reset for the email id returned with that reply, and the reset
 * reply is shown as a toast. A failure with status 601 issues a follow-up call instead of an
 * error, while status 600 only closes the progress dialog.
 */
package com.quanenia.robomateplus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanenia.mtrobomateplus.R;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.ServiceController;
import app.network2.CredentialsResponse;
import app.network2.LoginRequest;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;

public class ForgotPasswordActivity extends AppCompatActivity implements ResultListener {

    private Button mResetPassword;
    private TextView mTxtpassword;
    private EditText edtForgetPassword;

    /**
     * getUrl carries the server's message or value. The cases cast request to LoginRequest, so
     * those endpoints must deliver that type.
     */
    @Override
    public void onSuccess(RequestInfo request) {
        switch (request.getBody()) {
            case USER_FORGET_PASSWORD:
                AppUtils.dismissProgressDialog();
                String messege = request.getUrl();
                // Any reply containing "Success" is replaced by the localized confirmation; other
                // replies are shown as they came.
                if(messege.contains("Success")) {
                    messege = getResources().getString(R.string.forgot_password_toast);
                }

                AppUtils.showToast(ForgotPasswordActivity.this,
                        messege,
                        Toast.LENGTH_SHORT,
                        Gravity.CENTER);
                break;
            case USER_AUTHENTICATION_USERNAME_PASSWORD:
                // Stores the returned credentials and then fetches user info. The progress dialog
                // is left open for that next call.
                LoginRequest serviceRequest = (LoginRequest) request;

                PrefUtils.putString("pref_key_user_name", serviceRequest.getUserName(), this);
                PrefUtils.putString("pref_key_user_password", serviceRequest.getPassword(), this);

                ServiceController.getInstance(ForgotPasswordActivity.this).createService()
                        .fetchUserInfo("", null, ApiEndpoint.USER_INFO, ForgotPasswordActivity.this);
                break;
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD:
                LoginRequest loginRequest = (LoginRequest) request;

                // Sends the reset for the email id returned by device authentication. Its reply
                // comes back here as USER_FORGET_PASSWORD.
                ServiceController.getInstance(ForgotPasswordActivity.this).createService()
                        .requestPasswordReset(loginRequest.getEmailId(), "", ApiEndpoint.USER_FORGET_PASSWORD, ForgotPasswordActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(RequestInfo request) {
        String messege;
        // A null request or an empty message falls through to the generic error toast.
        if (request != null && request.getUrl() != null && !request.getUrl().equals("") ) {
            if (request.getStatusCode() == 600) {
                AppUtils.dismissProgressDialog();
                return;
            } else if (request.getStatusCode() == 601) {
                // For the two device-registration endpoints, the returned value is stored as the
                // new device code, the forced-registration flag is cleared and configuration is
                // fetched. The login variant passes on the credentials from the
                // CredentialsResponse, the other passes empty strings.
                if (request.getBody() == ApiEndpoint.USER_DEVICE_REGISTRATION_LOGIN) {
                    PrefUtils.putString( "pref_key_device_code", request.getUrl(),
                            this);
                    PrefUtils.putBoolean(
                            "pref_key_is_forceful_register_new", false, this);

                    CredentialsResponse credentialsResponse = (CredentialsResponse) request;

                    ServiceController.getInstance(this).createService()
                            .fetchConfiguration(credentialsResponse.getUserName(), credentialsResponse.getPassword(), ApiEndpoint.CONFIGURATION_LOGIN, this);

                } else if (request.getBody() == ApiEndpoint.USER_DEVICE_REGISTRATION) {
                    PrefUtils.putString( "pref_key_device_code", request.getUrl(),
                            this);
                    PrefUtils.putBoolean("pref_key_is_forceful_register_new", false, this);

                    ServiceController.getInstance(this).createService().fetchConfiguration("", "", ApiEndpoint.CONFIGURATION, this);
                } else {
                    // For any other 601 reply, device authentication is retried with the typed
                    // user name and the returned value as device code. Every 601 path returns with
                    // the progress dialog still open.
                    ServiceController.getInstance(ForgotPasswordActivity.this).createService()
                            .authenticateDevice(((EditText) findViewById(R.id.user_name_password)).getText().toString().trim(), request.getUrl(), ApiEndpoint.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD, ForgotPasswordActivity.this);
                }
                return;
            }
            AppUtils.dismissProgressDialog();
            // For any other status, the failure message itself is shown.
            messege = request.getUrl();

        } else {
            AppUtils.dismissProgressDialog();
            messege = getResources().getString(R.string.generic_error);
        }
        AppUtils.showToast(ForgotPasswordActivity.this,
                messege,
                Toast.LENGTH_SHORT,
                Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        final EditText userNameInput = (EditText) findViewById(R.id.user_name_password);
        AppUtils.applyTypeface(this, findViewById(R.id.txtpassword),
                getString(R.string.helvetica_neue_bold));
        AppUtils.applyTypeface(this, userNameInput,
                getString(R.string.helvetica_neue));
        AppUtils.applyTypeface(this, findViewById(R.id.btnresetPassword),
                getString(R.string.helvetica_neue));
        ((Button) findViewById(R.id.btnresetPassword))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userName = userNameInput.getText().toString().trim();
                        if (( TextUtils.isEmpty(userName))) {
                            AppUtils.showToast(
                                    ForgotPasswordActivity.this,
                                    getResources().getString(
                                            R.string.forgot_password_mandatory_fields),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else if (AppUtils.isNetworkConnected(ForgotPasswordActivity.this)) {
                            AppUtils.hideKeyboard(ForgotPasswordActivity.this, userNameInput);
                            String deviceCode = PrefUtils.getString("pref_key_device_code", "", ForgotPasswordActivity.this);

                            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), ForgotPasswordActivity.this);

                            ServiceController.getInstance(ForgotPasswordActivity.this).createService()
                                    .authenticateDevice(userNameInput.getText().toString().trim(), deviceCode, ApiEndpoint.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD, ForgotPasswordActivity.this);

                        }
                    }
                });

    }

}
