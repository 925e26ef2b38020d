/*
 * Shows the lecture of the module chosen in preferences, plays it, records how much of it the user
 * watched, lists its tests and lets the user rate it. onActivityCreated starts
 * VideoLoadingAsynchTask, which reads the lecture list (content type "01") and the test list (type
 * "02") from the product database off the main thread. onPostExecute then fills the views from the
 * first lecture and picks a video source: a URL fetched from the service, or a local file opened
 * through ContentProviderImpl. Playback completion flows into setVideoCompleteData, which writes
 * activity rows, raises the view count and tells the host activity through IVideoCompletedListner.
 * ProductContentCodeAVLecture, ProductContentFileUrl and mVNoteVO are set by onPostExecute and
 * read by the playback, rating, notes and resume paths, so those paths rely on loading having
 * finished; a content-URL request still open at onPause is sent again in onResume.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevia.security.exceptions.LicenseExpiredException;
import com.soldevia.security.impl.ContentProviderImpl;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService;
import com.quanenia.mtrobomateplus.interfaces.ITestDisplayClickListener;
import com.quanenia.mtrobomateplus.test.TestDisplayActivity;
import com.quanenia.mtrobomateplus.test.TestWelcomeScreen;
import com.quanenia.mtrobomateplus.test.adapters.TestListAdapter;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;
import app.vnote.VNote;
import com.quanenia.videoview.FullscreenVideoLayout;
import com.quanenia.videoview.IVNoteUpdateListner;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener for several sources: service responses for the content URL,
 * test and solution clicks coming from TestListAdapter, MediaPlayer completion handed on by
 * videoLayout, clicks on the rating icon, and note and view-time callbacks from the video layout.
 * The host activity must implement IVideoCompletedListner; onAttach enforces that by casting it.
 */
public class CourseStructureTab extends Fragment implements IServiceResponseListener, ITestDisplayClickListener, MediaPlayer.OnCompletionListener, View.OnClickListener, IVNoteUpdateListner {

    /**
     * All of these views are bound once in Initialization from onCreateView, so every later method
     * may use them without null checks as long as the view exists.
     */
    TextView mTitle, mDuration, mViews, mName, mTitleTest, mTvMyRatng, mTvShare, mTvOverallRating, mTvEmptyList, mTvNoModule, mTvCourseStructureNoData;
    RecyclerView mRecyclerViewTest;
    FullscreenVideoLayout videoLayout;
    /**
     * Notes of the displayed lecture, taken from the first lecture in onPostExecute. Wherever the
     * video source is set, a null value here is replaced by an empty list before it goes to
     * setVNotesData, so the layout never gets null notes.
     */
    ArrayList<VNote> mVNoteVO;
    TestListAdapter mAdapterTest;
    LinearLayout mTestListContainer;
    /**
     * ProductContentCodeAVLecture keys the activity rows, ratings and notes of the shown lecture.
     * ProductContentFileUrl starts as the relative file path read from the database and is
     * overwritten with the URL returned in requestCompleted, which is what onResume and the resend
     * after onPause use later. The three test fields copy the first test row in onPostExecute, and
     * mModuleCode is the value passed to the host when a view completes.
     */
    String ProductContentCodeTest, ProductContentCodeAVLecture, ProductContentFileUrl, TestTypeCode, TestCode, mModuleCode, overall_rating;
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Host callback, assigned in onAttach and set back to null in onDetach; setVideoCompleteData
     * calls it only for views above 90 percent.
     */
    IVideoCompletedListner mListner;
    ProgressBar mProgressbar;
    /**
     * Decrypting provider for offline files; built in onPostExecute when the local file exists,
     * and built on demand in onResume if it is still null there.
     */
    ContentProviderImpl contentProvider;
    ScrollView mSrContainer;
    /**
     * Running loader, or null once it has delivered its result or been cancelled; onDetach and
     * onDestroy cancel it so a finished load does not touch a detached fragment.
     */
    VideoLoadingAsynchTask mTask;
    /**
     * mContentUrlPending is true from requestContentUrl until the service replies or fails;
     * onPause copies it into mContentUrlReload, and onResume clears that copy and sends the
     * request again.
     */
    boolean mContentUrlPending, mContentUrlReload;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        final View v = inflater.inflate(R.layout.fragment_course_structure_tab, container, false);
        // Views must be bound before onActivityCreated, which applies fonts, scrolls and toggles
        // visibility on these fields.
        Initialization(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fonts are applied here rather than in onCreateView because getActivity and getString
        // need the fragment attached to its activity.
        ApplyOpenSans();
        mSrContainer.fullScroll(ScrollView.FOCUS_UP);
        // An empty stored module code is the only case that skips loading; it shows the three
        // empty-state views and hides both the content and the progress bar.
        String moduleCode = MTPreferenceUtils.getString("pref_key_selected_module_code", "", getActivity());
        if (moduleCode.isEmpty()) {
            mSrContainer.setVisibility(View.GONE);
            mTvCourseStructureNoData.setVisibility(View.VISIBLE);
            mTvNoModule.setVisibility(View.VISIBLE);
            mTvEmptyList.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.GONE);
        } else {
            // A new AsyncTask is built on each call because an AsyncTask instance can be executed
            // only once; isAdded keeps it from starting on a fragment already detached.
            if (isAdded()) {
                mTask = new VideoLoadingAsynchTask();
                mTask.execute();
            }
        }
    }

    /**
     * Binds every view field by its layout id; each cast must match the view type declared in
     * fragment_course_structure_tab or a ClassCastException is thrown at inflate time.
     */
    private void Initialization(View v) {
        mTitle = (TextView) v.findViewById(R.id.txtTitle);
        mDuration = (TextView) v.findViewById(R.id.txtDuration);
        mViews = (TextView) v.findViewById(R.id.txtView);
        mName = (TextView) v.findViewById(R.id.txtName);
        mSrContainer = (ScrollView) v.findViewById(R.id.coursestructure_sr);
        mTvShare = (TextView) v.findViewById(R.id.txtShare);
        mTvMyRatng = (TextView) v.findViewById(R.id.txtMyRating);
        mTvOverallRating = (TextView) v.findViewById(R.id.txtOverallRating);
        mTvEmptyList = (TextView) v.findViewById(R.id.img_empty);
        mTvNoModule = (TextView) v.findViewById(R.id.txt_no_module);
        mTvCourseStructureNoData = (TextView) v.findViewById(R.id.coursestructurenodatatv);
        mTestListContainer = (LinearLayout) v.findViewById(R.id.testlist_container);
        videoLayout = (FullscreenVideoLayout) v.findViewById(R.id.videoview);
        mTitleTest = (TextView) v.findViewById(R.id.txtHeader);
        mRecyclerViewTest = (RecyclerView) v.findViewById(R.id.recyclerView);
        mProgressbar = (ProgressBar) v.findViewById(R.id.avcontainer_progressbar);
        // 0xFFFF0000 is opaque red in ARGB; SRC_IN keeps the spinner's shape and replaces only its
        // colour.
        mProgressbar.getIndeterminateDrawable().setColorFilter(0xFFFF0000, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /**
     * Registers the click on the rating icon; it is called only from onPostExecute after the
     * icon's tag has been set, because showRatingDialog parses that tag.
     */
    private void setListeners() {
        mTvMyRatng.setOnClickListener(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(videoLayout!=null)
            videoLayout.resize();
    }

    /**
     * Sets the text font on the labels and draws the share, rating and empty-list icons as text
     * glyphs with a colour and size; sizes come from dimension resources, except the share icon,
     * which is drawn at a fixed 40.
     */
    private void ApplyOpenSans() {
        Utility.applyOpenSansTypface(getActivity(), this.mTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), this.mDuration, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), this.mViews, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), this.mName, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), this.mTitleTest, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), this.mTvNoModule, getResources().getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), this.mTvCourseStructureNoData, getResources().getString(R.string.opensans_regular_2));
        Utility.applyRoboTypface(getActivity(), mTvShare, "@", Color.BLACK, 0, 40);
        Utility.applyRoboTypface(getActivity(), mTvMyRatng, "Ĩ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.my_rating_icon_size));
        Utility.applyRoboTypface(getActivity(), mTvEmptyList, "ß", getResources().getColor(R.color.no_data_icon_color), 0, getResources().getDimension(R.dimen.empty_image_size));
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        try {
            mListner = (IVideoCompletedListner) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + " must implement IVideoCompletedListner");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListner = null;
        if (mTask != null)
            mTask.cancel(true);
        mTask = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.i("SAN", "CourseStructre_OnDestroy");
        if (mTask != null)
            mTask.cancel(true);
        mTask = null;
    }

    @Override
    public void requestCompleted(final IServiceResponse response) {
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();
        switch (servicetype) {
            case USER_ACCESS_CONTENT_URL_EXTERNAL:
                // The pending flag is cleared before the URL is used, so a failure inside the try
                // still counts as a finished request and onPause will not schedule a resend.
                mContentUrlPending = false;
                try {
                    ProductContentFileUrl = response.getMessage();
                    videoLayout.setVideoURI(Uri.parse(response.getMessage()));
                    if (mVNoteVO == null)
                        videoLayout.setVNotesData(new ArrayList<VNote>(), ProductContentCodeAVLecture, Utility.getUserCode(getActivity()), Utility.getUserSPICode(getActivity()), this);
                    else
                        videoLayout.setVNotesData(mVNoteVO, ProductContentCodeAVLecture, Utility.getUserCode(getActivity()), Utility.getUserSPICode(getActivity()), this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while setting the URI or the notes (setVideoURI can throw
                    // IOException) becomes a no-video message shown inside the player rather than
                    // a crash.
                    videoLayout.showMessage(getResources().getString(R.string.al_no_video_avl));
                }
                break;
        }
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        MTConstants.SERVICETYPES servicetype = error.getRequestTagName();
        if (servicetype == MTConstants.SERVICETYPES.USER_ACCESS_CONTENT_URL_EXTERNAL)
            mContentUrlPending = false;
        if (error == null || error.getMessage() == null || error.getMessage().equals("")) {
            Utility.showToast(getActivity(), getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            switch (servicetype) {
                case USER_ACCESS_CONTENT_URL_EXTERNAL:
                    if(error.getMessage().equalsIgnoreCase("LoginInAnotherDevice")){
                        videoLayout.showMessage("You have already loggedIn in another device.Please logout from other device and try again.");
                    }else {
                        videoLayout.showMessage(error.getMessage());
                    }
                    break;
                default:
                    Utility.showToast(getActivity(), error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
            }
        }
    }

    @Override
    public void TestClick(ProductContentDetailVo vo, Boolean isTest) {

        String dbName = Utility.getProductDatabaseName(getActivity());
        if (!TextUtils.isEmpty(vo.getTestCode())) {

            // Event attributes collected in both branches and sent at the end under the name
            // "Test", whether or not a screen was started.
            HashMap<String, Object> claverTapObj = new HashMap<>();
            claverTapObj.put("test_name", vo.getProductContentDisplayName());
            claverTapObj.put("UserName",Utility.getFirstName(getActivity())+ " "+Utility.getLastName(getActivity()));
            if (isTest) {
                claverTapObj.put("Action_performed", "test_started");
                // The player is rewound and torn down before leaving. Setting
                // pref_key_test_soln_viewed is what makes onResume load the video source again on
                // return.
                videoLayout.seekTo(0);
                videoLayout.onDestroy();
                MTPreferenceUtils.putBoolean("pref_key_test_soln_viewed", true, getActivity());
                Intent i = new Intent(getActivity(), TestWelcomeScreen.class);
                i.putExtra("NoofQuestion", vo.getDimension2Value());
                i.putExtra("TestCategory", vo.getTestCategoryName());
                i.putExtra("ChapterCode", vo.getChapterCode());
                i.putExtra("testDisplayName", vo.getProductContentDisplayName());
                i.putExtra("ContentTypeCode", vo.getContentTypeCode());
                i.putExtra("TestCode", vo.getTestCode());
                i.putExtra("ProductContentCode", vo.getProductConentCode());
                // The dimension-3 value is passed as the test duration and must hold a decimal
                // integer; Integer.parseInt throws NumberFormatException otherwise. The
                // dimension-2 value is passed as the number of questions.
                i.putExtra("Duration", Integer.parseInt(vo.getDimension3Value()));
                i.putExtra("isTest", isTest);
                i.putExtra("testTypeCode", vo.getContentTypeCode());
                i.putExtra("isAvSolution",vo.getIsAvSolution());
                i.putExtra("isTextSolution",vo.getIsTatSolution());
                i.putExtra("solutionStatus",vo.getSolutionStatus());
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.scale_up);
            } else {
                claverTapObj.put("Action_performed", "test_solution_viewed");
                claverTapObj.put("solution_viewed", "Yes");
                // The test row is read from the course database by test code; a null result or an
                // empty paper question code both lead to the not-available toast.
                TestVo testVo = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).getTestCodeWiseTestList(vo.getTestCode());
                if (testVo != null && !TextUtils.isEmpty(testVo.getPaperQuestionCode())) {
                    String QuestionPaperCode = testVo.getPaperQuestionCode();
                    // An empty attempt count is treated as a test never taken, so solutions stay
                    // closed and a toast is shown.
                    if (!TextUtils.isEmpty(vo.getTestAttemptCount())) {
                        videoLayout.seekTo(0);
                        videoLayout.onDestroy();
                        MTPreferenceUtils.putBoolean("pref_key_test_soln_viewed", true, getActivity());
                        Intent i = new Intent(getActivity(), TestDisplayActivity.class);
                        i.putExtra("QuestionCode", QuestionPaperCode);
                        i.putExtra("Duration", Integer.parseInt(vo.getDimension3Value()));
                        i.putExtra("TestCode", vo.getTestCode());
                        i.putExtra("ProductContentCode", vo.getProductConentCode());
                        i.putExtra("isTest", isTest);
                        i.putExtra("testTypeCode", vo.getContentTypeCode());
                        i.putExtra("isAvSolution",vo.getIsAvSolution());
                        i.putExtra("isTextSolution",vo.getIsTatSolution());
                        i.putExtra("testDisplayName", vo.getProductContentDisplayName());
                        i.putExtra("solutionStatus",vo.getSolutionStatus());
                        startActivity(i);
                    } else {
                        Utility.showToast(getActivity(), getActivity().getString(R.string.al_solution_not_available), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                } else {
                    Utility.showToast(getActivity(), getActivity().getString(R.string.al_solution_not_available), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
            Utility.sendCleverTapEvents(getActivity(), claverTapObj, "Test");
        } else {
            Utility.showToast(getActivity(), getActivity().getString(R.string.al_test_not_available), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void QuestionClick(int QuestionNo,int oldQuestionPosition) {

    }

    /**
     * Implemented by the host activity and called from setVideoCompleteData with the module code
     * of the lecture once more than 90 percent of it has been watched.
     */
    public interface IVideoCompletedListner {

        void onVideoComplete(String moduleCode);
    }

    /**
     * Loads the module's content on a background thread. The result is a two-element list whose
     * order onPostExecute depends on: index 0 holds the lectures (type "01") and index 1 the tests
     * (type "02").
     */
    public class VideoLoadingAsynchTask extends AsyncTask<Void, Void, ArrayList<ArrayList<ProductContentDetailVo>>> {
        private Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressbar.setVisibility(View.VISIBLE);
            // The activity is captured on the main thread before doInBackground starts, so the
            // background thread reads from this one reference instead of calling getActivity.
            activity = getActivity();
        }

        @Override
        protected ArrayList<ArrayList<ProductContentDetailVo>> doInBackground(Void... params) {
            String dbName = Utility.getProductDatabaseName(activity);
            // The module code is read again from preferences here rather than passed in, so it is
            // the value stored when the task runs; the user code narrows the rows to this user.
            final ArrayList<ProductContentDetailVo> arrAVLecture = DatabaseController.getInstance(activity).getCourseDBManager(dbName, false).getContentList(MTPreferenceUtils.getString("pref_key_selected_module_code", "", activity), "01", Utility.getUserCode(activity));
            final ArrayList<ProductContentDetailVo> arrAVLectureTest = DatabaseController.getInstance(activity).getCourseDBManager(dbName, false).getContentList(MTPreferenceUtils.getString("pref_key_selected_module_code", "", activity), "02", Utility.getUserCode(activity));

            ArrayList<ArrayList<ProductContentDetailVo>> arrTotalContents=new ArrayList<>();
            arrTotalContents.add(arrAVLecture);
            arrTotalContents.add(arrAVLectureTest);
            return arrTotalContents;
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<ProductContentDetailVo>> productContents) {
            // If the fragment was detached while loading, the result is dropped without touching
            // views; a cancelled task does not reach this method at all.
            if (isAdded()) {
                mProgressbar.setVisibility(View.GONE);
                ArrayList<ProductContentDetailVo> arrAVLecture=productContents.get(0);
                ArrayList<ProductContentDetailVo> arrAVLectureTest=productContents.get(1);
                // Only the first lecture is shown; an empty lecture list shows the empty-state
                // views even when tests exist, and the test list is then not set up.
                if (arrAVLecture.size() > 0) {
                    mSrContainer.setVisibility(View.VISIBLE);
                    mTvCourseStructureNoData.setVisibility(View.GONE);
                    mTvNoModule.setVisibility(View.GONE);
                    mTvEmptyList.setVisibility(View.GONE);
                    final ProductContentDetailVo vo = arrAVLecture.get(0);
                    mTitle.setText(vo.getProductContentDisplayName());
                    // Joins both dimensions into one label; for example dimension names "A" and
                    // "B" with values 10 and 20 and units "min" and "sec" give "A: 10 min | B: 20
                    // sec".
                    mDuration.setText(vo.getDimension2() + ": " + vo.getDimension2Value() + " " + vo.getDimension2Unit() + " | " + vo.getDimension3() + ": " + vo.getDimension3Value() + " " + vo.getDimension3Unit());
                    // An empty access count is shown as "0" inside the view-count label format.
                    String strViewCount = "0";
                    if (!TextUtils.isEmpty(vo.getAccessCount())) {
                        strViewCount = vo.getAccessCount();
                    }
                    mViews.setText(String.format(getResources().getString(R.string.video_view_count_label), strViewCount));
                    // The overall rating falls back to a default string resource when the lecture
                    // has no total rating.
                    overall_rating = vo.getTotalRating();
                    if (TextUtils.isEmpty(overall_rating)) {
                        overall_rating = getResources().getString(R.string.default_content_tating);
                    }
                    // The overall rating is shown only when the user has a rating of their own.
                    // The icon's tag then holds that rating as a String ("1" to "5"), and each of
                    // those values swaps in its filled glyph; any other non-empty value sets the
                    // tag but leaves the glyph unchanged.
                    if (!TextUtils.isEmpty(vo.getMyRating())) {
                        mTvOverallRating.setVisibility(View.VISIBLE);
                        mTvOverallRating.setText(overall_rating);
                        mTvOverallRating.setTextColor(getResources().getColor(R.color.rating_fill_color));
                        mTvOverallRating.setTextSize(getResources().getInteger(R.integer.overall_rating_text_size));
                        mTvOverallRating.setTypeface(null);
                        Utility.applyOpenSansTypface(getActivity(), mTvOverallRating, getString(R.string.opensans_regular_2));
                        mTvOverallRating.setBackground(Utility.getCircularBorder(0, getResources().getColor(R.color.rating_fill_color), 2));
                        mTvMyRatng.setTag(vo.getMyRating());
                        mTvMyRatng.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                        if (vo.getMyRating().equalsIgnoreCase("1")) {
                            Utility.applyRoboTypface(getActivity(), mTvMyRatng, "Ğ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                        } else if (vo.getMyRating().equalsIgnoreCase("2")) {
                            Utility.applyRoboTypface(getActivity(), mTvMyRatng, "Ģ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                        } else if (vo.getMyRating().equalsIgnoreCase("3")) {
                            Utility.applyRoboTypface(getActivity(), mTvMyRatng, "ĭ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                        } else if (vo.getMyRating().equalsIgnoreCase("4")) {
                            Utility.applyRoboTypface(getActivity(), mTvMyRatng, "ī", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                        } else if (vo.getMyRating().equalsIgnoreCase("5")) {
                            Utility.applyRoboTypface(getActivity(), mTvMyRatng, "Ĩ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                        }
                    } else {
                        // Without a user rating the tag is the Integer -1; showRatingDialog reads
                        // the tag through toString and parseInt, so both the String and Integer
                        // forms parse, and -1 preselects the top option.
                        mTvMyRatng.setTag(-1);
                        mTvOverallRating.setVisibility(View.GONE);
                    }
                    // Registered only now, after the tag exists, so a click before loading cannot
                    // reach showRatingDialog's tag parse.
                    setListeners();
                    // These fields feed later methods: the content code keys activity, notes and
                    // rating rows, the file URL is reused in onResume, and the module code goes to
                    // the host when a view completes.
                    ProductContentCodeAVLecture = vo.getProductConentCode();
                    ProductContentFileUrl = vo.getProductContentFileUrl();
                    mModuleCode = vo.getModuleCode();
                    videoLayout.setActivity(getActivity());
                    videoLayout.setShouldAutoplay(false);
                    videoLayout.setVNoteContainerVisibility(true);
                    // The notes come from the same first lecture as vo; they are handed to the
                    // player wherever the video source is set.
                    mVNoteVO = arrAVLecture.get(0).getVNotesList();
                    try {
                        // Three sources are possible. An online product gets a URL from the
                        // service. An offline product plays the local file under the stored folder
                        // when it exists, and otherwise falls back to requesting a URL. Each
                        // network request first checks connectivity and shows a no-internet
                        // message instead when there is none.
                        if (Utility.isProductOnline(getActivity())) {
                            String strValidityType = MTPreferenceUtils.getString("validityfilter", "D", getActivity());
                            // Validity filter "v" (compared without case; the default is "D")
                            // turns on a per-user view quota: a stored count below 1 shows the
                            // expiry message and the remaining count and sends no URL request, so
                            // the video never loads.
                            if (strValidityType.equalsIgnoreCase("v")) {
                                // The quota key combines user and product codes; for example user
                                // "U1" and product "P1" give "U1_P1_key_user_video_view_count",
                                // read with a default of 0.
                                int videoViewCount = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_video_view_count", Utility.getUserCode(getActivity()), Utility.getProductCode(getActivity())), 0, getActivity());
                                if (videoViewCount < 1) {
                                    videoLayout.showMessage(getResources().getString(R.string.free_video_expired_popup_message));
                                    videoLayout.showVedioLimit(String.format(getResources().getString(R.string.free_video_remaining_message_inner), String.valueOf(videoViewCount)));
                                } else {
                                    videoLayout.showVedioLimit(String.format(getResources().getString(R.string.free_video_remaining_message_inner), String.valueOf(videoViewCount)));

                                    if (Utility.isNetworkConnectionAvailable(getActivity()))
                                        requestContentUrl(vo.getProductContentFileUrl());
                                    else
                                        videoLayout.showMessage(getResources().getString(R.string.al_no_internet_msg));
                                }
                            } else {
                                if (Utility.isNetworkConnectionAvailable(getActivity()))
                                    requestContentUrl(vo.getProductContentFileUrl());
                                else
                                    videoLayout.showMessage(getResources().getString(R.string.al_no_internet_msg));
                            }
                        } else {
                            String strFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", getActivity());
                            // The local file is the stored folder, then the product code, then the
                            // relative file URL; for example folder "/data/x", product "P1" and
                            // file "a.mp4" give "/data/x/P1/a.mp4".
                            File f = new File(strFolderLocation + File.separator + Utility.getProductCode(getActivity()) + File.separator + vo.getProductContentFileUrl());
                            if(getResources().getBoolean(R.bool.is_debug_enabled))
                                Log.d("SAN Before Decryption", f.getAbsolutePath());
                            if (f.exists()) {
                                contentProvider = new ContentProviderImpl(getActivity());
                                contentProvider.enableReadOnlySupport();
                                contentProvider.setSharedFolderPath("/mnt/sdcard/shared");
                                contentProvider.setSharedFolderConstant("/mnt/sdcard/shared");
                                String path = strFolderLocation + File.separator + Utility.getProductCode(getActivity()) + File.separator + vo.getProductContentFileUrl();
                                // The provider returns a playable location for the protected file,
                                // and that location, not the file path, goes to setVideoPath.
                                String url = contentProvider.getPlayableContent(path);
                                if(getResources().getBoolean(R.bool.is_debug_enabled))
                                    Log.d("SAN after Decryption", url);
                                videoLayout.setVideoPath(url);
                                if (mVNoteVO == null)
                                    videoLayout.setVNotesData(new ArrayList<VNote>(), ProductContentCodeAVLecture, Utility.getUserCode(getActivity()), Utility.getUserSPICode(getActivity()), CourseStructureTab.this);
                                else
                                    videoLayout.setVNotesData(mVNoteVO, ProductContentCodeAVLecture, Utility.getUserCode(getActivity()), Utility.getUserSPICode(getActivity()), CourseStructureTab.this);

                            } else {
                                if (Utility.isNetworkConnectionAvailable(getActivity()))
                                    requestContentUrl(vo.getProductContentFileUrl());
                                else
                                    videoLayout.showMessage(getResources().getString(R.string.al_no_internet_msg));
                            }
                        }

                        // Completion and seek bar setup run after the source is chosen; if
                        // anything earlier in the try throws, these lines are skipped and the
                        // completion callback is not registered.
                        videoLayout.setOnCompletionListener(CourseStructureTab.this);
                        videoLayout.getSeekBar().setEnabled(true);
                        videoLayout.getSeekBar().setFocusable(true);
                        videoLayout.getSeekBar().setFocusableInTouchMode(true);
                        videoLayout.getSeekBar().setVisibility(View.VISIBLE);
                        videoLayout.setSeekBarChangeListner();
                    } catch (LicenseExpiredException e) {
                        e.printStackTrace();
                    } catch (com.soldevia.security.exceptions.SecurityException e) {
                        e.printStackTrace();
                        videoLayout.showMessage(getResources().getString(R.string.al_content_migration_not_done));
                    } catch (Exception e) {
                        if (getResources().getBoolean(R.bool.is_debug_enabled))
                            e.printStackTrace();
                    }

                    // Test rows stack vertically on a phone screen and scroll horizontally on
                    // larger screens.
                    mRecyclerViewTest.setHasFixedSize(true);
                    LinearLayoutManager layoutManager;
                    if (Utility.IsScreenTypeMobile(getActivity())) {
                        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    } else {
                        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    }
                    mRecyclerViewTest.setLayoutManager(layoutManager);
                    if (arrAVLectureTest.size() > 0) {
                        ProductContentCodeTest = arrAVLectureTest.get(0).getProductConentCode();
                        TestTypeCode = arrAVLectureTest.get(0).getContentTypeCode();
                        TestCode = arrAVLectureTest.get(0).getTestCode();
                        // When the first lecture has a non-empty access count that
                        // Utility.Donullcheck turns into a value above zero, the first test is
                        // marked with status "R" before the adapter receives the list.
                        if(!TextUtils.isEmpty(arrAVLecture.get(0).getAccessCount())&&Utility.Donullcheck(arrAVLecture.get(0).getAccessCount())>0)
                            arrAVLectureTest.get(0).setmContentStatus("R");
                        mAdapterTest = new TestListAdapter(getActivity(), CourseStructureTab.this);
                        mAdapterTest.setData(arrAVLectureTest);
                        mRecyclerViewTest.setAdapter(mAdapterTest);
                        mAdapterTest.notifyDataSetChanged();
                        mTitleTest.setText("Test" + " " + "(" + arrAVLectureTest.size() + ")");
                        // On a phone the container is sized to fit every row so the outer
                        // ScrollView scrolls the whole page. The height is row height times row
                        // count plus 20 per row: for 3 rows and a 100 px row dimension that is 300
                        // + 60 = 360 px. The cast to int truncates the dimension before
                        // multiplying, and nested scrolling is turned off so the inner list does
                        // not scroll by itself.
                        LinearLayout.LayoutParams paramTest = (LinearLayout.LayoutParams) mTestListContainer.getLayoutParams();
                        if (Utility.IsScreenTypeMobile(getActivity())) {
                            int margin = mAdapterTest.getItemCount() * 20;
                            paramTest.height = (int) getResources().getDimension(R.dimen.test_list_Height) * mAdapterTest.getItemCount() + (margin);
                            mRecyclerViewTest.setNestedScrollingEnabled(false);
                        } else {
                            // On a larger screen the horizontal list gets one fixed height
                            // whatever the row count.
                            paramTest.height = (int) getResources().getDimension(R.dimen.test_container_height);
                        }
                        paramTest.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mTestListContainer.setLayoutParams(paramTest);
                    } else {
                        mTitleTest.setVisibility(View.GONE);
                        mRecyclerViewTest.setVisibility(View.GONE);
                    }
                } else {
                    mSrContainer.setVisibility(View.GONE);
                    mTvCourseStructureNoData.setVisibility(View.VISIBLE);
                    mTvNoModule.setVisibility(View.VISIBLE);
                    mTvEmptyList.setVisibility(View.VISIBLE);
                }
                // Cleared only after a result was applied; onDetach and onDestroy cancel whatever
                // task is still stored here.
                mTask = null;
            }
        }

    }

    /**
     * Records one viewing of the current lecture. The position is the full duration when
     * isCompleted is true and the current playback position otherwise, and nothing happens when
     * the duration is not positive or the position is past it. Views under 5 seconds are not
     * stored. Above 90 percent the view counts as complete: the summary count goes up, the test
     * list is reloaded and the host is told.
     */
    private void setVideoCompleteData(boolean isCompleted) {
        int duration = videoLayout.getDuration();
        if (duration > 0) {
            int currentDurationInSecond = 0;
            int current = isCompleted ? videoLayout.getDuration() : videoLayout.getCurrentPosition();
            if (current <= duration) {

                // Rounds milliseconds to whole seconds: 2,499 ms gives 2 and 2,500 ms gives 3.
                currentDurationInSecond = Math.round((float) current / 1000);
                // Integer percentage, truncated: 95,000 ms of 100,000 ms gives 95, while 90,999 ms
                // of 100,000 gives 90, which does not count as complete. current * 100 stays
                // within int for positions up to 21,474,836 ms.
                int total = (current * 100 / duration);
                // The access date is stored to the minute in local time, for example "2000-01-31
                // 14:05".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String dbName = Utility.getProductDatabaseName(getActivity());
                if (currentDurationInSecond >= 5) {
                    UserActivityContentDetailVo vo = new UserActivityContentDetailVo();
                    vo.setUserCode(Utility.getUserCode(getActivity()));
                    // Each recorded viewing gets its own activity id built from the user code and
                    // the fixed "ACT-CONTENT-I-ID" prefix.
                    vo.setUserActivityID(Utility.getUniqueID(vo.getUserCode(), "ACT-CONTENT-I-ID"));
                    vo.setAccessDate(sdf.format(new Date()));
                    String strBatchCode = "0";
                    String strCenterCode = "0";
                    try {
                        // Batch and center codes default to "0"; a non-empty pref_user_batch_code
                        // takes precedence over the stored product batch code.
                        strBatchCode = MTPreferenceUtils.getString("pref_uservo_productvo_batchcode", "0", getActivity());
                        strCenterCode = MTPreferenceUtils.getString("pref_uservo_productvo_centercode", "0", getActivity());

                        String batchCodeFromDB = MTPreferenceUtils.getString("pref_user_batch_code", "", getActivity());
                        if (!TextUtils.isEmpty(batchCodeFromDB))
                            strBatchCode = batchCodeFromDB;
                    } catch (Exception e) {
                        if (getResources().getBoolean(R.bool.is_debug_enabled))
                            e.printStackTrace();
                    }
                    vo.setCenterCode(strCenterCode);
                    vo.setBatchCode(strBatchCode);
                    vo.setAccessDuration(String.valueOf(currentDurationInSecond));
                    vo.setProductContentCode(ProductContentCodeAVLecture);
                    vo.setProductCode(Utility.getProductCode(getActivity()));
                    // The individual row is written first, and the summary count is then read for
                    // this lecture and user, so the count below starts from what the summary
                    // already held.
                    DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).insertStudentContentActivityIndividualDetails(vo);
                    int AccessCount = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).getStudentActivityAccessCount(ProductContentCodeAVLecture, Utility.getUserCode(getActivity()));
                    // more than 90% watched counts as a completed view
                    if (total > 90) {
                        // For example a stored count of 2 becomes 3 and is written into the
                        // summary with the viewing's duration.
                        AccessCount = AccessCount + 1;
                        DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).manipulateStudentContentActivitySummaryDetails(vo, AccessCount + "", "");
                        // The test list is reloaded from the database and its first test marked
                        // "R", the same status onPostExecute gives when the lecture has been
                        // viewed.
                        ArrayList<ProductContentDetailVo> arrAVLectureTest = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).getContentList(MTPreferenceUtils.getString("pref_key_selected_module_code", "", getActivity()), "02", Utility.getUserCode(getActivity()));
                        if (arrAVLectureTest != null && arrAVLectureTest.size() > 0) {
                            arrAVLectureTest.get(0).setmContentStatus("R");
                            if (mAdapterTest != null) {
                                mAdapterTest.setData(arrAVLectureTest);
                                mAdapterTest.notifyDataSetChanged();
                            }
                        }
                        videoLayout.getSeekBar().setVisibility(View.VISIBLE);
                        videoLayout.setSeekBarChangeListner();
                        videoLayout.getSeekBar().setEnabled(true);
                        videoLayout.getSeekBar().setFocusable(true);
                        videoLayout.getSeekBar().setFocusableInTouchMode(true);
                        // mListner is set from onAttach until onDetach, so this call relies on the
                        // fragment still being attached when playback completes.
                        mListner.onVideoComplete(mModuleCode);
                    } else {
                        // A partial view (5 seconds or more, not above 90 percent) with no earlier
                        // count writes the summary with count 0 and an empty duration; with an
                        // earlier count, for example 2, it writes 3.
                        if (AccessCount == 0) {
                            vo.setAccessDuration("");
                        } else
                            AccessCount = AccessCount + 1;

                        DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).manipulateStudentContentActivitySummaryDetails(vo, AccessCount + "", "");
                    }
                    // The label shows the count that was just written, so after a first partial
                    // view with no earlier count it shows 0.
                    mViews.setText(String.format(getResources().getString(R.string.video_view_count_label), String.valueOf(AccessCount)));
                    // The upload of this lecture's activity starts only when a network is
                    // available and a user code is stored.
                    if (Utility.isNetworkConnectionAvailable(getActivity()) && !Utility.getUserCode(getActivity()).isEmpty())
                        MTDataDownlaodService.startActionStudentActivityUpload(getActivity(), ProductContentCodeAVLecture, Utility.getProductCode(getActivity()), Utility.getUserCode(getActivity()));
                    // Count 1 means the first counted viewing (for example a first completed view
                    // after a stored 0); on a phone this sets pref_key_video_completed.
                    if (AccessCount == 1 && Utility.IsScreenTypeMobile(getActivity())) {
                        MTPreferenceUtils.putBoolean("pref_key_video_completed", true, getActivity());
                    }
                }
            }
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setVideoCompleteData(true);
    }

    @Override
    public void onClick(View v) {

        if (v == mTvMyRatng) {
            pauseVideo();
            showRatingDialog();
        }
    }

    /**
     * Without a network only a toast is shown. Otherwise a dialog offers five options, from lowest
     * to highest: didn't help, can be better, good, very good and loving it. Each option's icon
     * carries a tag, 1 when selected and 0 otherwise, and the Rate button saves the first option
     * whose tag is 1.
     */
    private void showRatingDialog() {
        if (!Utility.isNetworkConnectionAvailable(getActivity())) {
            Utility.showToast(getActivity(), "To rate this video lecture, please connect to internet.", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Utility.IsScreenTypeMobile(getActivity())) {
                dialog.setContentView(R.layout.rating_popup_mobile);
            } else {
                dialog.setContentView(R.layout.rating_popup);
            }
            // Touches outside the dialog do not close it; only Rate or Cancel dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.getWindow().getAttributes().windowAnimations = R.style.Theme_Dialog_Translucent;
            dialog.show();
            LinearLayout RatingPopup = (LinearLayout) dialog.findViewById(R.id.RatingPopup);
            LinearLayout DidntHelpContainer = (LinearLayout) dialog.findViewById(R.id.DidntHelpContainer);
            LinearLayout CanbeBetterContainer = (LinearLayout) dialog.findViewById(R.id.CanbeBetterContainer);
            LinearLayout GoodContainer = (LinearLayout) dialog.findViewById(R.id.GoodContainer);
            LinearLayout VeryGoodContainer = (LinearLayout) dialog.findViewById(R.id.VeryGoodContainer);
            LinearLayout ImLovingItContainer = (LinearLayout) dialog.findViewById(R.id.IamLovingItContainer);
            TextView PopupTitle = (TextView) dialog.findViewById(R.id.txtPopupTitle);
            final TextView iconDidntHelp = (TextView) dialog.findViewById(R.id.txtIconDidntHelp);
            final TextView tvDidntHelp = (TextView) dialog.findViewById(R.id.txtDidntHelp);
            final TextView iconCanbeBetter = (TextView) dialog.findViewById(R.id.txtIconCanbeBetter);
            final TextView tvCanbeBetter = (TextView) dialog.findViewById(R.id.txtCanbeBetter);
            final TextView iconGood = (TextView) dialog.findViewById(R.id.txtIconGood);
            final TextView tvGood = (TextView) dialog.findViewById(R.id.txtGood);
            final TextView iconVeryGood = (TextView) dialog.findViewById(R.id.txtIconVeryGood);
            final TextView tvVeryGood = (TextView) dialog.findViewById(R.id.txtVeryGood);
            final TextView iconImLovingIt = (TextView) dialog.findViewById(R.id.txtIconIamLovingIt);
            final TextView tvImLovingIt = (TextView) dialog.findViewById(R.id.txtIamLovingIt);
            final Button btnRate = (Button) dialog.findViewById(R.id.btnRate);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnRateCancel);
            Utility.applyRoboTypface(getActivity(), iconDidntHelp, "ĝ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
            Utility.applyRoboTypface(getActivity(), iconCanbeBetter, "ğ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
            Utility.applyRoboTypface(getActivity(), iconGood, "ħ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
            Utility.applyRoboTypface(getActivity(), iconVeryGood, "Ĭ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
            Utility.applyRoboTypface(getActivity(), iconImLovingIt, "ĩ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
            Utility.applyOpenSansTypface(getActivity(), PopupTitle, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(getActivity(), tvDidntHelp, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(getActivity(), tvCanbeBetter, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(getActivity(), tvGood, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(getActivity(), tvVeryGood, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(getActivity(), tvImLovingIt, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(getActivity(), btnRate, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(getActivity(), btnCancel, getString(R.string.opensans_regular_2));
            RatingPopup.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.WHITE));
            btnRate.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.rating_fill_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, getResources().getColor(R.color.rating_fill_color)));
            btnRate.setTextColor(Color.WHITE);
            btnCancel.setBackground(Utility.getRectangleBorder(0, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, 0));
            // Preselects the saved rating from the rating icon's tag. Options below the saved one
            // are disabled, and a disabled view does not handle touch clicks, so once rated the
            // user can keep or raise the rating but not lower it; for rating 3, "didn't help" and
            // "can be better" stop responding.
            if (Integer.parseInt(mTvMyRatng.getTag().toString()) == 1) {
                iconImLovingIt.setTag(0);
                iconDidntHelp.setTag(1);
                iconCanbeBetter.setTag(0);
                iconGood.setTag(0);
                iconVeryGood.setTag(0);
                iconDidntHelp.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                Utility.applyRoboTypface(getActivity(), iconDidntHelp, "Ğ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
            } else if (Integer.parseInt(mTvMyRatng.getTag().toString()) == 2) {
                iconImLovingIt.setTag(0);
                iconDidntHelp.setTag(0);
                iconCanbeBetter.setTag(1);
                iconGood.setTag(0);
                iconVeryGood.setTag(0);
                DidntHelpContainer.setEnabled(false);
                iconCanbeBetter.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                Utility.applyRoboTypface(getActivity(), iconCanbeBetter, "Ģ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
            } else if (Integer.parseInt(mTvMyRatng.getTag().toString()) == 3) {
                iconImLovingIt.setTag(0);
                iconDidntHelp.setTag(0);
                iconCanbeBetter.setTag(0);
                iconGood.setTag(1);
                iconVeryGood.setTag(0);
                DidntHelpContainer.setEnabled(false);
                CanbeBetterContainer.setEnabled(false);
                iconGood.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                Utility.applyRoboTypface(getActivity(), iconGood, "ĭ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
            } else if (Integer.parseInt(mTvMyRatng.getTag().toString()) == 4) {
                iconImLovingIt.setTag(0);
                iconDidntHelp.setTag(0);
                iconCanbeBetter.setTag(0);
                iconGood.setTag(0);
                iconVeryGood.setTag(1);
                DidntHelpContainer.setEnabled(false);
                CanbeBetterContainer.setEnabled(false);
                GoodContainer.setEnabled(false);
                iconVeryGood.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                Utility.applyRoboTypface(getActivity(), iconVeryGood, "ī", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
            } else if (Integer.parseInt(mTvMyRatng.getTag().toString()) == 5) {
                iconImLovingIt.setTag(1);
                iconDidntHelp.setTag(0);
                iconCanbeBetter.setTag(0);
                iconGood.setTag(0);
                iconVeryGood.setTag(0);
                DidntHelpContainer.setEnabled(false);
                CanbeBetterContainer.setEnabled(false);
                GoodContainer.setEnabled(false);
                VeryGoodContainer.setEnabled(false);
                iconImLovingIt.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                Utility.applyRoboTypface(getActivity(), iconImLovingIt, "Ĩ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
            } else if (Integer.parseInt(mTvMyRatng.getTag().toString()) == -1) {
                iconImLovingIt.setTag(1);
                iconDidntHelp.setTag(0);
                iconCanbeBetter.setTag(0);
                iconGood.setTag(0);
                iconVeryGood.setTag(0);
                iconImLovingIt.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                Utility.applyRoboTypface(getActivity(), iconImLovingIt, "Ĩ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
            }
            // Saves the choice. rate defaults to 5 and becomes the first option, checked from
            // lowest to highest, whose tag is 1. The icon, its tag and the overall label are
            // updated at once, then the rating is written to the local database and sent to the
            // server. After that the server's overall rating for the lecture is fetched and
            // stored, on both success and error of the send.
            btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int rate = 5;
                    mTvMyRatng.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                    if (Integer.parseInt(iconDidntHelp.getTag().toString()) == 1) {
                        rate = 1;
                        Utility.applyRoboTypface(getActivity(), mTvMyRatng, "Ğ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                    } else if (Integer.parseInt(iconCanbeBetter.getTag().toString()) == 1) {
                        rate = 2;
                        Utility.applyRoboTypface(getActivity(), mTvMyRatng, "Ģ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                    } else if (Integer.parseInt(iconGood.getTag().toString()) == 1) {
                        rate = 3;
                        Utility.applyRoboTypface(getActivity(), mTvMyRatng, "ĭ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                    } else if (Integer.parseInt(iconVeryGood.getTag().toString()) == 1) {
                        rate = 4;
                        Utility.applyRoboTypface(getActivity(), mTvMyRatng, "ī", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                    } else if (Integer.parseInt(iconImLovingIt.getTag().toString()) == 1) {
                        rate = 5;
                        Utility.applyRoboTypface(getActivity(), mTvMyRatng, "Ĩ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                    }
                    mTvMyRatng.setTag(rate);
                    float rateFloat = rate;
                    // "#.0" always prints one decimal place, so rate 4 shows "4.0" until the
                    // server's overall rating replaces it.
                    DecimalFormat df = new DecimalFormat("#.0");
                    mTvOverallRating.setText(df.format(rateFloat).toString());
                    mTvOverallRating.setTextSize(getResources().getInteger(R.integer.overall_rating_text_size));
                    mTvOverallRating.setTypeface(null);
                    Utility.applyOpenSansTypface(getActivity(), mTvOverallRating, getString(R.string.opensans_regular_2));
                    mTvOverallRating.setTextColor(getResources().getColor(R.color.rating_fill_color));
                    mTvOverallRating.setBackground(Utility.getCircularBorder(0, getResources().getColor(R.color.rating_fill_color), 2));
                    mTvOverallRating.setVisibility(View.VISIBLE);
                    btnRate.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.rating_fill_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, getResources().getColor(R.color.rating_fill_color)));
                    btnRate.setTextColor(Color.WHITE);
                    final String dbName = Utility.getProductDatabaseName(getActivity());
                    if (dialog.isShowing())
                        dialog.dismiss();
                    // The rated content code is stored before the requests go out; each callback
                    // compares it with the fragment's current lecture code before changing the
                    // database or the views.
                    MTPreferenceUtils.putString("pref_product_content_code_for_rating", ProductContentCodeAVLecture, getActivity());
                    DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).updateRatingInStudentContentActivitySummaryDetails(Utility.getProductCode(getActivity()), ProductContentCodeAVLecture, String.valueOf(rate), Utility.getUserCode(getActivity()));
                    ServiceContoller.getInstance(getActivity()).getServiceFactory().sendUserContentRatingDetails(Utility.getUserCode(getActivity()), ProductContentCodeAVLecture, rate + "", MTConstants.SERVICETYPES.USER_SEND_CONTENT_RATING_DETAILS, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            Activity activity = getActivity();
                            if (activity != null && (isAdded())) {

                                String productContentCode = MTPreferenceUtils.getString("pref_product_content_code_for_rating", "", getActivity());
                                // The rating row is marked as synced only when the reply message
                                // contains "Success" and the stored code still names this lecture.
                                if (productContentCode.equalsIgnoreCase(ProductContentCodeAVLecture) && response.getMessage().contains("Success"))
                                    DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).updateSyncStatus("StudentContentActivitySummaryDetails", "ProductContentCode", ProductContentCodeAVLecture, "isRatingSync");
                            }
                            // The overall rating is fetched whatever the send's reply was; on
                            // success the lecture's code and the returned rating are stored as one
                            // row and the label shows the rating.
                            ServiceContoller.getInstance(getActivity()).getServiceFactory().getUserContentRatingDetailsWithProductContentCode(ProductContentCodeAVLecture, "", MTConstants.SERVICETYPES.USER_CONTENT_RATING_DETAILS_WITH_PRODUCT_CONTENT_CODE, new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(IServiceResponse response) {
                                    Activity activity = getActivity();
                                    if (activity != null && (isAdded())) {

                                        String productContentCode = MTPreferenceUtils.getString("pref_product_content_code_for_rating", "", getActivity());
                                        if (productContentCode.equalsIgnoreCase(ProductContentCodeAVLecture)) {
                                            String[] ratingRow = {ProductContentCodeAVLecture, response.getMessage()};
                                            ArrayList<String[]> contentList = new ArrayList<String[]>();
                                            contentList.add(ratingRow);
                                            DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).insertContentRatingDetails(contentList);
                                            mTvOverallRating.setText(response.getMessage());
                                            mTvOverallRating.setTextColor(getResources().getColor(R.color.rating_fill_color));
                                        }
                                    }

                                }

                                @Override
                                public void requestErrorOccured(IServiceResponse error) {
                                    Activity activity = getActivity();
                                    if (activity != null && (isAdded())) {

                                        String productContentCode = MTPreferenceUtils.getString("pref_product_content_code_for_rating", "", getActivity());
                                        if (productContentCode.equalsIgnoreCase(ProductContentCodeAVLecture)) {
                                            // When the fetch fails, the label keeps the user's own
                                            // rating set by the Rate button and is made visible.
                                            mTvOverallRating.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                            });
                        }

                        @Override
                        public void requestErrorOccured(IServiceResponse error) {

                            Activity activity = getActivity();
                            if (activity != null && (isAdded())) {

                                String productContentCode = MTPreferenceUtils.getString("pref_product_content_code_for_rating", "", getActivity());
                                if (productContentCode.equalsIgnoreCase(ProductContentCodeAVLecture)) {
                                    // After a failed send the overall rating is still fetched, but
                                    // only while the stored code names this lecture.
                                    ServiceContoller.getInstance(getActivity()).getServiceFactory().getUserContentRatingDetailsWithProductContentCode(ProductContentCodeAVLecture, "", MTConstants.SERVICETYPES.USER_CONTENT_RATING_DETAILS_WITH_PRODUCT_CONTENT_CODE, new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(IServiceResponse response) {

                                            Activity activity = getActivity();
                                            if (activity != null && (isAdded())) {

                                                String[] ratingRow = {ProductContentCodeAVLecture, response.getMessage()};
                                                ArrayList<String[]> contentList = new ArrayList<String[]>();
                                                contentList.add(ratingRow);
                                                DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).insertContentRatingDetails(contentList);
                                                mTvOverallRating.setText(response.getMessage());
                                                mTvOverallRating.setTextColor(getResources().getColor(R.color.rating_fill_color));
                                            }

                                        }

                                        @Override
                                        public void requestErrorOccured(IServiceResponse error) {
                                            Activity activity = getActivity();
                                            if (activity != null && (isAdded())) {

                                                String productContentCode = MTPreferenceUtils.getString("pref_product_content_code_for_rating", "", getActivity());
                                                if (productContentCode.equalsIgnoreCase(ProductContentCodeAVLecture))
                                                    mTvOverallRating.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    });

                                }
                            }
                        }
                    });
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without changing tags, the database or the rating
                    // icon.
                    dialog.dismiss();
                }
            });
            // Selecting an option sets its tag to 1 with the filled glyph, fill colour and a
            // bounce animation, and resets the other four to tag 0, black glyph, grey label and no
            // background, so at most one tag is 1 when Rate is pressed; the next four listeners
            // follow the same pattern for their own option.
            DidntHelpContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconDidntHelp.setTag(1);
                    iconDidntHelp.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.overshoot);
                    iconDidntHelp.startAnimation(myAnim);
                    Utility.applyRoboTypface(getActivity(), iconDidntHelp, "Ğ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvDidntHelp.setTextColor(getResources().getColor(R.color.rating_fill_color));

                    Utility.applyRoboTypface(getActivity(), iconCanbeBetter, "ğ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvCanbeBetter.setTextColor(Color.GRAY);
                    iconCanbeBetter.setBackground(null);
                    iconCanbeBetter.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconGood, "ħ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvGood.setTextColor(Color.GRAY);
                    iconGood.setBackground(null);
                    iconGood.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconVeryGood, "Ĭ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvVeryGood.setTextColor(Color.GRAY);
                    iconVeryGood.setTag(0);
                    iconVeryGood.setBackground(null);

                    Utility.applyRoboTypface(getActivity(), iconImLovingIt, "ĩ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvImLovingIt.setTextColor(Color.GRAY);
                    iconImLovingIt.setTag(0);
                    iconImLovingIt.setBackground(null);
                }
            });
            // Same pattern, selecting "can be better" (saved as rating 2) and resetting the other
            // four options.
            CanbeBetterContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconCanbeBetter.setTag(1);
                    iconCanbeBetter.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.overshoot);
                    iconCanbeBetter.startAnimation(myAnim);
                    Utility.applyRoboTypface(getActivity(), iconCanbeBetter, "Ģ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvCanbeBetter.setTextColor(getResources().getColor(R.color.rating_fill_color));

                    Utility.applyRoboTypface(getActivity(), iconDidntHelp, "ĝ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvDidntHelp.setTextColor(Color.GRAY);
                    iconDidntHelp.setBackground(null);
                    iconDidntHelp.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconGood, "ħ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvGood.setTextColor(Color.GRAY);
                    iconGood.setBackground(null);
                    iconGood.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconVeryGood, "Ĭ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvVeryGood.setTextColor(Color.GRAY);
                    iconVeryGood.setTag(0);
                    iconVeryGood.setBackground(null);

                    Utility.applyRoboTypface(getActivity(), iconImLovingIt, "ĩ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvImLovingIt.setTextColor(Color.GRAY);
                    iconImLovingIt.setTag(0);
                    iconImLovingIt.setBackground(null);
                }
            });
            // Same pattern, selecting "good" (saved as rating 3).
            GoodContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconGood.setTag(1);
                    iconGood.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.overshoot);
                    iconGood.startAnimation(myAnim);
                    Utility.applyRoboTypface(getActivity(), iconGood, "ĭ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvGood.setTextColor(getResources().getColor(R.color.rating_fill_color));

                    Utility.applyRoboTypface(getActivity(), iconDidntHelp, "ĝ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvDidntHelp.setTextColor(Color.GRAY);
                    iconDidntHelp.setBackground(null);
                    iconDidntHelp.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconCanbeBetter, "ğ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvCanbeBetter.setTextColor(Color.GRAY);
                    iconCanbeBetter.setBackground(null);
                    iconCanbeBetter.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconVeryGood, "Ĭ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvVeryGood.setTextColor(Color.GRAY);
                    iconVeryGood.setTag(0);
                    iconVeryGood.setBackground(null);

                    Utility.applyRoboTypface(getActivity(), iconImLovingIt, "ĩ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvImLovingIt.setTextColor(Color.GRAY);
                    iconImLovingIt.setTag(0);
                    iconImLovingIt.setBackground(null);
                }
            });
            // Same pattern, selecting "very good" (saved as rating 4).
            VeryGoodContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconVeryGood.setTag(1);
                    iconVeryGood.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.overshoot);
                    iconVeryGood.startAnimation(myAnim);
                    Utility.applyRoboTypface(getActivity(), iconVeryGood, "ī", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvVeryGood.setTextColor(getResources().getColor(R.color.rating_fill_color));

                    Utility.applyRoboTypface(getActivity(), iconDidntHelp, "ĝ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvDidntHelp.setTextColor(Color.GRAY);
                    iconDidntHelp.setBackground(null);
                    iconDidntHelp.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconCanbeBetter, "ğ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvCanbeBetter.setTextColor(Color.GRAY);
                    iconCanbeBetter.setBackground(null);
                    iconCanbeBetter.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconGood, "ħ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvGood.setTextColor(Color.GRAY);
                    iconGood.setBackground(null);
                    iconGood.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconImLovingIt, "ĩ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvImLovingIt.setTextColor(Color.GRAY);
                    iconImLovingIt.setTag(0);
                    iconImLovingIt.setBackground(null);
                }
            });
            // Same pattern, selecting "loving it" (saved as rating 5).
            ImLovingItContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconImLovingIt.setTag(1);
                    iconImLovingIt.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.rating_fill_color), 0, 0));
                    Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.overshoot);
                    iconImLovingIt.startAnimation(myAnim);
                    Utility.applyRoboTypface(getActivity(), iconImLovingIt, "Ĩ", getResources().getColor(R.color.rating_fill_color), 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvImLovingIt.setTextColor(getResources().getColor(R.color.rating_fill_color));

                    Utility.applyRoboTypface(getActivity(), iconDidntHelp, "ĝ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvDidntHelp.setTextColor(Color.GRAY);
                    iconDidntHelp.setBackground(null);
                    iconDidntHelp.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconCanbeBetter, "ğ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvCanbeBetter.setTextColor(Color.GRAY);
                    iconCanbeBetter.setBackground(null);
                    iconCanbeBetter.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconGood, "ħ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvGood.setTextColor(Color.GRAY);
                    iconGood.setBackground(null);
                    iconGood.setTag(0);

                    Utility.applyRoboTypface(getActivity(), iconVeryGood, "Ĭ", Color.BLACK, 0, getResources().getDimension(R.dimen.rating_icon_size));
                    tvVeryGood.setTextColor(Color.GRAY);
                    iconVeryGood.setTag(0);
                    iconVeryGood.setBackground(null);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MTPreferenceUtils.getBoolean("pref_key_test_done", false, getActivity())) {
            MTPreferenceUtils.putBoolean("pref_key_test_done", false, getActivity());
            if (mAdapterTest != null) {
                String dbName = Utility.getProductDatabaseName(getActivity());
                ArrayList<ProductContentDetailVo> arrAVLectureTest = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).getContentList(MTPreferenceUtils.getString("pref_key_selected_module_code", "", getActivity()), "02", Utility.getUserCode(getActivity()));
                if (arrAVLectureTest != null && arrAVLectureTest.size() > 0) {
                    arrAVLectureTest.get(0).setmContentStatus("R");
                    mAdapterTest.setData(arrAVLectureTest);
                    mAdapterTest.notifyDataSetChanged();
                }
            }
        }
        if (MTPreferenceUtils.getBoolean("pref_key_test_soln_viewed", false, getActivity())) {

            MTPreferenceUtils.putBoolean("pref_key_test_soln_viewed", false, getActivity());

            // An empty file URL means loading never set a source, so there is nothing to restore.
            if(!TextUtils.isEmpty(ProductContentFileUrl)) {
                // An online product reuses the URL kept from requestCompleted; an IOException from
                // setVideoURI is only printed, and the notes are attached either way.
                if (Utility.isProductOnline(getActivity())) {
                    try {
                        videoLayout.setVideoURI(Uri.parse(ProductContentFileUrl));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (mVNoteVO == null)
                        videoLayout.setVNotesData(new ArrayList<VNote>(), ProductContentCodeAVLecture, Utility.getUserCode(getActivity()), Utility.getUserSPICode(getActivity()), this);
                    else
                        videoLayout.setVNotesData(mVNoteVO, ProductContentCodeAVLecture, Utility.getUserCode(getActivity()), Utility.getUserSPICode(getActivity()), this);
                } else {
                    try {
                        // The provider from onPostExecute is reused when present; otherwise one is
                        // built with the same settings.
                        if (contentProvider == null) {
                            contentProvider = new ContentProviderImpl(getActivity());
                            contentProvider.enableReadOnlySupport();
                            contentProvider.setSharedFolderPath("/mnt/sdcard/shared");
                            contentProvider.setSharedFolderConstant("/mnt/sdcard/shared");
                        }
                        String strFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", getActivity());
                        File f = new File(strFolderLocation + File.separator + Utility.getProductCode(getActivity()) + File.separator + ProductContentFileUrl);
                        if (getResources().getBoolean(R.bool.is_debug_enabled))
                            Log.d("SAN Before Decryption", f.getAbsolutePath());
                        // An existing local file is decrypted again and played only if the
                        // provider returns a non-empty location; without the file the stored URL
                        // is used as is.
                        if (f.exists()) {
                            String url = contentProvider.getPlayableContent(strFolderLocation + File.separator + Utility.getProductCode(getActivity()) + File.separator + ProductContentFileUrl);
                            if (!TextUtils.isEmpty(url))
                                videoLayout.setVideoURI(Uri.parse(url));
                        } else {
                            videoLayout.setVideoURI(Uri.parse(ProductContentFileUrl));
                        }
                        if (mVNoteVO == null)
                            videoLayout.setVNotesData(new ArrayList<VNote>(), ProductContentCodeAVLecture, Utility.getUserCode(getActivity()), Utility.getUserSPICode(getActivity()), this);
                        else
                            videoLayout.setVNotesData(mVNoteVO, ProductContentCodeAVLecture, Utility.getUserCode(getActivity()), Utility.getUserSPICode(getActivity()), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while restoring the offline source shows the
                        // content-migration message in the player.
                        videoLayout.showMessage(getResources().getString(R.string.al_content_migration_not_done));
                    }
                }
            }
        }
        // A content-URL request cancelled in onPause is sent again.
        if (mContentUrlReload) {
            mContentUrlReload = false;
            // Without a network the request is not sent, and the player shows the no-internet
            // message instead.
            if (Utility.isNetworkConnectionAvailable(getActivity()))
                requestContentUrl(ProductContentFileUrl);
            else
                videoLayout.showMessage(getResources().getString(R.string.al_no_internet_msg));
        }
    }

    /**
     * Marks the request pending before sending, so an onPause arriving before the reply will
     * schedule a resend; the reply comes back to requestCompleted or requestErrorOccured under the
     * USER_ACCESS_CONTENT_URL_EXTERNAL tag.
     */
    private void requestContentUrl(String fileUrl) {
        mContentUrlPending = true;
        ServiceContoller.getInstance(getActivity()).getServiceFactory().getContentAccessUrl(fileUrl, MTConstants.SERVICETYPES.USER_ACCESS_CONTENT_URL_EXTERNAL, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("SAN", "CourseStructureTab_onPause");
        pauseVideo();
        mContentUrlReload = mContentUrlPending;
        RequestManager.getInstance(getActivity()).cancelRunningServiceReq(MTConstants.SERVICETYPES.USER_ACCESS_CONTENT_URL_EXTERNAL.toString());
    }

    @Override
    public void onVnoteAddUpdate(ArrayList<VNote> vNotesVos, boolean isChanged) {
        if (isChanged) {
            String dbName = Utility.getProductDatabaseName(getActivity());
            UserActivityContentDetailVo vo = new UserActivityContentDetailVo();
            vo.setUserCode(Utility.getUserCode(getActivity()));
            vo.setUserActivityID(Utility.getUniqueID(vo.getUserCode(), "ACT-CONTENT-I-ID"));
            vo.setProductContentCode(ProductContentCodeAVLecture);
            vo.setProductCode(Utility.getProductCode(getActivity()));
            String strBatchCode = "0";
            String strCenterCode = "0";
            try {
                strBatchCode = MTPreferenceUtils.getString("pref_uservo_productvo_batchcode", "0", getActivity());
                strCenterCode = MTPreferenceUtils.getString("pref_uservo_productvo_centercode", "0", getActivity());

                String batchCodeFromDB = MTPreferenceUtils.getString("pref_user_batch_code", "", getActivity());
                if (!TextUtils.isEmpty(batchCodeFromDB))
                    strBatchCode = batchCodeFromDB;
            } catch (Exception e) {
                if (getResources().getBoolean(R.bool.is_debug_enabled))
                    e.printStackTrace();
            }
            vo.setCenterCode(strCenterCode);
            vo.setBatchCode(strBatchCode);
            DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).manipulateStudentContentActivitySummaryDetails(vo, "", getVNotesJsonData(vNotesVos));
        }
    }

    @Override
    public void sendVideoViewStatusToServer(long seconds) {

        if (MTPreferenceUtils.getString("validityfilter", "D", getActivity()).equalsIgnoreCase("v")) {
            if(!MTPreferenceUtils.getBoolean("isVideoAccessServiceCalled",false,getActivity())) {
                if (seconds > 20) {
                    MTPreferenceUtils.putBoolean("isVideoAccessServiceCalled", true, getActivity());
                    // The activity is captured before the request so the callbacks can read and
                    // write the count even if the fragment detaches meanwhile; isAdded guards only
                    // the player update.
                    final Activity activity = getActivity();
                    ServiceContoller.getInstance(getActivity()).getServiceFactory().sendVideoAccessCountDetails(Utility.getUserCode(getActivity()), Utility.getProductCode(getActivity()), true, MTConstants.SERVICETYPES.PREMIUM_USER_VIDEO_ACCESS_COUNT, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            int videoViewCount = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_video_view_count", Utility.getUserCode(activity), Utility.getProductCode(activity)), 0, activity);
                            if (videoViewCount > 0) {
                                videoViewCount = videoViewCount - 1;
                                MTPreferenceUtils.putInt(String.format("%1$s_%2$s_key_user_video_view_count", Utility.getUserCode(activity), Utility.getProductCode(activity)), videoViewCount, activity);
                                if (isAdded())
                                    videoLayout.showVedioLimit(String.format(getResources().getString(R.string.free_video_remaining_message_inner), String.valueOf(videoViewCount)));
                            }
                        }

                        @Override
                        public void requestErrorOccured(IServiceResponse error) {
                            int videoViewCount = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_video_view_count", Utility.getUserCode(activity), Utility.getProductCode(activity)), 0, activity);
                            if (videoViewCount > 0) {
                                videoViewCount = videoViewCount - 1;
                                MTPreferenceUtils.putInt(String.format("%1$s_%2$s_key_user_video_view_count", Utility.getUserCode(activity), Utility.getProductCode(activity)), videoViewCount, activity);
                                if (isAdded())
                                    videoLayout.showVedioLimit(String.format(getResources().getString(R.string.free_video_remaining_message_inner), String.valueOf(videoViewCount)));
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Turns the notes into a JSON array string with one object per note holding its text, date,
     * position, importance flag, id and seek bar progress; an empty list gives "[]". Errors while
     * building are only printed, so the array holds the notes added before the failure.
     */
    private String getVNotesJsonData(ArrayList<VNote> noteList) {

        JSONArray jArr = null;

        try {

            jArr = new JSONArray();

            for (VNote vo : noteList) {
                JSONObject vNotes = new JSONObject();

                vNotes.put("vNoteText", vo.getNoteText());
                vNotes.put("vNoteDate", vo.getCreatedDate());
                vNotes.put("vNotePosition", vo.getPosition());
                vNotes.put("vNoteImp", vo.IsImportant());
                vNotes.put("id", vo.getID());
                vNotes.put("seekBarProgress", vo.getSeekBarProgress());

                jArr.put(vNotes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jArr.toString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Public so the host can pause playback too; the null check covers calls before the view is
     * bound, and pause is sent only while the video is playing.
     */
    public void pauseVideo() {
        if (videoLayout != null && videoLayout.isPlaying())
            videoLayout.pause();
    }
}
