/*
 * Sets up a registration entry screen whose layout depends on device type and orientation, then
 * routes taps to other screens. The next button opens RegisterActivity and the login text opens
 * RoboLauncherActivity. onCreate must set the layout before initViews looks up the two views, and
 * only then can setClickListeners point both at this activity's single onClick.
 */
package com.quanenia.robomateplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;

public class MobileRegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnNext;
    private TextView txtLogin;

    private void setClickListeners() {
        this.btnNext.setOnClickListener(this);
        this.txtLogin.setOnClickListener(this);
    }

    /**
     * Both layouts must contain btnmobileNext and txtLogin, or a field stays null and
     * setClickListeners throws.
     */
    public void initViews() {
        this.btnNext = (Button) findViewById(R.id.btnmobileNext);
        this.txtLogin = (TextView) findViewById(R.id.txtLogin);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Views are compared by identity against the fields that initViews filled.
        if (view == this.btnNext) {
            intent = new Intent(this, RegisterActivity.class);
        } else if (view != this.txtLogin) {
            return;
        } else {
            intent = new Intent(this, RoboLauncherActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mobile-number layout is used on a mobile user agent or in portrait; only a
        // non-mobile device in landscape gets activity_register.
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            setContentView(R.layout.activity_register_mobileno);
        } else {
            setContentView(R.layout.activity_register);
        }
        initViews();
        setClickListeners();
    }
}
