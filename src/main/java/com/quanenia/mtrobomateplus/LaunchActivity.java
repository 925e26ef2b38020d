package com.quanenia.mtrobomateplus;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Window;

import com.quanenia.robomateplus.RoboLauncherActivity;

import lorritra.lorritra.m;

public class LaunchActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);


        if (m.a(this) || m.b(this)) {
            // Replaces the layout set just above; m.a or m.b picks the mobile layout and splash.
            setContentView(R.layout.activity_robo_launcher_mobile);
            getWindow().setBackgroundDrawableResource(R.drawable.splash_mob);

        } else {
            setContentView(R.layout.activity_robo_launcher);
            getWindow().setBackgroundDrawableResource(R.drawable.splash_tab);

        }

        Intent intent = new Intent(LaunchActivity.this, RoboLauncherActivity.class);
        // Forwards any incoming URI to RoboLauncherActivity.
        intent.setData(getIntent().getData());
        startActivity(intent);
        // Finishing keeps Back from returning here.
        finish();
    }

}
