/*
 * Opens the camera only once both the camera permission and a ready surface are in place.
 * startCamera is tried from surfaceCreated and from the permission result, and its guards turn a
 * second call into a no-op. Each preview frame goes to ZXing: the first frame that decodes ends
 * the activity with RESULT_OK and the text, while a refused permission or no camera ends it with
 * RESULT_CANCELED. stopCamera releases the camera on pause or surface loss.
 */
package com.quanenia.qrcode.barcodereader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview that reads a barcode or QR code from the preview frames and returns its text
 * (extra "data", which the scanning screen reads); the extra "AutoFocus" asks for continuous focus.
 */
public class BarcodeCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String AutoFocus = "AutoFocus";
    public static final String BarcodeObject = "data";
    /**
     * Request code matched in onRequestPermissionsResult to pick out this request.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private SurfaceView mPreview;
    private Camera mCamera;
    private boolean mAutoFocus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreview = new SurfaceView(this);
        setContentView(mPreview);
        mAutoFocus = getIntent().getBooleanExtra(AutoFocus, false);
        mPreview.getHolder().addCallback(this);
        // While the permission is missing, startCamera's check makes surfaceCreated return without
        // opening the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera(mPreview.getHolder());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void startCamera(SurfaceHolder holder) {
        // Also returns when a camera is already open, so a second trigger does not open it twice.
        if (mCamera != null || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Camera.open returns null when the device has no back-facing camera; the activity then
        // ends as cancelled.
        mCamera = Camera.open();
        if (mCamera == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the caller asked for it and the camera supports it;
        // otherwise the default mode stays.
        if (mAutoFocus && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    private void stopCamera() {
        if (mCamera != null) {
            // The callback is removed before release so no frame reaches onPreviewFrame for a
            // released camera. Setting mCamera to null lets startCamera open it again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // PlanarYUVLuminanceSource reads only the luminance plane, which fills width × height
        // bytes at the start of the buffer. A 640 × 480 preview, for example, needs at least
        // 307200 bytes, and shorter buffers are skipped.
        if (data == null || size == null || data.length < size.width * size.height) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra(BarcodeObject, result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
        } finally {
            // Reset after success and failure alike, so state from decodeWithState does not carry
            // into the next frame.
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }
}
