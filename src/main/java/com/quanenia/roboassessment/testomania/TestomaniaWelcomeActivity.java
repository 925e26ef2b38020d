/*
 * Shows the introduction screen that comes before subject selection: a title, a description built
 * from the user's display name, a list of items and a start button. In onCreate, views are bound
 * and animated first, then the window style, fonts, listener and icon text are applied, in that
 * order. Pressing start stores level 1 in preferences and replaces this screen with
 * TestomaniaSubjectActviity.
 */
package com.quanenia.roboassessment.testomania;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.crash.CrashReportHandler;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import res.BoolRes;
import res.ColorIds;
import res.IdRes;
import res.RAnim;
import res.LayoutIds;
import res.RString;

public class TestomaniaWelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The seven item views are styled differently: the first four get the regular font, and the
     * last three get a border background instead.
     */
    TextView titleView,
            subtitleView,
            welcomeView,
            descriptionView,
            firstItemView,
            secondItemView,
            thirdItemView,
            fourthItemView,
            fifthItemView,
            sixthItemView,
            seventhItemView;

    Button startButton;

    /**
     * Both animations are loaded from the application context in bindViews and started at once.
     * One header view fades out while the other fades in.
     */
    Animation fadeInAnimation, fadeOutAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the boolean resource enables it, crash reports are handled for every thread of the
        // process.
        if(getResources().getBoolean(BoolRes.enable_crash_handler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(TestomaniaWelcomeActivity.this));
        }
        setContentView(LayoutIds.testomania_activity_welcome);

        // bindViews has to run first, since each later step uses the view fields it assigns.
        bindViews();
        applyWindowStyle();
        applyLabels();
        bindListeners();
        applyTextStyles();
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Phones keep their orientation and use the status bar colour. Other devices are held in
        // landscape following the sensor and use the accent colour.
        if(AppUtils.isPhone(TestomaniaWelcomeActivity.this)){
            window.setStatusBarColor(getResources().getColor(ColorIds.status_bar));
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            window.setStatusBarColor(getResources().getColor(ColorIds.theme_accent));
        }
    }

    private void bindViews() {
        titleView = (TextView)findViewById(IdRes.tv_welcome_title);
        subtitleView = (TextView)findViewById(IdRes.tv_welcome_subtitle);
        welcomeView = (TextView)findViewById(IdRes.tv_welcome);
        descriptionView = (TextView)findViewById(IdRes.tv_description);
        firstItemView = (TextView)findViewById(IdRes.tv_item_first);
        secondItemView = (TextView)findViewById(IdRes.tv_item_second);
        thirdItemView = (TextView)findViewById(IdRes.tv_item_third);
        fourthItemView = (TextView)findViewById(IdRes.tv_item_fourth);
        fifthItemView = (TextView)findViewById(IdRes.tv_item_fifth);
        sixthItemView = (TextView)findViewById(IdRes.tv_item_sixth);
        seventhItemView = (TextView)findViewById(IdRes.tv_item_seventh);
        startButton = (Button)findViewById(IdRes.btn_start);

        // The description resource is a format string whose placeholder receives the user's
        // display name.
        descriptionView.setText(String.format(getResources().getString(RString.welcome_description), AppUtils.getUserDisplayName(TestomaniaWelcomeActivity.this)));

        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), RAnim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), RAnim.fade_in);

        welcomeView.startAnimation(fadeOutAnimation);
        subtitleView.startAnimation(fadeInAnimation);

        // On devices other than phones, the root becomes transparent. The content container gets
        // all eight corner radii at 8, and the white title area only the last four.
        if(!AppUtils.isPhone(TestomaniaWelcomeActivity.this)){
            findViewById(IdRes.root_layout).setBackgroundColor(Color.TRANSPARENT);
            LinearLayout llContent=(LinearLayout)findViewById(IdRes.ll_content);
            RelativeLayout rlTitle=(RelativeLayout) findViewById(IdRes.rl_title);

            float[] f=new float[]{8.0F,8.0F,8.0F,8.0F,
                    8.0F,8.0F,8.0F,8.0F};
            llContent.setBackground(AppUtils.createRoundedDrawable(Color.TRANSPARENT,f,0,0));

            float[] fw=new float[]{0,0,0,0,
                    8.0F,8.0F,8.0F,8.0F};
            rlTitle.setBackground(AppUtils.createRoundedDrawable(Color.WHITE,fw,
                    0,-1));
        }
        AppUtils.setSelectorBackground(TestomaniaWelcomeActivity.this,startButton, 0,
                ColorIds.theme_primary,
                ColorIds.theme_secondary,
                ColorIds.theme_accent,
                ColorIds.theme_accent);
    }

    private void applyLabels() {

        // Only the title, the description, the first four items and the button get the regular
        // font.
        AppUtils.setFont(TestomaniaWelcomeActivity.this,titleView, getString(RString.font_regular));
        AppUtils.setFont(TestomaniaWelcomeActivity.this,descriptionView, getString(RString.font_regular));
        AppUtils.setFont(TestomaniaWelcomeActivity.this,firstItemView, getString(RString.font_regular));
        AppUtils.setFont(TestomaniaWelcomeActivity.this,secondItemView, getString(RString.font_regular));
        AppUtils.setFont(TestomaniaWelcomeActivity.this,thirdItemView, getString(RString.font_regular));
        AppUtils.setFont(TestomaniaWelcomeActivity.this,fourthItemView, getString(RString.font_regular));
        AppUtils.setFont(TestomaniaWelcomeActivity.this,startButton, getString(RString.font_regular));

        // One-unit black borders mark these three items, in place of the font used for the four
        // above them.
        fifthItemView.setBackground(AppUtils.createBorderDrawable(0, Color.BLACK, 1));
        sixthItemView.setBackground(AppUtils.createBorderDrawable(0, Color.BLACK, 1));
        seventhItemView.setBackground(AppUtils.createBorderDrawable(0, Color.BLACK, 1));
    }

    private void applyTextStyles() {
        // Fills the two animated header views with icon text, using the same helper that sets the
        // back control on the subject screen.
        AppUtils.setIconText(TestomaniaWelcomeActivity.this,subtitleView, "\u0170",-1,0, -1.0F);
        AppUtils.setIconText(TestomaniaWelcomeActivity.this,welcomeView, "\u0157",-1,0, -1.0F);
    }

    private void bindListeners() {
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == startButton) {
            // Each press overwrites the stored level number with 1 before the subject screen
            // opens.
            PreferenceHelper.putInt("pref_testomania_level_number", 1, TestomaniaWelcomeActivity.this);
            Intent proceedToSubject = new Intent(TestomaniaWelcomeActivity.this, TestomaniaSubjectActviity.class);
            startActivity(proceedToSubject);
            // Finishing removes this screen from the back stack, so Back on the subject screen
            // does not return here.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
