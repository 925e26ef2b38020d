/*
 * Shows the product's subjects as tabs, each backed by a ChapterFragment page, and loads the
 * selected subject's chapters into its page. SubjectLoadTask reads the subject list in the
 * background, then builds the pager, tags each tab with its subject code and calls
 * setupSubjectTabs. That call must wait until then, because the tabs do not exist earlier.
 * Choosing a subject saves its code and display name in preferences, cancels any running
 * ChapterLoadTask and starts a new one behind a progress dialog. The saved code picks the starting
 * tab on the next visit.
 */
package com.quanenia.roboassessment.testomania;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import callbacks.YesNoCallback;
import app.crash.CrashReportHandler;
import app.data.DatabaseController;
import app.model3.ChapterInfo;
import app.model3.SubjectInfo;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import res.BoolRes;
import res.ColorIds;
import res.IdRes;
import res.LayoutIds;
import res.RString;

public class TestomaniaSubjectActviity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle, mTvBack;
    private TabLayout mTabLayoutSubject;
    private ViewPager mViewPager;

    private ArrayList<SubjectInfo> mSubjectsList;
    /**
     * Index of the subject tab to show. It is set from the saved subject code while loading and
     * updated by each later tab selection.
     */
    private int mSelectedSubjectTabPosition;
    /**
     * At most one chapter load is kept; starting a new one cancels any load still running.
     */
    private ChapterLoadTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler becomes the default for every thread of the process, not only for this
        // screen.
        if (getResources().getBoolean(BoolRes.enable_crash_handler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(TestomaniaSubjectActviity.this));
        }
        setContentView(LayoutIds.testomania_activity_subject);
        applyStatusBarStyle();
        bindViews();
        bindListeners();
        loadSubjects();
    }

    private void applyStatusBarStyle() {
        Window window = getWindow();
        // Clearing translucency and letting the window draw system bar backgrounds is what allows
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(AppUtils.isPhone(TestomaniaSubjectActviity.this)){
            window.setStatusBarColor(getResources().getColor(ColorIds.status_bar));
        }else{
            // Devices that are not phones are held in landscape, turning with the sensor, and use
            // the accent colour for the status bar.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            window.setStatusBarColor(getResources().getColor(ColorIds.theme_accent));
        }
    }

    private void bindViews() {

        mTvTitle = (TextView) findViewById(IdRes.tv_title);
        mTvBack = (TextView) findViewById(IdRes.tv_back);
        // The back control shows icon text; a tap on it finishes the activity.
        AppUtils.setIconText(this,mTvBack, "~",-1,0, -1.0F);
        mTabLayoutSubject = (TabLayout) findViewById(IdRes.tab_layout_subject);
        mViewPager = (ViewPager) findViewById(IdRes.view_pager);

        AppUtils.setSelectorBackground(TestomaniaSubjectActviity.this,mTvBack, 0,
                ColorIds.theme_primary,
                ColorIds.theme_secondary,
                ColorIds.theme_accent,
                ColorIds.theme_accent);
        // On devices other than phones, the title bar gets 8 for its first four corner radii and
        // the pager gets 8 for its last four, on a white background.
        if(!AppUtils.isPhone(TestomaniaSubjectActviity.this)){
            LinearLayout llTitle=(LinearLayout) findViewById(IdRes.ll_title);
            float[] f=new float[]{8.0F,8.0F,8.0F,8.0F,0,0,0,0};
            llTitle.setBackground(AppUtils.createRoundedDrawable(getResources().getColor(ColorIds.theme_primary),f,0,0));

            float[] f2=new float[]{0,0,0,0,8.0F,8.0F,8.0F,8.0F};
            mViewPager.setBackground(AppUtils.createRoundedDrawable(Color.WHITE,f2,0,0));
        }


    }

    private void bindListeners() {
        mTvBack.setOnClickListener(this);
    }

    private void setupSubjectTabs() {

        if (mTabLayoutSubject != null) {
            // With no subjects there are no tabs, so nothing is selected, saved or loaded.
            if (mTabLayoutSubject.getTabCount() > 0) {

                TabLayout.Tab selectedTab = mTabLayoutSubject.getTabAt(mSelectedSubjectTabPosition);
                // Selecting the tab before the listener below is installed fires no callback, so
                // the first chapter load is started explicitly in this block.
                selectedTab.select();
                ViewGroup tabStrip = (ViewGroup) mTabLayoutSubject.getChildAt(0);
                if (tabStrip != null) {
                    AppUtils.styleTabs(TestomaniaSubjectActviity.this, tabStrip, true, mSelectedSubjectTabPosition);
                }

                String subjectName = selectedTab.getText().toString();
                // The tag carries the subject code set in SubjectLoadTask. The saved code is what
                // SubjectLoadTask matches to restore this tab next time.
                PreferenceHelper.putString("pref_key_course_structure_subject_code", selectedTab.getTag().toString(), TestomaniaSubjectActviity.this);
                PreferenceHelper.putString("pref_key_course_structure_subject_display_name", subjectName, TestomaniaSubjectActviity.this);

                if (mTask != null) {
                    if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mTask.cancel(true);
                        // A cancelled AsyncTask does not reach onPostExecute, where the dialog is
                        // normally hidden, so it is hidden here instead.
                        AppUtils.hideProgressDialog();
                    }

                    mTask = null;
                }
                mTask = new ChapterLoadTask(selectedTab.getTag().toString());
                mTask.execute();

                mTabLayoutSubject.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    // Repeats the setup above for a tab chosen later: remember its position,
                    // restyle the tabs, save the subject and restart the chapter load. A tab whose
                    // tag is null is ignored.
                    private void selectTab(TabLayout.Tab tab) {
                        if (tab.getTag() != null) {
                            mSelectedSubjectTabPosition = tab.getPosition();
                            ViewGroup tabStrip = (ViewGroup) mTabLayoutSubject.getChildAt(0);
                            if (tabStrip != null) {
                                AppUtils.styleTabs(TestomaniaSubjectActviity.this, tabStrip, true, mSelectedSubjectTabPosition);
                            }

                            String subjectName = tab.getText().toString();
                            PreferenceHelper.putString("pref_key_course_structure_subject_code", tab.getTag().toString(), TestomaniaSubjectActviity.this);
                            PreferenceHelper.putString("pref_key_course_structure_subject_display_name", subjectName, TestomaniaSubjectActviity.this);

                            if (mTask != null) {
                                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    mTask.cancel(true);
                                    AppUtils.hideProgressDialog();
                                }

                                mTask = null;
                            }
                            mTask = new ChapterLoadTask(tab.getTag().toString());
                            mTask.execute();
                        }
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        selectTab(tab);
                    }

                    @Override
                    public void onTabUnselected(final TabLayout.Tab tab) {
                        // Ask before leaving a subject that still has chapters selected
                        if (((ChapterFragment) ((SubjectPagerAdapter) mViewPager.getAdapter()).getItem(tab.getPosition())).chapterAdapter.selectedChapters.size() > 0) {
                            // Cancel selects the tab being left again. Confirm clears the chapter
                            // selection in that subject's fragment.
                            AppUtils.showConfirmDialog(TestomaniaSubjectActviity.this, TestomaniaSubjectActviity.this, "", getString(RString.confirm_message), getResources().getString(RString.dialog_yes), getResources().getString(RString.dialog_no), new YesNoCallback() {
                                @Override
                                public void onCancel(Object pArrayList) {
                                    tab.select();
                                }

                                @Override
                                public void onConfirm(Object pArrayList) {
                                    ((ChapterFragment) ((SubjectPagerAdapter) mViewPager.getAdapter()).getItem(tab.getPosition())).chapterAdapter.clearSelection();
                                }


                            });
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // The first tab is loaded once; a reselected tab that is already loaded is left as it is
                        if (tab.getPosition() != 0 || tab.getPosition() == mSelectedSubjectTabPosition)
                            return;
                        else
                            selectTab(tab);

                        // From here on only onTabSelected reacts. The other two do nothing in the replacement
                        // listener.
                        mTabLayoutSubject.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectTab(tab);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });


                    }
                });
            }
        }

    }

    private void loadSubjects() {
        SubjectLoadTask task = new SubjectLoadTask();
        task.execute();
    }

    @Override
    public void onClick(View v) {

        if (v == mTvBack) {
            finish();
        }

    }

    /**
     * Reads the subjects in the background, then builds the tabs and pages on the main thread.
     */
    private class SubjectLoadTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The saved subject list string and the product code decide which subjects come back
            // from the database.
            String subjectDetails = PreferenceHelper.getString("pref_uservo_productvo_subjectList", "", TestomaniaSubjectActviity.this);
            mSubjectsList = DatabaseController.getInstance(TestomaniaSubjectActviity.this).open(AppUtils.getDatabaseKey(TestomaniaSubjectActviity.this), false).getSubjects(subjectDetails, AppUtils.getProductCode(TestomaniaSubjectActviity.this), false);

            String lastSelectedSubjectCode = PreferenceHelper.getString("pref_key_course_structure_subject_code", "", TestomaniaSubjectActviity.this);

            int selectedTabPosition = 0;

            // Finds the saved subject code in the list. For example, a saved code equal to the
            // third subject's gives position 2; with no saved code or no match, the position stays
            // 0.
            for (int i = 0; i < mSubjectsList.size(); i++) {
                if (lastSelectedSubjectCode.equals(mSubjectsList.get(i).getSubjectCode())) {
                    mSelectedSubjectTabPosition = i;
                    selectedTabPosition = i;
                    break;
                }
            }
            return selectedTabPosition;
        }

        @Override
        protected void onPostExecute(Integer selectedItem) {

            SubjectPagerAdapter adapter = new SubjectPagerAdapter(getSupportFragmentManager());
            for (int i = 0; i < mSubjectsList.size(); i++) {
                String subjectName;
                // Underscores in subject names become spaces for the tab titles, e.g.
                // Social_Science shows as Social Science.
                if (mSubjectsList.get(i).getSubjectName().contains("_")) {
                    subjectName = mSubjectsList.get(i).getSubjectName().replace("_", " ");
                } else {
                    subjectName = mSubjectsList.get(i).getSubjectName();
                }
                // One ChapterFragment per subject, added in list order, so page i belongs to
                // subject i.
                adapter.addFragment(new ChapterFragment(), subjectName);
            }
            mViewPager.setAdapter(adapter);
            // setupWithViewPager builds the tabs from the adapter's page titles, so the subject
            // code tags can only be attached after it.
            mTabLayoutSubject.setupWithViewPager(mViewPager);
            for (int i = 0; i < mSubjectsList.size(); i++) {

                mTabLayoutSubject.getTabAt(i).setTag(mSubjectsList.get(i).getSubjectCode());
            }
            ViewGroup tabStrip = (ViewGroup) mTabLayoutSubject.getChildAt(0);
            if (tabStrip != null) {
                // Initial styling with no tab marked; setupSubjectTabs restyles the tabs once the
                // chosen tab is known.
                AppUtils.styleTabs(TestomaniaSubjectActviity.this, tabStrip, false, 0);
            }

            // Runs only after the pager and tags exist, since it selects a tab and reads its tag.
            setupSubjectTabs();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, filled by addFragment, so that position i
     * holds both the page and the title of subject i.
     */
    class SubjectPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public SubjectPagerAdapter(FragmentManager mgr) {
            super(mgr);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter may return a fragment restored from saved state rather
            // than the one created in addFragment. Storing it keeps getItem returning the fragment
            // actually shown, which the activity casts and updates.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        public void addFragment(Fragment fragment, String title) {
            String subjectName;
            if (title.contains("_")) {
                subjectName = title.replace("_", " ");
            } else {
                subjectName = title;
            }
            mFragmentList.add(fragment);
            mFragmentTitleList.add(subjectName);
        }
    }

    /**
     * Loads the chapters of one subject code off the main thread while a progress dialog is shown.
     */
    private class ChapterLoadTask extends AsyncTask<Void, Void, ArrayList<ChapterInfo>> {

        String subjectCode;

        public ChapterLoadTask(String subjectCode) {
            this.subjectCode = subjectCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(RString.loading_message),TestomaniaSubjectActviity.this);
        }

        @Override
        protected ArrayList<ChapterInfo> doInBackground(Void... params) {

            String key = AppUtils.getDatabaseKey(TestomaniaSubjectActviity.this);
            // The database is opened with the app's key and queried by product code plus this
            // task's subject code.
            return DatabaseController.getInstance(TestomaniaSubjectActviity.this).open(key, false).getChapters(AppUtils.getProductCode(TestomaniaSubjectActviity.this), subjectCode);

        }

        @Override
        protected void onPostExecute(ArrayList<ChapterInfo> pArrayList) {
            super.onPostExecute(pArrayList);

            AppUtils.hideProgressDialog();

            // The result goes to the page of the tab selected when the load finishes. Each new
            // selection cancels a running load, so normally that page is the subject this task was
            // started for.
            if (((SubjectPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof ChapterFragment) {
                ((ChapterFragment) ((SubjectPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).setChapters(pArrayList);
            }
        }
    }
}
