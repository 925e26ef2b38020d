/*
 * Shows the schedule screen with a header holding back and search icons, locks orientation
 * according to the device type and colors the status bar. Clicks are handled only for the back
 * button, which closes the screen.
 */
package com.quanenia.robomateplus.learning;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanenia.mtrobomateplus.R;

import app.ui.CrashHandler;
import app.util.AppUtils;

public class MyScheduleMobileActivity extends AppCompatActivity implements View.OnClickListener {
    TextView backButton, searchButton;
    TextView titleText;

    /**
     * Both buttons are drawn as glyphs in white and share the same pressed-state background; the
     * title uses the regular font.
     */
    private void setupViews() {
        backButton = (TextView) findViewById(R.id.back);
        searchButton = (TextView) findViewById(R.id.txtSearch);
        titleText = (TextView) findViewById(R.id.title);
        AppUtils.applyTypeface(this, titleText, getString(R.string.opensans_regular_2));
        AppUtils.styleTextView(this,backButton,"~", Color.WHITE,0,-1);
        AppUtils.styleTextView(this,searchButton,"s", Color.WHITE,0,-1);
        AppUtils.setPressableBackground(this, backButton, 0, R.color.transparent_bg, R.color.action_bar_button_pressed, R.color.transparent_bg, R.color.transparent_bg);
        AppUtils.setPressableBackground(this, searchButton, 0, R.color.transparent_bg, R.color.action_bar_button_pressed, R.color.transparent_bg, R.color.transparent_bg);
    }

    /**
     * Phones, and devices set to portrait mode, lock to sensor portrait and all others to sensor
     * landscape. The status bar flags are changed so that the calendar color shows.
     */
    private void setupWindow() {
        if(AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.calender_statusbar));
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled here; it finishes the activity.
        if (view == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews must run before setListeners, which registers the buttons it finds.
        super.onCreate(savedInstanceState);
        if(getResources().getBoolean(R.bool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_my_schedule_mobile);
        setupViews();
        setListeners();
        setupWindow();
    }
}
