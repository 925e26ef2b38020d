package com.soldevia.security.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.soldevia.security.enums.FileShareErrors;
import com.soldevia.security.exceptions.SecurityException;
import com.soldevia.security.impl.ShareFileReceiverImpl;
import com.soldevia.security.spi.ShareFileReceiver;
import com.soldevia.security.util.ShareFileExtras;

/**
 * This activity class extends {@link Activity} and is intended for user to
 * launch the existing vault activity and work as a receiver to let user chose
 * the storage location from secure vault.
 */
public class VaultReceiverActivity extends Activity {

    private static final String LOG_TAG = "VaultReceiverActivity";

    private Context context;
    ShareFileReceiver shareFileReceiver;

    /**
     * The method send error response to be sent to the caller using the
     * {@link Activity#setResult(int)} method with {@link Activity#RESULT_CANCELED} argument.
     * This method takes care of the parent activity, if there is one
     *
     * @param errorCode    : The SCMS error code
     * @param errorMessage : The SCMS error message
     */
    private void sendErrorResponse(int errorCode, String errorMessage) {
        Intent intent = getIntent();
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMessage", errorMessage);

        sendResponse(Activity.RESULT_CANCELED, intent);
    }

    /**
     * Sets the response to be shared with the caller.
     *
     * @param resultStatus : result code for response
     * @param response,    : response to be shared with the caller
     */
    private void sendResponse(int resultStatus, Intent response) {
        if (getParent() == null) {
            setResult(resultStatus, response);
        } else {
            getParent().setResult(resultStatus, response);
        }
        finish();
    }

    private void sendSuccessResponse() {
        sendResponse(Activity.RESULT_OK, getIntent());
    }

    /**
     * The method simply launches the VaultSharerActivity. The method also
     * prepares a file info request and sends the request to VaultSharerActivity.
     *
     * @throws Throwable
     */
    private void startVaultSharerActivity() throws Throwable {
        shareFileReceiver = new ShareFileReceiverImpl(context);

        Intent vaultIntent = new Intent();
        vaultIntent.putExtra(ShareFileExtras.getFileInfoRequestKey(),
                shareFileReceiver.getFileInfoRequest());

        ComponentName componentName = new ComponentName(
                "com.soldevia.scms.mdm.launcher",
                "com.soldevia.scms.mdm.vault.VaultSharerActivity");
        vaultIntent.setComponent(componentName);

        startActivityForResult(vaultIntent, 101);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        Log.i(LOG_TAG, "onActivityResult called");

        if (requestCode == 101) {

            Bundle responseData = (result != null) ? result.getExtras() : null;
            if (responseData == null) {
                responseData = new Bundle();
            }

            String contentURI = (String) responseData.get("contentURI");

            if (resultCode == Activity.RESULT_OK) {

                try {
                    // save in the formed contentURI
                    shareFileReceiver.saveFile(contentURI);
                    sendSuccessResponse();
                } catch (SecurityException e) {
                    Log.e(LOG_TAG, e.getMessage(), e);
                    sendErrorResponse(
                            FileShareErrors.FILE_SAVE_ERROR.getCode(),
                            e.getMessage());
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                int errorCode = responseData.getInt("errorCode");
                String errorMessage = responseData.getString("errorMessage");
                sendErrorResponse(errorCode, errorMessage);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
        try {
            startVaultSharerActivity();
        } catch (Throwable t) {
            Log.e(LOG_TAG, t.getMessage(), t);
            sendErrorResponse(FileShareErrors.KEY_GENERATION_ERROR.getCode(),
                    t.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
