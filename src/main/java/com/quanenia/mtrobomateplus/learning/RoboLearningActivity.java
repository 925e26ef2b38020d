/*
 * Hosts the learning screen: it inflates its layout, locks orientation by device type, colours the
 * status bar and wires a back row that finishes the activity. It is also the callback target for
 * its fragments. Fragments can dim the main container through its foreground alpha. When the
 * calendar fragment reports a date change, the activity forwards it to the lesson-plan fragment
 * already in the schedule container, or creates one and adds it there on the back stack. The
 * onCreate steps must run in this order because the listener and font steps use views found during
 * initialisation.
 */
package com.quanenia.mtrobomateplus.learning;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.learning.fragments.CourseLessonPlanDetails;
import com.quanenia.mtrobomateplus.learning.fragments.CustomCalendarFragment;
import com.quanenia.lorritra.Utility;

import listners.OnFragmentInteractionListener;

public class RoboLearningActivity extends AppCompatActivity implements OnFragmentInteractionListener, View.OnClickListener, CustomCalendarFragment.OnDateChangeListener {

    TextView mBackIcon;
    TextView mTitle;
    FrameLayout mContainer;
    LinearLayout mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is installed before the layout is set, so a crash during inflation or setup
        // also reaches it; once set it applies to every thread in the process.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }
        setContentView(R.layout.activity_robo_learning);
        initialisation();
        applysettings();
        setListners();
        ApplyOpenSans();
    }

    private void initialisation() {
        mBackIcon = (TextView) findViewById(R.id.backbutton);
        mContainer = (FrameLayout) findViewById(R.id.robo_learning_main_container);
        mTitle = (TextView) findViewById(R.id.title);
        // The container's foreground drawable is the dim overlay and alpha 0 makes it fully
        // transparent at start; the layout must give the container a foreground or this call
        // fails.
        mContainer.getForeground().setAlpha(0);
        mBackButton = (LinearLayout) findViewById(R.id.lnrBack);

        Utility.applyRoboTypface(this, mBackIcon, "~", Color.WHITE, 0, -1);
    }

    private void applysettings() {

        if (Utility.IsScreenTypeMobile(RoboLearningActivity.this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // On API 21 and up, setStatusBarColor only takes effect once the translucent flag is
        // cleared and the system-bar-backgrounds flag is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.landing_page_mylearning_color));
        }
    }

    private void ApplyOpenSans() {
        Utility.applyOpenSansTypface(this, mTitle, getString(R.string.opensans_regular_2));
    }

    private void setListners() {
        mBackButton.setOnClickListener(this);
    }
    /**
     * Called by fragments; the value is a drawable alpha from 0 (overlay clear) to 255 (overlay
     * fully opaque).
     */
    @Override
    public void setDimValue(int dimAmmount) {
        mContainer.getForeground().setAlpha(dimAmmount);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackButton)
            finish();
    }

    @Override
    public void onDateChange() {
        callCourseLessonPlanFragment();
    }

    private void callCourseLessonPlanFragment() {
        // Looks for a lesson-plan fragment already in the schedule container; the cast assumes
        // whatever sits there is a CourseLessonPlanDetails.
        CourseLessonPlanDetails f = (CourseLessonPlanDetails) getSupportFragmentManager().findFragmentById(R.id.my_schedule_fragment);
        if (f != null) {
            f.onDateChange();
        } else {
            CourseLessonPlanDetails newFragment = new CourseLessonPlanDetails();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace whatever is in the schedule container with this fragment,
            // and add the transaction to the back stack so the user can navigate back
            transaction.replace(R.id.my_schedule_fragment, newFragment);
            transaction.addToBackStack(null);
            // Commit the transaction
            transaction.commit();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
