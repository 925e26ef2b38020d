/*
 * Introduces the test feature with a personal greeting and three text lines, each with an icon,
 * and then leads into chapter selection. onCreate binds the views and starts the fade-in and
 * bounce animations on the two header icons. It also locks orientation and status bar styling by
 * device type, applies fonts, circular borders and icon glyphs, and registers the Start button.
 * Pressing Start opens ChapterSelectionActivity and closes this screen.
 */
package com.quanenia.mtrobomateplus.testomania;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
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

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.testomania.adapters.MultiSelectRecyclerViewAdapter;
import com.quanenia.lorritra.Utility;

public class TestomaniaWelcomeActivity extends Activity implements View.OnClickListener
{
    TextView mTvTesto, mTvTestoCupIcon, mTvTestoIcon, mTvHiUser, mTvInfo;
    TextView mTvOne, mTvTwo, mTvThree;
    TextView mTvOneIcon, mTvTwoIcon, mTvThreeIcon;
    Animation animSlideDown, animBounce;
    MultiSelectRecyclerViewAdapter mAdapter;
    Button mBtnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testo_info);

        // Initialization has to run first because the styling and listener steps use the views it
        // binds.
        Initialization();
        applysettings();
        applyOpenSans();
        setListener();
        ApplyRoboTypeface();
    }

    private void Initialization()
    {
        mTvTesto = (TextView) findViewById(R.id.txtTesto);
        mTvTestoCupIcon = (TextView) findViewById(R.id.txtTestoCupIcon);
        mTvTestoIcon = (TextView) findViewById(R.id.txtTestoIcon);
        mTvHiUser = (TextView) findViewById(R.id.txtTestoUser);
        mTvInfo = (TextView) findViewById(R.id.txtInfo);
        mTvOne = (TextView) findViewById(R.id.txtOne);
        mTvTwo = (TextView) findViewById(R.id.txtTwo);
        mTvThree = (TextView) findViewById(R.id.txtThree);
        mTvOneIcon = (TextView) findViewById(R.id.txtIconOne);
        mTvTwoIcon = (TextView) findViewById(R.id.txtIconTwo);
        mTvThreeIcon = (TextView) findViewById(R.id.txtIconThree);
        mBtnStart = (Button) findViewById(R.id.btnLetsStart);

        // The greeting resource takes the user's first name as its only format argument.
        mTvHiUser.setText(String.format(getResources().getString(R.string.testo_hi_user), Utility.getFirstName(this)));

        // Both animations are loaded with the application context and start as soon as the views
        // are bound: the fade-in on the feature icon and the bounce on the cup icon.
        animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_1000);
        animBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        mTvTestoIcon.startAnimation(animSlideDown);
        mTvTestoCupIcon.startAnimation(animBounce);

        // On larger screens the main container gets a transparent fill rounded in all eight radius
        // values. The info container gets a white fill with radii only in the last four values.
        if (!Utility.IsScreenTypeMobile(this))
        {
            LinearLayout mMainContainer = (LinearLayout) findViewById(R.id.testo_main_container);
            RelativeLayout mInfoContainer = (RelativeLayout) findViewById(R.id.testo_info_container);
            mMainContainer.setBackground(Utility.getRectangleBorder(Color.TRANSPARENT, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, 0));
            mInfoContainer.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{0, 0, 0, 0, 8, 8, 8, 8}, 0, Color.WHITE));


        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }


    private void applysettings()
    {
        Window pWindow = getWindow();

        pWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        pWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Phones are held in portrait and other screens in landscape; setStatusBarColor needs API
        // 21, so older devices skip it.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (Build.VERSION.SDK_INT >= 21) {
                pWindow.setStatusBarColor(getResources().getColor(R.color.content_setting_statusbar));
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (Build.VERSION.SDK_INT >= 21)
                pWindow.setStatusBarColor(getResources().getColor(R.color.transparent_bg));

        }
    }

    private void applyOpenSans()
    {
        Utility.applyOpenSansTypface(this, mTvTesto, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvHiUser, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvInfo, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvOne, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvTwo, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvThree, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mBtnStart, getString(R.string.opensans_regular_2));
        // Each of the three line icons gets a transparent circle with a one-unit black outline.
        mTvOneIcon.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.BLACK, 1));
        mTvTwoIcon.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.BLACK, 1));
        mTvThreeIcon.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.BLACK, 1));
    }

    private void ApplyRoboTypeface()
    {
        Utility.applyRoboTypface(this, mTvTestoCupIcon, "\u0170", Color.WHITE, Color.TRANSPARENT, -1);
        Utility.applyRoboTypface(this, mTvTestoIcon, "ŗ", Color.WHITE, Color.TRANSPARENT, -1);
        // The Start button gets the same rounded fill in the test background color as the Generate
        // Test button on the next screen.
        mBtnStart.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.testo_back_color), new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 0, 0));
    }

    private void setListener()
    {
        mBtnStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBtnStart)
        {
            Intent intentChapterSelectionActivity = new Intent(this, ChapterSelectionActivity.class);
            startActivity(intentChapterSelectionActivity);
            // Finishing here means that going back from chapter selection does not return to this
            // welcome screen.
            finish();
        }
    }
}
