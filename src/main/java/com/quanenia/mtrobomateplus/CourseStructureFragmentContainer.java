/*
 * Shows one page per subject in a swipeable pager with a subject tab strip, under two mode labels:
 * course structure and chapter test. On create, SubjectTabLoadingTask reads the subject list from
 * the course database in the background and finds the index of the subject code saved in
 * preferences. It then builds one page per subject, with the page type chosen by the mode held in
 * UserController, and tags each tab with its subject code. After that, setTabSelectedListener
 * selects the saved tab and starts FetchCourseStructureTask. That task loads the chapter list into
 * UserController and refreshes the current page. The two tasks pass the chosen subject to each
 * other through preference keys, and mTask and mDialog track the single fetch in flight and its
 * progress dialog.
 */
package com.quanenia.mtrobomateplus;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.learning.fragments.ChapterTestTab;
import com.quanenia.mtrobomateplus.learning.fragments.CourseStructure;
import com.quanenia.mtrobomateplus.testomania.TestomaniaWelcomeActivity;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives page callbacks through OnCourseStudyNotesFragmentInteraction, which can swap in a
 * chapter test fragment.
 */
public class CourseStructureFragmentContainer extends AppCompatActivity implements View.OnClickListener, CourseStructure.OnCourseStudyNotesFragmentInteraction {
    TextView mBackIcon;
    LinearLayout mLnrCourseStructureContainer;
    LinearLayout mLnrAllTestContainer;
    TextView mTvCourseStructure;
    TextView mTvAllTest;
    LinearLayout mTabMainContainer;
    private ViewPager mViewPager;
    private TabLayout mTabLayoutSubject;
    ArrayList<SubjectVo> mSubjectsList;
    Button mDynamicTestButton;
    /**
     * Holds the chapter fetch currently in flight, if any. It is replaced on every subject
     * selection, and a running fetch is cancelled first.
     */
    private FetchCourseStructureTask mTask;
    private SubjectTabLoadingTask mSubjectTabLoadingTask;
    /**
     * Holds the progress dialog shown while a chapter fetch runs. It is null when no dialog
     * exists.
     */
    private Dialog mDialog;
    /**
     * Index of the selected subject tab. SubjectTabLoadingTask sets it from the saved subject code
     * and tab selection updates it; it stays 0 when no saved code matches.
     */
    private int mSelectedSubjectTabPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is installed before the layout and the background tasks start, so uncaught
        // failures during setup also reach it.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            //Install handler that logs uncaught exceptions
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }

        setContentView(R.layout.course_structure_fragment_container);
        // Views must be bound here before listeners and typefaces are applied to them.
        // setupViewPager only starts an asynchronous load, so the pager has no adapter when
        // onCreate returns.
        initialisation();
        applysettings();
        setListners();
        setupViewPager();
        ApplyOpenSans();
    }

    /**
     * initialize all views
     */
    private void initialisation() {
        // Each new instance of the screen starts in course structure mode. Because of this, the
        // subject load builds CourseStructure pages unless the mode changes before it finishes.
        UserController.getInstance(this).setSelectedTab(MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE);
        mBackIcon = (TextView) findViewById(R.id.backbutton);
        Utility.applyRoboTypface(this, mBackIcon, "~",Color.WHITE,0,-1);
        mTvCourseStructure = (TextView) findViewById(R.id.txtCourse);
        mTvAllTest = (TextView) findViewById(R.id.txtTest);
        mTabMainContainer = (LinearLayout) findViewById(R.id.rltTabContainer);
        mLnrCourseStructureContainer = (LinearLayout) findViewById(R.id.lnrTabCourse);
        mLnrAllTestContainer = (LinearLayout) findViewById(R.id.lnrTabTest);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_performance);
        mTabLayoutSubject = (TabLayout) findViewById(R.id.tabs_subjects_performance);
        mDynamicTestButton = (Button) findViewById(R.id.btndynamictest);

        Tab_Selected(mTvCourseStructure);
        Tab_UnSelected(mTvAllTest);

        // The dynamic test button stays visible only when the resource flag enables it.
        if (!getResources().getBoolean(R.bool.is_dummy_ebook_enable)){
            mDynamicTestButton.setVisibility(View.GONE);
        }
    }

    /**
     * apply open sans typeface
     */
    private void ApplyOpenSans(){
        Utility.applyOpenSansTypface(this, mDynamicTestButton, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvCourseStructure, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvAllTest, getString(R.string.opensans_regular_2));
    }

    /**
     * setup viewpager
     */
    private void setupViewPager() {

        //Populating subject list
        mSubjectTabLoadingTask = new CourseStructureFragmentContainer.SubjectTabLoadingTask();
        // The adapter is set in the task's onPostExecute. Until then getAdapter() returns null,
        // which is why onResume and the chapter test click check for it.
        mSubjectTabLoadingTask.execute();
    }

    /**
     * Called to set tab selected listener.
     */
    private void setTabSelectedListener() {
        // With no tabs, nothing is selected, no fetch starts and no listener is registered.
        if (mTabLayoutSubject != null && mTabLayoutSubject.getTabCount() > 0) {
            TabLayout.Tab tab = mTabLayoutSubject.getTabAt(mSelectedSubjectTabPosition);
            // The listener is registered only further down, so it does not see this first
            // selection. The same steps it would run are therefore done inline here.
            tab.select();
            ViewGroup vg = (ViewGroup) mTabLayoutSubject.getChildAt(0);
            if (vg != null) {
                Utility.setTabsTypface(CourseStructureFragmentContainer.this, vg, true, mSelectedSubjectTabPosition);
            }
            // The tag holds the subject code attached in SubjectTabLoadingTask.onPostExecute, and
            // the text is the page title with underscores turned into spaces.
            String subjectCode = tab.getTag().toString();
            String subjectName = tab.getText().toString();
            // FetchCourseStructureTask reads the subject code from this key, so it has to be
            // written before the task is executed.
            MTPreferenceUtils.putString("pref_key_course_structure_subject_code", subjectCode, CourseStructureFragmentContainer.this);
            MTPreferenceUtils.putString("pref_key_course_structure_subject_name", subjectName, CourseStructureFragmentContainer.this);
            // A task cancelled with cancel(true) never reaches onPostExecute, so its dialog is
            // dismissed here. This keeps at most one fetch and one dialog alive at a time.
            if (mTask != null) {
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    dismissDialog();
                }
                mTask = null;
            }
            mTask = new CourseStructureFragmentContainer.FetchCourseStructureTask();
            mTask.execute();

            mTabLayoutSubject.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectTab(tab);
                }

                private void selectTab(TabLayout.Tab tab) {
                    // Tabs without a tag are ignored, so they neither change the position nor
                    // start a fetch.
                    if (tab.getTag() != null) {
                        mSelectedSubjectTabPosition = tab.getPosition();
                        ViewGroup vg = (ViewGroup) mTabLayoutSubject.getChildAt(0);
                        if (vg != null) {
                            Utility.setTabsTypface(CourseStructureFragmentContainer.this, vg, true, mSelectedSubjectTabPosition);
                        }
                        String subjectCode = tab.getTag().toString();
                        String subjectName = tab.getText().toString();
                        MTPreferenceUtils.putString("pref_key_course_structure_subject_code", subjectCode, CourseStructureFragmentContainer.this);
                        MTPreferenceUtils.putString("pref_key_course_structure_subject_name", subjectName, CourseStructureFragmentContainer.this);
                        if (mTask != null) {
                            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                mTask.cancel(true);
                                dismissDialog();
                            }
                            mTask = null;
                        }
                        mTask = new FetchCourseStructureTask();
                        mTask.execute();
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Only a reselect of the first tab reloads, and only once. For example, with
                    // saved position 0, tapping subject 0 again runs a fetch. This listener is
                    // then replaced by one whose reselect does nothing, so later taps on any
                    // already selected tab are ignored.
                    if (tab.getPosition() == 0) {
                        selectTab(tab);
                        // The replacement listener keeps normal selection handling through the
                        // same selectTab method but drops reselect handling.
                        mTabLayoutSubject.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectTab(tab);
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }
                        });
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * called to set selected color on tab click
     * @param text
     */
    private void Tab_Selected(TextView text) {
        // Marks a mode label as active by giving it the selected colour and the bold Open Sans
        // face.
        text.setTextColor(getResources().getColor(R.color.performance_tab_selected_color));

        Utility.applyOpenSansTypface(this, text, this.getResources().getString(R.string.opensans_bold_3));

    }

    /**
     * called to set unselected color for tabs
     * @param text
     */
    private void Tab_UnSelected(TextView text) {
        text.setTextColor(getResources().getColor(R.color.robo_cur_tab_non_selected_text_color));
        Utility.applyOpenSansTypface(this, text, this.getResources().getString(R.string.opensans_regular_2));
    }

    /**
     * set listners
     */
    private void setListners() {
        mBackIcon.setOnClickListener(this);
        mLnrCourseStructureContainer.setOnClickListener(this);
        mLnrAllTestContainer.setOnClickListener(this);
        mDynamicTestButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Back closes the screen. Each mode label acts only when the mode actually changes, and
        // the dynamic test button opens the test welcome screen.
        if (v == mBackIcon) {
            finish();
        } else if (v == mLnrCourseStructureContainer) {
            // Switching back to course structure clears the saved module code. The new mode is
            // recorded in UserController before the page's refresh call.
            if (UserController.getInstance(this).getSelectedTab() != MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE) {
                MTPreferenceUtils.putString("pref_key_selected_module_code", "", this);
                UserController.getInstance(this).setSelectedTab(MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE);
                Tab_Selected(mTvCourseStructure);
                Tab_UnSelected(mTvAllTest);
                // Looks up the page for the subject tab currently selected, using the instance
                // stored in the adapter list.
                CourseStructure fragment = (CourseStructure) ((ViewPagerAdapterCourseStructure) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition());
                fragment.refresh(false,"");
            }
        } else if (v == mLnrAllTestContainer) {
            // Switching to chapter test needs the adapter, so it does nothing until the subject
            // load has finished.
            if (mViewPager.getAdapter() != null && UserController.getInstance(this).getSelectedTab() != MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST) {
                UserController.getInstance(this).setSelectedTab(MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST);
                Tab_UnSelected(mTvCourseStructure);
                Tab_Selected(mTvAllTest);
                CourseStructure fragment = (CourseStructure) ((ViewPagerAdapterCourseStructure) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition());
                fragment.refresh(false,"");
            }
        } else if(v == mDynamicTestButton) {
            Intent intent = new Intent(CourseStructureFragmentContainer.this,TestomaniaWelcomeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * apply screen related setting according to device
     */
    private void applysettings() {
        // Phones are locked to sensor portrait and larger screens to sensor landscape.
        if (Utility.IsScreenTypeMobile(this))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        Window window = this.getWindow();
        // setStatusBarColor exists only from API 21. The translucent flag is cleared and bar
        // backgrounds are enabled so that the colour takes effect.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.course_video_statusbar));
        }
    }

    @Override
    public void onCourseStudyNotesFragmentInteraction(MTConstants.RoboCurriuculumSelectedTab type) {
        // Called by a CourseStructure page to request the chapter test view.
        callCourseStructureFragment(type);
    }

    /**
     * responsible for add/replace of the chapter test fragment
     *
     * @param type
     */
    private void callCourseStructureFragment(MTConstants.RoboCurriuculumSelectedTab type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment f = fragmentManager.findFragmentById(R.id.chapter_test_fragment);

        // Only CHAPTER_TEST does anything here; any other mode value leaves the container as it
        // is.
        if (type == MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST) {
            // An existing ChapterTestTab is detached and reattached so its view is rebuilt in
            // place. Otherwise a new instance replaces whatever the container holds.
            if (f != null && f instanceof ChapterTestTab) {
                Fragment frg = getSupportFragmentManager().findFragmentById(R.id.chapter_test_fragment);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.detach(frg);
                ft.attach(frg);
                ft.commit();
            } else {
                ChapterTestTab fragment = new ChapterTestTab();
                fragmentTransaction.replace(R.id.chapter_test_fragment, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //check video completed status. is true refresh UI.
        if (mViewPager.getAdapter() != null && MTPreferenceUtils.getBoolean("pref_key_video_completed", false, this)) {
            MTPreferenceUtils.putBoolean("pref_key_video_completed", false, this);
            CourseStructure fragment = (CourseStructure) ((ViewPagerAdapterCourseStructure) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition());

            fragment.updateList(MTPreferenceUtils.getString("pref_key_selected_module_code", "", this));

        }

    }


    /**
     * to show dialog
     *
     * @param message
     */
    private void showProgressDialog(String message) {
        //To show Progress Dialog
        LayoutInflater factory = LayoutInflater.from(CourseStructureFragmentContainer.this);
        // The dialog layout is chosen by screen type, the same test used for the orientation.
        View rootView;
        if (Utility.IsScreenTypeMobile(CourseStructureFragmentContainer.this)) {
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        } else {
            rootView = factory.inflate(R.layout.dialogfragment, null, false);
        }
        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(CourseStructureFragmentContainer.this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);
        mDialog = new Dialog(CourseStructureFragmentContainer.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled by the user; only dismissDialog closes it. Each call
        // creates a new Dialog and overwrites mDialog.
        mDialog.setCancelable(false);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * called to dismiss dialog
     */
    public void dismissDialog() {
        // Does nothing when no dialog is shown. Setting the field to null makes repeated calls
        // harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * dismiss dialog if activity destroyed
     */
    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the window still exists. The subject task is cancelled so
        // that its onPostExecute does not run against views after destroy.
        dismissDialog();
        if (mSubjectTabLoadingTask != null) {
            mSubjectTabLoadingTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * fetch course structure
     */
    private class FetchCourseStructureTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getResources().getString(R.string.al_please_wait));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread. It loads the chapters for the current user and the saved
            // subject code (empty when nothing is saved) and stores them in UserController for the
            // pages.
            String dbName = Utility.getProductDatabaseName(CourseStructureFragmentContainer.this);
            UserController.getInstance(CourseStructureFragmentContainer.this)
                    .setChapterList(com.quanenia.mtdatabase.Controller
                            .DatabaseController.getInstance(CourseStructureFragmentContainer.this)
                            .getCourseDBManager(dbName, false)
                            .getChapterList(Utility.getUserCode(CourseStructureFragmentContainer.this),
                                    MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", CourseStructureFragmentContainer.this)
                            ));

            // Clears the saved chapter selection, since the chapters now belong to the new
            // subject.
            MTPreferenceUtils.putString("pref_key_selected_chapter_code", "", CourseStructureFragmentContainer.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissDialog();
            // Reapplies the mode label styling for the current mode. The saved module code is
            // cleared only in course structure mode.
            if (UserController.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE) {
                MTPreferenceUtils.putString("pref_key_selected_module_code", "", CourseStructureFragmentContainer.this);
                UserController.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE);
                Tab_Selected(mTvCourseStructure);
                Tab_UnSelected(mTvAllTest);
            } else if (UserController.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST) {
                UserController.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST);
                Tab_UnSelected(mTvCourseStructure);
                Tab_Selected(mTvAllTest);
            }
            // Refreshes the page of the subject tab currently selected so that it shows the
            // chapters just loaded.
            CourseStructure fragment = (CourseStructure) ((ViewPagerAdapterCourseStructure) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition());
            fragment.refresh(false,"");
        }
    }

    /**
     * viewpager adapter for course structure
     */
    class ViewPagerAdapterCourseStructure extends FragmentStatePagerAdapter {
        /**
         * Pages and titles are kept as parallel lists, and index i in one matches index i in the
         * other.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapterCourseStructure(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating one, so the page for a position is
            // always the same object that onClick and onResume refresh.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Turns underscores into spaces for the title, so "Maths_Part_1" becomes "Maths Part 1".
         */
        public void addFragment(Fragment fragment, String title) {
            String s;
            if (title.contains("_"))
                s = title.replace("_", " ");
            else
                s = title;
            mFragmentList.add(fragment);
            mFragmentTitleList.add(s);
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default, under which existing pages are not recreated when the data set
            // changes.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager uses these titles as the tab texts, which are later saved as the
            // subject name.
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * async task to provide subject list
     */
    public class SubjectTabLoadingTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Integer doInBackground(Void... arg0) {
            // Reads the subject list saved in preferences and resolves it through the course
            // database for the current user.
            String subjectList = MTPreferenceUtils.getString("pref_uservo_productvo_subjectList",
                    "", CourseStructureFragmentContainer.this);
            mSubjectsList = com.quanenia.mtdatabase.Controller.DatabaseController.getInstance(
                    CourseStructureFragmentContainer.this)
                    .getCourseDBManager(Utility.getProductDatabaseName(CourseStructureFragmentContainer.this),
                            false)
                    .getSubjectList(subjectList, Utility.getUserCode(CourseStructureFragmentContainer.this), false);

            String selectedSubjectCode = MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "",
                    CourseStructureFragmentContainer.this);
            // Finds the index of the saved subject code. For example, a code that matches the
            // third subject gives pos 2. setTabSelectedListener reads the field, not the returned
            // value, which onPostExecute does not use.
            int pos = 0;
            for (int i = 0; i < mSubjectsList.size(); i++) {
                if (selectedSubjectCode.equals(mSubjectsList.get(i).getSubjectCode())) {
                    pos = i;
                    mSelectedSubjectTabPosition = pos;
                    break;
                }
            }

            return pos;
        }


        @Override
        protected void onPostExecute(Integer position) {

            // Builds one page per subject. The page type follows the mode held in UserController
            // at the moment the load finishes.
            final ViewPagerAdapterCourseStructure adapter = new ViewPagerAdapterCourseStructure(getSupportFragmentManager());
            if (UserController.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE) {
                for (int i = 0; i < mSubjectsList.size(); i++) {
                    adapter.addFragment(new CourseStructure()
                            , mSubjectsList.get(i).getSubjectDisplayName());
                }
            } else if (UserController.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST) {
                for (int i = 0; i < mSubjectsList.size(); i++) {
                    adapter.addFragment(new ChapterTestTab()
                            , mSubjectsList.get(i).getSubjectDisplayName());
                }
            }
            mViewPager.setAdapter(adapter);


            // Creates one tab per page with the page titles. Tags must be attached after this
            // call, and tab i carries the code of subject i.
            mTabLayoutSubject.setupWithViewPager(mViewPager);

            for (int i = 0; i < mSubjectsList.size(); i++) {
                mTabLayoutSubject.getTabAt(i).setTag(mSubjectsList.get(i).getSubjectCode());
            }
            ViewGroup vg = (ViewGroup) mTabLayoutSubject.getChildAt(0);
            // Gives every tab the unselected typeface first. setTabSelectedListener then restyles
            // the saved tab as selected.
            if (vg != null)
                Utility.setTabsTypface(CourseStructureFragmentContainer.this, vg, false, 0);

            //setTabs typeface and tab click listener
            setTabSelectedListener();

        }

    }
}
