/*
 * Shows the user's revision videos in a drag-reorderable grid and plays the one tapped, choosing
 * among an encrypted local copy, a downloaded stream, or a chain of network requests that resolves
 * a streaming URL. loadRevisionList reads the entries from the per-user database on a background
 * thread, optionally logging a view first, then rebuilds the adapter and switches between the
 * empty view and the grid. A tap caches the entry's content code, module, resume point and notes
 * in fields, and the asynchronous onSuccess chain and onUrlChanged read those fields later when
 * they launch the player. The bottom button switches between an idle mode and an edit mode, and
 * leaving edit mode saves the new order. The buy-now button leads either to the store or to
 * subscription renewal.
 */
package app.chaptertest;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.intentservices.MTDataDownlaodService;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.attendance.RevisionListAdapter;
import app.data.CourseData;
import app.data.DatabaseController;
import app.data.ServiceController;
import callbacks.YesNoCallback;
import listeners.RevisionItemListener;
import app.model3.ChapterInfo;
import app.model3.CourseModule;
import app.model3.RevisionEntry;
import app.model3.SubTopic;
import app.model3.Topic;
import app.model3.UserActivity;
import app.network2.AssetTokenResponse;
import app.network2.FileRequest;
import app.network2.FileResponse;
import app.network2.IsmFlagResponse;
import app.network2.StreamingLocatorsResponse;
import app.network2.StringListResponse;
import app.sdk.VideoSdk;
import app.callback.ActionCallback;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.vnote.VNote;

import lorritra.WebViewActivity;
import com.quanenia.dynamicGrid.DynamicGridView;
import lorritra.videoview.VideoViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the adapter's item listener, as the result listener for every request in the video-URL
 * chain, and as the video SDK callback, so all of those responses come back through the methods
 * below.
 */
public class RevisionListFragment extends Fragment implements RevisionItemListener, ResultListener, ActionCallback {

    /**
     * Drag-aware grid whose drag callback swaps entries in items, so the list order always matches
     * what is on screen.
     */
    private DynamicGridView mGridView;
    /**
     * Each loadRevisionList run replaces this list on its background thread. Drag swaps, sequence
     * saving and the empty-state checks all read this same reference.
     */
    ArrayList<RevisionEntry> items;
    /**
     * Notes of the last tapped entry, passed to the player under "vnotedata".
     */
    ArrayList<VNote> vnoteList;
    RevisionListAdapter adapter;
    /**
     * Starts true, so the first load from onActivityCreated shows the grid in idle mode.
     * loadRevisionList overwrites it on every call before it builds the adapter.
     */
    boolean rearrangeEnabled = true;
    LinearLayout noRevisionContainer;
    LinearLayout revisionBottomContainer;
    LinearLayout rearrangeDoneContainer;
    TextView bottomIcon;
    TextView bottomText;
    TextView revisionIcon;
    TextView rearrangeHint;
    private CardView mBuyNowContainer;
    /**
     * The play fields below are cached from the clicked entry. The asynchronous onSuccess chain
     * and onUrlChanged read them later, so a second click before a chain ends changes what that chain
     * opens.
     */
    private String mProductContentCode;
    /**
     * Module of the last tapped entry. loadRevisionList marks it completed when a saved view turns
     * out to be the first one for that content.
     */
    private String mModuleCode;
    /**
     * Resume window of the last tapped entry. It is reused by the chain launches and by
     * onUrlChanged, which have no entry in hand.
     */
    private int mResumeWindow;
    private long mResumePosition;
    /**
     * Written only in the MP4 branch of the chain, just before that launch, and read only there.
     */
    private String FinalContentUrl = "";

    /**
     * Binds every view the fragment uses. It must run before setListeners and before any
     * loadRevisionList, because both dereference these fields directly.
     */
    private void initViews(View rootView){
        mGridView = (DynamicGridView) rootView.findViewById(R.id.dynamic_grid_revision);
        noRevisionContainer = (LinearLayout) rootView.findViewById(R.id.no_revision_container);
        revisionBottomContainer = (LinearLayout) rootView.findViewById(R.id.revision_bottom_container);
        rearrangeDoneContainer = (LinearLayout) rootView.findViewById(R.id.rearrange_done_container);
        bottomIcon = (TextView) rootView.findViewById(R.id.txt_bottom_icon);
        bottomText = (TextView) rootView.findViewById(R.id.txt_bottom_text);
        revisionIcon = (TextView) rootView.findViewById(R.id.txt_revision_icon);
        rearrangeHint = (TextView) rootView.findViewById(R.id.txt_rearrange_hint);
        AppUtils.styleTextView(getActivity(),revisionIcon , "\u017c", getResources().getColor(R.color.revision_list_text), 0, -1.0f);
        // Keeps grid cells still while they are dragged in edit mode, instead of animating them.
        mGridView.setWobbleInEditMode(false);
        mBuyNowContainer = rootView.findViewById(R.id.Buy_Now_Container);

    }

    /**
     * Decides between a first purchase and a renewal, but only when a network is available;
     * offline, it shows the no-internet toast.
     */
    private void onBuyNowClicked(){
        if(AppUtils.isNetworkConnected(getActivity())){

            // Stored JSON for the free course. An empty string skips parsing, so the decision
            // below runs on the default values.
            String courseJson = PreferenceHelper.getString2("pref_key_free_course_data", "", getActivity());



            // An empty stored product end date, together with an end date in the course JSON,
            // sends the user to the store rather than to renewal.
            String productEndDate = PreferenceHelper.getString2("pref_uservo_productvo_validityenddate","",getActivity());

            String courseEndDate = null;
            String courseStartDate = null;
            // Defaults to D, so the subscribe-or-renew decision still runs when the JSON is
            // missing or has no ValidateOn key.
            String validateOnBahviour = "D";



            try {

            if(!courseJson.isEmpty()) {
                JSONObject jsonObject = new JSONObject(courseJson);
                JSONArray coursesArray = jsonObject.getJSONArray("courses");
                String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());


                String todayFromApi = "";
                if (AppUtils.hasJsonKey(jsonObject, "ToDay")) {
                    todayFromApi = jsonObject.getString("ToDay");
                }

                if (coursesArray.length() > 0) {
                    // Each course overwrites courseEndDate, courseStartDate and
                    // validateOnBahviour, so the last course carrying each key wins. For two
                    // courses with end dates A and then B, courseEndDate ends as B.
                    for (int i = 0; i < coursesArray.length(); i++) {
                        JSONObject courseObj = coursesArray.getJSONObject(i);

                        String courseCode = null;
                        if (AppUtils.hasJsonKey(courseObj, "courseCode")){
                            courseCode = courseObj.getString("courseCode");
                        }

                        if (AppUtils.hasJsonKey(courseObj, "endDate")){
                            courseEndDate = (courseObj.getString("endDate"));
                        }

                        if (AppUtils.hasJsonKey(courseObj, "startDate")){
                            courseStartDate = courseObj.getString("startDate");
                        }

                        if (AppUtils.hasJsonKey(courseObj, "ValidateOn")){
                            validateOnBahviour = courseObj.getString("ValidateOn");
                        }

                        if (AppUtils.hasJsonKey(courseObj, "is_qr_scanner_show")) {
                            Boolean isQrScannerShow = courseObj.getBoolean("is_qr_scanner_show");
                            // Stores the QR-scanner flag under a key built from the user and
                            // course codes; user U1 and course C1 give
                            // "U1_C1_pref_is_qr_scanner_show". A course without courseCode is
                            // formatted as "null" in that position.
                            PreferenceHelper.putBoolean2(String.format("%1$s_%2$s_pref_is_qr_scanner_show",AppUtils.getUserCode(getActivity()),courseCode), isQrScannerShow, getActivity());
                        }
                    }

                }
            }
            }catch(Exception ex){

            }

            // Any ValidateOn value other than D (case-insensitive) ends the tap here, with neither
            // the store nor renewal opened; a parse error in the block above also leaves the
            // defaults, which reach this check.
            if(validateOnBahviour.equalsIgnoreCase("D")) {
                // Example: with no stored product end date and a course endDate present, the path
                // is subscribe and then the store. With a stored product end date, or no course
                // end date at all, the path is renew.
                if (productEndDate.isEmpty() && !TextUtils.isEmpty(courseEndDate)) {
                    Bundle analyticsEvent = new Bundle();
                    analyticsEvent.putString("Action_performed", "subscribe");
                    AppUtils.sendFirebaseEvent(getActivity(), analyticsEvent, "General_Action");
                    openOnlineStore();
                } else {
                    Bundle analyticsEvent = new Bundle();
                    analyticsEvent.putString("Action_performed", "renew");
                    AppUtils.sendFirebaseEvent(getActivity(), analyticsEvent, "General_Action");
                    renewSubscription();
                }
            }
        } else {
            AppUtils.showToast(getActivity(),getResources().getString(R.string.al_no_internet_msg),Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * The native-store preference defaults to true. In that branch only an analytics event is sent
     * and no screen opens from this method.
     */
    private void openOnlineStore(){
        if(PreferenceHelper.getBoolean2("pref_estore_native", true , getActivity())){
            Bundle analyticsEvent = new Bundle();
            analyticsEvent.putString("Action_performed", "native_store");
            AppUtils.sendFirebaseEvent(getActivity(), analyticsEvent, "General_Action");
        }else {
            Bundle analyticsEvent = new Bundle();
            analyticsEvent.putString("Action_performed", "online_store");
            AppUtils.sendFirebaseEvent(getActivity(), analyticsEvent, "General_Action");

            Intent paymentIntent = new Intent(getActivity(), WebViewActivity.class);
            String token = PreferenceHelper.getString2("pref_key_user_token", "", getActivity());
            // The store URL template comes from preferences, with a resource default, and is
            // filled in order with the user token and then the course code, so any template must
            // take those two arguments in that order.
            String storeUrl = String.format(PreferenceHelper.getString2("pref_store_url", getResources().getString(R.string.store_url), getActivity()), token, AppUtils.getCourseCode(getActivity()));
            paymentIntent.putExtra("url", storeUrl);
            paymentIntent.putExtra("isbackEnabled", false);
            paymentIntent.putExtra("statusbartype", "ST");
            paymentIntent.putExtra("showLoader", true);
            paymentIntent.putExtra("showHeader", "");
            startActivity(paymentIntent);
            // The debug log masks the token. The emptiness check matters because replacing an
            // empty string would insert the mask between every character of the URL.
            if (getResources().getBoolean(R.bool.is_debug_enabled))
                Log.d("StoreUrl", TextUtils.isEmpty(token) ? storeUrl : storeUrl.replace(token, "***"));
        }
    }

    /**
     * Plays the encrypted copy kept under the configured storage folder through VideoSdk. It does
     * nothing at all when the course's .rp file is absent.
     */
    private void playOfflineVideo(RevisionEntry item) {
        String sdcardPath = PreferenceHelper.getString2("pref_key_sdcard_location", "", getActivity());
        // Example: storage "/sd", product "P1", course "Math" and file URL "v/a.mp4" give the
        // subject folder "/sd/P1/Math", the content path "/sd/P1/v/a.mp4", and an expected
        // "/sd/P1/Math/Math.rp".
        String subjectToLocation = sdcardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + AppUtils.getCourseName(getActivity());
        String contentToLocation = sdcardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + item.getProductContentFileUrl();
        if (new File(subjectToLocation + File.separator + AppUtils.getCourseName(getActivity()) + ".rp").exists()) {
            try {

                // The listener is registered before create, so the SDK's callbacks for this
                // playback reach this fragment.
                VideoSdk.setListener(RevisionListFragment.this);
                VideoSdk.create(getActivity(), subjectToLocation, AppUtils.getProductCode(getActivity()), AppUtils.getUserProductCode(getActivity()), AppUtils.getAppPackageName(getActivity())).submit(contentToLocation);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception with no message still produces a toast, shown as "Unknown error".
                String msg = e.getMessage() == null ? "Unknown error" : e.getMessage();
                AppUtils.showToast(getActivity(), msg, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Plays a downloaded stream when one is complete. Otherwise it starts the network chain that
     * ends in onSuccess, or shows a no-internet toast when offline.
     */
    private void playSavedVideo(RevisionEntry item){
        // Path layout: external files dir / product code / subject code / content code / manifest;
        // for example ".../P1/S1/C9/manifest(format=m3u8-aapl)".
        String sourcePath = getActivity().getExternalFilesDir(null) + File.separator
                + AppUtils.getProductCode(getActivity()) + File.separator + PreferenceHelper.getString2("pref_key_course_structure_subject_code", "", getActivity())
                + File.separator + item.getProductContentCode() + File.separator + "manifest(format=m3u8-aapl)";
        // Requires both the manifest file and a download status of 2. A manifest present with any
        // other status takes the network path instead.
        if (new File(sourcePath).exists() && item.getVidDownloadStatus()==2) {//Saved Video
            // Saved plays are capped by one counter shared by all saved videos, not one counter
            // per video. The cap comes from preferences, with a resource default. Example: with a
            // cap of 3 and a count of 2, the video plays and the count becomes 3; the next tap
            // shows the limit toast.
            int allowedSavedVideoPlayCount = PreferenceHelper.getInt2("pref_config_saved_video_total_count", getResources().getInteger(R.integer.saved_video_view_played_count_without_login), getActivity());
            int playCount = PreferenceHelper.getInt2("pref_config_saved_video_count", 0, getActivity());
            if (playCount<allowedSavedVideoPlayCount) {
                playCount++;
                // The count is written before the launch, so a play is counted even if the player
                // then fails.
                PreferenceHelper.putInt2("pref_config_saved_video_count", playCount, getActivity());
                Intent videoViewActivity = new Intent(getActivity(), VideoViewActivity.class);
                videoViewActivity.putExtra("isLocked", true);
                videoViewActivity.putExtra("path", sourcePath);
                videoViewActivity.putExtra("shouldAutoStart", true);
                videoViewActivity.putExtra("backEnabled", true);
                videoViewActivity.putExtra("isOnline", true);
                videoViewActivity.putExtra("isrevisionvisible", false);
                videoViewActivity.putExtra("authtoken", "");
                videoViewActivity.putExtra("isEncrypted", false);
                videoViewActivity.putExtra("productContentCode", item.getProductContentCode());
                videoViewActivity.putExtra("videospeed", "1");
                videoViewActivity.putParcelableArrayListExtra("vnotedata", vnoteList);
                videoViewActivity.putExtra("isfullscreen", true);
                videoViewActivity.putExtra("isvideoresize", false);
                videoViewActivity.putExtra("isvnotevisible", true);
                // Resume values come straight from the entry here, not from the fields cached in
                // onItemClick.
                videoViewActivity.putExtra("resumeWindow", item.getVideoPlayedResumeWindow());
                videoViewActivity.putExtra("resumePosition", item.getVideoPlayedResumePosition());
                // Launched through the host activity, so the 1887 result is delivered to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(videoViewActivity, 1887);
            } else {
                AppUtils.showToast(getActivity(), getResources().getString(R.string.saved_video_offline_view_limit_reached), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            if (AppUtils.isNetworkConnected(getActivity())) {
                // This dialog stays up until a step of the chain dismisses it, either in an
                // onSuccess case or in onFailure.
                AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), getActivity());
                // Starts the chain; the response is handled in onSuccess under
                // USER_GET_VIDEO_FLAG.
                ServiceController.getInstance(getActivity()).createService().getVideoFlag(item.getProductContentFileUrl(), item.getProductContentCode(), ApiEndpoint.USER_GET_VIDEO_FLAG, this);
            } else {
                AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Renewal first needs a fresh auth token, then the store product details, and only then opens
     * the renewal page. Each step runs inside the previous step's success callback.
     */
    private void renewSubscription(){
        if(AppUtils.isNetworkConnected(getActivity())) {
            // Stored credentials, each with an empty default, are passed unchanged to token
            // generation.
            String userName = PreferenceHelper.getString2("pref_key_user_name", "", getActivity());
            String userpassWord = PreferenceHelper.getString2("pref_key_user_password", "", getActivity());

            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), getActivity());
            ServiceController.getInstance(getActivity()).createService().generateAuthToken(userName, userpassWord, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo requestInfo) {
                    ServiceController.getInstance(getActivity()).createService().getStoreUserProductDetails(ApiEndpoint.APP_STORE_USER_PRODUCT_DETAILS, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            AppUtils.dismissProgressDialog();
                            // As in openOnlineStore, the native-store default of true means that,
                            // unless the preference is false, the chain ends with the dialog
                            // dismissed and nothing else.
                            if (!PreferenceHelper.getBoolean2("pref_estore_native", true, getActivity())) {
                                String token = PreferenceHelper.getString2("pref_key_user_token", "", getActivity());
                                // The renewal template is filled in order with the token, the
                                // course code and the product code, so it must take three
                                // arguments in that order.
                                String storeUrlRenew = String.format(PreferenceHelper.getString2("pref_store_url_renew", getResources().getString(R.string.store_url_renew), getActivity()), token, AppUtils.getCourseCode(getActivity()), AppUtils.getProductCode(getActivity()));
                                Intent paymentIntent = new Intent(getActivity(), WebViewActivity.class);
                                paymentIntent.putExtra("url", storeUrlRenew);
                                paymentIntent.putExtra("isbackEnabled", false);
                                paymentIntent.putExtra("statusbartype", "ST");
                                paymentIntent.putExtra("showLoader", true);
                                paymentIntent.putExtra("showHeader", "");
                                startActivity(paymentIntent);
                                if (getResources().getBoolean(R.bool.is_debug_enabled))
                                    Log.d("StoreUrl", TextUtils.isEmpty(token) ? storeUrlRenew : storeUrlRenew.replace(token, "***"));
                            }
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {
                            // A failure fetching product details only closes the dialog; no
                            // message is shown.
                            AppUtils.dismissProgressDialog();
                        }
                    });
                }

                @Override
                public void onFailure(RequestInfo requestInfo) {
                    AppUtils.dismissProgressDialog();
                    // The failure's URL field is used as the toast text, and only when it is
                    // non-empty. Otherwise the failure shows nothing beyond the dialog closing.
                    if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
                        AppUtils.showToast(getActivity(), requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            });
         }else {
            AppUtils.showToast(getActivity(),getResources().getString(R.string.al_no_internet_msg),Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Sets the bottom button to one of two looks, chosen by whether text contains the rearrange
     * label: idle (Rearrange) or editing (Done).
     */
    private void updateRearrangeButton(String text, int itemCount){
        if(text.contains(getResources().getString(R.string.rearrange))){
            // With exactly one entry there is nothing to reorder, so the button is disabled and
            // drawn at half opacity. Any other count keeps it enabled.
            if(itemCount != 1){
                rearrangeDoneContainer.setEnabled(true);
                rearrangeDoneContainer.setAlpha(1.0f);
                AppUtils.setPressableRoundedBackground(getActivity(), rearrangeDoneContainer, 1, R.color.transparent_bg, R.color.revision_rearrange_color, R.color.gray, R.color.gray, 8);
                bottomText.setText(getResources().getString(R.string.rearrange));
                bottomText.setTextColor(getResources().getColor(R.color.black));
                AppUtils.styleTextView(getActivity(), bottomIcon, "\u0142", getResources().getColor(R.color.revision_list_text), 0, -1.0f);
            }else{
                rearrangeDoneContainer.setEnabled(false);
                rearrangeDoneContainer.setAlpha(0.5f);
                AppUtils.setPressableRoundedBackground(getActivity(), rearrangeDoneContainer, 1, R.color.transparent_bg, R.color.revision_rearrange_color, R.color.gray, R.color.gray, 8);
                bottomText.setText(getResources().getString(R.string.rearrange));
                bottomText.setTextColor(getResources().getColor(R.color.black));
                AppUtils.styleTextView(getActivity(), bottomIcon, "\u0142", getResources().getColor(R.color.black), 0, -1.0f);
            }
        }else{
            // The Done look also hides the drag hint and shows the button again, after entering
            // edit mode had hidden it.
            rearrangeHint.setVisibility(View.GONE);
            rearrangeDoneContainer.setVisibility(View.VISIBLE);
            rearrangeDoneContainer.setEnabled(true);
            rearrangeDoneContainer.setAlpha(1.0f);
            AppUtils.setPressableRoundedBackground(getActivity(), rearrangeDoneContainer, 0, R.color.revision_done_color, R.color.revision_done_pressed_color, R.color.transparent_bg, R.color.transparent_bg, 8);
            bottomText.setText(getResources().getString(R.string.done));
            bottomText.setTextColor(getResources().getColor(R.color.white));
            AppUtils.styleTextView(getActivity(), bottomIcon, "8", getResources().getColor(R.color.white), 0, -1.0f);
        }
    }

    private void setListeners(){
        mGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(int originalPosition, int newPosition) {
                // Each reported move swaps the two entries in items, so the later save writes the
                // order on screen. Dragging from position 0 to position 2 swaps entries 0 and 2.
                Collections.swap(items, originalPosition, newPosition);
                adapter.notifyDataSetChanged();
                // After the first move the button shows Done again, so the user can save the new
                // order.
                updateRearrangeButton(getResources().getString(R.string.done), items.size());
            }

            @Override
            public void onDragStarted(int position) {

            }
        });

        mBuyNowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBuyNowClicked();
            }
        });
        rearrangeDoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read back from the button's label. The labels set by
                // updateRearrangeButton are therefore the only record of whether the grid is in
                // edit mode or idle mode.
                if (bottomText.getText().toString().equals(getResources().getString(R.string.done))) {
                    updateRearrangeButton(getResources().getString(R.string.rearrange), items.size());
                    String dbName = AppUtils.getDbName(getActivity());
                    for (int i = 0; i < items.size(); i++) {
                        // Sequences are written 1-based in current list order, one database update
                        // per entry. The list [C3, C1, C2] stores C3=1, C1=2 and C2=3.
                        items.get(i).setSequence(i + 1);
                        DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).updateRevisionSequence(items.get(i).getSequence(), items.get(i).getProductContentCode());
                    }
                    // Reloading with rearrange enabled returns to idle mode, using the database
                    // order that was just saved.
                    loadRevisionList(true, false, 0);
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.msg_rearrange_success), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    // Entering edit mode: reload with rearrange disabled, hide the button, show
                    // the hint, and start dragging from position 0.
                    loadRevisionList(false, false, 0);
                    rearrangeHint.setVisibility(View.VISIBLE);
                    rearrangeDoneContainer.setVisibility(View.GONE);
                    mGridView.startEditMode(0);
                }
            }
        });
    }

    /**
     * Records one viewing of the content in mProductContentCode and returns a count.
     * loadRevisionList uses that count to recognise a first view.
     */
    private int saveViewRecord(long mResumePosition){
        // Converts milliseconds to whole seconds, rounding halves up: 2499 ms gives 2 and 2500 ms
        // gives 3.
        int elapsedTime = Math.round(mResumePosition / 1000f);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dbName = AppUtils.getDbName(getActivity());
        UserActivity userActivity = new UserActivity();
        userActivity.setUserCode(AppUtils.getUserCode(getActivity()));
        userActivity.setUserActivityIndividualId(AppUtils.makeStampedId(userActivity.getUserCode(), "ACT-CONTENT-I-ID"));
        userActivity.setAccessDate(sdf.format(new Date()));
        // Both codes fall back to "0". A non-empty local batch code overrides the batch code
        // stored for the product.
        String batchCode = "0", centerCode = "0";
        try {
            batchCode = PreferenceHelper.getString2("pref_uservo_productvo_batchcode", "0", getActivity());
            centerCode = PreferenceHelper.getString2("pref_uservo_productvo_centercode", "0", getActivity());
            String localBatchCode = PreferenceHelper.getString2("pref_user_batch_code", "", getActivity());
            if (!TextUtils.isEmpty(localBatchCode))
                batchCode = localBatchCode;
        } catch (Exception e) {
            if (getResources().getBoolean(R.bool.is_debug_enabled)) e.printStackTrace();
        }
        userActivity.setCenterCode(centerCode);
        userActivity.setBatchCode(batchCode);
        userActivity.setAccessDuration(elapsedTime + "");
        userActivity.setProductContentCode(mProductContentCode);
        userActivity.setProductCode(AppUtils.getProductCode(getActivity()));

        DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).insertUserActivity(userActivity, 0);
        // Reads the activity count for this content, user, batch and center after the insert and
        // adds one. loadRevisionList treats a returned 1 as the first view.
        int userActivitycount = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).getUserActivityCount(mProductContentCode, AppUtils.getUserCode(getActivity()), userActivity.getBatchCode(), userActivity.getCenterCode()) + 1;
        // Writes that number back onto the activity record as a string.
        DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).updateUserActivity(userActivity, userActivitycount + "", "");

        // The upload starts only when online and with a non-empty user code; otherwise the record
        // stays in the local database.
        if(AppUtils.isNetworkConnected(getActivity()) && !AppUtils.getUserCode(getActivity()).isEmpty()){
            MTDataDownlaodService.startUploadUserActivity(getActivity(), mProductContentCode, AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()));
        }

        return userActivitycount;
    }

    // region VideoSdk Listener

    @Override
    public void showError(String message) {

    }

    @Override
    public void showToast(String message) {
        // SDK messages are shown as short centred toasts.
        AppUtils.showToast(getActivity(), message, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    // endregion

    @Override
    public void showOptionsPopup(Object sender, Object revisionEntry) {
        // The sender must be a TextView, because the popup is anchored directly below it with no
        // offset.
        TextView textView = (TextView) sender;
        PopupWindow popupWindow = createOptionsPopup((RevisionEntry) revisionEntry);
        popupWindow.showAsDropDown(textView, 0, 0);
    }

    @Override
    public void loadThumbnail(ImageView imageView, String url) {
        // A null or empty URL gets the default thumbnail as background. Otherwise Glide loads the
        // image with disk caching off, so it is fetched again each time, and fades it in.
        if(!TextUtils.isEmpty(url)){
            Glide.with(getActivity()).load(url).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
        }else{
            imageView.setBackground(getResources().getDrawable(R.drawable.video_thumbnail));
        }
    }

    @Override
    public void onItemClick(Object revisionEntry) {
        RevisionEntry item = (RevisionEntry) revisionEntry;
        // Locked entries only show the locked-chapter toast; nothing is cached and nothing plays.
        if(!item.isLocked()) {
            // Cached before any playback branch, so both the direct launches and the later
            // callbacks refer to this entry.
            vnoteList = item.getVNotesList();
            mProductContentCode = item.getProductContentCode();
            mModuleCode = item.getModuleCode();
            mResumeWindow = item.getVideoPlayedResumeWindow();
            mResumePosition = item.getVideoPlayedResumePosition();

            try {
                // Online: when validityfilter is v (case-insensitive), a stored view count below 1
                // for this user and product blocks playback. The default filter D skips this
                // check.
                if (AppUtils.isOnline(getActivity())) {
                    String validityfilter = PreferenceHelper.getString2("validityfilter", "D", getActivity());
                    if (validityfilter.equalsIgnoreCase("v")) {
                        // Example key: user U1 and product P1 give
                        // "U1_P1_key_user_video_view_count".
                        int videoViewCount = PreferenceHelper.getInt2(String.format("%1$s_%2$s_key_user_video_view_count", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), 0, getActivity());
                        if (videoViewCount < 1) {
                            AppUtils.showToast(getActivity(), getResources().getString(R.string.free_video_expired_popup_message), Toast.LENGTH_SHORT, Gravity.CENTER);
                            return;
                        }
                    }
                } else {
                    // Offline: the encrypted local copy is preferred when its file exists and the
                    // entry is not online content. Otherwise the tap falls through to
                    // playSavedVideo, which offline plays only a completed download.
                    String sdcardPath = PreferenceHelper.getString2("pref_key_sdcard_location", "", getActivity());
                    File sourceFile = new File(sdcardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + item.getProductContentFileUrl());
                    if (getResources().getBoolean(R.bool.is_debug_enabled))
                        Log.d("DEV Before Decryption", sourceFile.getAbsolutePath());
                    if (sourceFile.exists() && !item.isOnlineContent()) {//Offline Video
                        playOfflineVideo(item);
                        return;
                    }
                }
                // Reached online once the view check passes, or offline when there is no usable
                // local file.
                playSavedVideo(item);

            } catch (SecurityException se) {
                // A SecurityException raised by the file checks or playback is reported with the
                // content-migration message.
                se.printStackTrace();
                AppUtils.showToast(getActivity(), getResources().getString(R.string.al_content_migration_not_done), Toast.LENGTH_SHORT, Gravity.CENTER);
            } catch (Exception e) {
                if (getResources().getBoolean(R.bool.is_debug_enabled))
                    e.printStackTrace();
            }
        }else {
            AppUtils.showToast(getActivity(),getResources().getString(R.string.revision_list_chapter_locked),Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }


    @Override
    public void onSuccess(RequestInfo result) {
        // Dispatches on the endpoint tag carried by each response. Each case casts result to the
        // response type of its step, and a cast that fails falls into that case's catch.
        ApiEndpoint apiEndpoint = result.getBody();
        switch (apiEndpoint) {
            case USER_GET_VIDEO_FLAG: {
                try {
                    FileRequest fileRequest = (FileRequest) result;
                    // A URL containing "python" in any letter case takes the external-URL path;
                    // any other URL goes through the asset-name steps.
                    boolean isAttachedPath = fileRequest.getUrl().toLowerCase().contains("python");

                    // The request's path and product code become the content id and product code
                    // of the next request.
                    String contentId = fileRequest.getPath();
                    String productCode = fileRequest.getProductCode();
                    if (isAttachedPath) {
                        ServiceController.getInstance(getActivity()).createService().getExternalContentUrl(contentId, productCode, ApiEndpoint.USER_ACCESS_CONTENT_URL_EXTERNAL, this);
                    } else {
                        ServiceController.getInstance(getActivity()).createService().getMkioAssetName(contentId, productCode, ApiEndpoint.USER_MKIO_ASSET_NAME, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.dismissProgressDialog();
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_video_avl), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                break;
            }
            case USER_ACCESS_CONTENT_URL_EXTERNAL: {
                try {
                    // The dialog is closed first, so it is gone whether or not the launch below
                    // succeeds.
                    AppUtils.dismissProgressDialog();
                    try {
                        AssetTokenResponse assetTokenResponse = (AssetTokenResponse) result;
                        Intent videoViewActivity = new Intent(getActivity(), VideoViewActivity.class);
                        videoViewActivity.putExtra("isLocked", true);
                        videoViewActivity.putExtra("path", assetTokenResponse.getUrl());
                        videoViewActivity.putExtra("shouldAutoStart", true);
                        videoViewActivity.putExtra("backEnabled", true);
                        videoViewActivity.putExtra("isOnline", true);
                        videoViewActivity.putExtra("isrevisionvisible", false);
                        // Content code, notes and resume point come from the fields cached at the
                        // tap, not from this response.
                        videoViewActivity.putExtra("productContentCode", mProductContentCode);
                        videoViewActivity.putExtra("authtoken", "");
                        videoViewActivity.putExtra("isEncrypted", false);
                        videoViewActivity.putExtra("videospeed", "1");
                        videoViewActivity.putParcelableArrayListExtra("vnotedata", vnoteList);
                        videoViewActivity.putExtra("isfullscreen", true);
                        videoViewActivity.putExtra("isvideoresize", false);
                        videoViewActivity.putExtra("isvnotevisible", true);
                        videoViewActivity.putExtra("resumeWindow", mResumeWindow);
                        videoViewActivity.putExtra("resumePosition", mResumePosition);
                        getActivity().startActivityForResult(videoViewActivity, 1887);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_video_avl), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_video_avl), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                break;

            }


            case USER_MKIO_ASSET_NAME: {
                try {
                    String assetName = (((AssetTokenResponse) result)).getAssetName();
                    mAssetName = assetName;
                    // The asset id is the last five characters of the asset name: "asset_abc12345"
                    // gives "12345" and the locator name "12345_stream_locator". A name shorter
                    // than five characters throws, which closes the dialog and shows the no-video
                    // toast.
                    mAssetId = assetName.substring(assetName.length() - 5);
                    mLocatorname = mAssetId + "_" + "stream_locator";
                    ServiceController.getInstance(getActivity()).createService().getStreamLocators(mAssetName, ApiEndpoint.USER_STREAM_LOCATOR, this);

                } catch (Exception e) {
                    AppUtils.dismissProgressDialog();
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_video_avl), Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                }
                break;
            }

            case USER_STREAM_LOCATOR: {

                try {
                    int streamingLocator = (((StreamingLocatorsResponse) result)).getStreamingLocatorsSize();

                    // When locators already exist, the MP4 URL is requested with the derived
                    // locator name. When there are none, the tracks are fetched so that a locator
                    // can be created first.
                    if (streamingLocator > 0) {
                        // On devices below API 23, neither branch sends a follow-up request.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            ServiceController.getInstance(getContext()).createService().getMp4StreamUrl(mAssetName, mLocatorname, true, ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR, this);
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            ServiceController.getInstance(getContext()).createService().retrieveTracks(mAssetName, ApiEndpoint.USER_RETRIEVE_TRACK_FOR_ISM, this);

                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case USER_MP4_URL_STREAM_LOCATOR: {
                try {
                    AppUtils.dismissProgressDialog();
                    String mp4url = (((FileResponse) result)).getmPath();
                    // The returned path is appended to a fixed host prefix to build the URL the
                    // player opens.
                    FinalContentUrl = "https://video-stream.example" + mp4url;

                    Intent videoViewActivity = new Intent(getActivity(), VideoViewActivity.class);
                    videoViewActivity.putExtra("isLocked", true);
                    videoViewActivity.putExtra("path", FinalContentUrl);
                    videoViewActivity.putExtra("shouldAutoStart", true);
                    videoViewActivity.putExtra("backEnabled", true);
                    videoViewActivity.putExtra("isOnline", true);
                    videoViewActivity.putExtra("isrevisionvisible", false);
                    videoViewActivity.putExtra("productContentCode", mProductContentCode);
                    videoViewActivity.putExtra("authtoken", "");
                    videoViewActivity.putExtra("isEncrypted", false);
                    videoViewActivity.putExtra("videospeed", "1");
                    videoViewActivity.putParcelableArrayListExtra("vnotedata", vnoteList);
                    videoViewActivity.putExtra("isfullscreen", true);
                    videoViewActivity.putExtra("isvideoresize", false);
                    videoViewActivity.putExtra("isvnotevisible", true);
                    videoViewActivity.putExtra("resumeWindow", mResumeWindow);
                    videoViewActivity.putExtra("resumePosition", mResumePosition);

                    getActivity().startActivityForResult(videoViewActivity, 1887);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case USER_RETRIEVE_TRACK_FOR_ISM: {

                try {
                    List<String> trackList = (((StringListResponse) result)).getStringList();
                    boolean isISMcontent = false;
                    // The content counts as ISM if any track name contains ".ism"; an empty list
                    // leaves the flag false.
                    for ( int i = 0; i < trackList.size(); i++) {
                        if (trackList.get(i).contains(".ism")) {
                            isISMcontent = true;
                        }
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // Creates a locator under the derived name; the result comes back under
                        // USER_CREATE_STREAM_LOADER.
                        ServiceController.getInstance(getContext()).createService().createStreamLocator(mAssetName, mLocatorname, isISMcontent, ApiEndpoint.USER_CREATE_STREAM_LOADER, this);
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case USER_CREATE_STREAM_LOADER: {
                try {
                    // The locator name taken from this response, not mLocatorname, is used with
                    // the ISM flag for the MP4 request.
                    String streamLocator = (((IsmFlagResponse) result)).getUrl();
                    boolean isISMfile = (((IsmFlagResponse) result)).isISMFlag();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        ServiceController.getInstance(getContext()).createService().getMp4StreamUrl(mAssetName, streamLocator, isISMfile, ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR, this);

                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // Responses for any other endpoint are ignored.
            default:
                break;
        }
    }

    @Override
    public void onFailure(RequestInfo fault) {
        // Shared failure handler for every step of the playback chain. It always closes the dialog
        // and shows the failure's URL field when non-empty, or the generic error message
        // otherwise.
        AppUtils.dismissProgressDialog();
        if (fault != null && fault.getUrl() != null && !fault.getUrl().equals(""))
            AppUtils.showToast(getActivity(), fault.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
        else {
            AppUtils.showToast(getActivity(), getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);

        }
    }

    /**
     * Set in the USER_MKIO_ASSET_NAME case and read by the later steps. Each new chain overwrites
     * them.
     */
    private String mAssetName;
    private String mAssetId;
    private String mLocatorname;


    /**
     * Builds the popup for one entry. Its only action is removal, after a yes/no confirmation.
     */
    public PopupWindow createOptionsPopup(RevisionEntry entry) {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.revision_list_options_popup, null);
        // Measured with unspecified specs so its natural size is known; width and height then wrap
        // that content.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final TextView removeText = (TextView) popupView.findViewById(R.id.remove_text);
        AppUtils.setPressableBackground(getActivity(), removeText, 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        // Being focusable with a background drawable set lets a tap outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_shadow));
        popupWindow.setContentView(popupView);


        removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showYesNoDialog(removeText, getActivity(), "Remove", getResources().getString(R.string.revision_remove_alert_message), new YesNoCallback() {
                    @Override
                    public void onCancel(Object data) {
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onConfirm(Object data) {

                        String dbName = AppUtils.getDbName(getActivity());
                        // Removes this entry for the current user, then reloads the list in idle
                        // mode.
                        DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).removeRevision(entry.getProductContentCode(), AppUtils.getUserCode(getActivity()));
                        loadRevisionList(true, false, 0);

                        // Because loadRevisionList is asynchronous, this check reads items as they
                        // stood before the reload. onPostExecute applies the same rule again to
                        // the new list.
                        if (items == null || items.size() == 0) {
                            noRevisionContainer.setVisibility(View.VISIBLE);
                            revisionBottomContainer.setVisibility(View.GONE);
                            mGridView.setVisibility(View.GONE);
                        }else {
                            noRevisionContainer.setVisibility(View.GONE);
                            revisionBottomContainer.setVisibility(View.VISIBLE);
                            mGridView.setVisibility(View.VISIBLE);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        });
        return popupWindow;
    }

    /**
     * Reloads the entries for the current user and subject off the main thread, optionally saving
     * a view record first, then rebuilds the grid on the main thread. The rearrangeEnabled value
     * is stored and handed to the adapter; resumePosition is used only when saveView is true.
     */
    public void loadRevisionList(final boolean rearrangeEnabled, final boolean saveView, final long resumePosition) {
        // Stored on the field because onPostExecute reads the field, not this parameter.
        this.rearrangeEnabled = rearrangeEnabled;
        AsyncTask<Void, Void, Boolean> adapterTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // Stays 0 when no view is saved, which skips the module search below.
                int playCount = 0;
                if(saveView){
                    playCount = saveViewRecord(resumePosition);
                }

                String dbName = AppUtils.getDbName(getActivity());
                String subjectCode = PreferenceHelper.getString2("pref_key_course_structure_subject_code", "", getActivity());
                // The subject code comes from preferences, with an empty default, and with the
                // user code it selects which entries load.
                items = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).getRevisionEntries(AppUtils.getUserCode(getActivity()), subjectCode);
                // The first view of a content marks its module in the course structure
                if(playCount == 1 && !TextUtils.isEmpty(mModuleCode)){
                    // Searches chapters in order. A chapter with topics checks each topic's
                    // subtopic modules, or the topic's own modules if it has no subtopics; a
                    // chapter without topics checks its own modules.
                    CourseModule currentModule = null;
                    for(int i = 0 ; i < CourseData.getInstance(getActivity()).getChapters().size() ; i++){
                        ChapterInfo chapterInfo = (ChapterInfo) CourseData.getInstance(getActivity()).getChapters().get(i);
                        if(chapterInfo.getTopicVoCol() != null && chapterInfo.getTopicVoCol().size() > 0){
                            for (Topic topic : chapterInfo.getTopicVoCol()) {
                                if(topic.getSubTopicVoCol() != null && topic.getSubTopicVoCol().size() > 0){
                                    for (SubTopic subTopic : topic.getSubTopicVoCol()) {
                                        if(subTopic.getModuleVoCol() != null && subTopic.getModuleVoCol().size() > 0){
                                            for (CourseModule module : subTopic.getModuleVoCol()) {
                                                // Module codes match case-insensitively: "m01"
                                                // matches "M01".
                                                if(module.getModuleCode().equalsIgnoreCase(mModuleCode)){
                                                    currentModule = module;
                                                    break;
                                                }
                                            }
                                        }
                                        // These breaks stop every enclosing loop once a module is
                                        // found, so only the first match is used.
                                        if(currentModule!=null)
                                            break;
                                    }
                                }else if(topic.getModuleVoCol() != null && topic.getModuleVoCol().size() > 0){
                                    for (CourseModule module : topic.getModuleVoCol()) {
                                        if(module.getModuleCode().equalsIgnoreCase(mModuleCode)){
                                            currentModule = module;
                                            break;
                                        }
                                    }
                                }
                                if(currentModule!=null)
                                    break;
                            }
                        }else if(chapterInfo.getModuleVoCol() != null && chapterInfo.getModuleVoCol().size() > 0){
                            for (CourseModule module : chapterInfo.getModuleVoCol()) {
                                if(module.getModuleCode().equalsIgnoreCase(mModuleCode)){
                                    currentModule = module;
                                    break;
                                }
                            }
                        }
                        if(currentModule!=null)
                            break;
                    }
                    // Only the in-memory module is flagged; when nothing matches, nothing changes.
                    if(currentModule!=null)
                        currentModule.setCompleted(true);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The fragment may have been detached while the task ran; returning here skips all
                // view work.
                if (getActivity() == null || !isAdded())
                    return;
                String videoEncryptionServiceUrl = PreferenceHelper.getString2("pref_video_enc_url",
                        RevisionListFragment.this.getResources().getString(R.string.service_url_video_encryption), RevisionListFragment.this.getActivity());

                // Sets the encryption service URL through a VideoSdk instance created with empty
                // arguments. The preference overrides the resource default.
                VideoSdk.create(getActivity(), "", "", "", "").setServerUrl(videoEncryptionServiceUrl);

                // One column for a mobile user agent or portrait mode, two otherwise. The adapter
                // receives the same column count.
                if (AppUtils.isMobileUserAgent(getActivity()) || AppUtils.isPortraitMode(getActivity())) {
                    mGridView.setNumColumns(1);
                    adapter = new RevisionListAdapter(getActivity(), items, 1, RevisionListFragment.this, RevisionListFragment.this.rearrangeEnabled);
                } else {
                    mGridView.setNumColumns(2);
                    adapter = new RevisionListAdapter(getActivity(), items, 2, RevisionListFragment.this, RevisionListFragment.this.rearrangeEnabled);
                }
                mGridView.setAdapter(adapter);

                // A null or empty list hides the grid and the bottom bar. Otherwise both are shown
                // and the button is reset to the idle look for the current count.
                if (items == null || items.size() == 0) {
                    noRevisionContainer.setVisibility(View.VISIBLE);
                    revisionBottomContainer.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                }else{
                    noRevisionContainer.setVisibility(View.GONE);
                    revisionBottomContainer.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.VISIBLE);
                    updateRearrangeButton(getResources().getString(R.string.rearrange), items.size());
                }
            }
        };
        // Runs on AsyncTask's default executor; each call starts a new task.
        adapterTask.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the initial load if the fragment is no longer attached to an activity.
        if (getActivity() == null || !isAdded())
            return;
        // The first load uses the current field value, which is true on first creation, and saves
        // no view.
        loadRevisionList(rearrangeEnabled, false, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound before the listeners are attached, because setListeners uses the bound
        // fields.
        View view = inflater.inflate(R.layout.fragment_revision_list, container, false);
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("DEV", "RevisionListFragment");
    }

    @Override
    public void onUrlChanged(String path) {
        // Uses the same player extras as the chain launches. The path comes from the caller; the
        // resume point, content code and notes come from the last tap.
        Intent videoViewActivity = new Intent(getActivity(), VideoViewActivity.class);
        videoViewActivity.putExtra("isLocked", true);
        videoViewActivity.putExtra("path", path);
        videoViewActivity.putExtra("shouldAutoStart", true);
        videoViewActivity.putExtra("resumeWindow", mResumeWindow);
        videoViewActivity.putExtra("resumePosition", mResumePosition);
        videoViewActivity.putExtra("backEnabled", true);
        videoViewActivity.putExtra("isOnline", true);
        videoViewActivity.putExtra("isrevisionvisible", false);
        videoViewActivity.putExtra("authtoken", "");
        videoViewActivity.putExtra("isEncrypted", false);
        videoViewActivity.putExtra("productContentCode", mProductContentCode);
        videoViewActivity.putExtra("videospeed", "1");
        videoViewActivity.putExtra("isfullscreen", true);
        videoViewActivity.putExtra("isvideoresize", false);
        videoViewActivity.putParcelableArrayListExtra("vnotedata", vnoteList);
        videoViewActivity.putExtra("isvnotevisible", true);
        getActivity().startActivityForResult(videoViewActivity, 1887);
    }
}
