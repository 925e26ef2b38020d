/*
 * Shows a course's chapters as an expandable tree of chapter, topic, subtopic and module rows,
 * plus a concept search that lists matching modules in a RecyclerView. multilevelExpandableList
 * rebuilds either view on a background task. In tree mode it adds one row per chapter from the
 * UserController chapter list, and a click on a chapter runs a DataLoadingTask that loads that
 * chapter's topics from the course database once, builds the nested rows into the chapter's
 * divider, and then toggles the divider open or closed. The selected chapter and module live in
 * shared preferences under pref_key_selected_chapter_code and pref_key_selected_module_code, and
 * two recursive view walks read those keys and the view tags to hide other chapters and highlight
 * the chosen rows. Choosing a module either starts a mobile activity or passes the choice to the
 * host through OnCourseStudyNotesFragmentInteraction. onPause, and every new chapter load, cancels
 * the one tracked DataLoadingTask.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.ModuleVo;
import com.quanenia.mtdatamodellib.valueobjects.SubTopicVo;
import com.quanenia.mtdatamodellib.valueobjects.TopicVo;
import com.quanenia.mtrobomateplus.ChapterTestMobileActivity;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.learning.ActivityCourseStructureMobile;
import com.quanenia.mtrobomateplus.learning.RoboCourseActivity;
import com.quanenia.mtrobomateplus.learning.RoboCurriculumActivity;
import com.quanenia.mtrobomateplus.learning.adapters.ModuleAdapter;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

/**
 * Also acts as the click listener for the search close icon and the hint text, and as the
 * selection callback for the search result adapter.
 */
public class CourseStructure extends Fragment implements View.OnClickListener,ModuleAdapter.ISearchModuleSelected {

    /**
     * Host callback cast from the context in onAttach. It stays null if the context does not
     * implement the interface, and onDetach clears it.
     */
    private OnCourseStudyNotesFragmentInteraction mListener;
    /**
     * Top and right padding in pixels for every generated row. It is also the top and right
     * padding of the gray line under each chapter.
     */
    private int padding = 20;
    /**
     * Text size for row titles. TextView.setTextSize reads it as scaled pixels.
     */
    private int textSize = 15;
    /**
     * Left padding of topic, subtopic and module rows. onActivityCreated sets it to 100 on mobile
     * and 50 otherwise.
     */
    private int leftpadding;
    /**
     * onActivityCreated gives it the mobile preloader drawable. Its visibility is controlled
     * through mProgressContainer.
     */
    private ProgressBar mProgressBar;
    /**
     * The SearchView's own close button. Clicking it ends search and restores the tree.
     */
    private ImageView mSearchCloseIcon;
    /**
     * The SearchView's inner text field, used to style the hint and to clear typed text.
     */
    private EditText mEdtSearchText;
    /**
     * Root view kept across onCreateView calls, so a root that is still attached from an earlier
     * call can be detached first.
     */
    View mVIew;
    /**
     * Holds the chapter tree and is hidden while search results are shown.
     */
    ScrollView mScrollView;
    /**
     * Hidden in initialisation. The tree task shows it only when the selected tab is
     * COURSE_STRUCTURE.
     */
    LinearLayout mSearchContainer;
    /**
     * Created on the first non-empty search result, then reused with new data on later searches.
     */
    ModuleAdapter mAdapter;
    /**
     * The single chapter-loading task being tracked. cancelRunningTask cancels and clears it
     * before any new one is started.
     */
    DataLoadingTask mTask;
    public CourseStructure() {
        // Required empty public constructor
    }
    /**
     * Shows search results and is visible only in search mode.
     */
    RecyclerView mModuleListView;
    /**
     * Shown while either background task runs. It is hidden when the task finishes or is
     * cancelled.
     */
    LinearLayout mProgressContainer;
    /**
     * Tappable hint that swaps itself for the SearchView, and shows again when search is closed.
     */
    TextView mHintSearchText;
    SearchView mSearchView;
    /**
     * Parent of all chapter rows and the gray lines between them. Both recursive walks start here.
     */
    private LinearLayout mLinearListView;
    /**
     * Search results. The search task's background thread writes them and its onPostExecute reads
     * them on the main thread.
     */
    private ArrayList<ModuleVo> moduleList;


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the course structure view, detaching a previously created one from its parent first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mVIew != null) {
            ViewGroup parent = (ViewGroup) mVIew.getParent();
            if (parent != null) {
                parent.removeView(mVIew);
            }
        }
        // A fresh layout is inflated on every call, so initialisation points every view field at
        // the new views.
        mVIew = inflater.inflate(R.layout.fragment_course_structure, container, false);
        initialisation(mVIew);
        return mVIew;
    }
    /**
     * Submitting adds nothing beyond the live search. A change starts a search only when the text
     * has three or more characters, so one or two characters start no new search.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (newText.length() > 2) {
                multilevelExpandableList(true,newText);
            }
            // Emptied text makes the close icon visible again.
            if (newText.length()<1) {
                mSearchCloseIcon.setVisibility(View.VISIBLE);
            }
            return true;
        }
    };


    /*
    activity created widgets
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On mobile, both the indeterminate and the progress drawable use the preloader. The API
        // 21 check selects the getDrawable overload that takes a theme, which is passed as null.
        if (Utility.IsScreenTypeMobile(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mProgressBar.setIndeterminateDrawable(
                        getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
                mProgressBar.setProgressDrawable(
                        getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
            } else {
                mProgressBar.setIndeterminateDrawable(
                        getResources().getDrawable(R.drawable.preloader_bg_mobile));
                mProgressBar.setProgressDrawable(
                        getResources().getDrawable(R.drawable.preloader_bg_mobile));
            }
        }
        // findViewById can return null for the SearchView's inner views, so the styling is
        // guarded.
        if(mEdtSearchText != null) {
            mEdtSearchText.setTextColor(getResources().getColor(R.color.curriculam_tree_text_dark_color));
            mEdtSearchText.setHintTextColor(getResources().getColor(R.color.curriculam_tree_text_dark_color));
            Utility.applyOpenSansTypface(getActivity(), mEdtSearchText, getResources().getString(R.string.opensans_regular_2));
            final String hint = "Search Concept";
            // The hint begins with two spaces. The ImageSpan below replaces the first space with
            // the search icon, and the second space separates the icon from the text.
            SpannableStringBuilder magHint = new SpannableStringBuilder("  ");
            magHint.append(hint);
            Drawable magIcon= getResources().getDrawable(android.R.drawable.ic_menu_search);
            // This local shadows the textSize field. The icon is 1.5 times the current text size
            // in pixels, so 20 px text gives a 30 by 30 icon.
            int textSize = (int) (mEdtSearchText.getTextSize() * 1.5);
            magIcon.setBounds(0, 0, textSize, textSize);
            magHint.setSpan(new ImageSpan(magIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEdtSearchText.setHint(magHint);
        }
        if(mSearchCloseIcon !=null) {
            mSearchCloseIcon.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        }
        // Listeners are attached here, after initialisation in onCreateView has found the views.
        setListner();
        // On non-mobile screens the activity is cast to RoboCurriculumActivity, so the fragment
        // must be hosted there. Selecting this tab rebuilds the tree without search.
        if (!Utility.IsScreenTypeMobile(getActivity())) {
            leftpadding = 50;
            ((RoboCurriculumActivity)getActivity()).setFragmentRefreshListener(new RoboCurriculumActivity.FragmentRefreshListener() {
                @Override
                public void onTabSelected() {
                    multilevelExpandableList(false,"");
                }
            });
        } else {
            leftpadding = 100;
        }
    }
    /**
     * Entry point for callers outside the fragment. It does nothing while the fragment is not
     * added.
     */
    public void refresh(boolean searchEnabled, String searchText) {
        multilevelExpandableList(searchEnabled,searchText);
    }
    /**
     * Both views go to onClick, which tells them apart by identity.
     */
    private void setListner() {
        if(mSearchCloseIcon != null) {
            mSearchCloseIcon.setOnClickListener(this);
        }
        if(mHintSearchText != null) {
            mHintSearchText.setOnClickListener(this);
        }
    }
    /*
    Views initialisation block
     */
    private void initialisation(View v) {
        mScrollView = v.findViewById(R.id.mainScroller);
        mSearchView = v.findViewById(R.id.searchview);
        mSearchView.setOnQueryTextListener(queryTextListener);
        mProgressContainer = v.findViewById(R.id.progressbar_container);
        // Uses mVIew while the others use v. onCreateView passes mVIew as v, so both refer to the
        // same root.
        mLinearListView = mVIew.findViewById(R.id.linear_listview);
        mProgressBar = v.findViewById(R.id.progressbar);
        mModuleListView = v.findViewById(R.id.module_search_result);
        // Inner parts of the AppCompat SearchView, found by its own ids.
        mEdtSearchText = mSearchView.findViewById(R.id.search_src_text);
        mSearchCloseIcon = mSearchView.findViewById(R.id.search_close_btn);
        ImageView searchIconHint = mSearchView.findViewById(R.id.search_button);
        View searchPlate = mSearchView.findViewById(R.id.search_plate);
        mSearchContainer = v.findViewById(R.id.search_container);
        mHintSearchText = v.findViewById(R.id.hint_text_search);
        mSearchContainer.setVisibility(View.GONE);
        if (searchPlate != null) {
            searchPlate.setBackgroundResource(R.drawable.trans);
        }
        if (searchIconHint != null) {
            searchIconHint.setImageResource(R.drawable.trans);
        }
    }

    /*
    Populate the course structure screen.
     */
    private void multilevelExpandableList(final boolean isSearchEnabled, final String text) {
        if (isAdded()) {
            new AsyncTask<Void, Void, String>() {
                protected void onPreExecute() {
                    Log.d("SAN", "multilevelExpandableList");
                    super.onPreExecute();
                    // Search mode swaps the tree for the result list. Tree mode also removes every
                    // existing row so the rebuild starts from empty.
                    mProgressContainer.setVisibility(View.VISIBLE);
                    if (isSearchEnabled) {
                        mScrollView.setVisibility(View.GONE);
                        mModuleListView.setVisibility(View.VISIBLE);
                    } else {
                        mLinearListView.removeAllViews();
                        mScrollView.setVisibility(View.VISIBLE);
                        mModuleListView.setVisibility(View.GONE);
                    }
                    // Only the course structure tab shows the search container. The two other
                    // listed tabs hide it, and any other value leaves it as it is.
                    switch (UserController.getInstance(getActivity()).getSelectedTab()) {
                        case COURSE_STRUCTURE:
                            mSearchContainer.setVisibility(View.VISIBLE);
                            break;
                        case CHAPTER_TEST:
                        case NOTES_PAPER_SETS:
                            mSearchContainer.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    if (isSearchEnabled) {
                        // The search is limited to the subject saved under
                        // pref_key_course_structure_subject_code and the saved user code. The
                        // other two filter arguments are empty.
                        String selectedSubjectCode = MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", getActivity());
                        moduleList = getCourseDBManager().getModuleList(text,selectedSubjectCode,"",
                                "",getUserCode());
                        // Only a non-empty match list produces the non-empty result that
                        // onPostExecute checks for.
                        if (!moduleList.isEmpty()) {
                            return "success";
                        }
                    } else {
                        // Resets every chapter's loaded and clicked flags. Each chapter then
                        // rebuilds its rows on its next load and opens expanded on that first
                        // load.
                        ArrayList<ChapterVo> chapterList = UserController.getInstance(getActivity()).getChapterList();
                        if (chapterList != null && chapterList.size() > 0) {
                            for (ChapterVo vo : UserController.getInstance(getActivity()).getChapterList()) {
                                vo.setIsDataLoaded(false);
                                vo.setIsClicked(false);
                            }
                            // With no saved chapter, the first chapter becomes the selection. For
                            // example, a list starting with CH1 saves CH1.
                            String selectedChapterCode = MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity());
                            if (TextUtils.isEmpty(selectedChapterCode)) {
                                selectedChapterCode = UserController.getInstance(getActivity()).getChapterList().get(0).getChapterCode();
                                MTPreferenceUtils.putString("pref_key_selected_chapter_code", selectedChapterCode, getActivity());
                            }
                        }
                    }
                    return "";
                }

                protected void onPostExecute(String result) {
                    // The task can outlive the fragment. Once it is detached, no view or resource
                    // is touched.
                    if (!isAdded()) {
                        return;
                    }
                    mProgressContainer.setVisibility(View.GONE);
                    if (isSearchEnabled) {
                        // An empty result leaves the adapter and its current rows unchanged.
                        if (!TextUtils.isEmpty(result)) {
                            if (mAdapter == null) {
                                mAdapter = new ModuleAdapter(getActivity());
                                mAdapter.setData(moduleList);
                                mAdapter.setListner(CourseStructure.this);
                                LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                mModuleListView.setLayoutManager(layoutManager2);
                                mModuleListView.setAdapter(mAdapter);
                            } else {
                                if (moduleList != null) {
                                    mAdapter.setData(moduleList);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        /*
                        Adding views for the course structure screen.
                         */
                        for (int i = 0; i < UserController.getInstance(getActivity()).getChapterList().size(); i++) {
                            final int finalI = i;
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View mLinearView_Chapter = inflater.inflate(R.layout.row_course_structure_with_arrow, null);
                            final TextView mItem_chapter = mLinearView_Chapter.findViewById(R.id.txtItem);
                            Utility.applyOpenSansTypface(getActivity(), mItem_chapter, getResources().getString(R.string.opensans_regular_2));
                            mItem_chapter.setMaxLines(2);
                            mItem_chapter.setEllipsize(TextUtils.TruncateAt.END);
                            final RelativeLayout mContainer_chapter = mLinearView_Chapter.findViewById(R.id.linear_container);
                            final TextView mIcon_chapter = mLinearView_Chapter.findViewById(R.id.txtIcon);
                            mIcon_chapter.setVisibility(View.VISIBLE);
                            // The "icon_<code>" tag lets recursiveLoopChildrenForContentStructure find
                            // the arrow and reset its glyph.
                            mIcon_chapter.setTag("icon_" + UserController.getInstance(getActivity()).getChapterList().get(finalI).getChapterCode());

                            // New chapter rows start with the G glyph, which is also the glyph
                            // DataLoadingTask sets when it collapses a chapter.
                            Utility.applyRoboTypface(getActivity(), mIcon_chapter, "G", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                            TextView mIndicator_chapter = mLinearView_Chapter.findViewById(R.id.txtIndicator);

                            // The divider inside the row later receives this chapter's topic and
                            // module rows. Showing or hiding it expands or collapses the chapter.
                            final LinearLayout mDivider_Chapter = mLinearView_Chapter.findViewById(R.id.divider);
                            mDivider_Chapter.setTag("chapter_" + UserController.getInstance(getActivity()).getChapterList().get(finalI).getChapterCode());
                            // The row was inflated without a parent, so its root layout parameters
                            // are set explicitly here.
                            LinearLayout.LayoutParams param;
                            if (Utility.IsScreenTypeMobile(getActivity())) {
                                param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                            } else {
                                param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                            }
                            mContainer_chapter.setLayoutParams(param);
                            // Chapter rows use a 10 px left inset, against leftpadding of 100 or
                            // 50 for nested rows, so the nested rows appear indented.
                            mContainer_chapter.setPadding(10, padding, padding, 0);
                            // On the notes tab, chapter rows are dimmed, disabled and shown
                            // without an arrow. The chapter test tab only hides the arrow. The
                            // course structure tab adds a selection background.
                            if (UserController.getInstance(getActivity()).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.NOTES_PAPER_SETS) {
                                mIcon_chapter.setVisibility(View.GONE);
                                mContainer_chapter.setEnabled(false);
                                mContainer_chapter.setAlpha(0.7f);
                                mContainer_chapter.setOnClickListener(null);
                                mContainer_chapter.setFocusableInTouchMode(false);
                                mContainer_chapter.setFocusable(false);
                            } else if (UserController.getInstance(getActivity()).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST) {
                                mIcon_chapter.setVisibility(View.GONE);
                            } else if (UserController.getInstance(getActivity()).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE) {
                                Utility.setSelector(getActivity(), mContainer_chapter, 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
                            }
                            // The container carries the same chapter_ tag as the divider. The
                            // chapter test walk matches only RelativeLayouts and the content walk
                            // only LinearLayouts, so each walk acts on one of the two.
                            mContainer_chapter.setTag("chapter_" + UserController.getInstance(getActivity()).getChapterList().get(finalI).getChapterCode());
                            mItem_chapter.setText(UserController.getInstance(getActivity()).getChapterList().get(i).getChapterDisplayName());
                            mItem_chapter.setTextSize(textSize);
                            // Indicator letters mark the level: C for chapter, and T, S and M for
                            // topic, subtopic and module rows elsewhere.
                            mIndicator_chapter.setText("C");
                            mIndicator_chapter.setBackground(getResources().getDrawable(R.drawable.circle_transprent_curruculam_dark));
                            mIndicator_chapter.setTextColor(getResources().getColor(R.color.curriculam_tree_text_dark_color));

                            Utility.applyOpenSansTypface(getActivity(), mItem_chapter, getString(R.string.opensans_bold_3));
                            Utility.applyOpenSansTypface(getActivity(), mIndicator_chapter, getString(R.string.opensans_regular_2));
                            mLinearListView.addView(mLinearView_Chapter);
                            // A 1 px gray line follows each chapter row.
                            View view = new View(getActivity());
                            view.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                            LinearLayout.LayoutParams paramView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 0);
                            view.setLayoutParams(paramView);
                            view.setPadding(0, padding, padding, 15);
                            mLinearListView.addView(view);

                            // Each click cancels the tracked task and starts a new one for this
                            // chapter. Its onPostExecute builds the rows if needed and then
                            // toggles the chapter.
                            mContainer_chapter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelRunningTask();
                                    mTask = new DataLoadingTask(finalI, mIcon_chapter, mDivider_Chapter);
                                    mTask.execute();
                                }
                            });

                            // On the course structure tab, the first chapter is loaded, and so
                            // expanded, as soon as its row exists.
                            if (i == 0 && UserController.getInstance(getActivity()).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE) {
                                cancelRunningTask();
                                mTask = new DataLoadingTask(0, mIcon_chapter, mDivider_Chapter);
                                mTask.execute();
                            }
                        }
                        // For the chapter test tab on non-mobile screens, the chapter matching the
                        // saved code is loaded without row views. That highlights it and notifies
                        // the host. With no match, position 0 is used.
                        if (UserController.getInstance(getActivity()).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST) {
                            if (!Utility.IsScreenTypeMobile(getActivity())) {
                                int pos = 0;
                                for (int c = 0; c < UserController.getInstance(getActivity()).getChapterList().size(); c++) {
                                    String selectedChapterCode = MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity());
                                    if (UserController.getInstance(getActivity()).getChapterList().get(c).getChapterCode().equalsIgnoreCase(selectedChapterCode)) {
                                        pos = c;
                                        break;
                                    }
                                }
                                cancelRunningTask();
                                mTask = new DataLoadingTask(pos, null, null);
                                mTask.execute();
                            }
                        }
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onModuleSelected(ModuleVo vo) {
        MTPreferenceUtils.putString("pref_key_selected_module_code",vo.getModuleCode(),getActivity());
        MTPreferenceUtils.putString("pref_key_selected_module_name",vo.getModuleDisplayName(),getActivity());
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        playAvLecture();
    }

    /**
     * Each call resolves the product's database name again and asks DatabaseController for its
     * course manager.
     */
    private ICourseDb getCourseDBManager() {
        String dbName = Utility.getProductDatabaseName(getActivity());
        return DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false);
    }

    /**
     * An empty code only refreshes highlights and chapter visibility. An indicator with an empty
     * tag is skipped, and no non-empty tag equals the empty code.
     */
    private void setSelectedModuleCode(String moduleCode) {
        recursiveLoopChildrenForContentStructure(mLinearListView, moduleCode);
    }

    /**
     * Walks the whole tree depth first and restyles views from their tags and the saved codes. A
     * LinearLayout tagged chapter_ is hidden unless it belongs to the saved chapter. A
     * RelativeLayout tagged module_ is highlighted only for the saved module. A tagged TextView
     * turns green when its tag holds completed or equals moduleCode. An icon_ TextView gets H for
     * the saved chapter and G otherwise.
     */
    public void recursiveLoopChildrenForContentStructure(ViewGroup parent, String moduleCode) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                if (child instanceof ViewGroup) {
                    if (child instanceof LinearLayout && child.getTag() != null && child.getTag().toString().contains("chapter")) {
                        child.setVisibility(View.GONE);
                        String selectedChapterCode = MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity());
                        // For example, with CH2 saved, chapter_CH2 stays visible and chapter_CH1
                        // is hidden.
                        if (child.getTag().toString().equals("chapter_" + selectedChapterCode)) {
                            child.setVisibility(View.VISIBLE);
                        }
                    }

                    if (child instanceof RelativeLayout && child.getTag() != null && child.getTag().toString().contains("module")) {
                        child.setBackgroundColor(Color.TRANSPARENT);
                        String selectedModuleCode = MTPreferenceUtils.getString("pref_key_selected_module_code", "", getActivity());
                        if (child.getTag().toString().equals("module_" + selectedModuleCode)) {
                            child.setBackgroundColor(Color.parseColor("#b6d8f2"));
                        }
                    }
                    recursiveLoopChildrenForContentStructure((ViewGroup) child, moduleCode);
                } else {
                    // Every tagged TextView is first reset to the plain circle and text colour,
                    // then restyled if it counts as completed.
                    if (child instanceof TextView && child.getTag() != null && !child.getTag().toString().isEmpty()) {
                        child.setBackground(getResources().getDrawable(R.drawable.circle_transparent_curriculam));
                        ((TextView) child).setTextColor(getResources().getColor(R.color.curriculam_tree_text_color));
                        // With moduleCode M5, an indicator tagged M5 is retagged completed_M5 and
                        // turns green. On later walks the completed prefix keeps it green whatever
                        // code is passed.
                        if (child.getTag().toString().contains("completed") || child.getTag().toString().equals(moduleCode)) {
                            if (child.getTag().toString().equals(moduleCode)) {
                                child.setTag("completed_" + moduleCode);
                            }
                            child.setBackground(getResources().getDrawable(R.drawable.circle_green_curriculam));
                            ((TextView) child).setTextColor(Color.WHITE);
                        }
                    }

                    // Arrow icons are tagged icon_ plus the chapter code. The saved chapter's icon
                    // gets H, the same glyph DataLoadingTask sets when a chapter opens.
                    if (child instanceof TextView && child.getTag() != null && child.getTag().toString().contains("icon")) {
                        Utility.applyRoboTypface(getActivity(), child, "G", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                        String selectedChapterCode = MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity());
                        if (child.getTag().toString().equals("icon_" + selectedChapterCode)) {
                            Utility.applyRoboTypface(getActivity(), child, "H", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Highlights only the chapter container tagged with the saved chapter code and clears the
     * background of the rest. It is used on the chapter test tab, where chapters have no nested
     * rows.
     */
    public void recursiveLoopChildrenForChapterTest(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                if (child instanceof ViewGroup) {
                    if (child instanceof RelativeLayout && child.getTag() != null && child.getTag().toString().contains("chapter")) {
                        child.setBackgroundColor(Color.TRANSPARENT);
                        String selectedChapterCode = MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity());
                        if (child.getTag().toString().equals("chapter_" + selectedChapterCode)) {
                            child.setBackgroundColor(Color.parseColor("#b6d8f2"));
                        }
                    }
                    recursiveLoopChildrenForChapterTest((ViewGroup) child);
                }
            }
        }
    }


    /**
     * Appends one row per module to the given layout, so the list must not be null. Each container
     * is tagged module_ plus the code for highlighting. Each indicator is tagged with the bare
     * code, or with completed_ plus the code for finished modules, which the content walk shows
     * green.
     */
    private void setModuleListData(final ArrayList<ModuleVo> moduleList, LinearLayout view) {
        for (int l = 0; l < moduleList.size(); l++) {
            final int finalL = l;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mLinearView_Module = inflater.inflate(R.layout.row_course_structure_with_arrow, null);
            final TextView mItem_module = mLinearView_Module.findViewById(R.id.txtItem);
            Utility.applyOpenSansTypface(getActivity(), mItem_module, getResources().getString(R.string.opensans_regular_2));
            mItem_module.setMaxLines(2);
            mItem_module.setTextColor(getResources().getColor(R.color.course_structure_list_sub_topic_color));
            mItem_module.setEllipsize(TextUtils.TruncateAt.END);
            final RelativeLayout mContainer_module = mLinearView_Module.findViewById(R.id.linear_container);
            mContainer_module.setTag("module_" + moduleList.get(finalL).getModuleCode());
            TextView mIndicator_module = mLinearView_Module.findViewById(R.id.txtIndicator);
            if (moduleList.get(finalL).IsCompleted()) {
                mIndicator_module.setTag("completed_" + moduleList.get(finalL).getModuleCode());
            } else {
                mIndicator_module.setTag("" + moduleList.get(finalL).getModuleCode());
            }
            mItem_module.setText(moduleList.get(l).getModuleDisplayName());
            mItem_module.setTextSize(textSize);
            mIndicator_module.setText("M");
            view.addView(mLinearView_Module);
            mIndicator_module.setBackground(getResources().getDrawable(R.drawable.circle_transparent_curriculam));
            mIndicator_module.setTextColor(getResources().getColor(R.color.curriculam_tree_text_color));

            Utility.applyOpenSansTypface(getActivity(), mItem_module, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(getActivity(), mIndicator_module, getString(R.string.opensans_regular_2));
            Utility.setSelector(getActivity(), mContainer_module, 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
            LinearLayout.LayoutParams param3;
            if (Utility.IsScreenTypeMobile(getActivity())) {
                param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            } else {
                param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            }
            mContainer_module.setLayoutParams(param3);
            mContainer_module.setPadding(leftpadding, padding, padding, 0);

            // Saves the module as selected, refreshes highlights with an empty code, then runs the
            // lecture flow.
            mContainer_module.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MTPreferenceUtils.putString("pref_key_selected_module_code", moduleList.get(finalL).getModuleCode(), getActivity());
                    MTPreferenceUtils.putString("pref_key_selected_module_name", moduleList.get(finalL).getModuleDisplayName(), getActivity());
                    CourseStructure.this.setSelectedModuleCode("");
                    playAvLecture();
                }
            });
        }
    }

    /**
     * On mobile, opens the course structure activity and resets isVideoAccessServiceCalled.
     * Otherwise it notifies the host with COURSE_STRUCTURE, except that an online product with
     * validity filter v and no views or tests left gets the expired popup.
     */
    private void playAvLecture() {
        if (Utility.IsScreenTypeMobile(getActivity())) {
            Intent i = new Intent(getActivity(), ActivityCourseStructureMobile.class);
            startActivity(i);
            MTPreferenceUtils.putBoolean("isVideoAccessServiceCalled", false, getActivity());
        } else {
            if (Utility.isProductOnline(getActivity())) {
                // The filter defaults to D, so the limit check is skipped when no value is saved.
                if (MTPreferenceUtils.getString("validityfilter", "D", getActivity()).equalsIgnoreCase("v")) {
                    // Counts are stored per user and product. For example, user U1 and product P1
                    // read U1_P1_key_user_video_view_count, and a missing count reads as 0.
                    int videoViewCount = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_video_view_count", Utility.getUserCode(getActivity()), Utility.getProductCode(getActivity())), 0, getActivity());
                    int availableTestCount = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_test_count", Utility.getUserCode(getActivity()), Utility.getProductCode(getActivity())), 0, getActivity());
                    // Both limits must be used up. For example, 0 views with 2 tests left still
                    // proceeds.
                    if (videoViewCount < 1 && availableTestCount < 1) {
                        /*
                        Video view & test attempt limit is exhausted. Hence show the subscription expired popup.
                         */
                        popupSubscriptionExpired();
                    } else {
                        MTPreferenceUtils.putBoolean("isVideoAccessServiceCalled", false, getActivity());
                        mListener.onCourseStudyNotesFragmentInteraction(MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE);
                    }
                } else {
                    mListener.onCourseStudyNotesFragmentInteraction(MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE);
                }
            } else {
                mListener.onCourseStudyNotesFragmentInteraction(MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE);
            }
        }
    }

    /**
     * Builds the subscription-expired dialog from its layout. Tapping outside does not dismiss it.
     * The close text dismisses it, and the subscribe button opens the course screen and then
     * dismisses it.
     */
    private void popupSubscriptionExpired() {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.popup_subscription_expired);
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background leaves only the container's white bordered shape
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        LinearLayout mainContainer = dialog.findViewById(R.id.subs_expired_pop_container);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvClose = dialog.findViewById(R.id.tvClose);
        TextView tvHeading1 = dialog.findViewById(R.id.heading1);
        TextView tvHeading2 = dialog.findViewById(R.id.heading2);
        TextView tvHeading3 = dialog.findViewById(R.id.heading3);
        // The third heading is hidden, so only the title and two headings show.
        tvHeading3.setVisibility(View.GONE);

        Button btnSubscribe = dialog.findViewById(R.id.btn_popup_subscribe);
        mainContainer.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, 0));

        Utility.applyRoboTypface(getActivity(), tvClose, "x", Color.BLACK, 0, getResources().getDimension(R.dimen.close_button_size));
        Utility.applyOpenSansTypface(getActivity(), tvTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), tvHeading1, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), tvHeading2, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), tvHeading3, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), btnSubscribe, getString(R.string.opensans_regular_2));
        Utility.setSelector(getActivity(), btnSubscribe, 0, R.color.referal_dialog_color, R.color.referal_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

        tvHeading1.setText(getResources().getString(R.string.free_video_test_expired_popup_message));
        tvHeading3.setVisibility(View.GONE);

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCourseScreen();
                dialog.dismiss();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Open course screen.
     */
    private void showCourseScreen() {
        Intent i = new Intent(getActivity(), RoboCourseActivity.class);
        startActivity(i);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListener = (OnCourseStudyNotesFragmentInteraction) context;
        } catch (ClassCastException e) {
            if (getResources().getBoolean(R.bool.is_debug_enabled) == true) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the detached host.
        mListener = null;
    }

    /**
     * Course Study Notes for handling course selection.
     */
    public interface OnCourseStudyNotesFragmentInteraction {
        /**
         * Receives the tab the fragment wants the host to show: COURSE_STRUCTURE after a module
         * choice or closed search, CHAPTER_TEST after a chapter load on that tab.
         */
        void onCourseStudyNotesFragmentInteraction(MTConstants.RoboCurriuculumSelectedTab selectedTab);
    }

    @Override
    public void onClick(View v) {
        if (v == mSearchCloseIcon) {
            mHintSearchText.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.GONE);
            mEdtSearchText.setText("");
            mSearchView.setQuery("", false);
            mSearchView.onActionViewCollapsed();
            multilevelExpandableList(false,"");
            MTPreferenceUtils.putString("pref_key_selected_chapter_code","",getActivity());
            MTPreferenceUtils.putString("pref_key_selected_module_code","",getActivity());
            if (mAdapter != null) {
                mAdapter.setSelectedPosition(-1);
            }
            mListener.onCourseStudyNotesFragmentInteraction(MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE);
        } else if (v == mHintSearchText) {
            mHintSearchText.setVisibility(View.GONE);
            mSearchView.setVisibility(View.VISIBLE);
            mSearchView.onActionViewExpanded();
            mEdtSearchText.setText("");
            mSearchView.setQuery("", false);
        }
    }

    /**
     * cancel(false) lets a running doInBackground finish but keeps AsyncTask from calling
     * onPostExecute, so a cancelled chapter builds no rows. The progress overlay is hidden here
     * because that onPostExecute would have hidden it. mTask is cleared in every case.
     */
    private void cancelRunningTask() {
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(false);
            mProgressContainer.setVisibility(View.GONE);
        }
        mTask = null;
    }

    /**
     * Public entry point that marks the given module's indicator completed and refreshes
     * highlights and chapter visibility.
     */
    public void updateList(String moduleCode) {
        setSelectedModuleCode(moduleCode);
    }

    /**
     * Loads one chapter, picks its first module as the default selection, and then on the main
     * thread builds or toggles the chapter's rows. iconChapter and mDividerChapter are null when
     * the caller has no row views, as on the chapter test tab. The shown callers pass both views
     * or neither.
     */
    private class DataLoadingTask extends AsyncTask<Void, Void, Void> {
        int position;
        TextView iconChapter;
        LinearLayout mDividerChapter;
        /**
         * Read once when the task is constructed, so a later subject change does not affect a task
         * already created.
         */
        final String selectedSubjectCode = MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", getActivity());

        public DataLoadingTask(final int position, final TextView mIcon_chapter, final LinearLayout mDivider_Chapter) {
            this.position = position;
            iconChapter = mIcon_chapter;
            mDividerChapter = mDivider_Chapter;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressContainer.setVisibility(View.VISIBLE);
            Log.d("SAN", "DATALOADING");
        }

        protected Void doInBackground(Void... params) {
            // Database work happens only on the course structure tab. Other tabs reach
            // onPostExecute with nothing loaded.
            if (UserController.getInstance(getActivity()).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE) {
                // Topics are queried only when the ChapterVo has none and are then stored on it. A
                // tree rebuild resets only the flags, so later loads reuse the stored topics.
                if (getChapterVo(position).getTopicVo() == null ||
                        getChapterVo(position).getTopicVo().size() == 0) {
                    ArrayList<TopicVo> topicList = getCourseDBManager().getTopicList(getChapterVo(position).getChapterCode(), selectedSubjectCode,getUserCode());
                    getChapterVo(position).setTopicVo(topicList);
                }
                String moduleCode = "";
                String moduleName = "";
                ArrayList<ModuleVo> moduleList;
                // The default module is the first one at the deepest level present: the first
                // topic's first subtopic, else the first topic, else the chapter itself. If the
                // first subtopic exists but has no modules, nothing is chosen.
                if(getChapterVo(position).getTopicVo() != null && getChapterVo(position).getTopicVo().size() > 0) {
                    ArrayList<SubTopicVo> subTopicList = getChapterVo(position).getTopicVo().get(0).getSubTopicVo();
                    if(subTopicList != null && subTopicList.size() > 0) {
                        moduleList = subTopicList.get(0).getModuleVo();
                        if(moduleList != null && moduleList.size() > 0) {
                            moduleCode = moduleList.get(0).getModuleCode();
                            moduleName = moduleList.get(0).getModuleDisplayName();
                        }
                    } else {
                        moduleList = getChapterVo(position).getTopicVo().get(0).getModuleVo();
                        if(moduleList != null && moduleList.size() > 0) {
                            moduleCode = moduleList.get(0).getModuleCode();
                            moduleName = moduleList.get(0).getModuleDisplayName();
                        }
                    }
                } else {
                    moduleList = getChapterVo(position).getModuleVo();
                    if(moduleList != null && moduleList.size() > 0) {
                        moduleCode = moduleList.get(0).getModuleCode();
                        moduleName = moduleList.get(0).getModuleDisplayName();
                    }
                }
                // Saved only when both code and name are non-empty, so a chapter without modules
                // keeps the previous module selection.
                if(!moduleCode.equalsIgnoreCase("") && !moduleName.equalsIgnoreCase("")) {
                    MTPreferenceUtils.putString("pref_key_selected_module_code",moduleCode,getActivity());
                    MTPreferenceUtils.putString("pref_key_selected_module_name",moduleName,getActivity());
                }
            }
            return null;
        }

        @SuppressWarnings("deprecation")
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressContainer.setVisibility(View.GONE);
            // The old code is kept so that, after the new code is saved, a repeated click on the
            // same chapter can still be recognised.
            String oldChapterCode = MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity());
            MTPreferenceUtils.putString("pref_key_selected_chapter_code", getChapterVo(position).getChapterCode(), getActivity());
            if (UserController.getInstance(getActivity()).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.COURSE_STRUCTURE) {
                // Rows are already built, so this only toggles. A clicked chapter collapses with G
                // and a hidden divider; an unclicked one expands with H, a shown divider and
                // refreshed highlights.
                if (getChapterVo(position).isDataLoaded()) {
                    if (getChapterVo(position).IsClicked()) {
                        if(iconChapter != null) {
                            Utility.applyRoboTypface(getActivity(), iconChapter, "G", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                            getChapterVo(position).setIsClicked(false);
                            if(mDividerChapter !=null) {
                                mDividerChapter.setVisibility(View.GONE);
                            }
                        }

                        // Collapsing the chapter that was already selected clears the saved
                        // module. For example, with old code CH1, clicking CH1 again saves CH1,
                        // which equals the old code, so the module is cleared. With no previous
                        // chapter saved, the module is kept.
                        if (!oldChapterCode.isEmpty() && MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity()).equalsIgnoreCase(oldChapterCode)) {
                            MTPreferenceUtils.putString("pref_key_selected_module_code", "", getActivity());
                        }
                    } else {
                        if(iconChapter != null) {
                            Utility.applyRoboTypface(getActivity(), iconChapter, "H", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                            getChapterVo(position).setIsClicked(true);
                            if(mDividerChapter != null) {
                                mDividerChapter.setVisibility(View.VISIBLE);
                                CourseStructure.this.setSelectedModuleCode("");
                            }
                        }
                    }
                    // On non-mobile screens, every toggle, including a collapse, opens the saved
                    // module's lecture.
                    if(!Utility.IsScreenTypeMobile(getActivity())) {
                        playAvLecture();
                    }
                } else {
                    // The flag is set before building, so the next click on this chapter only
                    // toggles.
                    getChapterVo(position).setIsDataLoaded(true);
                    // Topic rows go into the chapter's divider, subtopic rows into each topic's
                    // divider, and module rows into the innermost divider present. A chapter
                    // without topics gets its module rows directly.
                    if(getChapterVo(position) != null && getChapterVo(position).getTopicVo() != null && getChapterVo(position).getTopicVo().size() > 0) {
                        for (int j = 0; j < getChapterVo(position).getTopicVo().size(); j++) {
                            final int finalJ = j;
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View mLinearView_Topic = inflater.inflate(R.layout.row_course_structure_with_arrow, null);
                            final TextView mItem_topic = mLinearView_Topic.findViewById(R.id.txtItem);
                            mItem_topic.setAlpha(.5f);
                            Utility.applyOpenSansTypface(getActivity(), mItem_topic, getResources().getString(R.string.opensans_regular_2));
                            mItem_topic.setMaxLines(2);
                            mItem_topic.setEllipsize(TextUtils.TruncateAt.END);
                            mItem_topic.setTextSize(textSize);
                            mItem_topic.setEllipsize(TextUtils.TruncateAt.END);
                            final RelativeLayout mContainer_topic = mLinearView_Topic.findViewById(R.id.linear_container);
                            TextView mIndicator_topic = mLinearView_Topic.findViewById(R.id.txtIndicator);
                            final LinearLayout mDivider_Topic = mLinearView_Topic.findViewById(R.id.divider);

                            LinearLayout.LayoutParams param1;
                            if (Utility.IsScreenTypeMobile(getActivity())) {
                                param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                            } else {
                                param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                            }
                            mContainer_topic.setLayoutParams(param1);
                            mContainer_topic.setPadding(leftpadding, padding, padding, 0);

                            mItem_topic.setText(getChapterVo(position).getTopicVo().get(j).getTopicDisplayName());
                            mItem_topic.setTextColor(getResources().getColor(R.color.course_structure_list_sub_topic_color));
                            mIndicator_topic.setText("T");
                            mIndicator_topic.setBackground(getResources().getDrawable(R.drawable.circle_transparent_curriculam));
                            mIndicator_topic.setTextColor(getResources().getColor(R.color.curriculam_tree_text_color));

                            Utility.applyOpenSansTypface(getActivity(), mItem_topic, getString(R.string.opensans_regular_2));
                            Utility.applyOpenSansTypface(getActivity(), mIndicator_topic, getString(R.string.opensans_regular_2));
                            final ArrayList<SubTopicVo> finalSubtopicList = getChapterVo(position).getTopicVo().get(finalJ).getSubTopicVo();
                            if (finalSubtopicList != null && finalSubtopicList.size() > 0) {
                                for (int k = 0; k < finalSubtopicList.size(); k++) {
                                    final int finalK = k;
                                    LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View mLinearView_SubTopic = inflater1.inflate(R.layout.row_course_structure_with_arrow, null);
                                    final TextView mItem_subtopic = mLinearView_SubTopic.findViewById(R.id.txtItem);
                                    Utility.applyOpenSansTypface(getActivity(), mItem_subtopic, getResources().getString(R.string.opensans_regular_2));
                                    mItem_subtopic.setMaxLines(2);
                                    mItem_subtopic.setEllipsize(TextUtils.TruncateAt.END);
                                    mItem_subtopic.setAlpha(.5f);
                                    mItem_subtopic.setTextSize(textSize);
                                    mItem_subtopic.setTextColor(getResources().getColor(R.color.course_structure_list_sub_topic_color));
                                    mItem_subtopic.setEllipsize(TextUtils.TruncateAt.END);
                                    final RelativeLayout mContainer_subtopic = mLinearView_SubTopic.findViewById(R.id.linear_container);
                                    TextView mIndicator_subtopic = mLinearView_SubTopic.findViewById(R.id.txtIndicator);
                                    final LinearLayout mDivider_SubTopic = mLinearView_SubTopic.findViewById(R.id.divider);

                                    LinearLayout.LayoutParams param2;
                                    if (Utility.IsScreenTypeMobile(getActivity())) {
                                        param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                                    } else {
                                        param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                                    }
                                    mContainer_subtopic.setLayoutParams(param2);
                                    mContainer_subtopic.setPadding(leftpadding, padding, padding, 0);

                                    mItem_subtopic.setText(finalSubtopicList.get(k).getSubTopicDisplayName());
                                    mIndicator_subtopic.setText("S");
                                    mIndicator_subtopic.setBackground(getResources().getDrawable(R.drawable.circle_transparent_curriculam));
                                    mIndicator_subtopic.setTextColor(getResources().getColor(R.color.curriculam_tree_text_color));

                                    Utility.applyOpenSansTypface(getActivity(), mItem_subtopic, getString(R.string.opensans_regular_2));
                                    Utility.applyOpenSansTypface(getActivity(), mIndicator_subtopic, getString(R.string.opensans_regular_2));
                                    // A subtopic's modules go into that subtopic's divider before
                                    // the subtopic row is added under its topic.
                                    CourseStructure.this.setModuleListData(finalSubtopicList.get(finalK).getModuleVo(), mDivider_SubTopic);
                                    mDivider_Topic.addView(mLinearView_SubTopic);
                                }
                            }
                            else {
                                CourseStructure.this.setModuleListData(getChapterVo(position).getTopicVo().get(finalJ).getModuleVo(), mDivider_Topic);
                            }
                            if(mDividerChapter !=null) {
                                mDividerChapter.addView(mLinearView_Topic);
                            }
                        }
                    }
                    else {
                        CourseStructure.this.setModuleListData(getChapterVo(position).getModuleVo(), mDividerChapter);
                    }
                    // Same toggle as for loaded rows. After a rebuild the flags are reset, so a
                    // first load lands in the expand branch.
                    if (getChapterVo(position).IsClicked()) {
                        if(iconChapter != null) {
                            Utility.applyRoboTypface(getActivity(), iconChapter, "G", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                            getChapterVo(position).setIsClicked(false);
                            // No separate null check here: inside the icon check the divider is
                            // also set, because callers pass the two together.
                            mDividerChapter.setVisibility(View.GONE);
                            if (!oldChapterCode.isEmpty() && MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity()).equalsIgnoreCase(oldChapterCode)) {
                                MTPreferenceUtils.putString("pref_key_selected_module_code", "", getActivity());
                            }
                        }
                    } else {
                        if(iconChapter != null) {
                            Utility.applyRoboTypface(getActivity(), iconChapter, "H", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                            getChapterVo(position).setIsClicked(true);
                            mDividerChapter.setVisibility(View.VISIBLE);
                            CourseStructure.this.setSelectedModuleCode("");
                        }
                    }
                    if(!Utility.IsScreenTypeMobile(getActivity())) {
                        playAvLecture();
                    }
                }
            } else if (UserController.getInstance(getActivity()).getSelectedTab() == MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST) {
                CourseStructure.this.recursiveLoopChildrenForChapterTest(CourseStructure.this.mLinearListView);
                if(Utility.IsScreenTypeMobile(getActivity())) {
                    Intent i = new Intent(getActivity(), ChapterTestMobileActivity.class);
                    startActivity(i);
                } else {
                    mListener.onCourseStudyNotesFragmentInteraction(MTConstants.RoboCurriuculumSelectedTab.CHAPTER_TEST);
                }
            }
            // Every chapter load that reaches this point clears pref_key_subject_tab_click,
            // whatever the tab.
            MTPreferenceUtils.putBoolean("pref_key_subject_tab_click", false, getActivity());
        }
    }

    /**
     * Returns the empty string when no user code is saved.
     */
    private String getUserCode() {
        return MTPreferenceUtils.getString("pref_uservo_usercode","",getActivity());
    }

    /**
     * Reads the live UserController list on every call. position must be inside that list when the
     * task runs.
     */
    private ChapterVo getChapterVo(int position) {
        return UserController.getInstance(getActivity()).getChapterList().get(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRunningTask();
    }

}
