package com.quanenia.roboassessment.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Runs while a timed test is on screen (DynamicTestDisplayActivity starts it when the test starts
 * and stops it on submit, pause or leaving). Where the app may draw over other apps it keeps a
 * small window on top of them for as long as it runs, so the test stays marked as running.
 */
public class AlwaysOnTop extends Service {

    private View overlayView;

    public static void start(Context context) {
        context.startService(new Intent(context, AlwaysOnTop.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AlwaysOnTop.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (overlayView == null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            overlayView = new View(this);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(overlayView, params);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (overlayView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlayView);
            overlayView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
