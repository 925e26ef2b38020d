/*
 * Shows a schedule screen with a title, a back text that closes it and a search text. Both texts
 * are drawn with the glyph font in white and share the same touch selector. Orientation follows
 * the screen type, and the status bar gets the calender_statusbar color on API 21 and above.
 */
package com.quanenia.mtrobomateplus.learning;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.lorritra.Utility;

public class MyScheduleMobileActivity extends AppCompatActivity implements View.OnClickListener {
    TextView mBack;
    TextView mSearch;
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }
        // The layout must be inflated before Initialization looks up views, and setListeners needs
        // the fields Initialization fills.
        setContentView(R.layout.activity_my_schedule_mobile);

        Initialization();
        setListeners();
        applysettings();
    }


    private void applysettings() {
        // Phones are held in sensor portrait and other screen types in sensor landscape.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // setStatusBarColor exists from API 21 and only takes effect with translucent status
        // cleared and system bar backgrounds drawn by the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.calender_statusbar));
        }
    }


    private void Initialization() {
        mBack = (TextView) findViewById(R.id.back);
        mSearch = (TextView) findViewById(R.id.txtSearch);
        mTitle = (TextView) findViewById(R.id.title);

        Utility.applyOpenSansTypface(MyScheduleMobileActivity.this, mTitle, getString(R.string.opensans_regular_2));

        Utility.applyRoboTypface(MyScheduleMobileActivity.this, mBack, "~", Color.WHITE, 0, -1);
        Utility.applyRoboTypface(MyScheduleMobileActivity.this, mSearch, "s", Color.WHITE, 0, -1);

        // Both texts get the same selector built from transparent_bg and back_button_pressed_blue,
        // so they react alike to touch.
        Utility.setSelector(MyScheduleMobileActivity.this, mBack, 0, R.color.transparent_bg, R.color.back_button_pressed_blue, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(MyScheduleMobileActivity.this, mSearch, 0, R.color.transparent_bg, R.color.back_button_pressed_blue, R.color.transparent_bg, R.color.transparent_bg);
    }

    private void setListeners() {
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The back text finishes the activity and returns to the previous screen.
        if (v == mBack) {
            finish();
        } else if (v == mSearch) {
        }
    }
}
