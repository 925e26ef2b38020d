/*
 * Shows a help screen before a test and launches TestDisplayActivity when Start is pressed.
 * onCreate binds the views first, because the listener and typeface steps that follow use them. It
 * also sets the orientation and status bar colour and draws the arrow glyphs in the cached
 * typeface. On Start, the test details are copied from the incoming extras into a new intent and
 * this screen finishes. Tapping the checkbox row toggles the box and stores whether the help
 * should be shown again.
 */
package com.quanenia.mtrobomateplus.test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;
import app.util.TypefaceCache;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

public class TestHelpScreen extends Activity implements View.OnClickListener {
    LinearLayout mCheckBoxContainer;
    Button mStart, mSkip, mSubmit;
    /**
     * Its checked state is toggled by hand from clicks on the surrounding row.
     */
    CheckBox mCheckbox;
    /**
     * This field and the test fields below are filled only when Start is clicked and stay null
     * before that.
     */
    Bundle extras;

    String QuestionCode;

    Boolean isTest;

    String mProductContentCode;

    String mTestCode;

    TextView mMinut;
    TextView mPrevious, mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Remove TitleBar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Must follow the no-title requestFeature call, since window features cannot be requested
        // once content is set.
        setContentView(R.layout.activity_test_help_screen);

        Initialization();
        applysettings();
        setListener();
        applyRoboTypface();
    }

    private void Initialization() {
        mPrevious = (TextView) findViewById(R.id.backbutton);
        mNext = (TextView) findViewById(R.id.nextbutton);
        mCheckbox = (CheckBox) findViewById(R.id.chkCheckBox);
        mStart = (Button) findViewById(R.id.btnStart);
        mSkip = (Button) findViewById(R.id.btnSkip);
        mSubmit = (Button) findViewById(R.id.btnSubmit);
        mMinut = (TextView) findViewById(R.id.txtMinut);
        mCheckBoxContainer = (LinearLayout) findViewById(R.id.lnrCheckBox);

    }

    private void setListener() {
        // Only Start and the checkbox row route clicks to onClick.
        mStart.setOnClickListener(this);
        mCheckBoxContainer.setOnClickListener(this);

    }

    private void applysettings() {
        // Phones are held in portrait and every other screen type in landscape.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        //Apply Color on Status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs only on API 21 and above, where setStatusBarColor exists; the translucent flag
            // is cleared and bar backgrounds enabled so that the colour takes effect.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.course_test_statusbar));
        }

    }

    private void applyRoboTypface() {
        // The typeface file name comes from a string resource, and the face is fetched through the
        // cache rather than loaded on each call.
        Typeface mTypeface = TypefaceCache.getTypeface(this,
                getResources().getString(R.string.robomate_ttf_file_name));
        mPrevious.setTypeface(mTypeface);
        mPrevious.setText("<");
        mNext.setTypeface(mTypeface);
        mNext.setText(">");
    }

    @Override
    public void onClick(View v) {
        if (v == mStart) {
            // Extras are read only at click time; a launch without extras throws
            // NullPointerException here.
            extras = getIntent().getExtras();
            QuestionCode = extras.getString("QuestionCode");
            isTest = extras.getBoolean("isTest");
            mProductContentCode = extras.getString("ProductContentCode");
            mTestCode = extras.getString("TestCode");
            Intent i = new Intent(this, TestDisplayActivity.class);
            i.putExtra("QuestionCode", QuestionCode);
            // Duration is read as an int and is 0 if the key is absent.
            i.putExtra("Duration", extras.getInt("Duration"));
            i.putExtra("isTest", isTest);
            i.putExtra("TestCode", mTestCode);
            i.putExtra("ProductContentCode", mProductContentCode);
            // Question count and total marks are forwarded as strings, null if absent.
            i.putExtra("NoofQuestion", extras.getString("NoofQuestion"));
            i.putExtra("TotalMarks", extras.getString("TotalMarks"));

            i.putExtra("testTypeCode", extras.getString("testTypeCode"));

            // Both solution flags default to false when missing from the incoming extras.
            i.putExtra("isAvSolution", extras.getBoolean("isAvSolution"));
            i.putExtra("isTextSolution", extras.getBoolean("isTextSolution"));
            i.putExtra("testDisplayName", extras.getString("testDisplayName"));
            i.putExtra("solutionStatus", extras.getString("solutionStatus"));

            startActivity(i);
            // Finishing removes this screen from the back stack, so leaving the test does not
            // return here.
            finish();
        } else if (v == mCheckBoxContainer) {

            // The stored value is the inverse of the box: ticking it stores false under the
            // show-help key, and clearing it stores true.
            if (mCheckbox.isChecked()) {
                mCheckbox.setChecked(false);
                MTPreferenceUtils.putBoolean("pref_key_is_objective_test_help_show",
                        true, this);
            } else {
                mCheckbox.setChecked(true);
                MTPreferenceUtils.putBoolean("pref_key_is_objective_test_help_show",
                        false, this);
            }
        }
    }
}
