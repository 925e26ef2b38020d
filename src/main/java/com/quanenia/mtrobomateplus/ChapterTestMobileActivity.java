/*
 * Shows a chapter's test list by hosting a ChapterTestTab fragment in the chapter_test_fragment
 * container, with the title and subtitle taken from saved preferences. onCreate sets up the views,
 * orientation, status bar and back listener, then requests the CHAPTER_TEST tab through
 * callCourseStructureFragment. The same method is reached when a hosted fragment calls
 * onCourseStudyNotesFragmentInteraction. For CHAPTER_TEST, an existing ChapterTestTab is detached
 * and re-attached, and otherwise a new one is put in the container. Any other tab id leaves the
 * container untouched.
 */
package com.quanenia.mtrobomateplus;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.learning.fragments.ChapterTestTab;
import com.quanenia.mtrobomateplus.learning.fragments.CourseStructure;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

public class ChapterTestMobileActivity extends AppCompatActivity implements View.OnClickListener, CourseStructure.OnCourseStudyNotesFragmentInteraction {
    TextView mBackIcon;
    TextView mTitle,mSubTitle;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            // This is a process-wide default handler, enabled by a boolean resource and set before
            // the layout is inflated.
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }
        setContentView(R.layout.chapter_test_mobile_activity);
        initialisation();
        applysettings();
        setListners();
        // The layout's container starts empty: the chapter's test list is placed in it here.
        callCourseStructureFragment(MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST);


    }

    private void initialisation () {
        mBackIcon = (TextView) findViewById(R.id.backbutton);
        mTitle = (TextView) findViewById(R.id.title);
        mSubTitle = (TextView) findViewById(R.id.subtitle);

        // The subtitle is overwritten only when a non-empty course name is stored, so an empty
        // value leaves the layout's own text in place. The title, by contrast, is always set, even
        // to an empty string.
        String courseName= MTPreferenceUtils.getString("pref_uservo_productvo_coursedisplayname","",this);
        if(!TextUtils.isEmpty(courseName))
            mSubTitle.setText(courseName );

        mTitle.setText( MTPreferenceUtils.getString("pref_key_course_structure_subject_name", "", this));

        // The back control is a text view drawing "~" in the Robo typeface in white.
        Utility.applyRoboTypface(this, mBackIcon, "~", Color.WHITE, 0, -1);

        Utility.applyOpenSansTypface(this,mTitle,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this,mSubTitle,getString(R.string.opensans_regular_2));
    }

    private void setListners () {
        mBackIcon.setOnClickListener(this);
    }

    @Override
    public void onClick (View v) {
        if (v == mBackIcon) {
            finish();
        }
    }

    private void applysettings () {
        // Phones lock to sensor portrait and every other screen type to sensor landscape; both
        // still follow the sensor within that orientation.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window window = getWindow();
        // setStatusBarColor is available only from API 21. Clearing the translucent flag and
        // enabling bar backgrounds lets the chosen colour be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.course_video_statusbar));
        }
    }
    /**
     * Called by a hosted fragment through the CourseStructure interface to switch to the tab it
     * names.
     */
    @Override
    public void onCourseStudyNotesFragmentInteraction (MTConstants.RoboCurriuculumSelectedTab id) {
        callCourseStructureFragment(id);
    }
    private void callCourseStructureFragment (MTConstants.RoboCurriuculumSelectedTab id) {
        /**
         * Initialise fragment & FragmentManager
         */
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment chapterTestTabFragment = null;
        // The container is looked up by id to reuse a fragment already placed there, for example
        // after an earlier call.
        chapterTestTabFragment = fragmentManager.findFragmentById(R.id.chapter_test_fragment);
            // Only CHAPTER_TEST is handled; any other enum value does nothing.
            if (id == MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST) {
                if (chapterTestTabFragment != null && chapterTestTabFragment instanceof ChapterTestTab) {
                    ChapterTestTab chapterTestTab = (ChapterTestTab) getSupportFragmentManager().findFragmentById(R.id.chapter_test_fragment);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Detaching and then re-attaching in one transaction destroys and rebuilds the
                    // fragment's view while keeping the same instance, so its content is reloaded
                    // without creating a new fragment.
                    ft.detach(chapterTestTab);
                    ft.attach(chapterTestTab);
                    ft.commit();
                } else {
                    // replace removes whatever fragment sits in the container before adding the
                    // new ChapterTestTab, so only one is ever shown there.
                    chapterTestTabFragment = new ChapterTestTab();
                    fragmentTransaction.replace(R.id.chapter_test_fragment, chapterTestTabFragment);
                    fragmentTransaction.commit();
                }
            }
        }

}
