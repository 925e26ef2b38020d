/*
 * Hosts the curriculum screen: a horizontal strip of subject tabs sits above three section tabs
 * (course structure, chapter tests, study notes) and a fragment area. On start it sets the section
 * to course structure and loads the subject list off the UI thread. It then selects the subject
 * whose code is stored in preferences and runs FetchCourseStructureTask to load that subject's
 * chapters into UserController. Section and subject changes reach the hosted fragment through
 * FragmentRefreshListener, so a fragment must register with setFragmentRefreshListener before a
 * tab is clicked or a chapter load ends. State is shared with the fragments through
 * UserController's selected tab and chapter list, and through preference keys for the selected
 * subject, module and chapter codes.
 */
package com.quanenia.mtrobomateplus.learning;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.circularslider.FeatureSlideDialog;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.interfaces.ISubjectHeaderClickListner;
import com.quanenia.mtrobomateplus.learning.adapters.SubjectHeaderTabAdapter;
import com.quanenia.mtrobomateplus.learning.fragments.ChapterTestTab;
import com.quanenia.mtrobomateplus.learning.fragments.CourseStructure;
import com.quanenia.mtrobomateplus.learning.fragments.CourseStructureTab;
import com.quanenia.mtrobomateplus.learning.fragments.Subjectwise_Study_Notes;
import com.quanenia.mtrobomateplus.testomania.TestomaniaWelcomeActivity;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on its own views, receives clicks from the subject strip, and receives tab-switch
 * and video-completion callbacks from the course-structure fragments.
 */
public class RoboCurriculumActivity extends AppCompatActivity implements
        View.OnClickListener, CourseStructure.OnCourseStudyNotesFragmentInteraction, CourseStructureTab.IVideoCompletedListner, ISubjectHeaderClickListner {
    /**
     * Listener notified whenever a tab is selected so the attached fragment can refresh
     */
    private FragmentRefreshListener fragmentRefreshListener;
    /**
     * Collects event name to description pairs; onCreate adds one page-view entry with the current
     * local time.
     */
    Map<String, Object> eventValue
            = new HashMap<>();
    TextView mBackIcon;
    TextView mTitle;
    Button mDynamicTestButton;
    TextView mTvCourseStructure;
    TextView mTvAllTest;
    TextView mTvNotes;
    LinearLayout mLnrCourseStructureContainer;
    LinearLayout mLnrAllTestContainer;
    LinearLayout mLnrNOtesContainer;
    TextView mTvSpnDropDown;
    LinearLayout mFragmentContainer;
    TextView mTvVideoSlowLoading;

    /**
     * The Adapter used to store Subject List
     */
    protected SubjectHeaderTabAdapter mAdapter_tab;

    /**
     * The RecyclerView used for tab
     */
    protected RecyclerView mRecyclerView_Tab;

    /**
     * The LinearLayout used for tab
     */
    LinearLayout mTabMainContainer;
    /**
     * Written by the background step of the subject loader and read in its onPostExecute;
     * AsyncTask makes the background result visible to that UI-thread callback.
     */
    ArrayList<SubjectVo> mSubjectsList;
    private Dialog mDialog;
    /**
     * Holds the most recently started chapter loader so that cancelRunningTask can stop it and
     * close its dialog.
     */
    private FetchCourseStructureTask mTask;

    /**
     * Read by onClick and by FetchCourseStructureTask.onPostExecute, which call onTabSelected on
     * the result without a null check.
     */
    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    /**
     * Setter method for Fragment Communication which sets fragmentRefreshListener
     *
     */
    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        // A hosted fragment registers itself here so it can reload when the section or the subject
        // changes.
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the resource flag is on, this replaces the process-wide default handler, so
        // uncaught exceptions on any thread go to MTExceptionHandler.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }
        setContentView(R.layout.activity_robo_curriculum);
        // The order matters: the views must be bound in initialisation before the listeners and
        // typefaces in setListners and ApplyOpenSans touch them.
        initialisation();
        applysettings();
        setListners();
        ApplyOpenSans();
        eventValue.put("RoboCurriculam", "View RoboCurriculam Page from - " + new SimpleDateFormat("dd-MM-yyy hh:mm aa").format(new Date()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This binds the views, sets the default selected tab in Robocurriculum Activity and loads the subject tabs
     */
    private void initialisation() {
        // Resets the shared section to course structure and clears the chosen chapter, so each
        // visit starts on the first tab no matter what an earlier visit left behind.
        UserController.getInstance(this).setSelectedTab(MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE);
        MTPreferenceUtils.putString("pref_key_selected_chapter_code", "", RoboCurriculumActivity.this);
        mBackIcon = (TextView) findViewById(R.id.robo_curriculum_tv_backbutton);
        mDynamicTestButton = (Button)findViewById(R.id.btndynamictest);
        mTitle = (TextView) findViewById(R.id.title);
        mTvSpnDropDown = (TextView) findViewById(R.id.robo_curriculum_tv_subjects_dropdown);
        mTabMainContainer=  (LinearLayout) findViewById(R.id.rltTabContainer);
        mTvVideoSlowLoading = (TextView) findViewById(R.id.vedio_slow_loading);//slow loading textview
        Utility.applyRoboTypface(this, mTvVideoSlowLoading, "W", Color.parseColor("#e9b81f"), 0, 35);
        mTvVideoSlowLoading.setVisibility(View.GONE);
        // The blinking hint is shown only for a premium subscription or an online product; in
        // every other case it stays GONE.
        if (Utility.getProductSubscriptionType(this).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString())
                ||Utility.isProductOnline(this)) {
            mTvVideoSlowLoading.setVisibility(View.VISIBLE);
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(300); //You can manage the blinking time with this parameter
            anim.setStartOffset(150);
            anim.setRepeatMode(Animation.REVERSE);
            // A repeat count of 20 gives 21 passes of 300 ms each, about 6.3 seconds of fading in
            // and out in reverse mode, after which the hint stays visible.
            anim.setRepeatCount(20);
            mTvVideoSlowLoading.startAnimation(anim);
        }
        Utility.applyRoboTypface(this, mBackIcon, "~", Color.WHITE, 0, -1.0F);
        Utility.applyRoboTypface(this, mTvSpnDropDown, "¿", Color.WHITE, 0, -1.0F);
        Utility.setSelector(this, mBackIcon, 0,
                R.color.transparent_bg,
                R.color.back_button_pressed_blue,
                R.color.transparent_bg,
                R.color.transparent_bg);
        mTvCourseStructure = (TextView) findViewById(R.id.txtCourse);
        mTvAllTest = (TextView) findViewById(R.id.txtTest);
        mTvNotes = (TextView) findViewById(R.id.txtNotes);
        mLnrCourseStructureContainer = (LinearLayout) findViewById(R.id.lnrTabCourse);
        mLnrAllTestContainer = (LinearLayout) findViewById(R.id.lnrTabTest);
        mLnrNOtesContainer = (LinearLayout) findViewById(R.id.lnrTabNotes);
        // Highlights the first section label to match the COURSE_STRUCTURE value stored just
        // above.
        Tab_Selected(mTvCourseStructure);
        Tab_UnSelected(mTvAllTest);
        Tab_UnSelected(mTvNotes);
        //Check if product is online then hide the Study notes tab
        if(!Utility.isProductOnline(this)){
            // For an offline product the notes tab stays only when the stored subject has notes or
            // question sets; this check runs two database queries on the UI thread.
            Check_Study_notes_tab_visibilty();
        }else{
            mTvNotes.setVisibility(View.GONE);
            mLnrNOtesContainer.setVisibility(View.GONE);
            // With the notes tab hidden, the container's weight sum drops to 2 for the two tabs
            // still shown.
            mTabMainContainer.setWeightSum(2);
        }

        // Initialise the RecyclerView tab
        mRecyclerView_Tab = (RecyclerView) findViewById(R.id.recyclerView_subject_tab);
        // Tells the RecyclerView that its size does not depend on adapter contents, so setting
        // data later does not force the strip to re-measure.
        mRecyclerView_Tab.setHasFixedSize(true);
        // Use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView_Tab.setLayoutManager(layoutManager);
        // Specify a new adapter for Subject tab RecyclerView
        mAdapter_tab = new SubjectHeaderTabAdapter(this, this);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {

                String subjectList = MTPreferenceUtils.getString("pref_uservo_productvo_subjectList", "", RoboCurriculumActivity.this);
                // The stored subject-list preference string is passed as is to the course
                // database, together with the user code, to build the subject list.
                mSubjectsList = DatabaseController.getInstance(RoboCurriculumActivity.this).getCourseDBManager(Utility.getProductDatabaseName(
                        RoboCurriculumActivity.this), false).getSubjectList(subjectList, Utility.getUserCode(
                        RoboCurriculumActivity.this), false);

                String selectedSubjectCode = MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", RoboCurriculumActivity.this);
                int pos = 0;
                // Finds the tab of the previously chosen subject; for example, with codes [A, B,
                // C] and a stored code B, pos becomes 1, and with no match it stays 0, the first
                // tab.
                for (int i = 0; i < mSubjectsList.size(); i++) {
                    if (selectedSubjectCode.equals(mSubjectsList.get(i).getSubjectCode())) {
                        pos = i;
                        break;
                    }
                }
                return pos;
            }

            @Override
            protected void onPostExecute(Integer position) {
                mAdapter_tab.setData(mSubjectsList);
                mAdapter_tab.setSelectedPosition(position);
                // The adapter is attached only after its data and selected position are set, so
                // the first bind already shows the right tab highlighted.
                mRecyclerView_Tab.setAdapter(mAdapter_tab);
                mRecyclerView_Tab.smoothScrollToPosition(position);

                // Chapter loading is chained here because it needs the subject list to have been
                // loaded first.
                mTask = new FetchCourseStructureTask();
                mTask.execute();
            }
        }.execute();
        //Disable the Dynamic Test button for Normal Mode Product.
        if (!getResources().getBoolean(R.bool.is_dummy_ebook_enable)) {
            mDynamicTestButton.setVisibility(View.GONE);
        }
    }

    /**
     * This Check Study note tab visibility
     * <p>
     * 1. Set Study note tab visibility
     */

private void Check_Study_notes_tab_visibilty(){
    // Both queries use the subject code already stored in preferences, because the subject list
    // has not loaded yet when this runs from initialisation.
    String dbName = Utility.getProductDatabaseName(RoboCurriculumActivity.this);
    ArrayList<ProductContentDetailVo> arrStudyNotes = DatabaseController
            .getInstance(RoboCurriculumActivity.this).getCourseDBManager(dbName,false).
                    getSubjectWiseNotes(MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", RoboCurriculumActivity.this));

    ArrayList<ProductContentDetailVo> arrQuestionSet = DatabaseController
            .getInstance(RoboCurriculumActivity.this).getCourseDBManager(dbName,false).
                    getSubjectWiseQuestionSets(MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", RoboCurriculumActivity.this));
    boolean isStudyNoteContainerVisible=false;
    // A null result counts as empty; either list having an item is enough to keep the notes tab.
    if (arrStudyNotes!=null && arrStudyNotes.size() > 0) {
        isStudyNoteContainerVisible = true;
    }
    if (arrQuestionSet!=null && arrQuestionSet.size() > 0) {
        isStudyNoteContainerVisible = true;
    }
    if(!isStudyNoteContainerVisible){
        mTvNotes.setVisibility(View.GONE);
        mLnrNOtesContainer.setVisibility(View.GONE);
        mTabMainContainer.setWeightSum(2);
    }
}


    /**
     * This set selected tab and text
     * <p>
     * 1. Selected tab Text color
     * 2. Selected tab Text opensans bold typeface
     * <p>
     */
    private void Tab_Selected(TextView text) {

        // Besides styling the label, selecting any tab resets the isVideoAccessServiceCalled
        // preference to false.
        text.setTextColor(getResources().getColor(R.color.performance_tab_selected_color));
        Utility.applyOpenSansTypface(RoboCurriculumActivity.this, text, getResources().getString(R.string.opensans_bold_3));
        MTPreferenceUtils.putBoolean("isVideoAccessServiceCalled", false, RoboCurriculumActivity.this);
    }

    /**
     * This set unselected tab and text
     * <p>
     * 1. UnSelected tab Text color
     * 2. UnSelected tab Text opensans regular typeface
     * <p>
     */

    private void Tab_UnSelected(TextView text) {
        text.setTextColor(getResources().getColor(R.color.robo_cur_tab_non_selected_text_color));
        Utility.applyOpenSansTypface(RoboCurriculumActivity.this, text, getResources().getString(R.string.opensans_regular_2));
    }

    /**
     * This apply OpenSans Font to all text
     */

    private void ApplyOpenSans() {
        Utility.applyOpenSansTypface(RoboCurriculumActivity.this, mTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(RoboCurriculumActivity.this, mDynamicTestButton, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(RoboCurriculumActivity.this, mTvCourseStructure, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(RoboCurriculumActivity.this, mTvAllTest, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(RoboCurriculumActivity.this, mTvNotes, getString(R.string.opensans_regular_2));
    }

    /**
     * This apply screen based setting like handling orientation and status bar color
     */
    private void applysettings() {
        // Phones are locked to sensor portrait and larger screens to sensor landscape; either way
        // the device can still flip between the two matching rotations.
        if (Utility.IsScreenTypeMobile(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        if (!getResources().getBoolean(R.bool.is_debug_enabled)) {
            // Outside debug builds FLAG_SECURE stops screenshots and stops the window from
            // appearing in screen recordings or non-secure displays.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Keeps the display awake while this screen is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // From Lollipop on, the window draws its own status bar background, so clearing the
        // translucent flag is needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.course_video_statusbar));
        }
    }

    /**
     * this attach event listeners
     */
    private void setListners() {
        mBackIcon.setOnClickListener(this);
        mDynamicTestButton.setOnClickListener(this);
        mLnrCourseStructureContainer.setOnClickListener(this);
        mLnrAllTestContainer.setOnClickListener(this);
        mLnrNOtesContainer.setOnClickListener(this);
        mTvVideoSlowLoading.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields, so only the six views registered
        // in setListners take part.
        if (v == mBackIcon) {
            finish();
        } else if (v == mLnrCourseStructureContainer) {
            mRecyclerView_Tab.setVisibility(View.VISIBLE);
            // Tapping the section already selected does nothing, so the module code is not cleared
            // and the fragment is not refreshed again.
            if (UserController.getInstance(RoboCurriculumActivity.this).getSelectedTab() != MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE) {
                // Going back to course structure clears the chosen module, so the tree does not
                // reopen a module from before the switch.
                MTPreferenceUtils.putString("pref_key_selected_module_code", "", RoboCurriculumActivity.this);
                UserController.getInstance(RoboCurriculumActivity.this).setSelectedTab(MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE);
                getFragmentRefreshListener().onTabSelected();
                Tab_Selected(mTvCourseStructure);
                Tab_UnSelected(mTvAllTest);
                Tab_UnSelected(mTvNotes);
            }
        } else if (v == mLnrAllTestContainer) {
            mRecyclerView_Tab.setVisibility(View.VISIBLE);
            if (UserController.getInstance(RoboCurriculumActivity.this).getSelectedTab() != MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST) {
                UserController.getInstance(RoboCurriculumActivity.this).setSelectedTab(MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST);
                getFragmentRefreshListener().onTabSelected();
                Tab_UnSelected(mTvCourseStructure);
                Tab_Selected(mTvAllTest);
                Tab_UnSelected(mTvNotes);
            }
        } else if (v == mLnrNOtesContainer) {
            // The notes section hides the subject strip; the other two sections show it again.
            mRecyclerView_Tab.setVisibility(View.GONE);
            // Runs on every tap on the notes tab, even when notes is already the selected section.
            MTPreferenceUtils.putBoolean("bookOpen",false,RoboCurriculumActivity.this);
            if (UserController.getInstance(RoboCurriculumActivity.this).getSelectedTab() != MTConstants.RoboCurriuculumSelectedTab.NOTES_PAPER_SETS) {
                UserController.getInstance(RoboCurriculumActivity.this).setSelectedTab(MTConstants.RoboCurriuculumSelectedTab.NOTES_PAPER_SETS);
                getFragmentRefreshListener().onTabSelected();
                Tab_UnSelected(mTvCourseStructure);
                Tab_UnSelected(mTvAllTest);
                Tab_Selected(mTvNotes);
                // The notes section also swaps in its own fragment here, while the other sections
                // rely only on the refresh listener.
                callStudyNotesFragment();
            }
        } else if (v == mDynamicTestButton) {
            Intent i = new Intent(RoboCurriculumActivity.this, TestomaniaWelcomeActivity.class);
            startActivity(i);
        } else if (v == mTvVideoSlowLoading) {
            // The hint first asks for CALL_PHONE; the feature dialog opens right away only when
            // that permission is already granted.
            int callPhonePermission = ActivityCompat.checkSelfPermission(RoboCurriculumActivity.this, Manifest.permission.CALL_PHONE);
            List<String> permissions = new ArrayList<String>();
            // Collect the permissions that still have to be requested.
            if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (!permissions.isEmpty()) {
                // Request code 1002 links this request to the matching case in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(RoboCurriculumActivity.this, permissions.toArray(new String[permissions.size()]), 1002);

            } else {
                String[] featureMessages = getResources().getStringArray(R.array.feature_list_messages);
                FeatureSlideDialog dialog = new FeatureSlideDialog(this, R.style.CustomDialogTheme);
                dialog.setData(featureMessages, 5);
                dialog.show();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1002:
                // The loop acts only at the last index, so a non-empty result opens the feature
                // dialog exactly once, whatever grantResults holds. An empty array, which Android
                // returns when the request is interrupted, opens nothing.
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (i == permissions.length - 1) {
                            String[] featureMessages = getResources().getStringArray(R.array.feature_list_messages);
                            FeatureSlideDialog dialog = new FeatureSlideDialog(this, R.style.CustomDialogTheme);
                            dialog.setData(featureMessages, 5);
                            dialog.show();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCourseStudyNotesFragmentInteraction(MTConstants.RoboCurriuculumSelectedTab selectedTreeView) {
        // The fragment reports which tree it wants, and the matching fragment is shown in the
        // shared container.
        callCourseStructureFragment(selectedTreeView);
    }

    /**
     * This transact Study Note fragment
     * <p>
     * 1. Transact new Study note fragment if not exist
     * 2. If Study note fragment exist in Fragment manager then detach/attach it so it will refresh
     * <p>
     */
    private void callStudyNotesFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentById(R.id.fragment2);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Detaching and then attaching the same fragment destroys and rebuilds its view, which
        // reloads its content without creating a new instance.
        if (f != null && f instanceof Subjectwise_Study_Notes) {
            fragmentTransaction.detach(f);
            fragmentTransaction.attach(f);
            fragmentTransaction.commit();
        } else {
            Fragment fragment = new Subjectwise_Study_Notes();
            fragmentTransaction.replace(R.id.fragment2, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * This transact Course structure fragment
     * <p>
     * 1. Transact new Course structure fragment if not exist
     * 2. If Course structure fragment exist in Fragment manager then detach/attach it so it will refresh
     * <p>
     */
    private void callCourseStructureFragment(MTConstants.RoboCurriuculumSelectedTab selectedTab) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment f = fragmentManager.findFragmentById(R.id.fragment2);
        // CHAPTER_TEST maps to ChapterTestTab; every other value, including course structure and
        // notes, maps to CourseStructureTab.
        if (selectedTab == MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST) {
            if (f != null && f instanceof ChapterTestTab) {
                // The existing fragment is refreshed in a second transaction; the transaction
                // opened above is committed only in the replace branches.
                Fragment frg = getSupportFragmentManager().findFragmentById(R.id.fragment2);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.detach(frg);
                ft.attach(frg);
                ft.commit();
            } else {
                Fragment fragment = new ChapterTestTab();
                fragmentTransaction.replace(R.id.fragment2, fragment);
                fragmentTransaction.commit();
            }
        } else {
            if (f != null && f instanceof CourseStructureTab) {
                Fragment frg = getSupportFragmentManager().findFragmentById(R.id.fragment2);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.detach(frg);
                ft.attach(frg);
                ft.commit();
            } else {
                Fragment fragment = new CourseStructureTab();
                fragmentTransaction.replace(R.id.fragment2, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public void onVideoComplete(String moduleCode) {
        // The fragment under course_structure_fragment must be a CourseStructure or absent; when
        // it is absent the completed module is ignored.
        CourseStructure frag = (CourseStructure) getSupportFragmentManager().findFragmentById(R.id.course_structure_fragment);

        if (frag != null) {
            //Calling a Frag method.
            frag.updateList(moduleCode);
        }
    }

    /**
     * Cancels the running course structure task, if any, and dismisses its dialog
     */

    private void cancelRunningTask() {
        // A FINISHED task has already closed its dialog in onPostExecute, so only a pending or
        // running task needs cancelling.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(false) lets doInBackground finish without interruption, but AsyncTask then
            // skips onPostExecute, so the dialog has to be dismissed here.
            mTask.cancel(false);
            dismissDialog();
        }
        mTask = null;
    }

    private void showProgressDialog(String message) {

        LayoutInflater factory = LayoutInflater.from(RoboCurriculumActivity.this);
        View rootView;
        // Phones get the mobile dialog layout and other screens the standard one; both must
        // contain a tvmessage TextView.
        if (Utility.IsScreenTypeMobile(RoboCurriculumActivity.this))
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        else
            rootView = factory.inflate(R.layout.dialogfragment, null, false);

        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);

        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        // A colour of 0 is fully transparent, so only the inflated layout is visible and not the
        // default dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // A non-cancelable dialog ignores back presses and outside taps, so only dismissDialog
        // closes it.
        mDialog.setCancelable(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Setting the field to null makes repeat calls from the task, cancelRunningTask and
        // onDestroy do nothing.
        mDialog = null;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so a dialog still showing at
        // destroy time is not left attached to a dead window.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onTabClick(View view, int position) {
        // While the pref_key_subject_tab_click preference is true, further subject taps are
        // ignored; this method sets it but never clears it.
        if (!MTPreferenceUtils.getBoolean("pref_key_subject_tab_click", false, RoboCurriculumActivity.this)) {
            MTPreferenceUtils.putBoolean("pref_key_subject_tab_click", true, RoboCurriculumActivity.this);
            mAdapter_tab.setSelectedPosition(position);
            mRecyclerView_Tab.smoothScrollToPosition(position);

            // The new task reads the subject code from the pref_key_course_structure_subject_code
            // preference, which this method does not write itself.
            mTask = new FetchCourseStructureTask();
            mTask.execute();
        }
    }

    /**
     * Called when the section changes or a chapter list finishes loading, so the fragment can
     * rebuild from UserController.
     */
    public interface FragmentRefreshListener {
        void onTabSelected();
    }

    /**
     * This AsycnTask shows a progress dialogue and loads the chapter list from the product database
     * <p>
     * 1. Create a new dialogue
     * 2. Load the chapters of the selected subject and refresh the selected tab
     */

    private class FetchCourseStructureTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background query, so the blocking dialog is up
            // before any chapter data changes.
            showProgressDialog(getResources().getString(R.string.al_please_wait));
        }

        @Override
        protected Void doInBackground(Void... params) {
            String dbName = Utility.getProductDatabaseName(RoboCurriculumActivity.this);
            // Loads the chapters of the stored subject for the current user and stores them in
            // UserController, where the fragments read them.
            UserController.getInstance(RoboCurriculumActivity.this).setChapterList(DatabaseController.getInstance(RoboCurriculumActivity.this)
                    .getCourseDBManager(dbName, false).getChapterList(Utility.getUserCode(RoboCurriculumActivity.this),
                            MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", RoboCurriculumActivity.this)));
            // Clears the chapter choice, because it belonged to the previous chapter list.
            MTPreferenceUtils.putString("pref_key_selected_chapter_code", "", RoboCurriculumActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissDialog();
                /* Setting TextView on Which Page to Highlight*/
            if (UserController.getInstance(RoboCurriculumActivity.this).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE) {
                Tab_Selected(mTvCourseStructure);
                Tab_UnSelected(mTvAllTest);
                Tab_UnSelected(mTvNotes);
                MTPreferenceUtils.putString("pref_key_selected_module_code", "", RoboCurriculumActivity.this);
            } else {
                Tab_UnSelected(mTvCourseStructure);
                Tab_Selected(mTvAllTest);
                Tab_UnSelected(mTvNotes);
            }
            // Tells the hosted fragment to redraw from the chapter list that has just been stored.
            getFragmentRefreshListener().onTabSelected();
            MTPreferenceUtils.putBoolean("isVideoAccessServiceCalled", false, RoboCurriculumActivity.this);

        }
    }


}
