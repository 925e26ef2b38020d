/*
 * Shows a course's chapters as an expandable tree of chapter, topic, subtopic and module rows, or
 * a flat list of search results, and routes the user's choice to the next screen. loadChapters
 * starts a ChapterLoadTask, whose onPostExecute builds one row per chapter and then starts a
 * ChapterClickTask; that task loads a chapter's topics in the background and builds its child rows
 * the first time, then only toggles them on later clicks. The selected chapter and module live in
 * shared preferences, not in fields. Rows carry string tags such as "chapter_<code>",
 * "module_<code>" and "downloadstate_<state>_<code>", which updateRowStates and
 * highlightSelectedChapter search for when they walk the view tree to restyle it. When the device
 * is neither a mobile user agent nor in portrait mode, choices go to the host through
 * CourseListener; otherwise activities are started. The fragment also runs a buy or renew flow and
 * a step-by-step help overlay.
 */
package com.quanenia.robomateplus.learning.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.ChapterTestMobileActivity;
import com.quanenia.robomateplus.learning.ActivityCourseStructureMobile;
import com.quanenia.robomateplus.learning.RoboCourseActivity;
import com.quanenia.robomateplus.learning.RoboCurriculumActivity;

import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.ListScreen;
import app.util.PrefUtils;

import app.data.CourseData;
import app.data.DatabaseController;
import app.data.ServiceController;

import app.api.DataStore;
import app.api.RequestInfo;
import app.api.ResultListener;

import app.attendance.ModuleListAdapter;

import app.model3.ChapterInfo;
import app.model3.CourseModule;
import app.model3.SubTopic;
import app.model3.Topic;

import lorritra.WebViewActivity;
import lorritra.helpscreen.HelpScreenCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for the search close icon and hint text, as the module click listener of
 * the search-result adapter, and as the help-screen callback, so all three routes lead back into
 * this fragment.
 */
public class CourseStructure extends Fragment implements View.OnClickListener, ModuleListAdapter.OnModuleClickListener, HelpScreenCallback {

    /**
     * Kept across onCreateView calls; a previous instance is detached from its parent before a new
     * layout replaces it.
     */
    View rootView;
    /**
     * Left indent for topic, subtopic and module rows, set in onActivityCreated to 50 or 100; rows
     * built before that call get 0.
     */
    private int leftpadding;
    /**
     * Help steps are compared against helpStep; step 1 points at the search box, step 2 at the
     * buy-now card.
     */
    private static final int HELP_SEARCH = 1;
    private static final int HELP_BUY_NOW = 2;

    /**
     * Passed to TextView.setTextSize(float), which reads it in scaled pixels, for every chapter,
     * topic, subtopic and module row.
     */
    private int textSize = 15;
    /**
     * Shared by every instance and advanced only by onHelpNext, so the help sequence continues
     * where it stopped.
     */
    static int helpStep = 1;

    /**
     * Only its drawables are replaced, in onActivityCreated; each chapter row's progress bar in
     * onPostExecute is a separate local of the same name.
     */
    private ProgressBar mProgressBar;
    private EditText mEdtSearchText;
    private ImageView mSearchCloseIcon;
    /**
     * Holds the chapter rows and, nested inside them, every child row; it is the root that
     * updateRowStates and highlightSelectedChapter walk.
     */
    private LinearLayout mLinearListView;
    /**
     * Set by setSubjectData or setDefaultChapterCode and compared against each chapter code to
     * find mDefaultChapterCodePosition.
     */
    private String mDefaultChapterCode;
    /**
     * Only one load task is kept; loadChapters cancels it before starting another.
     */
    private ChapterLoadTask mChapterRefreshTask;
    /**
     * Starts at 0 and keeps its last value when no chapter code matches mDefaultChapterCode in a
     * later load.
     */
    private int mDefaultChapterCodePosition = 0;
    private CardView mBuyNowContainer;

    /**
     * Assigned only outside mobile/portrait mode, in onAttach or in the refresh callback, and
     * cleared in onDetach, so it is null in mobile or portrait mode.
     */
    private CourseListener mListener;

    ScrollView scrollView;
    SearchView searchView;
    LinearLayout progressContainer;
    RecyclerView searchResultList;
    /**
     * Created on the first search result and reused after that, so the RecyclerView gets its
     * adapter and layout manager only once.
     */
    ModuleListAdapter adapter;
    /**
     * The arrow icon of the default chapter row, captured while rows are built so the automatic
     * expansion can toggle it.
     */
    TextView searchHintText, defaultChapterIcon;
    /**
     * Whitespace is stripped and the result is parsed with Color.parseColor to tint every chapter
     * progress bar, so it must hold a valid color string.
     */
    String subjectColor;
    float subjectProgress;
    /**
     * The one chapter expand or select task in flight; each new one cancels the previous through
     * cancelChapterTask.
     */
    ChapterClickTask chapterTask;
    LinearLayout searchContainer;
    /**
     * The child container of the default chapter row, filled by the automatic ChapterClickTask.
     */
    LinearLayout defaultChapterDivider;

    /**
     * Written by ChapterLoadTask.doInBackground in search mode and read in its onPostExecute.
     */
    private ArrayList<CourseModule> moduleList;

    /**
     * Drives search from the SearchView text; the submit button adds nothing because results
     * already follow each change.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // search once more than two characters are entered
            if (newText.length() > 2) {
                // With "ab" nothing happens; typing "abc" starts a search, and each later
                // keystroke starts a new load that cancels the one before.
                loadChapters(true, newText);
            }
            // An empty query keeps the close icon visible so the user can still leave search mode
            // through onClick.
            if (newText.length() < 1) {
                mSearchCloseIcon.setVisibility(View.VISIBLE);
            }

            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String newText) {
            // Returning false leaves submit handling to the SearchView.
            return false;
        }
    };

    /**
     * Records an analytics event and, only when the "pref_estore_native" preference is false,
     * opens the store page in WebViewActivity; the preference defaults to true, in which case only
     * the event is sent.
     */
    private void openStore(){
        if (PrefUtils.getBoolean2("pref_estore_native", true, getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("Action_performed", "native_store");
            AppUtils.sendFirebaseEvent(getActivity(),
                    bundle, "General_Action");

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("Action_performed", "online_store");
            AppUtils.sendFirebaseEvent(getActivity(),
                    bundle, "General_Action");

            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            String token = PrefUtils.getString2("pref_key_user_token", "", getActivity());
            // The stored URL pattern overrides the one in resources; it is a format string filled
            // with the token first and the course code second.
            String url_wo_formatting = PrefUtils.getString2("pref_store_url", getResources().getString(R.string.store_url), getActivity());
            // A pattern with two %s placeholders, for example, becomes the pattern with the user
            // token in the first and the course code in the second.
            String url = String.format(url_wo_formatting, token, AppUtils.getCourseCode(getActivity()));
            intent.putExtra("url", url);
            intent.putExtra("isbackEnabled", false);
            intent.putExtra("statusbartype", "ST");
            intent.putExtra("showLoader", true);
            intent.putExtra("showHeader", "");
            startActivity(intent);

            // Only the unformatted pattern is logged, so the user token never reaches the log.
            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                Log.d("StoreUrl", url_wo_formatting);
            }
        }
    }
    /**
     * Indexes the chapter list in CourseData each time it is called, so it reads the current list;
     * an index outside that list throws IndexOutOfBoundsException.
     */
    private ChapterInfo getChapter(int index) {
        return CourseData.getInstance(getActivity()).getChapters().get(index);
    }

    /**
     * Opens the course database whose name AppUtils derives for the current activity; every
     * background query and the progress refresh in updateRowStates use it.
     */
    private DataStore getCourseDataStore() {
        String dbName = AppUtils.getDbName(getActivity());
        DatabaseController controller = DatabaseController.getInstance(getActivity());
        return (controller.getDatabase(dbName, false));
    }


    /**
     * Empty string when no user code has been stored; passed to every DataStore query.
     */
    private String getUserCode() {
        return PrefUtils.getString2("pref_uservo_usercode", "", getActivity());
    }

    /**
     * Finds and styles the views and reaches into the SearchView's internal children through
     * AppCompat ids; it must run after rootView is assigned because one lookup uses rootView
     * instead of v.
     */
    private void initViews(View v) {

        subjectColor = getResources().getString(R.string.generic_subject_color);
        scrollView = (ScrollView) v.findViewById(R.id.mainScroller);
        searchView = (SearchView) v.findViewById(R.id.searchview);
        searchView.setOnQueryTextListener(queryTextListener);
        progressContainer = (LinearLayout) v.findViewById(R.id.progressbar_container);
        // rootView and v are the same view here because onCreateView assigns rootView before
        // calling initViews.
        mLinearListView = (LinearLayout) rootView.findViewById(R.id.linear_listview);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        searchResultList = (RecyclerView) v.findViewById(R.id.module_search_result);
        // Uses AppCompat's internal ids to get the search text field, the close button, the search
        // icon and the plate behind them, so they can be restyled.
        mEdtSearchText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        mEdtSearchText.setTextColor(Color.parseColor("#9c9c9c"));
        mEdtSearchText.setHintTextColor(Color.parseColor("#9c9c9c"));

        mSearchCloseIcon = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        ImageView searchIcon = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_button);
        View searchPlate = (View) searchView.findViewById(androidx.appcompat.R.id.search_plate);
        searchContainer = (LinearLayout) v.findViewById(R.id.search_container);
        searchHintText = (TextView) v.findViewById(R.id.hint_text_search);
        mBuyNowContainer = (CardView) v.findViewById(R.id.Buy_Now_Container);


        // These internal children may be missing, so each is checked before its background or
        // image is replaced.
        if (searchPlate != null)
            searchPlate.setBackgroundResource(R.drawable.trans);

        if (searchIcon != null)
            searchIcon.setImageResource(R.drawable.trans);

        // Tapping the card runs the subscribe-or-renew check.
        mBuyNowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               checkSubscriptionAndBuy();
            }
        });

        // The card is shown only on a mobile user agent or in portrait mode; elsewhere it stays
        // gone, and the help overlay skips its step.
        if (AppUtils.isMobileUserAgent(getActivity())||AppUtils.isPortraitMode(getActivity()))
            mBuyNowContainer.setVisibility(View.VISIBLE);
        else
            mBuyNowContainer.setVisibility(View.GONE);
    }



    /**
     * Does nothing once the fragment has no activity or is not added; otherwise it cancels both
     * tasks first so a stale load or expansion cannot redraw rows after the new load starts.
     */
    private void loadChapters(boolean isSearch, String text) {

        if (getActivity() == null) return;
        if (isAdded()) {
            cancelChapterRefresh();
            cancelChapterTask();
            mChapterRefreshTask = new ChapterLoadTask(text, isSearch);
            mChapterRefreshTask.execute();
        }
    }

    /**
     * Routes a chosen module: outside mobile/portrait mode it asks the listener to show the course
     * structure screen, and otherwise it starts ActivityCourseStructureMobile with the module's
     * content type code.
     */
    private void onModuleSelected(CourseModule mbModule) {

        // Callers pass null only from ChapterClickTask, and only in this mode, which never reads
        // mbModule, so the mobile branch below always gets a module.
        if (!AppUtils.isMobileUserAgent(getActivity())&&!AppUtils.isPortraitMode(getActivity())) {

            // The validity filter is only checked while online; offline, the listener is told to
            // open the screen directly.
            if (AppUtils.isOnline(getActivity())) {
                // The filter defaults to "D"; only when it equals "v", ignoring case, do the
                // per-user, per-product counters decide between opening the screen and showing the
                // expired dialog.
                if (PrefUtils.getString2("validityfilter", "D", getActivity()).equalsIgnoreCase("v")) {
                    int videoViewCount = PrefUtils.getInt2(String.format("%1$s_%2$s_key_user_video_view_count", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), 0, getActivity());
                    int testCount = PrefUtils.getInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), 0, getActivity());
                    // Either count of at least 1 opens the screen; with a video count of 0 and a
                    // test count of 0 the subscription-expired dialog appears instead.
                    if (videoViewCount >= 1 || testCount >= 1) {
                        // The flag is cleared before the next screen opens, here and in the mobile
                        // branch below.
                        PrefUtils.putBoolean2("isVideoAccessServiceCalled", false, getActivity());
                        mListener.openScreen(ListScreen.COURSE_STRUCTURE);
                    } else {
                        showSubscriptionExpiredDialog();
                    }
                } else {
                    if (mListener != null) {
                        mListener.openScreen(ListScreen.COURSE_STRUCTURE);
                    } else {
                        return;
                    }
                }

            } else {
                if (mListener != null) {
                    mListener.openScreen(ListScreen.COURSE_STRUCTURE);
                } else {
                    return;
                }
            }

        } else {

            // Mobile or portrait mode opens a full activity instead of telling a host pane.
            Intent intent = new Intent(getActivity(), ActivityCourseStructureMobile.class);
            intent.putExtra("contentTypeCode", mbModule.getContentTypeCode());
            startActivity(intent);
            PrefUtils.putBoolean2("isVideoAccessServiceCalled", false, getActivity());
            // Called right after startActivity so the slide animation applies to this transition.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
        }
    }

    /**
     * Builds the expired-trial popup: a rounded white card with a close "x" and a subscribe button
     * that opens RoboCourseActivity.
     */
    private void showSubscriptionExpiredDialog() {

        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.popup_subscription_expired);
        dialog.setCanceledOnTouchOutside(false);
        //for transparent background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        LinearLayout linearContainer = (LinearLayout) dialog.findViewById(R.id.subs_expired_pop_container);
        TextView txtViewTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView txtClose = (TextView) dialog.findViewById(R.id.tvClose);
        TextView txtHeading1 = (TextView) dialog.findViewById(R.id.heading1);
        TextView txtHeading2 = (TextView) dialog.findViewById(R.id.heading2);
        TextView txtHeading3 = (TextView) dialog.findViewById(R.id.heading3);
        // The third heading is hidden, and hidden again after the text is set; the second keeps
        // the text from its layout.
        txtHeading3.setVisibility(View.GONE);
        Button btnSubscribe = (Button) dialog.findViewById(R.id.btn_popup_subscribe);
        // The eight values are the corner radii, in pairs, passed to
        // AppUtils.createRoundedDrawable.
        linearContainer.setBackground(AppUtils.createRoundedDrawable(Color.WHITE, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, 0));
        AppUtils.styleTextView(getActivity(), txtClose, "x", Color.BLACK, 0, getResources().getDimension(R.dimen.close_button_size));
        AppUtils.applyTypeface(getActivity(), txtViewTitle, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), txtHeading1, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), txtHeading2, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), txtHeading3, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(getActivity(), btnSubscribe, getString(R.string.opensans_regular_2));
        AppUtils.setPressableBackground(getActivity(), btnSubscribe, 0, R.color.referal_dialog_color, R.color.referal_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

        txtHeading1.setText(getResources().getString(R.string.free_video_test_expired_popup_message));
        txtHeading3.setVisibility(View.GONE);

        // The course activity is started before the dialog is dismissed.
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseActivity();
                dialog.dismiss();
            }
        });

        // Closing only dismisses; setCanceledOnTouchOutside(false) above makes this and the
        // subscribe button the only ways out apart from the back key.
        txtClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Renews in two chained calls: it requests an auth token with the stored name and password,
     * and on success requests product details; the progress dialog shown first is dismissed in
     * each of the three terminal callbacks.
     */
    private void renewSubscription() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            String userName = PrefUtils.getString2("pref_key_user_name", "", getActivity());
            String userPassword = PrefUtils.getString2("pref_key_user_password", "", getActivity());
            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), getActivity());
            ServiceController.getInstance(getActivity()).createService().requestAuthToken(userName, userPassword, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo info) {
                    // Runs only after the token request succeeds, so product details are fetched
                    // with the fresh token.
                    ServiceController.getInstance(getActivity()).createService().requestProductDetails(ApiEndpoint.APP_STORE_USER_PRODUCT_DETAILS, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo info) {
                            AppUtils.dismissProgressDialog();
                            // The renew web page opens only when the native store preference is
                            // false; with the native store, success just closes the progress
                            // dialog.
                            if (!PrefUtils.getBoolean2("pref_estore_native", true, getActivity())) {

                                String token = PrefUtils.getString2("pref_key_user_token", "", getActivity());
                                String url_wo_formatting = PrefUtils.getString2("pref_store_url_renew", getResources().getString(R.string.store_url_renew), getActivity());
                                // The renew pattern takes three arguments: token, course code and
                                // product code, in that order.
                                String url = String.format(url_wo_formatting, token, AppUtils.getCourseCode(getActivity()), AppUtils.getProductCode(getActivity()));
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("isbackEnabled", false);
                                intent.putExtra("statusbartype", "ST");
                                intent.putExtra("showLoader", true);
                                intent.putExtra("showHeader", "");
                                startActivity(intent);

                                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                    Log.d("StoreUrl", url_wo_formatting);
                                }
                            }

                        }

                        @Override
                        public void onFailure(RequestInfo info) {
                            AppUtils.dismissProgressDialog();

                        }
                    });
                }

                @Override
                public void onFailure(RequestInfo info) {
                    AppUtils.dismissProgressDialog();
                    // The failure toast shows whatever text getUrl returns on the failed request,
                    // and only when that text is non-empty.
                    if (info != null && info.getUrl() != null && !info.getUrl().equals(""))
                        AppUtils.showToast(getActivity(), info.getUrl(), 0, Gravity.CENTER);
                }
            });

        } else {
            // Offline, no request is made and a toast is shown.
            AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
        }

    }

    /**
     * Routes the close icon and the hint text into onClick; called from onActivityCreated after
     * initViews has found both.
     */
    private void bindClickListeners() {
        if (mSearchCloseIcon != null)
            mSearchCloseIcon.setOnClickListener(this);

        if (searchHintText != null)
            searchHintText.setOnClickListener(this);
    }

    /**
     * Adds one row per module to chapterContainer and tags its views so updateRowStates can find
     * them later: the icon gets "downloadstate_<state>_<code>", the container "module_<code>", the
     * indicator "viewed_<code>" or "indicator_<code>"; a null or empty list adds nothing.
     */
    private void addModuleRows(ArrayList<CourseModule> mbModuleVOArrayList, LinearLayout chapterContainer) {
        if (mbModuleVOArrayList != null && mbModuleVOArrayList.size() > 0) {
            for (int j = 0; j < mbModuleVOArrayList.size(); j++) {

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent drops the layout parameters of the row's root
                // element, so addView gives the row default parameters.
                View mSubTopicLayout = inflater.inflate(R.layout.row_course_structure_with_arrow, null);

                TextView mTxtSubTopic = (TextView) mSubTopicLayout.findViewById(R.id.txtItem);
                TextView mTxtDownloadIcon = (TextView) mSubTopicLayout.findViewById(R.id.txtIcon);

                // Download state 1 shows the started glyph, 2 the completed glyph, and any other
                // value hides the icon; the state word in the tag matches the one updateRowStates
                // uses.
                if (mbModuleVOArrayList.get(j).getDownloadState() == 1) {
                    mTxtDownloadIcon.setTag("downloadstate_started_" + mbModuleVOArrayList.get(j).getModuleCode());
                    mTxtDownloadIcon.setVisibility(View.VISIBLE);
                    AppUtils.styleTextView(getActivity(), mTxtDownloadIcon, "\u01A3", getResources().getColor(R.color.video_download_resume_color), 0, -1);
                } else if (mbModuleVOArrayList.get(j).getDownloadState() == 2) {
                    mTxtDownloadIcon.setTag("downloadstate_completed_" + mbModuleVOArrayList.get(j).getModuleCode());
                    mTxtDownloadIcon.setVisibility(View.VISIBLE);
                    AppUtils.styleTextView(getActivity(), mTxtDownloadIcon, "\u01A0", getResources().getColor(R.color.video_download_compeleted_color), 0, -1);
                } else {
                    mTxtDownloadIcon.setTag("downloadstate_notstarted_" + mbModuleVOArrayList.get(j).getModuleCode());
                    mTxtDownloadIcon.setVisibility(View.GONE);
                }

                // A blocked module's icon is restyled after the download styling, but its tag
                // keeps the download state, so a later download-state update for this code can
                // replace the glyph.
                if (mbModuleVOArrayList.get(j).isBlocked()) {
                    mTxtDownloadIcon.setVisibility(View.VISIBLE);
                    AppUtils.styleTextView(getActivity(), mTxtDownloadIcon, "\u00f8", getResources().getColor(R.color.red), 0, -1);
                }

                AppUtils.applyTypeface(getActivity(), mTxtSubTopic, getResources().getString(R.string.opensans_regular_2));

                mTxtSubTopic.setMaxLines(2);
                mTxtSubTopic.setTextColor(getResources().getColor(R.color.course_structure_list_sub_topic_color));
                mTxtSubTopic.setEllipsize(TextUtils.TruncateAt.END);

                RelativeLayout mLinearContainerSubTopic = (RelativeLayout) mSubTopicLayout.findViewById(R.id.linear_container);
                mLinearContainerSubTopic.setTag("module_" + mbModuleVOArrayList.get(j).getModuleCode());
                TextView mTxtIndicatorSubTopic = (TextView) mSubTopicLayout.findViewById(R.id.txtIndicator);

                mTxtIndicatorSubTopic.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
                // Content type codes "11" and "12", compared ignoring case, get their own
                // indicator glyphs; any other code gets "j".
                if (mbModuleVOArrayList.get(j).getContentTypeCode().equalsIgnoreCase("11")) {

                    AppUtils.styleTextView(getActivity(), mTxtIndicatorSubTopic, "\u03c1", getResources().getColor(R.color.course_structure_list_sub_topic_color), 0, -1);

                } else if (mbModuleVOArrayList.get(j).getContentTypeCode().equalsIgnoreCase("12")) {
                    AppUtils.styleTextView(getActivity(), mTxtIndicatorSubTopic, "A", getResources().getColor(R.color.course_structure_list_sub_topic_color), 0, -1);
                } else {
                    AppUtils.styleTextView(getActivity(), mTxtIndicatorSubTopic, "j", getResources().getColor(R.color.course_structure_list_sub_topic_color), 0, -1);
                }

                // A "viewed_" tag makes updateRowStates color the indicator green the next time it
                // runs with state -1.
                if (mbModuleVOArrayList.get(j).isViewed()) {
                    mTxtIndicatorSubTopic.setTag("viewed_" + mbModuleVOArrayList.get(j).getModuleCode());
                } else {
                    mTxtIndicatorSubTopic.setTag("indicator_" + mbModuleVOArrayList.get(j).getModuleCode());
                }


                mTxtSubTopic.setText(mbModuleVOArrayList.get(j).getModuleName());
                mTxtSubTopic.setTextSize(textSize);
                // The row joins its container before its typeface, background and padding are set.
                chapterContainer.addView(mSubTopicLayout);
                AppUtils.applyTypeface(getActivity(), mTxtSubTopic, getString(R.string.opensans_regular_2));

                AppUtils.setPressableBackground(getActivity(), mLinearContainerSubTopic, 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);

                // leftpadding indents the row under its parent; the vertical padding repeats the
                // chapter row's top value at the top and bottom.
                mLinearContainerSubTopic.setPadding(leftpadding, (int) getResources().getDimension(R.dimen.content_structure_chapter_padding_top),
                        0, (int) getResources().getDimension(R.dimen.content_structure_chapter_padding_top));


                // Copied into a final local so the click listener keeps this row's index.
                final int position = j;

                mLinearContainerSubTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In mobile or portrait mode every tap proceeds; otherwise a tap proceeds
                        // only when the module differs from the stored selection, so tapping
                        // module "M1" twice opens the screen once.
                        if (AppUtils.isMobileUserAgent(getActivity())||AppUtils.isPortraitMode(getActivity()) || !PrefUtils.getString2("pref_key_selected_module_code", "", getActivity()).equalsIgnoreCase(mbModuleVOArrayList.get(position).getModuleCode())) {

                            PrefUtils.putString2("pref_key_selected_module_code", mbModuleVOArrayList.get(position).getModuleCode(), getActivity());
                            PrefUtils.putString2("pref_key_selected_module_name", mbModuleVOArrayList.get(position).getModuleName(), getActivity());
                            // State -1 with an empty code changes no tags; it only repaints the
                            // selection highlight and the indicator colors for the newly stored
                            // module.
                            applyDownloadStates(-1, "");

                            onModuleSelected(mbModuleVOArrayList.get(position));
                        }
                    }
                });
            }
        }
    }

    /**
     * Every refresh walks the whole chapter list, so one call updates every visible row.
     */
    private void applyDownloadStates(int downloadState, String activityCode) {
        updateRowStates(mLinearListView, activityCode, downloadState);
    }

    /**
     * Opens the course catalog screen, used by the subscribe button of the expired dialog.
     */
    private void openCourseActivity() {
        Intent intent = new Intent(getActivity(), RoboCourseActivity.class);
        startActivity(intent);

    }

    /**
     * Reads the free-course JSON from preferences, stores each course's QR-scanner flag, then
     * chooses between the store and renewal; offline it only shows a toast.
     */
    private void checkSubscriptionAndBuy() {
        if (AppUtils.isNetworkConnected(getActivity())) {

            String mStrFreeTrailUserJson = PrefUtils.getString2("pref_key_free_course_data", "", getActivity());

            // Stays null unless a course entry has "endDate"; each entry overwrites it, so only
            // the last entry with that key counts.
            String mStrEndDate = null;
            String mStrValidityEndDate = PrefUtils.getString2("pref_uservo_productvo_validityenddate", "", getActivity());
            // Defaults to "D", so with no free-course data the validity date alone decides the
            // path below.
            String mStrValidateOn = "D";
            if (!mStrFreeTrailUserJson.isEmpty()) {
                try {
                    // The JSON is expected to hold a "courses" array; a missing array or a
                    // malformed string throws into the catch below and stops the loop at that
                    // point.
                    JSONObject json = new JSONObject(mStrFreeTrailUserJson);
                    JSONArray jsonArray = json.getJSONArray("courses");
                    String mStrSeverTime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                    if (AppUtils.hasJsonKey(json, "ToDay")) {
                        mStrSeverTime = json.getString("ToDay");
                    }
                    if (jsonArray.length() > 0)
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String mStrCourseCode = null;

                            if (AppUtils.hasJsonKey(jsonObject, "courseCode")) {
                                mStrCourseCode = jsonObject.getString("courseCode");
                            }
                            if (AppUtils.hasJsonKey(jsonObject, "endDate")) {
                                mStrEndDate = jsonObject.getString("endDate");
                            }
                            if (AppUtils.hasJsonKey(jsonObject, "startDate")) {
                                String mStrStartDate = jsonObject.getString("startDate");
                            }
                            if (AppUtils.hasJsonKey(jsonObject, "ValidateOn")) {
                                mStrValidateOn = jsonObject.getString("ValidateOn");
                            }

                            // Each course's flag is stored under a key built from the user code
                            // and that course's code, so courses keep separate flags.
                            if (AppUtils.hasJsonKey(jsonObject, "is_qr_scanner_show")) {
                                Boolean isShowQrScanner = jsonObject.getBoolean("is_qr_scanner_show");
                                String key=String.format("%1$s_%2$s_pref_is_qr_scanner_show", AppUtils.getUserCode(getActivity()), mStrCourseCode);
                                PrefUtils.putBoolean2(key,isShowQrScanner,getActivity());
                            }
                        }

                } catch (Exception e) {
                    // malformed data keeps the values read so far
                }

            }
            // Any other "ValidateOn" value in the last course entry ends the method without
            // opening anything.
            if (mStrValidateOn.equalsIgnoreCase("D")) {

                // No validity end date plus a trial end date opens the store; a stored validity
                // end date, or neither date, goes to renewal.
                if (mStrValidityEndDate.isEmpty() && !TextUtils.isEmpty(mStrEndDate)) {

                    Bundle bundle = new Bundle();
                    bundle.putString("Action_performed", "subscribe");
                    AppUtils.sendFirebaseEvent(getActivity(),
                            bundle, "General_Action");

                    openStore();

                } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("Action_performed", "renew");
                    AppUtils.sendFirebaseEvent(getActivity(),
                            bundle, "General_Action");

                    renewSubscription();
                }
            }
        } else {

            AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
        }
    }

    /**
     * cancel(false) lets a running background step finish but stops onPostExecute from being
     * called; the progress view is hidden whether or not a task was running.
     */
    private void cancelChapterRefresh() {

        if (mChapterRefreshTask != null && mChapterRefreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            mChapterRefreshTask.cancel(false);
        }
        progressContainer.setVisibility(View.GONE);
        // Cleared so the next loadChapters starts with a fresh task.
        mChapterRefreshTask = null;
    }

    /**
     * Unlike cancelChapterRefresh, this hides the progress view only when a task was actually
     * cancelled.
     */
    private void cancelChapterTask() {

        if (chapterTask != null && chapterTask.getStatus() != AsyncTask.Status.FINISHED) {
            chapterTask.cancel(false);
            progressContainer.setVisibility(View.GONE);
        }
        chapterTask = null;
    }

    @Override
    public void onHelpShowChanged(boolean isActive) {
    }

    /**
     * Loads either search results or the chapter list; the constructor's search flag decides which
     * views are swapped in onPreExecute and how rows are built in onPostExecute.
     */
    public class ChapterLoadTask extends AsyncTask<Void, Void, String> {
        String query;
        boolean searchMode;

        ChapterLoadTask(String query, boolean searchMode) {
            this.query = query;
            this.searchMode = searchMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Search mode hides the chapter scroller and shows the result list; chapter mode
            // removes every existing chapter row first so the rebuild starts empty.
            progressContainer.setVisibility(View.VISIBLE);
            if (searchMode) {
                scrollView.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);
            } else {
                mLinearListView.removeAllViews();
                scrollView.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);
            }
            // The search box is shown only on the course structure tab while loading;
            // onPostExecute makes it visible again on every tab.
            switch (CourseData.getInstance(getActivity()).getSelectedTab()) {
                case COURSE_STRUCTURE:
                    searchContainer.setVisibility(View.VISIBLE);
                    break;
                case CHAPTER_TEST:
                case NOTES_PAPER_SETS:
                    // Hide search container
                    searchContainer.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        @Override
        protected String doInBackground(Void... args) {
            // Search queries notes by the text and the stored subject code; the "success" result
            // is not read by onPostExecute, which uses moduleList.
            if (searchMode) {

                String subjectCode = PrefUtils.getString2("pref_key_course_structure_subject_code", "", getActivity());
                moduleList = getCourseDataStore().listNotes(query, subjectCode, "", "", getUserCode());
                if (!moduleList.isEmpty())
                    return "success";
            } else {
                // Resetting both flags on every chapter makes the next ChapterClickTask rebuild
                // each chapter's children, since onPreExecute removed the old rows.
                if (CourseData.getInstance(getActivity()).getChapters() != null && CourseData.getInstance(getActivity()).getChapters().size() > 0) {
                    for (ChapterInfo chapterVO : CourseData.getInstance(getActivity()).getChapters()) {
                        chapterVO.setDataLoaded(false);
                        chapterVO.setClicked(false);
                    }

                    String selectedChapterCode = PrefUtils.getString2("pref_key_selected_chapter_code", "", getActivity());
                    // With no stored selection, the first chapter becomes the selected one, by
                    // code and display name.
                    if (TextUtils.isEmpty(selectedChapterCode)) {
                        selectedChapterCode = CourseData.getInstance(getActivity()).getChapters().get(0).getChapterCode();
                        String selectedChapterName = CourseData.getInstance(getActivity()).getChapters().get(0).getChapterName();
                        PrefUtils.putString2("pref_key_selected_chapter_code", selectedChapterCode, getActivity());
                        PrefUtils.putString2("pref_key_selected_chapter_display_name", selectedChapterName, getActivity());
                    }
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String chapters) {

            // The search box is made visible here on every tab, including those where onPreExecute
            // hid it.
            progressContainer.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);
            if (searchMode) {

                // The first search creates the adapter and attaches it with a vertical layout
                // manager; later searches only swap items and notify.
                if (adapter == null) {
                    adapter = new ModuleListAdapter(getActivity());
                    adapter.setItems(moduleList);
                    adapter.setOnModuleClickListener(CourseStructure.this);
                    LinearLayoutManager llm = new LinearLayoutManager(getActivity(),
                            LinearLayoutManager.VERTICAL, false);
                    searchResultList.setLayoutManager(llm);
                    searchResultList.setAdapter(adapter);
                } else {
                    adapter.setItems(moduleList);
                    adapter.notifyDataSetChanged();
                }
            } else {

                // Builds one chapter row plus a one-pixel separator for each chapter, in list
                // order.
                for (int i = 0; i < CourseData.getInstance(getActivity()).getChapters().size(); i++) {

                    try {
                        // Objects.equals copes with a null default code; the last matching index
                        // wins.
                        if (Objects.equals(CourseData.getInstance(getActivity()).getChapters().get(i).getChapterCode(), mDefaultChapterCode)) {
                            mDefaultChapterCodePosition = i;
                        }
                    } catch (Exception e) {
                    }

                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.row_course_structure_with_arrow, null);
                    TextView txtChapter = (TextView) view.findViewById(R.id.txtItem);
                    AppUtils.applyTypeface(getActivity(), txtChapter, getResources().getString(R.string.opensans_regular_2));
                    txtChapter.setMaxLines(2);
                    txtChapter.setEllipsize(TextUtils.TruncateAt.END);
                    RelativeLayout linearContainer = (RelativeLayout) view.findViewById(R.id.linear_container);
                    final TextView chapterIcon = (TextView) view.findViewById(R.id.txtIcon);

                    chapterIcon.setVisibility(View.VISIBLE);
                    // The tag becomes "icon_lock" for locked chapters, which is how
                    // highlightSelectedChapter and updateRowStates find the lock glyph.
                    chapterIcon.setTag("icon");
                    AppUtils.styleTextView(getActivity(), chapterIcon, "H", getResources().getColor(R.color.up_down_arrow_color), 0, -1);

                    if (CourseData.getInstance(getActivity()).getChapters().get(i).isLocked()) {
                        AppUtils.styleTextView(getActivity(), chapterIcon, "l", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                        chapterIcon.setTag("icon_lock");
                    }

                    TextView txtIndicator = (TextView) view.findViewById(R.id.txtIndicator);
                    final LinearLayout divider = (LinearLayout) view.findViewById(R.id.divider);
                    // The divider is the container ChapterClickTask fills with children; its
                    // "chapter_<code>" tag lets updateRowStates hide every divider except the
                    // selected chapter's.
                    divider.setTag("chapter_" + CourseData.getInstance(getActivity()).getChapters().get(i).getChapterCode());

                    linearContainer.setPadding(0, (int) getResources().getDimension(R.dimen.content_structure_chapter_padding_top),
                            15, (int) getResources().getDimension(R.dimen.content_structure_chapter_padding_top));

                    // On the notes tab the row is dimmed to 0.7 alpha and its arrow is hidden; on
                    // the chapter test tab only locked chapters show an icon; only the course
                    // structure tab gets a pressable background.
                    if (CourseData.getInstance(getActivity()).getSelectedTab() == ListScreen.NOTES_PAPER_SETS) {
                        chapterIcon.setVisibility(View.GONE);
                        linearContainer.setEnabled(false);
                        linearContainer.setAlpha((float) 0.7);
                        linearContainer.setAlpha((float) 0.7);
                        linearContainer.setOnClickListener(null);
                        linearContainer.setFocusableInTouchMode(false);
                        linearContainer.setFocusable(false);
                    } else if (CourseData.getInstance(getActivity()).getSelectedTab() == ListScreen.CHAPTER_TEST) {
                        if (CourseData.getInstance(getActivity()).getChapters().get(i).isLocked()) {
                            chapterIcon.setVisibility(View.VISIBLE);
                        } else {
                            chapterIcon.setVisibility(View.GONE);
                        }

                    } else if (CourseData.getInstance(getActivity()).getSelectedTab() == ListScreen.COURSE_STRUCTURE) {

                        AppUtils.setPressableBackground(getActivity(), linearContainer, 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);

                    }
                    // The container's "chapter_<code>" tag is what highlightSelectedChapter
                    // compares against the stored chapter code.
                    linearContainer.setTag("chapter_" + CourseData.getInstance(getActivity()).getChapters().get(i).getChapterCode());
                    txtChapter.setText(CourseData.getInstance(getActivity()).getChapters().get(i).getChapterName());
                    txtChapter.setTextSize(textSize);
                    txtIndicator.setText("C");
                    txtIndicator.setBackground(getResources().getDrawable(R.drawable.circle_transprent_curruculam_dark));
                    txtIndicator.setTextColor(getResources().getColor(R.color.curriculam_tree_text_dark_color));
                    AppUtils.applyTypeface(getActivity(), txtChapter, getString(R.string.opensans_bold_3));
                    AppUtils.applyTypeface(getActivity(), txtIndicator, getString(R.string.opensans_regular_2));

                    RelativeLayout mProgressContainerLayout = (RelativeLayout) view.findViewById(R.id.progress_container);
                    // Tagged with the chapter code so updateRowStates can recompute this row's
                    // progress.
                    mProgressContainerLayout.setTag("progressContainer_" + CourseData.getInstance(getActivity()).getChapters().get(i).getChapterCode());
                    mProgressContainerLayout.setVisibility(View.VISIBLE);
                    ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.chapter_progressbar);
                    TextView mTxtProgressText = (TextView) view.findViewById(R.id.chapter_progresstext);
                    mTxtProgressText.setTag("progressText");

                    // Spaces are removed before parsing, so " #FF0000 " becomes "#FF0000".
                    mProgressBar.getProgressDrawable().setColorFilter(Color.parseColor(subjectColor.replaceAll("\\s", "")),
                            PorterDuff.Mode.SRC_IN);

                    // 42.0 formats as "42.0" and loses its last two characters to become "42";
                    // 42.5 stays "42.5".
                    String mStrProgress = String.format(Locale.ENGLISH, "%.1f", CourseData.getInstance(getActivity()).getChapters().get(i).getProgress());
                    if (mStrProgress.endsWith("0"))
                        mStrProgress = mStrProgress.substring(0, mStrProgress.length() - 2);

                    // The bar gets the rounded integer and the label the float, so 42.5 draws as
                    // 43 on the bar and 42.5 in the text.
                    AppUtils.animateProgressFloat(mProgressBar, Math.round(CourseData.getInstance(getActivity()).getChapters().get(i).getProgress()), mTxtProgressText, Float.parseFloat(mStrProgress));
                    mLinearListView.addView(view);
                    View viewLine = new View(getActivity());
                    viewLine.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
                    // Height of 1 pixel and weight 0 make the separator a thin full-width line.
                    viewLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, 0));//1 is for height
                    viewLine.setPadding(0, (int) getResources().getDimension(R.dimen.content_structure_chapter_padding_top),
                            (int) getResources().getDimension(R.dimen.content_structure_chapter_padding_top), 15);

                    mLinearListView.addView(viewLine);


                    final int position = i;
                    linearContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Cancelling first means only the last tapped chapter's task reaches
                            // onPostExecute.
                            cancelChapterTask();
                            try {
                                final Bundle params = new Bundle();
                                // The analytics event is sent only on API 23 or later; any
                                // exception while building it, such as an email shorter than four
                                // characters, is swallowed so the chapter still opens.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    String mStrEmailId = AppUtils.getEmailId(getContext());
                                    params.putString("af_customer_user_id", AppUtils.getUserCode(getContext()));
                                    // The first four characters of the email are replaced by
                                    // "xxxx".
                                    params.putString("user_email", "xxxx" +mStrEmailId.substring(4));
                                    params.putString("subject_code", PrefUtils.getString2("pref_key_course_structure_subject_code", "", getContext()));
                                    params.putString("course_code", CourseData.getInstance(getActivity()).getChapters().get(position).getChapterCode());
                                    params.putString("subject_name", PrefUtils.getString2("pref_key_course_structure_subject_display_name", "", getContext()));

                                    AppUtils.sendAppsFlyerEvent(getContext(), params, "video_selected_for_view");
                                }
                            } catch (Exception ignored) {
                            }


                            // The lock state is read at tap time and decides which path the task
                            // takes.
                            chapterTask = new ChapterClickTask(position, chapterIcon, divider,
                                    CourseData.getInstance(getActivity()).getChapters().get(position).isLocked());
                            chapterTask.execute();


                        }
                    });

                    // Keeps the default chapter's icon and divider for the automatic expansion
                    // after the loop.
                    if (i == mDefaultChapterCodePosition) {
                        defaultChapterIcon = chapterIcon;
                        defaultChapterDivider = divider;
                    }
                }

                // On the course structure tab the default chapter is expanded automatically; if no
                // code matched, mDefaultChapterCodePosition still holds its earlier value or 0.
                if (CourseData.getInstance(getActivity()).getSelectedTab() == ListScreen.COURSE_STRUCTURE
                        && !CourseData.getInstance(getActivity()).getChapters().isEmpty()) {
                    cancelChapterTask();
                    chapterTask = new ChapterClickTask(mDefaultChapterCodePosition, defaultChapterIcon,
                            defaultChapterDivider, CourseData.getInstance(getActivity()).getChapters().get(mDefaultChapterCodePosition).isLocked());
                    chapterTask.execute();
                }
                // On the chapter test tab outside mobile/portrait mode, the stored chapter is
                // selected again without a tap; null views are passed because this tab neither
                // expands nor toggles icons.
                if (CourseData.getInstance(getActivity()).getSelectedTab() == ListScreen.CHAPTER_TEST) {

                    if (!AppUtils.isMobileUserAgent(getActivity())&&!AppUtils.isPortraitMode(getActivity())) {
                        int selectedChapter = 0;

                        for (int j = 0; j < CourseData.getInstance(getActivity()).getChapters().size(); j++) {
                            String mStrChapterCode = PrefUtils.getString2("pref_key_selected_chapter_code", "", getActivity());

                            // Matching ignores case; with no match, index 0 is used.
                            if (CourseData.getInstance(getActivity()).getChapters().get(j).getChapterCode().equalsIgnoreCase(mStrChapterCode)) {

                                selectedChapter = j;
                                break;
                            }
                        }
                        cancelChapterTask();
                        chapterTask = new ChapterClickTask(selectedChapter, null, null,
                                CourseData.getInstance(getActivity()).getChapters().get(selectedChapter).isLocked());
                        chapterTask.execute();
                    }


                }

            }

        }
    }



    /**
     * Walks the tree recursively, clearing every RelativeLayout whose tag contains "chapter" and
     * highlighting only the one tagged "chapter_" plus the stored chapter code; TextViews tagged
     * with "lock" are restyled with the lock glyph.
     */
    public void highlightSelectedChapter(ViewGroup group) {

        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);

            if (view == null) continue;

            if (view instanceof ViewGroup) {
                if (view instanceof RelativeLayout && view.getTag() != null && view.getTag().toString().contains("chapter")) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    String mStrSelectedChapterCode = PrefUtils.getString2("pref_key_selected_chapter_code", "", getActivity());
                    if (view.getTag().toString().equals("chapter_" + mStrSelectedChapterCode)) {
                        view.setBackgroundColor(Color.parseColor("#b6d8f2"));
                    }

                }
                // Recursion covers chapter rows nested inside containers and the rows added inside
                // their dividers.
                highlightSelectedChapter((ViewGroup) view);
            } else if (view instanceof TextView) {

                if (view.getTag() != null && view.getTag().toString().contains("lock")) {
                    AppUtils.styleTextView(getActivity(), view, "l", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                }
            }
        }

    }

    /**
     * Walks the tree recursively; details is a module code and states is -1 for a selection
     * refresh, or 0, 1 or 2 for a download change, matching the states addModuleRows starts from.
     */
    public void updateRowStates(ViewGroup group, String details, int states) {

        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);

            if (view == null) continue;

            if (view instanceof ViewGroup) {
                // RelativeLayout containers also carry "chapter_" tags but are not LinearLayouts,
                // so only the child dividers are hidden here, leaving the selected chapter's
                // expanded.
                if (view instanceof LinearLayout && view.getTag() != null && view.getTag().toString().contains("chapter")) {
                    view.setVisibility(View.GONE);
                    String mStrSelectedChapterCode = PrefUtils.getString2("pref_key_selected_chapter_code", "", getActivity());
                    if (view.getTag().toString().equals("chapter_" + mStrSelectedChapterCode)) {
                        view.setVisibility(View.VISIBLE);
                    }

                }
                // Module rows lose their background, and the one matching the stored module code
                // gets the highlight color.
                if (view instanceof RelativeLayout && view.getTag() != null && view.getTag().toString().contains("module")) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    String mStrSelectedActivityvODE = PrefUtils.getString2("pref_key_selected_module_code", "", getActivity());
                    if (view.getTag().toString().equals("module_" + mStrSelectedActivityvODE)) {
                        view.setBackgroundColor(Color.parseColor("#b6d8f2"));
                    }

                }
                // Only the selected chapter's progress is re-read from the store, using the stored
                // subject code, chapter code and user code.
                if (view instanceof RelativeLayout && view.getTag() != null && view.getTag().toString().contains("progressContainer")) {
                    String mStrSelectedChapterCode = PrefUtils.getString2("pref_key_selected_chapter_code", "", getActivity());
                    if (view.getTag().toString().equals("progressContainer_" + mStrSelectedChapterCode)) {
                        DataStore dataStore = getCourseDataStore();

                        String mStrProgressTag = mStrSelectedChapterCode;
                        String mStrProgressTagVal = AppUtils.getUserCode(getActivity());
                        String mStrSubjectCode=PrefUtils.getString2("pref_key_course_structure_subject_code","",getActivity());
                        float mProgressValue = dataStore.getRating(mStrSubjectCode, mStrProgressTag, mStrProgressTagVal);

                        for (int childIndex = 0; childIndex < ((ViewGroup) view).getChildCount(); childIndex++) {
                            View mView1 = ((ViewGroup) view).getChildAt(childIndex);
                            if (mView1 instanceof ProgressBar) {
                                AppUtils.animateProgressFloat((ProgressBar) mView1, Math.round(mProgressValue), null, 0f);
                            }

                            if (mView1 instanceof TextView && mView1.getTag() != null && mView1.getTag().toString().contains("progressText")) {
                                // Uses the same trailing ".0" trimming as the initial row, so 60.0
                                // shows "60%".
                                String mStrProgress = String.format("%.1f", mProgressValue);
                                if (mStrProgress.endsWith("0"))
                                    mStrProgress = mStrProgress.substring(0, mStrProgress.length() - 2);
                                ((TextView) mView1).setText(mStrProgress + "%");
                            }
                        }
                    }

                }


                // Recurses after handling this group, so nested rows are updated too.
                updateRowStates((ViewGroup) view, details, states);
            } else if (view instanceof TextView) {

                if (view.getTag() != null && (view.getTag().toString().contains("viewed")
                        || view.getTag().toString().contains("indicator"))) {

                    // Indicators change only on state -1: a matching "indicator_<code>" becomes
                    // "viewed_<code>", and each indicator is reset to the default color, then
                    // turned green if viewed.
                    if (states == -1) {
                        if (view.getTag().toString().equals("indicator_" + details)) {
                            view.setTag("viewed_" + details);
                        }
                        ((TextView) view).setTextColor(getResources().getColor(R.color.course_structure_list_sub_topic_color));
                        if (view.getTag().toString().trim().contains("viewed")) {
                            ((TextView) view).setTextColor(Color.parseColor("#2db34b"));
                        }
                    }

                } else if (view.getTag() != null && (view.getTag().toString().contains("progressText"))) {

                    // Progress labels are reset to a black foreground with no background on every
                    // walk.
                    view.setBackground(null);
                    ((TextView) view).setTextColor(Color.BLACK);
                } else if (view.getTag() != null && view.getTag().toString().contains("icon")) {

                    // Icons keep their current arrow glyph, "H" or "G", or the lock glyph; this
                    // call only restyles them.
                    if (view.getTag().toString().contains("lock")) {
                        AppUtils.styleTextView(getActivity(), view, "l", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                    } else {

                        if (((TextView) view).getText().toString().equalsIgnoreCase("H")) {
                            AppUtils.styleTextView(getActivity(), view, "H", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                        } else {
                            AppUtils.styleTextView(getActivity(), view, "G", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                        }

                    }

                } else {
                    if (view.getTag() != null && view.getTag().toString().contains("downloadstate")) {

                        // Download icons are left alone on state -1; only state changes for the
                        // matching code alter them.
                        if (states != -1) {
                            view.setBackground(getResources().getDrawable(R.drawable.transparent));
                            // State 1 moves "notstarted" to "started"; state 2 moves either to
                            // "completed"; state 0 moves "started" or "completed" back to
                            // "notstarted"; each move applies only to tags ending in the given
                            // code.
                            if (states == 1) {
                                if (view.getTag().toString().equals("downloadstate_notstarted_" + details)) {
                                    view.setTag("downloadstate_started_" + details);
                                }
                            } else if (states == 2) {
                                if (view.getTag().toString().equals("downloadstate_started_" + details)) {
                                    view.setTag("downloadstate_completed_" + details);
                                }
                                if (view.getTag().toString().equals("downloadstate_notstarted_" + details)) {
                                    view.setTag("downloadstate_completed_" + details);
                                }
                            } else if (states == 0) {
                                if (view.getTag().toString().equals("downloadstate_started_" + details)
                                        || view.getTag().toString().equals("downloadstate_completed_" + details)) {
                                    view.setTag("downloadstate_notstarted_" + details);
                                }
                            }

                            // The new tag sets visibility and glyph, so a row moved to
                            // "notstarted" is hidden.
                            if (view.getTag().toString().equals("downloadstate_notstarted_" + details)) {
                                view.setVisibility(View.GONE);
                            } else if (view.getTag().toString().equals("downloadstate_started_" + details)) {
                                view.setVisibility(View.VISIBLE);
                                AppUtils.styleTextView(getActivity(), view, "\u01A3", getResources().getColor(R.color.video_download_resume_color), 0, -1);
                            } else if (view.getTag().toString().equals("downloadstate_completed_" + details)) {
                                view.setVisibility(View.VISIBLE);
                                AppUtils.styleTextView(getActivity(), view, "\u01A0", getResources().getColor(R.color.video_download_compeleted_color), 0, -1);
                            }

                        }
                    }
                }


            }
        }

    }


    /**
     * Entry point for the host: stores the color, progress and default chapter, then loads either
     * the chapter list or a search for query.
     */
    public void setSubjectData(boolean isSearch, String query, String color, float progress, String defaultChapterCode) {

        subjectColor = color;
        subjectProgress = progress;
        mDefaultChapterCode = defaultChapterCode;
        loadChapters(isSearch, query);
    }

    /**
     * Shows the help step held in helpStep against its target view; it returns early unless the
     * search box exists and is visible.
     */
    public void showHelpOverlay() {

        if (searchContainer == null || searchContainer.getVisibility() != View.VISIBLE)
            return;

            boolean showskip;
            showskip = PrefUtils.getBoolean2("pref_key_is_help_show_curriculum", true, getActivity());

            ViewGroup targetView = null;
            String title;
            String msg;
            String btnPosTxt = getResources().getString(R.string.next);
            boolean isBtnVisibile=false;
            int animStartPoint = 1;

            if (helpStep == HELP_SEARCH) {
                targetView = (ViewGroup) searchContainer;
                title = getResources().getString(R.string.search_concept);
                msg = getResources().getString(R.string.search_concept_desc);

            }else if (helpStep == HELP_BUY_NOW) {
                // The buy-now step has no skip option, starts its animation from 0, and shows a
                // "got it" button.
                showskip=false;
                targetView = (ViewGroup) mBuyNowContainer;
                title = getResources().getString(R.string.landing_page_icon_buy_now);
                msg = getResources().getString(R.string.landing_page_icon_mstore_text_mob);
                animStartPoint = 0;
                isBtnVisibile=true;
                btnPosTxt=getResources().getString(R.string.gotit);

            }else {
                // Any other step shows the overlay with empty texts and no target.
                title = "";
                msg = "";
            }


            // The last argument, read from preferences, tells the help screen whether skip was
            // chosen before.
            AppUtils.showHelpScreen(getActivity(),
                    targetView,
                    title,
                    btnPosTxt,
                    msg,
                    isBtnVisibile,
                    showskip,
                    animStartPoint,
                    this,
                    PrefUtils.getBoolean2("pref_key_is_help_skip_show_curriculum", false, getActivity()));

    }


    /**
     * Only stores the code; it takes effect at the next chapter load.
     */
    public void setDefaultChapterCode(String chapterCode) {
        this.mDefaultChapterCode = chapterCode;
    }

    /**
     * Skipping stores the skip flag; otherwise helpStep advances and the next step shows only
     * while it exists in this mode: up to step 2 in mobile or portrait mode, step 1 elsewhere.
     */
    @Override
    public void onHelpNext(boolean isSkip) {

        if (isSkip) {
            PrefUtils.putBoolean2("pref_key_is_help_skip_show_curriculum", true, getActivity());
        } else {
            // Because helpStep is static, moving from 1 to 2 sticks for later instances; in the
            // non-mobile, non-portrait mode 2 is beyond the last step, so nothing more is shown
            // here.
            helpStep++;
            if (AppUtils.isMobileUserAgent(getActivity())||AppUtils.isPortraitMode(getActivity())) {
                if (helpStep != 0 && helpStep <= HELP_BUY_NOW) {
                    showHelpOverlay();
                }
            }else {
                if (helpStep != 0 && helpStep <= HELP_SEARCH)
                    showHelpOverlay();
            }
        }

        // Outside mobile/portrait mode the help continues in the CourseStructureTab fragment,
        // which is reset and asked for its tip after every next or skip.
        if (!AppUtils.isMobileUserAgent(getActivity())&&!AppUtils.isPortraitMode(getActivity())) {
            CourseStructureTab courseStructureTab = (CourseStructureTab) getActivity().getFragmentManager()
                    .findFragmentById(R.id.fragment2);
            if (courseStructureTab != null) {
                if (isSkip) {
                    PrefUtils.putBoolean2("pref_key_is_help_skip_show_curriculum", true, getActivity());
                }
                courseStructureTab.resetPlayerState();
                courseStructureTab.showHelpTip();
            }
        }
    }

    /**
     * Called when a module's download state changes; see updateRowStates for how 0, 1 and 2 move
     * the tags.
     */
    public void refreshDownloadStates(int state, String activityCode) {
        applyDownloadStates(state, activityCode);
    }

    /**
     * State -1 marks the matching indicator as viewed and repaints the selection without touching
     * download icons.
     */
    public void refreshDownloadStatesByCode(String activityCode) {
        applyDownloadStates(-1, activityCode);
    }

    /**
     * Search-result taps store the module as selected, let the adapter redraw, then route like a
     * tap in the tree.
     */
    @Override
    public void onItemClick(CourseModule courseModule) {

        PrefUtils.putString2("pref_key_selected_module_code", courseModule.getModuleCode(), getActivity());
        PrefUtils.putString2("pref_key_selected_module_name", courseModule.getModuleName(), getActivity());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        onModuleSelected(courseModule);
    }

    /**
     * Turns the help off for later visits through its preference.
     */
    @Override
    public void onHelpFinished() {
        PrefUtils.putBoolean2("pref_key_is_help_show_curriculum", false, getActivity());
    }

    /**
     * Expands or selects one chapter: the background step loads topics and picks a default module,
     * and onPostExecute builds or toggles rows, or opens the chapter test, using the stored
     * selection.
     */
    private class ChapterClickTask extends AsyncTask<Void, Void, Void> {

        final String subjectCode;
        int chapterPosition;
        TextView chapterIcon;
        LinearLayout chapterContainer;
        boolean isLocked;

        public ChapterClickTask(int position, TextView icon, LinearLayout container, boolean chapterLocked) {
            chapterPosition = position;
            chapterIcon = icon;
            chapterContainer = container;
            isLocked = chapterLocked;
            // Read once at construction on the UI thread so the background step uses a fixed
            // subject code.
            subjectCode = PrefUtils.getString2("pref_key_course_structure_subject_code", "", getActivity());
        }

        @Override
        protected Void doInBackground(Void... args) {

            // Work happens only for unlocked chapters on the course structure tab; topics are
            // loaded from the store once and cached on the ChapterInfo.
            if (!isLocked && CourseData.getInstance(getActivity()).getSelectedTab() == ListScreen.COURSE_STRUCTURE) {

                if (getChapter(chapterPosition).getTopicVoCol() == null || getChapter(chapterPosition).getTopicVoCol().size() == 0) {
                    ArrayList<Topic> listOfTopic = getCourseDataStore().listEntriesByKey(getChapter(chapterPosition).getChapterCode(), subjectCode, getUserCode());
                    getChapter(chapterPosition).setTopicVoCol(listOfTopic);
                }
                ArrayList<CourseModule> modules = getChapter(chapterPosition).getModuleVoCol();
                // The default module is the first chapter-level module, else the first module of
                // the first topic, else the first module of that topic's first subtopic.
                String mStrActivityCode = "", mStrActivityName = "";
                if (modules != null && modules.size() > 0) {
                    mStrActivityCode = modules.get(0).getModuleCode();
                    mStrActivityName = modules.get(0).getModuleName();
                }


                if (getChapter(chapterPosition).getTopicVoCol() != null && getChapter(chapterPosition).getTopicVoCol().size() > 0) {

                    ArrayList<SubTopic> subTopicList = getChapter(chapterPosition).getTopicVoCol().get(0).getSubTopics();
                    ArrayList<CourseModule> moduleVOArrayList = getChapter(chapterPosition).getTopicVoCol().get(0).getModules();
                    if (moduleVOArrayList != null && moduleVOArrayList.size() > 0) {
                        if (mStrActivityCode.isEmpty()) {
                            mStrActivityCode = moduleVOArrayList.get(0).getModuleCode();
                            mStrActivityName = moduleVOArrayList.get(0).getModuleName();
                        }
                    }


                    if (subTopicList != null && subTopicList.size() > 0) {

                        ArrayList<CourseModule> subTopicModules = subTopicList.get(0).getModules();
                        if (subTopicModules != null && subTopicModules.size() > 0) {

                            if (mStrActivityCode.isEmpty()) {
                                mStrActivityCode = subTopicModules.get(0).getModuleCode();
                                mStrActivityName = subTopicModules.get(0).getModuleName();
                            }
                        }
                    }
                }

                // Stored only when both code and name are non-empty, so an empty chapter leaves
                // the previous selection in place.
                if (!mStrActivityCode.equalsIgnoreCase("") && !mStrActivityName.equalsIgnoreCase("")) {
                    PrefUtils.putString2("pref_key_selected_module_code", mStrActivityCode, getActivity());
                    PrefUtils.putString2("pref_key_selected_module_name", mStrActivityName, getActivity());
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (!isLocked) {
                progressContainer.setVisibility(View.GONE);
                // Read before being overwritten so the collapse logic below can tell whether this
                // chapter was already the selection.
                String mStrLastSelectedChapterCode = PrefUtils.getString2("pref_key_selected_chapter_code", "", getActivity());
                PrefUtils.putString2("pref_key_selected_chapter_code", getChapter(chapterPosition).getChapterCode(), getActivity());
                PrefUtils.putString2("pref_key_selected_chapter_display_name", getChapter(chapterPosition).getChapterName(), getActivity());

                if (CourseData.getInstance(getActivity()).getSelectedTab() == ListScreen.COURSE_STRUCTURE) {

                    // Rows already built are only shown or hidden; clicked records whether they
                    // are expanded.
                    if (getChapter(chapterPosition).isDataLoaded()) {
                        if (getChapter(chapterPosition).isClicked()) {
                            getChapter(chapterPosition).setClicked(false);
                            if (chapterContainer != null)
                                chapterContainer.setVisibility(View.GONE);
                            // Collapsing clears the stored module only when the chapter was
                            // already the selection, since the code was just overwritten with this
                            // chapter's; collapsing chapter "C1" after "C1" clears it, after "C2"
                            // does not.
                            if (!mStrLastSelectedChapterCode.isEmpty() && PrefUtils.getString2("pref_key_selected_chapter_code",
                                    "", getActivity()).equalsIgnoreCase(mStrLastSelectedChapterCode)) {
                                PrefUtils.putString2("pref_key_selected_module_code", "", getActivity());
                            }
                        } else {
                            getChapter(chapterPosition).setClicked(true);
                            if (chapterContainer != null) {
                                chapterContainer.setVisibility(View.VISIBLE);
                                applyDownloadStates(-1, "");
                            }
                        }
                        // Outside mobile/portrait mode every toggle also refreshes the host pane;
                        // null is passed because that branch never reads the module.
                        if (!AppUtils.isMobileUserAgent(getActivity())&&!AppUtils.isPortraitMode(getActivity()))
                            onModuleSelected(null);
                    } else {
                        // The first load builds rows in order: chapter-level modules, then each
                        // topic with its own modules and subtopic rows nested inside the topic's
                        // divider.
                        getChapter(chapterPosition).setDataLoaded(true);
                        if (getChapter(chapterPosition).getModuleVoCol() != null && getChapter(chapterPosition).getModuleVoCol().size() > 0) {
                            addModuleRows(getChapter(chapterPosition).getModuleVoCol(), chapterContainer);
                        }
                        ArrayList<Topic> topicVOArrayList = getChapter(chapterPosition).getTopicVoCol();
                        if (topicVOArrayList != null && topicVOArrayList.size() > 0) {

                            for (Topic mbTopicVO : topicVOArrayList) {

                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View topicView = inflater.inflate(R.layout.row_course_structure_with_arrow, null);

                                TextView txtTopic1 = (TextView) topicView.findViewById(R.id.txtItem);
                                // Topic and subtopic labels are drawn at half opacity, unlike
                                // module rows.
                                txtTopic1.setAlpha(0.5f);
                                AppUtils.applyTypeface(getActivity(), txtTopic1, getResources().getString(R.string.opensans_regular_2));
                                txtTopic1.setMaxLines(2);
                                txtTopic1.setEllipsize(TextUtils.TruncateAt.END);
                                txtTopic1.setTextSize(textSize);
                                txtTopic1.setEllipsize(TextUtils.TruncateAt.END);

                                RelativeLayout linearContainerTopic = (RelativeLayout) topicView.findViewById(R.id.linear_container);
                                TextView txtInddicatorTopic = (TextView) topicView.findViewById(R.id.txtIndicator);
                                final LinearLayout dividerTopic = (LinearLayout) topicView.findViewById(R.id.divider);

                                linearContainerTopic.setPadding(leftpadding, (int) getResources().getDimension(R.dimen.content_structure_chapter_padding_top),
                                        0, (int) getResources().getDimension(R.dimen.content_structure_chapter_padding_top));

                                txtTopic1.setText(mbTopicVO.getTopicName());
                                txtTopic1.setTextColor(getResources().getColor(R.color.course_structure_list_sub_topic_color));
                                txtInddicatorTopic.setText("T");
                                txtInddicatorTopic.setBackground(getResources().getDrawable(R.drawable.circle_transparent_curriculam));
                                txtInddicatorTopic.setTextColor(getResources().getColor(R.color.curriculam_tree_text_color));
                                AppUtils.applyTypeface(getActivity(), txtTopic1, getString(R.string.opensans_regular_2));
                                AppUtils.applyTypeface(getActivity(), txtInddicatorTopic, getString(R.string.opensans_regular_2));

                                ArrayList<SubTopic> subTopicList = mbTopicVO.getSubTopics();
                                if (mbTopicVO.getModules() != null && mbTopicVO.getModules().size() > 0) {
                                    // A topic's modules go into its divider ahead of its subtopic
                                    // rows.
                                    addModuleRows(mbTopicVO.getModules(), dividerTopic);
                                }
                                if (subTopicList != null && subTopicList.size() > 0) {
                                    for (SubTopic mbSubTopicVO : subTopicList) {
                                        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View subTopicView = inflater1.inflate(R.layout.row_course_structure_with_arrow, null);

                                        TextView txtSubTopic = (TextView) subTopicView.findViewById(R.id.txtItem);
                                        AppUtils.applyTypeface(getActivity(), txtSubTopic, getResources().getString(R.string.opensans_regular_2));
                                        txtSubTopic.setMaxLines(2);
                                        txtSubTopic.setEllipsize(TextUtils.TruncateAt.END);
                                        txtSubTopic.setAlpha(0.5f);
                                        txtSubTopic.setTextSize(textSize);

                                        txtSubTopic.setTextColor(getResources().getColor(R.color.course_structure_list_sub_topic_color));
                                        txtSubTopic.setEllipsize(TextUtils.TruncateAt.END);
                                        RelativeLayout linearContainerSubtopic = (RelativeLayout) subTopicView.findViewById(R.id.linear_container);
                                        TextView txtInddicatorSubtopic = (TextView) subTopicView.findViewById(R.id.txtIndicator);
                                        final LinearLayout dividerSubtopic = (LinearLayout) subTopicView.findViewById(R.id.divider);

                                        linearContainerSubtopic.setPadding(leftpadding, (int) getResources().getDimension(R.dimen.content_structure_chapter_padding_top),
                                                0, (int) getResources().getDimension(R.dimen.content_structure_chapter_padding_top));
                                        txtSubTopic.setText(mbSubTopicVO.getSubTopicName());
                                        txtInddicatorSubtopic.setText("S");
                                        txtInddicatorSubtopic.setBackground(getResources().getDrawable(R.drawable.circle_transparent_curriculam));
                                        txtInddicatorSubtopic.setTextColor(getResources().getColor(R.color.curriculam_tree_text_color));
                                        AppUtils.applyTypeface(getActivity(), txtSubTopic, getString(R.string.opensans_regular_2));
                                        AppUtils.applyTypeface(getActivity(), txtInddicatorSubtopic, getString(R.string.opensans_regular_2));


                                        // A subtopic's modules are nested in its own divider;
                                        // addModuleRows adds nothing for a null or empty list.
                                        addModuleRows(mbSubTopicVO.getModules(), dividerSubtopic);
                                        dividerTopic.addView(subTopicView);
                                    }
                                }

                                if (chapterContainer != null)
                                    chapterContainer.addView(topicView);

                            }
                        }

                        // Flags were reset by ChapterLoadTask, so a freshly built chapter takes
                        // the expand branch on its first click.
                        if (getChapter(chapterPosition).isClicked()) {
                            getChapter(chapterPosition).setClicked(false);
                            chapterContainer.setVisibility(View.GONE);
                            if (!mStrLastSelectedChapterCode.isEmpty() && PrefUtils.getString2("pref_key_selected_chapter_code",
                                    "", getActivity()).equalsIgnoreCase(mStrLastSelectedChapterCode)) {
                                PrefUtils.putString2("pref_key_selected_module_code", "", getActivity());
                            }
                        } else {
                            getChapter(chapterPosition).setClicked(true);
                            chapterContainer.setVisibility(View.VISIBLE);
                            applyDownloadStates(-1, "");
                        }
                        if (!AppUtils.isMobileUserAgent(getActivity())&&!AppUtils.isPortraitMode(getActivity()))
                            onModuleSelected(null);


                    }
                    // Each click flips the arrow between "H" and "G"; any other text becomes "H".
                    if (chapterIcon != null) {
                        if (chapterIcon.getText().toString().equalsIgnoreCase("H")) {
                            AppUtils.styleTextView(getActivity(), chapterIcon, "G", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                        } else {
                            AppUtils.styleTextView(getActivity(), chapterIcon, "H", getResources().getColor(R.color.up_down_arrow_color), 0, -1);
                        }
                    }
                } else if (CourseData.getInstance(getActivity()).getSelectedTab() == ListScreen.CHAPTER_TEST) {
                    highlightSelectedChapter(mLinearListView);
                    if (!AppUtils.isMobileUserAgent(getActivity())&&!AppUtils.isPortraitMode(getActivity()))
                        mListener.openScreen(ListScreen.CHAPTER_TEST);
                    else{
                        Intent chapterTest=new Intent(getActivity(), ChapterTestMobileActivity.class);
                        startActivity(chapterTest);
                    }
                }

                // The subject tab click flag is cleared on both the locked and unlocked paths.
                PrefUtils.putBoolean2("pref_key_subject_tab_click", false, getActivity());

            } else {
                PrefUtils.putBoolean2("pref_key_subject_tab_click", false, getActivity());
                // Marks the selection as locked: a chapter named "Optics" stores "lock_Optics" as
                // the module code.
                PrefUtils.putString2("pref_key_selected_module_code", "lock_" + getChapter(chapterPosition).getChapterName(), getActivity());
                PrefUtils.putString2("pref_key_selected_chapter_code", getChapter(chapterPosition).getChapterCode(), getActivity());
                PrefUtils.putString2("pref_key_selected_chapter_display_name", getChapter(chapterPosition).getChapterName(), getActivity());
                // Repaints selection so no module row stays highlighted for a locked chapter.
                applyDownloadStates(-1, "");
                if (!AppUtils.isMobileUserAgent(getActivity())&&!AppUtils.isPortraitMode(getActivity()))
                    mListener.openScreen(ListScreen.COURSE_STRUCTURE);

                if (CourseData.getInstance(getActivity()).getSelectedTab() == ListScreen.CHAPTER_TEST) {
                    highlightSelectedChapter(mLinearListView);
                }
            }
        }

        /**
         * The progress view is shown only for unlocked chapters, matching the only path in
         * onPostExecute that hides it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isLocked) {
                progressContainer.setVisibility(View.VISIBLE);
            }
            Log.d("ELLIS","DATALOADING");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * An old rootView is detached from its parent, then a new layout is always inflated and wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        rootView = inflater.inflate(R.layout.fragment_course_structure, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * The host is cast to CourseListener only outside mobile/portrait mode; a host without the
     * interface leaves mListener null and prints the stack trace only in debug builds.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!AppUtils.isMobileUserAgent(context) && !AppUtils.isPortraitMode(getActivity())) {
            try {
                mListener = (CourseListener) context;
            } catch (ClassCastException e) {
                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The close icon leaves search: it restores the hint, clears the query, reloads the full
     * chapter list, clears the stored chapter and module, and clears the adapter's selection.
     */
    @Override
    public void onClick(View v) {

        if (v == mSearchCloseIcon) {
            searchHintText.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            mEdtSearchText.setText("");
            searchView.setQuery("",false);
            searchView.onActionViewCollapsed();
            loadChapters(false, "");
            PrefUtils.putString2("pref_key_selected_chapter_code", "", getActivity());
            PrefUtils.putString2("pref_key_selected_module_code", "", getActivity());
            if (adapter != null)
                adapter.setSelectedItemPosition(-1);
            if (!AppUtils.isMobileUserAgent(getActivity())&&!AppUtils.isPortraitMode(getActivity()))
                mListener.openScreen(ListScreen.COURSE_STRUCTURE);
        } else if (v == searchHintText) {
            searchHintText.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.onActionViewExpanded();
            mEdtSearchText.setText("");
            searchView.setQuery("",false);

        }

    }

    /**
     * Styles the views, wires the click listeners and registers a refresh callback; outside
     * mobile/portrait mode the host must be a RoboCurriculumActivity, since the cast has no guard.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Mobile or portrait mode uses its own preloader drawable for both drawables of the
        // progress bar.
        if (AppUtils.isMobileUserAgent(getActivity())||AppUtils.isPortraitMode(getActivity())) {
            mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
            mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
        }
        if (mEdtSearchText != null) {
            AppUtils.disableCopyPaste(mEdtSearchText, getActivity());
            mEdtSearchText.setTextColor(getResources().getColor(R.color.curriculam_tree_text_dark_color));
            mEdtSearchText.setHintTextColor(getResources().getColor(R.color.curriculam_tree_text_dark_color));
            mEdtSearchText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
            AppUtils.applyTypeface(getActivity(), mEdtSearchText, getResources().getString(R.string.opensans_regular_2));
        }

        if (mSearchCloseIcon != null) {
            mSearchCloseIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_close));
        }

        bindClickListeners();
        if (!AppUtils.isMobileUserAgent(getActivity())&&!AppUtils.isPortraitMode(getActivity())) {
            ((RoboCurriculumActivity) getActivity()).setRefreshListener(new RoboCurriculumActivity.FragmentRefreshListener() {
                @Override
                public void refresh(String subjectCode, float progress) {
                    // The first argument is stored as the subject color and later parsed by
                    // Color.parseColor.
                    subjectColor = subjectCode;
                    subjectProgress = progress;
                    try {
                        // The listener is taken from the host again before reloading, in case
                        // onAttach did not set it.
                        mListener = (CourseListener) getActivity();
                    } catch (ClassCastException e) {
                        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                            e.printStackTrace();
                        }
                    }
                    loadChapters(false, "");
                }
            });
        }
        // The indent depends only on the mobile user agent check, not on orientation: 100 on
        // mobile, 50 elsewhere.
        leftpadding = !AppUtils.isMobileUserAgent(getActivity())?50:100;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a detached host.
        mListener = null;
    }

    /**
     * Implemented by the host outside mobile/portrait mode to show the screen for a chosen tab.
     */
    public interface CourseListener {
        void openScreen(ListScreen screen);
    }


    /**
     * Cancelling both tasks keeps their onPostExecute from touching views after the pause; nothing
     * reloads on resume, so the host must call setSubjectData or refresh.
     */
    @Override
    public void onPause() {
        Log.d("MORGAN", "onPause: ");
        super.onPause();
        cancelChapterTask();
        cancelChapterRefresh();

    }

    /**
     * Only logs; the rows are left as they were at pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
            Log.d("ELLIS", "CourseStructure-->onResume");
        }
        Log.d("MORGAN", "onResume: ");
    }
}
