package com.quanenia.robomateplus;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the newer screens: the request code under which a screen starts the QR scanner.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int QR_SCANNER_REQUEST_CODE = 1000;

    public int getQrScannerRequestCode() {
        return QR_SCANNER_REQUEST_CODE;
    }
}
