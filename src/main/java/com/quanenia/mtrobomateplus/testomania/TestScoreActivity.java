/*
 * Shows the result of a finished test: the marks obtained and how many answers were right out of
 * the total, all read from intent extras. onCreate binds the views and fills the texts, locks the
 * orientation and styles the window, then applies fonts, wires clicks and sets the icon glyphs. Of
 * the click targets, only the back button acts, closing the screen.
 */
package com.quanenia.mtrobomateplus.testomania;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.Utility;

public class TestScoreActivity extends AppCompatActivity implements View.OnClickListener
{
    TextView mTvHeader, mTvFinishedLevel, mTvYourScore, mTvLevelCup;
    Button mBtnTryAgain, mBtnStartNextLevel;
    TextView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testo_test_score);

        Initialization();
        applysettings();
        applyOpenSans();
        setListener();
        ApplyRoboTypeface();
    }

    private void Initialization()
    {
        mTvHeader = (TextView) findViewById(R.id.txtscoreheader);
        mTvFinishedLevel = (TextView) findViewById(R.id.txtfinishedlevel);
        mTvYourScore = (TextView) findViewById(R.id.txtyourscore);
        mTvLevelCup = (TextView) findViewById(R.id.txtlevelcup);
        mBtnTryAgain = (Button) findViewById(R.id.btnTryAgain);
        mBtnStartNextLevel = (Button) findViewById(R.id.btnStartNextLevel);
        mBackButton = (TextView) findViewById(R.id.testo_backbutton);
        // A missing extra falls back to 0. String.valueOf keeps a decimal part, so 7.5 marks show
        // as "7.5" and the default shows as "0.0".
        mTvYourScore.setText(getString(R.string.testo_your_score, String.valueOf(getIntent().getFloatExtra("ObtainedMarks", 0))));
        // Both counts fill the level string in resource order; for example, 6 right answers out of
        // 10 questions pass 6 then 10, and missing extras pass 0 and 0.
        mTvFinishedLevel.setText(getString(R.string.testo_finished_level, getIntent().getIntExtra("RightAnswerCount", 0),
                getIntent().getIntExtra("NoofQuestion", 0)));

    }

    private void applysettings()
    {
        // Phones are held in portrait and other screens in landscape, each still following the
        // sensor within that orientation.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window pWindow = getWindow();
        pWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        pWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // FLAG_SECURE blocks screenshots and screen recording of the score and hides the window
        // content in the recent apps view.
        pWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Unlike the other test screens, this one uses the same status bar color on phones and on
        // larger screens.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            pWindow.setStatusBarColor(getResources().getColor(R.color.content_setting_statusbar));
        }
    }

    private void applyOpenSans()
    {
        Utility.applyOpenSansTypface(this, mTvHeader, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvFinishedLevel, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvYourScore, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mBtnTryAgain, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mBtnStartNextLevel, getString(R.string.opensans_regular_2));
    }

    private void ApplyRoboTypeface()
    {
        // The back button is drawn as a white glyph on the test background color.
        Utility.applyRoboTypface(this, mBackButton, "~", Color.WHITE, getResources().getColor(R.color.testo_back_color), -1);
        Utility.applyRoboTypface(this, mTvLevelCup, "Ì", Color.WHITE, Color.TRANSPARENT, getResources().getDimension(R.dimen.testo_cup_icon_size_normal_5));
        // The cup glyph sits on a filled circle with a transparent border of zero width.
        mTvLevelCup.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.testo_cup_circle_color), Color.TRANSPARENT, 0));
    }

    private void setListener()
    {
        mBtnStartNextLevel.setOnClickListener(this);
        mBtnTryAgain.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is matched here, and it ends this activity.
        if (v == mBackButton)
        {
            finish();
        }
    }

}
