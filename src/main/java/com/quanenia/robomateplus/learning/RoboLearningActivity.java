/*
 * Hosts the learning screen: it optionally installs a crash handler, inflates the layout, fixes
 * the orientation, colours the status bar, and wires the back row and a hidden sync button. The
 * schedule fragment in the my_schedule_fragment container is refreshed when the calendar reports a
 * date selection, or on resume when the "pref_key_refresh_screen" flag is set. If no fragment is
 * in that container yet, a new one is placed there and added to the back stack. onCreate must call
 * initViews before setClickListeners and applyFonts, because both read the view fields it sets.
 */
package com.quanenia.robomateplus.learning;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ui.CrashHandler;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.SynchronizeActivity;
import com.quanenia.robomateplus.learning.fragments.CourseLessonPlanDetails;
import com.quanenia.robomateplus.learning.fragments.CustomCalendarFragment;

public class RoboLearningActivity extends AppCompatActivity implements View.OnClickListener, CustomCalendarFragment.DateSelectionListener {

    FrameLayout mainContainer;
    TextView titleView;
    TextView backButton;
     LinearLayout backContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is installed before setContentView so that a crash during inflation is also
        // routed to it, and it becomes the default for every thread in the process.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setContentView(R.layout.activity_robo_learning);
        initViews();
        configureWindow();
        setClickListeners();
        applyFonts();

    }


    private void applyFonts(){
        AppUtils.applyTypeface(this, titleView, getString(R.string.opensans_regular_2));
    }

    private void configureWindow() {

        // Mobile user agents and portrait devices are held in portrait, still following the sensor
        // for flips; all other devices are held in sensor landscape.
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // is not translucent, hence the two flag changes first.
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.landing_page_mylearning_color));
    }

    private void showSchedule() {
        CourseLessonPlanDetails courseLessonPlanDetails = (CourseLessonPlanDetails)
                getSupportFragmentManager().findFragmentById(R.id.my_schedule_fragment);
        // An existing fragment only reloads its data for the current calendar date; otherwise a
        // new one replaces the container content. Adding it to the back stack lets the system back
        // key remove it again.
        if (courseLessonPlanDetails != null) {


            courseLessonPlanDetails.refreshSchedule();
        } else {

            courseLessonPlanDetails = new CourseLessonPlanDetails();

            //Load Lecture Details.
            final FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();

            fragTransaction.replace(R.id.my_schedule_fragment, courseLessonPlanDetails);
            fragTransaction.addToBackStack(null);
            fragTransaction.commit();
        }

    }

    private void initViews(){
        backButton = (TextView) findViewById(R.id.backbutton);
        mainContainer = (FrameLayout) findViewById(R.id.robo_learning_main_container);
        titleView = (TextView) findViewById(R.id.title);
        // Alpha 0 makes the container's foreground drawable fully transparent; this assumes the
        // layout gives the container a foreground.
        mainContainer.getForeground().setAlpha(0);
        backContainer = (LinearLayout) findViewById(R.id.lnrBack);
        AppUtils.styleTextView(this,backButton,"~",Color.WHITE,0,-1);

        TextView txtsync = (TextView) findViewById(R.id.txt_sync);
        AppUtils.styleTextView(this, txtsync, "S", Color.WHITE, 0, -1);
        AppUtils.setPressableBackground(this, txtsync, 0,
                R.color.transparent_bg, R.color.action_bar_button_pressed,
                R.color.transparent_bg, R.color.transparent_bg);
        // The sync button is hidden, but its listener stays wired: with a network it opens
        // SynchronizeActivity, otherwise it shows a long, centred no-internet toast.
        txtsync.setVisibility(View.GONE);
        txtsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isNetworkConnected(RoboLearningActivity.this)) {


                    Intent syncDataActivity = new Intent(RoboLearningActivity.this, SynchronizeActivity.class);


                    startActivity(syncDataActivity);
                } else {
                    AppUtils.showToast(RoboLearningActivity.this, getResources().
                            getString(R.string.al_no_internet_msg),Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });
    }

    private void setClickListeners() {
        backContainer.setOnClickListener(this);
    }

    @Override
    public void onDateSelected() {
        showSchedule();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the back row is handled, and it closes the whole screen at once, whereas the system
        // back key first pops any fragment back stack entry.
        if (view == backContainer) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before the reload, so a single request causes exactly one refresh.
        if (PreferenceHelper.getBoolean("pref_key_refresh_screen", false, this)) {
            PreferenceHelper.putBoolean("pref_key_refresh_screen", false, this);
            showSchedule();
        }
    }
}
