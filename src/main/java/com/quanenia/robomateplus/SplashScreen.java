/*
 * Shows the splash layout for two seconds, then replaces itself with MobileRegisterActivity.
 */
package com.quanenia.robomateplus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.quanenia.mtrobomateplus.R;

public class SplashScreen extends AppCompatActivity {
    Handler handler;
    private String str_Login_Status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // The Handler binds to the looper of the thread running onCreate, so the delayed code runs
        // there.
        this.handler = new Handler();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashScreen.this.startActivity(new Intent(SplashScreen.this, MobileRegisterActivity.class));
                // Finishing removes the splash from the back stack, so Back from registration does
                // not return here.
                SplashScreen.this.finish();
            }
        }, 2000L);
    }

    @Override
    protected void onDestroy() {
        // Passing null clears every pending callback, so leaving early cancels the delayed launch.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
