/*
 * Picks a splash layout and window background to suit the device, then at once hands off to
 * RoboLauncherActivity and finishes, so this screen only shows while the next activity starts.
 */
package com.quanenia.mtrobomateplus;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Window;

import com.quanenia.robomateplus.RoboLauncherActivity;

import app.util.AppUtils;

public class LaunchActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);


        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            // Replaces the layout set just above; a phone or portrait mode picks the mobile layout and splash.
            setContentView(R.layout.activity_robo_launcher_mobile);
            getWindow().setBackgroundDrawableResource(R.drawable.splash_mob);

        } else {
            setContentView(R.layout.activity_robo_launcher);
            getWindow().setBackgroundDrawableResource(R.drawable.splash_tab);

        }

        Intent intent = new Intent(LaunchActivity.this, RoboLauncherActivity.class);
        // Passes on the data URI that launched this activity so the launcher receives it; if there
        // was none, null is passed on.
        intent.setData(getIntent().getData());
        startActivity(intent);
        // Finishing here takes this activity off the back stack, so Back from the launcher does
        // not return to the splash.
        finish();
    }

}
