/*
 * Loads the selected module's lectures of type "01" from the app database on an AsyncTask, shows
 * the first one's title and access count, and builds the player intent when the play label is
 * tapped. The module code is read from preferences each time the view is created; the finished
 * load tells the host listener the lecture's download status, or reports an error when the module
 * has none. Resume state lives in fields set by setupPlayer and partly cleared by
 * resetPlayerState, and playLecture reads them when it builds the intent.
 */
package com.quanenia.robomateplus.learning.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;

import java.io.File;
import java.util.ArrayList;

import app.data.DatabaseController;
import app.model3.ContentItem;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import lorritra.videoview.VideoViewActivity;

/**
 * Lecture pane of the selected module (the newer twin of the older package's CourseStructureTab):
 * it shows the module's first AV lecture ("01") with its view count and plays it full screen in
 * VideoViewActivity (request 1887). The host hands the player's result back through setupPlayer,
 * so the next play resumes where the last one stopped.
 */
public class CourseStructureTab extends Fragment implements View.OnClickListener {

    /**
     * Told when the download state of a module's lecture changes, or when it fails.
     */
    public interface CourseActionListener {
        /**
         * Receives the first lecture's download status and the module code after each load that
         * finds a lecture.
         */
        void onItemChanged(int downloadState, String moduleCode);

        /**
         * Called with the module code when the load finds no lecture.
         */
        void onError(String moduleCode);
    }

    /**
     * Passed to the activity's startActivityForResult, so the host tells the player's result apart
     * by this code.
     */
    public static final int VIDEO_REQUEST_CODE = 1887;

    private CourseActionListener mListener;
    private TextView mTitle;
    private TextView mViews;
    private TextView mPlay;
    private TextView mEmpty;
    private ProgressBar mProgressbar;
    /**
     * Null until a load finishes, and again when the module has no lecture; onClick plays only
     * while it is set.
     */
    private ContentItem mLecture;

    /**
     * Empty until setupPlayer supplies one; from then on it is used instead of the path built from
     * storage.
     */
    private String mUrl;
    private boolean mIsResumeVideo;
    /**
     * mResumePosition and mResumeWindow reach the player only while mIsResumeVideo is true;
     * otherwise both are sent as 0.
     */
    private long mResumePosition;
    private int mResumeWindow;
    /**
     * Raw list passed to the player as a parcelable list extra, so its items must be Parcelable.
     */
    private ArrayList mVNoteList = new ArrayList();
    private boolean mIsRevisionAdded;
    private long mCurrentStatus;
    private long mTotalDuration;
    private boolean mIsOnline;
    /**
     * Text speed value; "1" until setupPlayer gives a non-empty one.
     */
    private String mVideoSpeed = "1";
    private String mSubtitlePath;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface is allowed; the listener then stays null and every callback
        // is skipped.
        if (activity instanceof CourseActionListener) {
            mListener = (CourseActionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a load that finishes after detach reports to no one.
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_structure_tab, container, false);
        mTitle = (TextView) view.findViewById(R.id.txtModuleTitle);
        mViews = (TextView) view.findViewById(R.id.txtViews);
        mPlay = (TextView) view.findViewById(R.id.txtPlay);
        mEmpty = (TextView) view.findViewById(R.id.txt_no_module);
        mProgressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        mPlay.setOnClickListener(this);
        // The module code is read now; an empty code still runs the query.
        new LectureLoadTask().execute(PreferenceHelper.getString2("pref_key_selected_module_code", "", getActivity()));
        return view;
    }

    /**
     * Keeps the state the full-screen player returned, so the next play resumes from it.
     */
    public void setupPlayer(String url, boolean isResumeVideo, long resumePosition, int resumeWindow, ArrayList vNoteList,
                            boolean isRevisionAdded, long currentStatus, long totalDuration, boolean isOnline,
                            String videoSpeed, String subtitlePath) {
        mUrl = url;
        mIsResumeVideo = isResumeVideo;
        mResumePosition = resumePosition;
        mResumeWindow = resumeWindow;
        // The note list is kept non-null whatever the player returned.
        mVNoteList = vNoteList != null ? vNoteList : new ArrayList();
        mIsRevisionAdded = isRevisionAdded;
        mCurrentStatus = currentStatus;
        mTotalDuration = totalDuration;
        mIsOnline = isOnline;
        // An empty speed falls back to "1".
        mVideoSpeed = TextUtils.isEmpty(videoSpeed) ? "1" : videoSpeed;
        mSubtitlePath = subtitlePath;
    }

    /**
     * Forgets the resume state, so the lecture plays from the start.
     */
    public void resetPlayerState() {
        // The url, notes, speed and subtitle are kept; only the resume point is dropped, so a url
        // the player returned still takes the place of the stored path.
        mIsResumeVideo = false;
        mResumePosition = 0;
        mResumeWindow = 0;
    }

    /**
     * Points the help tour at the play button of the lecture.
     */
    public void showHelpTip() {
        // Only a visible play label takes focus; before the view exists, or while no lecture is
        // shown, nothing happens.
        if (mPlay != null && mPlay.getVisibility() == View.VISIBLE) {
            mPlay.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before the load finishes, or on a module with no lecture, does nothing.
        if (v == mPlay && mLecture != null) {
            playLecture();
        }
    }

    /**
     * The lecture file lies at storage location / product code / content file url; a lecture
     * played before keeps the url the player returned.
     */
    private void playLecture() {
        String path = mUrl;
        if (TextUtils.isEmpty(path)) {
            String location = PreferenceHelper.getString2("pref_key_sdcard_location", "", getActivity());
            // Example: location L, product code P and file url u/v give L/P/u/v; an empty stored
            // location gives a path that starts with the separator.
            path = location + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + mLecture.getProductContentFileUrl();
        }
        Intent intent = new Intent(getActivity(), VideoViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("isOnline", mIsOnline);
        intent.putExtra("shouldAutoStart", true);
        intent.putExtra("backEnabled", true);
        // Both resume values fall to 0 unless resume is on.
        intent.putExtra("resumeWindow", mIsResumeVideo ? mResumeWindow : 0);
        intent.putExtra("resumePosition", mIsResumeVideo ? mResumePosition : 0L);
        intent.putExtra("videospeed", mVideoSpeed);
        intent.putExtra("productContentCode", mLecture.getProductConentCode());
        intent.putExtra("title", mLecture.getProductContentDisplayName());
        intent.putExtra("isrevisionadded", mIsRevisionAdded);
        intent.putExtra("isfullscreen", true);
        intent.putExtra("isvnotevisible", true);
        // Always sent, as an empty list when there are no notes.
        intent.putParcelableArrayListExtra("vnotedata", mVNoteList);
        if (!TextUtils.isEmpty(mSubtitlePath)) {
            intent.putExtra("subtitlepath", mSubtitlePath);
        }
        // Started through the activity, so the result arrives at the activity's onActivityResult
        // rather than this fragment's.
        getActivity().startActivityForResult(intent, VIDEO_REQUEST_CODE);
    }

    private class LectureLoadTask extends AsyncTask<String, Void, ArrayList<ContentItem>> {
        private String moduleCode;
        private Activity activity;

        @Override
        protected void onPreExecute() {
            mProgressbar.setVisibility(View.VISIBLE);
            // The activity is captured on the main thread so the background step can use it.
            activity = getActivity();
        }

        @Override
        protected ArrayList<ContentItem> doInBackground(String... params) {
            moduleCode = params[0];
            // Queries by module code, content type "01" and the user's code, off the main thread.
            return DatabaseController.getInstance(activity).getDatabase(AppUtils.getDbName(activity), false)
                    .listItemsIn(moduleCode, "01", AppUtils.getUserCode(activity));
        }

        @Override
        protected void onPostExecute(ArrayList<ContentItem> lectures) {
            // The fragment may have been removed while the query ran; its views and resources are
            // then left alone.
            if (!isAdded()) {
                return;
            }
            mProgressbar.setVisibility(View.GONE);
            // A null result is treated like an empty one.
            if (lectures == null || lectures.isEmpty()) {
                mLecture = null;
                mPlay.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
                if (mListener != null) {
                    mListener.onError(moduleCode);
                }
                return;
            }
            // Only the first lecture of the module is shown and played.
            mLecture = lectures.get(0);
            mEmpty.setVisibility(View.GONE);
            mPlay.setVisibility(View.VISIBLE);
            mTitle.setText(mLecture.getProductContentDisplayName());
            // An empty access count shows as 0.
            String viewCount = TextUtils.isEmpty(mLecture.getAccessCount()) ? "0" : mLecture.getAccessCount();
            // The count is put into the label's format string.
            mViews.setText(String.format(getResources().getString(R.string.video_view_count_label), viewCount));
            if (mListener != null) {
                mListener.onItemChanged(mLecture.getVidDownloadStatus(), moduleCode);
            }
        }
    }
}
