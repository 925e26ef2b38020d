/*
 * Shows a course structure screen whose title and subtitle come from stored preferences and whose
 * layout holds a video fragment. A blinking help text appears only when the product is online.
 * Tapping it pauses the fragment's video, then either opens a feature slide dialog at once or
 * first asks for the phone-call permission and opens the dialog from the permission callback. The
 * back text closes the screen.
 */
package com.quanenia.mtrobomateplus.learning;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.circularslider.FeatureSlideDialog;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.learning.fragments.CourseStructureTab;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;
import java.util.List;

public class ActivityCourseStructureMobile extends AppCompatActivity implements View.OnClickListener, CourseStructureTab.IVideoCompletedListner {
    TextView mBack;
    TextView mTvVideoSlowLoading;
    TextView mSubTitle, mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default handler is process-wide and static, so when the flag is on it replaces any
        // handler set before and stays installed after this screen closes.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {

            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(ActivityCourseStructureMobile.this));

        }
        // The layout must be inflated before the calls below, because they look views up by id;
        // setListeners also needs the fields that Initialization fills, or it would throw
        // NullPointerException.
        setContentView(R.layout.activity_course_structure_mobile);
        Initialization();
        setListeners();
        ApplyOpenSans();
        applysettings();
    }


    private void Initialization() {
        mBack = (TextView) findViewById(R.id.backbutton);
        mSubTitle = (TextView) findViewById(R.id.subtitle);
        mTitle = (TextView) findViewById(R.id.title);
        mTvVideoSlowLoading = (TextView) findViewById(R.id.vedio_slow_loading);

        // Both texts fall back to an empty string when the preference key was never stored.
        mTitle.setText(MTPreferenceUtils.getString("pref_key_selected_module_name", "", ActivityCourseStructureMobile.this));
        mSubTitle.setText(MTPreferenceUtils.getString("pref_key_course_structure_subject_name", "", ActivityCourseStructureMobile.this));

        Utility.applyRoboTypface(ActivityCourseStructureMobile.this, mBack, "~", Color.WHITE, 0, -1);

        Utility.applyRoboTypface(ActivityCourseStructureMobile.this, mTvVideoSlowLoading, "W", Color.parseColor("#e9b81f"), 0, -1);
        // The help text starts hidden and is shown only in the online branch below.
        mTvVideoSlowLoading.setVisibility(View.GONE);

        if (Utility.isProductOnline(this)) {

            mTvVideoSlowLoading.setVisibility(View.VISIBLE);

            // Blink the help icon a limited number of times
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            // Each pass lasts 300 ms after a 150 ms start offset; REVERSE with 20 repeats gives 21
            // passes that alternate fade-in and fade-out, and since 21 is odd the last pass is a
            // fade-in, so the text ends fully visible.
            anim.setDuration(300);
            anim.setStartOffset(150);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(20);
            mTvVideoSlowLoading.startAnimation(anim);
        }

    }


    private void ApplyOpenSans() {
        Utility.applyOpenSansTypface(ActivityCourseStructureMobile.this, mSubTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(ActivityCourseStructureMobile.this, mTitle, getString(R.string.opensans_regular_2));

    }

    private void applysettings() {

        // Phones are held in sensor portrait and other screen types in sensor landscape.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Window window = getWindow();
        // Outside debug builds FLAG_SECURE keeps the window out of screenshots and off non-secure
        // displays; the screen is also kept on.
        if (!getResources().getBoolean(R.bool.is_debug_enabled)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // setStatusBarColor exists from API 21, and it only takes effect with translucent status
        // cleared and system bar backgrounds drawn by the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.course_video_statusbar));
        }


    }

    private void setListeners() {
        mBack.setOnClickListener(this);
        mTvVideoSlowLoading.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == mBack) {
            finish();
        } else if (v == mTvVideoSlowLoading) {
            // The cast requires the fragment at schedule_fragment to be a CourseStructureTab; the
            // video is paused before any prompt or dialog covers it.
            CourseStructureTab fragment = (CourseStructureTab) getSupportFragmentManager().findFragmentById(R.id.schedule_fragment);
            fragment.pauseVideo();
            // The list holds at most CALL_PHONE and is non-empty only when that permission is
            // missing.
            int hasReadPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            List<String> permissionsNeeded = new ArrayList<>();
            if (hasReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.CALL_PHONE);
            }
            if (!permissionsNeeded.isEmpty()) {
                // Request code 1002 must match the case handled in onRequestPermissionsResult for
                // the dialog to open after the prompt.
                ActivityCompat.requestPermissions(ActivityCourseStructureMobile.this,
                        permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        1002);
            } else {
                // With the permission already granted the dialog opens straight away, using the
                // same messages and the same second argument as the callback path.
                String[] featureMessages = getResources().getStringArray(R.array.feature_list_messages);
                FeatureSlideDialog dialog = new FeatureSlideDialog(ActivityCourseStructureMobile.this, R.style.CustomDialogTheme);
                dialog.setData(featureMessages, 5);
                dialog.show();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 1002 the dialog is built once, when the loop reaches the last returned
        // permission. grantResults is not read, so the dialog opens whether the user allowed or
        // denied. An empty array opens nothing. Other request codes go to the superclass.
        switch (requestCode) {
            case 1002:
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; ++i) {
                        if (i == permissions.length - 1) {

                            String[] featureMessages = getResources().getStringArray(R.array.feature_list_messages);
                            FeatureSlideDialog dialog = new FeatureSlideDialog(ActivityCourseStructureMobile.this, R.style.CustomDialogTheme);
                            dialog.setData(featureMessages, 5);
                            dialog.show();
                        }
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onVideoComplete(String moduleCode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
