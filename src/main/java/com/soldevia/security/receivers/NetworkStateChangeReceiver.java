/*
 * Reacts to connectivity broadcasts by checking whether Wi-Fi or mobile data is connected. If
 * either is, it sends this app an internet-available broadcast. Nothing is sent when both are
 * down, so listeners only ever hear about regained connectivity.
 */
package com.soldevia.security.receivers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.legacy.content.WakefulBroadcastReceiver;
import android.util.Log;

public class NetworkStateChangeReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = NetworkStateChangeReceiver.class.getName();

    private void sendBroadcast(Context context, String action) {
        Intent internetAvailableIntent = new Intent();
        internetAvailableIntent.setAction(action);
        // Setting the package limits delivery of the broadcast to receivers inside this app.
        internetAvailableIntent.setPackage(context.getPackageName());
        context.sendBroadcast(internetAvailableIntent);
    }

    private void sendInternetAvailableBroadcast(Context context) {
        Log.i(TAG, "Internet is available so broacasting intent");
        sendBroadcast(context, "com.soldevia.security.actions.INTERNET_AVAILABLE");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "NetworkStateChangeReceiver onReceive() called");
        boolean wifiStatus = false;
        boolean mobileStatus = false;
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //mobile
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        //wifi
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Each network counts only if its info exists and is both available and connected;
        // getNetworkInfo can return null for a network type the device does not have.
        if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
            wifiStatus = true;
        }

        if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()) {
            mobileStatus = true;
        }
        boolean isNetworkAvailable = wifiStatus || mobileStatus;

        // Fires on every connectivity broadcast received while either network is up, so listeners
        // can get the same notice several times in a row.
        if (isNetworkAvailable) {
            sendInternetAvailableBroadcast(context);
        }
    }

}
