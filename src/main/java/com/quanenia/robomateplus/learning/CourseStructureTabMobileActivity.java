/*
 * Hosts the course-structure fragment for video. It locks the screen orientation according to the
 * device type, keeps the screen on and colors the status bar. When a 1887 request returns
 * RESULT_OK, the playback extras go to the CourseStructureTab in the course_structure_fragment
 * container. If that container holds no CourseStructureTab, a new one is put in its place and the
 * extras are not applied.
 */
package com.quanenia.robomateplus.learning;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.learning.fragments.CourseStructureTab;

import app.ui.CrashHandler;
import app.util.AppUtils;

import java.util.ArrayList;

public class CourseStructureTabMobileActivity extends YouTubeBaseActivity implements CourseStructureTab.CourseActionListener {

    @Override
    public void onItemChanged(int position, String data) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1887){
            if(resultCode==RESULT_OK) {
                boolean isResumeVideo = data.getExtras().getBoolean("isResumeVideo");
                long resumePosition = data.getExtras().getLong("resumePosition");
                int resumeWindow = data.getExtras().getInt("resumeWindow");
                String videoData = data.getExtras().getString("url");
                boolean isRevisionAdded = data.getExtras().getBoolean("isRevisionAdded");
                ArrayList vNoteList = data.getExtras().getParcelableArrayList("vnotedata");
                long currentStatus = data.getExtras().getLong("currentStatus");
                long totalDuration = data.getExtras().getLong("totalDuration");
                boolean showUpgrade = data.getExtras().getBoolean("isOnline");
                String videospeed = data.getExtras().getString("videospeed");
                String subtitlepath = data.getExtras().getString("subtitlepath");
                FragmentManager fm = getFragmentManager();
                // The transaction is begun before the check but is committed only in the replace
                // branch.
                FragmentTransaction transaction = fm.beginTransaction();
                Fragment fragment = fm.findFragmentById(R.id.course_structure_fragment);
                if (fragment != null && fragment instanceof CourseStructureTab) {
                    ((CourseStructureTab) fragment).setupPlayer(videoData, isResumeVideo, resumePosition, resumeWindow,vNoteList,isRevisionAdded,currentStatus,totalDuration,showUpgrade,videospeed, subtitlepath);

                } else {
                    // The new fragment is created without the returned playback extras.
                    transaction.replace(R.id.course_structure_fragment, new CourseStructureTab());
                    transaction.commit();
                }
            }
        }
    }


    /**
     * Phones, and devices set to portrait mode, lock to sensor portrait; all others lock to sensor
     * landscape. In both cases the sensor can still flip the screen by 180 degrees. Outside debug
     * builds FLAG_SECURE keeps the window out of screenshots.
     */
    private void applyWindowSettings() {
        if(AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(!getResources().getBoolean(R.bool.is_debug_enabled))
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The translucent-status flag is cleared and the bar-background flag is added so that the
        // status bar color below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.course_video_statusbar));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window settings are applied after the layout is set. The crash handler, when
        // enabled, covers the whole process.
        super.onCreate(savedInstanceState);
        if(getResources().getBoolean(R.bool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_course_structure_tab_mobile);
        applyWindowSettings();
    }

}
