/*
 * Shows the user's downloaded videos in a grid, with a bar for device storage, a buy or renew card
 * and a popup on each item for removing a download. refreshList loads the entries from the local
 * database on a background thread, and initViews must already have bound the views that refresh
 * touches. Choosing an entry does one of three things. It plays a local HLS manifest, hands an
 * encrypted file to VideoSdk, or starts a chain of network requests whose answers all come back to
 * onSuccess and end in launching the player. The selection fields, videoList and noteList are
 * shared between these paths, so the latest selection or refresh always wins.
 */
package app.chaptertest;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.intentservices.MTDataDownlaodService;

import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import app.data.CourseData;
import app.data.DatabaseController;
import app.data.ServiceController;

import app.api.RequestInfo;
import app.api.ResultListener;

import app.attendance.DownloadRevisionListAdapter;

import app.model3.ChapterInfo;
import app.model3.CourseModule;
import app.model3.SavedVideoEntry;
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

import listeners.DownloadRevisionListener;
import app.callback.ActionCallback;
import app.vnote.VNote;
import callbacks.YesNoCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lorritra.WebViewActivity;
import com.quanenia.dynamicGrid.DynamicGridView;
import lorritra.videoview.VideoViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself as the listener to the grid adapter, to every service call that has
 * no listener of its own, and to VideoSdk. Results from all of these therefore come back into the
 * methods of this one class.
 */
public class SavedVideoFragment extends Fragment implements DownloadRevisionListener, ResultListener, ActionCallback {
	/**
	 * Column count and adapter are replaced on every refreshList, one column in portrait or on
	 * mobile and two otherwise.
	 */
	private DynamicGridView mGridView;
	LinearLayout emptyContainer;

	/**
	 * Rebuilt on every refresh from the current videoList, with this fragment as its callback.
	 */
	DownloadRevisionListAdapter adapter;

	TextView savedVideoIcon;
	/**
	 * Written on the background thread in refreshList and read on the main thread after it
	 * finishes, both there and in the removal task.
	 */
	ArrayList<SavedVideoEntry> videoList;
	/**
	 * Notes of the entry selected last, passed to the player under "vnotedata" by every launch
	 * path.
	 */
	ArrayList<VNote> noteList;

	/**
	 * Small coloured dots that act as the legend for the used and free storage figures.
	 */
	View usedMemoryPointer, freeMemoryPointer;
	TextView overallMemoryText, usedMemoryText, freeMemoryText;
	private CardView mBuyNowContainer;

	/**
	 * Holds the used share of storage as a whole percentage, set by updateStorageInfo.
	 */
	ProgressBar spaceProgressBar;
	/**
	 * Set to the final streaming address in the USER_MP4_URL_STREAM_LOCATOR step just before the
	 * player starts.
	 */
	private String FinalContentUrl = "";
	/**
	 * Selection state kept between onVideoSelected and the asynchronous callbacks (onSuccess,
	 * onUrlChanged) that launch the player later. Only one selection or request chain can be in flight:
	 * a new one overwrites these fields.
	 */
	private String mProductContentCode;
	private int mResumeWindow = 0;
	private long mResumePosition = 0;
	private String mModuleCode;
	/**
	 * Set in the USER_MKIO_ASSET_NAME step and read by each later step of the streaming chain. For
	 * an asset name "lesson_ABCDE", mAssetId becomes "ABCDE" and mLocatorname becomes
	 * "ABCDE_stream_locator".
	 */
	private String mLocatorname;
    private String mAssetId;
    private String mAssetName;

    /**
     * The platform Fragment needs a public no-argument constructor so the system can recreate the
     * fragment.
     */
    public SavedVideoFragment() {
	}

	/**
	 * Called from onCreateView. Every view field used later in refresh, storage and popup code is
	 * bound here, so these lookups must run before refreshList or updateStorageInfo.
	 */
	private void initViews(View view) {
		mGridView = view.findViewById(R.id.dynamic_grid_savedvideo);
        emptyContainer = view.findViewById(R.id.no_savedvideo_container);
		savedVideoIcon = view.findViewById(R.id.txt_savedvideo_icon);
		
		AppUtils.styleTextView(getActivity(), savedVideoIcon, "Ơ",
				getResources().getColor(R.color.savedvideo_list_text), 0, -1f);
		// Turns off the wobble animation that DynamicGridView plays in edit mode.
		mGridView.setWobbleInEditMode(false);
		
		usedMemoryPointer = view.findViewById(R.id.usedmemorypointer);
		freeMemoryPointer = view.findViewById(R.id.freememorypointer);
		
		overallMemoryText = view.findViewById(R.id.txtoverallmemory);
		usedMemoryText = view.findViewById(R.id.txtusedmemory);
		freeMemoryText = view.findViewById(R.id.txtfreememory);
		spaceProgressBar = view.findViewById(R.id.spaceProgressbar);
		
		HorizontalScrollView memoryScroller = view.findViewById(R.id.memory_scroller);
		// Scrolls the memory strip to its right-hand end.
		memoryScroller.fullScroll(View.FOCUS_RIGHT);
		
		usedMemoryPointer.setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.used_memory_color),
				getResources().getColor(R.color.used_memory_color), 2));
		freeMemoryPointer.setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.free_memory_color),
				getResources().getColor(R.color.free_memory_color), 2));
		mBuyNowContainer = view.findViewById(R.id.Buy_Now_Container);
		// The buy card does no work itself; checkSubscription decides between store and renewal.
		mBuyNowContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSubscription();
			}
		});
		// Runs last because it writes into the text views and progress bar bound above.
		updateStorageInfo();
	}

	/**
	 * Acts only when a network is available. It reads the stored free-course JSON to find a
	 * validity filter, which defaults to "D", and a course end date. For example, no stored
	 * validity end date together with a course endDate leads to openStore, while a non-empty
	 * validity end date leads to renewSubscription. A filter other than "D" leads to no action.
	 */
	private void checkSubscription() {
		if (AppUtils.isNetworkConnected(getActivity())) {
			String validityFilter = "D";
			String scannerData=PreferenceHelper.getString2("pref_key_free_course_data", "", getActivity());
			String courseEndDate = null;
			String courseCode;

			String validityEndDate = PreferenceHelper.getString2("pref_uservo_productvo_validityenddate", "", getActivity());

			try {
				// An empty stored value skips parsing entirely. courseEndDate then stays null, so
				// the "D" branch takes the renew path.
				if(!scannerData.isEmpty()) {
					JSONObject jsonObject = new JSONObject(scannerData);
					JSONArray jsonArray = jsonObject.getJSONArray("courses");
					new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
					if (AppUtils.hasJsonKey(jsonObject, "ToDay")) {
						jsonObject.getString("ToDay");
					}
					if (jsonArray.length() > 0) {
						// Each course overwrites courseEndDate and validityFilter, so the last
						// course that carries each key decides its value. courseCode is reset on
						// every pass.
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonobj = jsonArray.getJSONObject(i);

							// A course without a courseCode formats into the key as "null",
							// because String.format writes null that way.
							courseCode = null;

							if (AppUtils.hasJsonKey(jsonobj, "courseCode")) {
								courseCode = jsonobj.getString("courseCode");
							}

							if (AppUtils.hasJsonKey(jsonobj, "endDate")) {
								courseEndDate = jsonobj.getString("endDate");
							}
							if (AppUtils.hasJsonKey(jsonobj, "startDate"))
								jsonobj.getString("startDate");

							if (AppUtils.hasJsonKey(jsonobj, "ValidateOn")) {
								validityFilter = jsonobj.getString("ValidateOn");
							}

							if(AppUtils.hasJsonKey(jsonobj, "is_qr_scanner_show")) {
								Boolean is_qr_scanner_show = jsonobj.getBoolean("is_qr_scanner_show");
								// The key is built per user and per course. User "U1" with course
								// "C1" gives "U1_C1_pref_is_qr_scanner_show".
								PreferenceHelper.putBoolean2(String.format("%1$s_%2$s_pref_is_qr_scanner_show", AppUtils.getUserCode(getActivity()),courseCode), is_qr_scanner_show, getActivity());
							}
						}
					}
				}
			}catch (Exception e){}

			// Both branches log an analytics event that names the action before they continue.
			if (validityFilter.equalsIgnoreCase("D")) {
				// Example: validityEndDate "" with courseEndDate "2030-01-01" opens the store. If
				// either condition fails, the renew flow runs instead.
				if (validityEndDate.isEmpty() && !TextUtils.isEmpty(courseEndDate)) {
					Bundle bundle = new Bundle();
					bundle.putString("Action_performed", "subscribe");
					AppUtils.sendFirebaseEvent(getActivity(),bundle,"General_Action");
					openStore();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("Action_performed", "renew");
					AppUtils.sendFirebaseEvent(getActivity(),bundle,"General_Action");
					renewSubscription();
				}
			}
		
		} else {
			AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	/**
	 * Open product store
	 */
	private void openStore() {
		if (PreferenceHelper.getBoolean2("pref_estore_native", true, getActivity())) {
			Bundle bundle = new Bundle();
			bundle.putString("Action_performed", "native_store");
			AppUtils.sendFirebaseEvent(getActivity(),bundle,"General_Action");

		} else {
			Bundle bundle = new Bundle();
			bundle.putString("Action_performed", "online_store");
			AppUtils.sendFirebaseEvent(getActivity(),bundle,"General_Action");

			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			String usertoken = PreferenceHelper.getString2(
					"pref_key_user_token", "", getActivity());
			String storeUrl = PreferenceHelper.getString2(
					"pref_store_url", getResources().getString(R.string.store_url),
					getActivity());
			// The stored template receives the user token and then the course code, in that order.
			// A template of "%s/%s" with token "t" and course "c" yields "t/c".
			storeUrl = String.format(storeUrl, usertoken,
					AppUtils.getCourseCode(getActivity()));
			intent.putExtra("url", storeUrl);
			intent.putExtra("isbackEnabled", false);
			intent.putExtra("statusbartype", "ST");
			intent.putExtra("showLoader", true);
			intent.putExtra("showHeader", "");
			startActivity(intent);

			// The full store address is logged only in builds with the debug flag set.
			if (getResources().getBoolean(R.bool.is_debug_enabled)) {
				Log.d("StoreUrl", storeUrl);
			}
		}
		
	}

	/**
	 * method to play download video
	 */
	private void playOfflineVideo(SavedVideoEntry savedVideo) {

		String downloadDir = PreferenceHelper.getString2("pref_key_sdcard_location", "", getActivity()) + File.separator
				+ AppUtils.getProductCode(getActivity()) + File.separator
				+ AppUtils.getCourseName(getActivity());
		String logFile = PreferenceHelper.getString2("pref_key_sdcard_location", "", getActivity()) + File.separator
				+ AppUtils.getProductCode(getActivity()) + File.separator
				+ savedVideo.getProductContentFileUrl();

		File rpFile = new File(downloadDir + File.separator
				+ AppUtils.getCourseName(getActivity())
				+ ".rp");
		if (rpFile.exists()) {
			try {
				// The listener is registered before submit so that VideoSdk's callbacks can reach
				// this fragment, including onUrlChanged.
				VideoSdk.setListener(this);
				VideoSdk
						.create(getActivity(), downloadDir,
								AppUtils.getProductCode(getActivity()),
								AppUtils.getUserProductCode(getActivity()),
								AppUtils.getAppPackageName(getActivity()))
						.submit(logFile);
			} catch (Exception e) {
				// A failure shows the exception message, or "Unknown error" when the exception has
				// none.
				e.printStackTrace();
				AppUtils.showToast(
						getActivity(),
						(e.getMessage() == null) ? "Unknown error" : e
								.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
			}

		}
	}

	/**
	 * method to play download video
	 * 
	 * @param savedVideo
	 */
	private void playVideo(SavedVideoEntry savedVideo) {
		String downloadDir = getActivity().getExternalFilesDir(
				null) + File.separator + AppUtils.getProductCode(getActivity())
				+ File.separator + PreferenceHelper.getString2("pref_key_course_structure_subject_code", "", getActivity())
				+ File.separator + savedVideo.getProductContentCode() + File.separator + "manifest(format=m3u8-aapl)";
		
		File videoLog = new File(downloadDir);
		
		if (videoLog.exists() && savedVideo.getVidDownloadStatus() == 2) {
			
			// Local plays are capped by a stored total, with a resource default when none is
			// stored. The counter is increased and saved before launch. With a limit of 5 and a
			// count of 4, the count becomes 5 and the video plays; the next attempt fails the
			// check and shows the limit toast.
			int VIEW_COUNT_KEY = PreferenceHelper.getInt2(
					"pref_config_saved_video_total_count",
					getResources().getInteger(R.integer.saved_video_view_played_count_without_login),
					getActivity());
			int videoViewCount = PreferenceHelper.getInt2(
					"pref_config_saved_video_count", 0, getActivity());
			if (videoViewCount < VIEW_COUNT_KEY) {
				PreferenceHelper.putInt2("pref_config_saved_video_count",
						++videoViewCount, getActivity());
				// Because the launch goes through the activity, the result for request code 1887
				// reaches the hosting activity, not this fragment.
				Intent intent = new Intent(getActivity(),
						VideoViewActivity.class);
				intent.putExtra("isLocked", true);
				intent.putExtra("path", downloadDir);
				intent.putExtra("shouldAutoStart", true);
				intent.putExtra("backEnabled", true);
				intent.putExtra("isOnline", true);
				intent.putExtra("isrevisionvisible", false);
				intent.putExtra("authtoken", "");
				intent.putExtra("isEncrypted", false);
				intent.putExtra("productContentCode",
						savedVideo.getProductContentCode());
				intent.putExtra("videospeed", "1");
				intent.putParcelableArrayListExtra("vnotedata", noteList);
				intent.putExtra("isfullscreen", true);
				intent.putExtra("isvideoresize", false);
				intent.putExtra("isvnotevisible", true);
				// Playback resumes from the window and position saved on the entry itself, not
				// from the selection fields.
				intent.putExtra("resumeWindow", savedVideo.getVideoPlayedResumeWindow());
				intent.putExtra("resumePosition",
						savedVideo.getVideoPlayedResumePosition());
				getActivity().startActivityForResult(intent,
						1887);
			} else {
				AppUtils.showToast(
						getActivity(),
						getResources().getString(
								R.string.saved_video_offline_view_limit_reached),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		} else {
			if (AppUtils.isNetworkConnected(getActivity())) {
				// The endpoint tag USER_ACCESS_CONTENT_URL_EXTERNAL sends the answer to the
				// matching case in onSuccess. That case reads the selection fields set in
				// onVideoSelected.
				ServiceController
						.getInstance(getActivity())
						.createService()
						.accessContentUrl(
								savedVideo.getProductContentFileUrl(),
								savedVideo.getProductContentCode(),
								ApiEndpoint.USER_ACCESS_CONTENT_URL_EXTERNAL,
								this);
			} else {
				AppUtils.showToast(
						getActivity(),
						getResources().getString(
								R.string.al_no_internet_msg),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		}
	}
	
	/**
	 * Makes two chained requests: it authenticates with the stored user name and password, then
	 * fetches product details. Only after both succeed, and only for a non-native store, does it
	 * open the renew page. Every success or failure path that ends the chain dismisses the
	 * progress dialog shown first.
	 */
	private void renewSubscription() {
		if (AppUtils.isNetworkConnected(getActivity())) {
			String userIdentity = PreferenceHelper.getString2("pref_key_user_name", "",
					getActivity());
			String password = PreferenceHelper.getString2("pref_key_user_password", "",
					getActivity());
			AppUtils.showProgressDialog(getResources().getString(
					R.string.please_wait), getActivity());

			ServiceController
					.getInstance(getActivity())
					.createService()
					.authenticateUser(userIdentity, password,
							ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION,
							new ResultListener() {
								@Override
								public void onSuccess(RequestInfo requestInfo) {
									ServiceController
											.getInstance(getActivity())
											.createService()
											.getProductDetails(
													ApiEndpoint.APP_STORE_USER_PRODUCT_DETAILS,
													new ResultListener() {

														@Override
														public void onSuccess(
																RequestInfo requestInfo) {

															AppUtils.dismissProgressDialog();
															// With the native store flag set, which is also the
															// default, the successful chain ends after the
															// dialog is dismissed.
															if (!PreferenceHelper.getBoolean2(
																	"pref_estore_native", true,
																	getActivity())) {
																String userToken = PreferenceHelper
																		.getString2(
																				"pref_key_user_token",
																				"", getActivity());
																
																// The renew template receives three values in order:
																// user token, course code and product code.
																String storeRenewURL = String
																		.format(PreferenceHelper
																				.getString2(
																						"pref_store_url_renew",
																						getResources().getString(R.string.store_url_renew),
																						getActivity()),
																				userToken,
																				AppUtils.getCourseCode(getActivity()),
																				AppUtils.getProductCode(getActivity()));
																Intent intent = new Intent(
																		getActivity(), WebViewActivity.class);
																intent.putExtra("url",
																		storeRenewURL);
																intent.putExtra("isbackEnabled",
																		false);
																intent.putExtra("statusbartype",
																		"ST");
																intent.putExtra("showLoader",
																		true);
																intent.putExtra("showHeader", "");
																startActivity(intent);

																if (getResources()
                                                                        .getBoolean(R.bool.is_debug_enabled)) {
																	Log.d("StoreUrl", storeRenewURL);
																}
															}

														}

														@Override
														public void onFailure(
																RequestInfo requestInfo) {
															AppUtils.dismissProgressDialog();
														}
													});

								}

								@Override
								public void onFailure(RequestInfo requestInfo) {
									AppUtils.dismissProgressDialog();

									// The failure's URL field carries the text to show. When it is
									// null or empty, the user sees no message.
									if (requestInfo != null
											&& requestInfo.getUrl() != null
											&& !requestInfo.getUrl().equals("")) {
										AppUtils.showToast(getActivity(),
												requestInfo.getUrl(),
												Toast.LENGTH_SHORT, Gravity.CENTER);
									}
								}
							});

		} else {
			AppUtils.showToast(getActivity(), getResources()
					.getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG,
					Gravity.CENTER);
		}
	}

	/**
	 * Shows total, free and used space of the app's storage
	 */
	private void updateStorageInfo() {
		long total1 = new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
		long free1 = new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
		long used1 = total1 - free1;

		String total = Formatter.formatShortFileSize(getActivity(), total1);
		String free = Formatter.formatShortFileSize(getActivity(), free1);
		String used = Formatter.formatShortFileSize(getActivity(), used1);

		overallMemoryText.setText(String.format(getResources().getString(R.string.overall_memory), total));
		freeMemoryText.setText(String.format(getResources().getString(R.string.free_memory), free));
		usedMemoryText.setText(String.format(getResources().getString(R.string.used_memory), used));

		int diff = (int) ((used1 * 100) / total1);
		spaceProgressBar.setProgress(diff);
	}

	/**
	 * method to call to record playback details
	 * 
	 * @param offlineWPosition
	 */
	private int recordPlayback(long offlineWPosition) {
		int playbackCount;
		int duration = Math.round(offlineWPosition / 1000f);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dbUserProgress = AppUtils.getDbName(getActivity());
		String centerCode = "0";
		String batchCode = "0";

		UserActivity activity = new UserActivity();
		activity.setUserCode(AppUtils.getUserCode(getActivity()));
		activity.setUserActivityIndividualId(AppUtils.makeStampedId(activity.getUserCode(), "ACT-CONTENT-I-ID"));
		activity.setAccessDate(dateFormat.format(new Date()));
		// Batch and centre default to "0". A non-empty "pref_user_batch_code" replaces the batch
		// code from the product data.
		try {
			batchCode = PreferenceHelper.getString2("pref_uservo_productvo_batchcode", "0", getActivity());
			centerCode = PreferenceHelper.getString2("pref_uservo_productvo_centercode", "0", getActivity());
			String user_batch_code = PreferenceHelper.getString2("pref_user_batch_code", "", getActivity());
			if (!TextUtils.isEmpty(user_batch_code)) {
				batchCode = user_batch_code;
			}
		} catch (Exception ex) {
			if (getResources().getBoolean(R.bool.is_debug_enabled)) {
				ex.printStackTrace();
			}
		}
		activity.setCenterCode(centerCode);
		activity.setBatchCode(batchCode);
		activity.setAccessDuration("" + duration);
		activity.setProductContentCode(mProductContentCode);
		activity.setProductCode(AppUtils.getProductCode(getActivity()));

		// Insert, count and update run in this order, so the count is taken after this row has
		// been stored.
		DatabaseController.getInstance(getActivity()).getDatabase(dbUserProgress, false).insertUserActivity(activity, 0);
		playbackCount = DatabaseController.getInstance(getActivity()).getDatabase(dbUserProgress, false)
				.countUserActivity(mProductContentCode, AppUtils.getUserCode(getActivity()), activity.getBatchCode(), activity.getCenterCode()) + 1;
		DatabaseController.getInstance(getActivity()).getDatabase(dbUserProgress, false).updateUserActivity(activity, "" + playbackCount, "");
		// Upload is started only with a network and a non-empty user code. Otherwise the row stays
		// local only.
		if (AppUtils.isNetworkConnected(getActivity()) && !AppUtils.getUserCode(getActivity()).isEmpty()) {
			MTDataDownlaodService.startUploadUserActivity(getActivity(), mProductContentCode, AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()));
		}
		return playbackCount;
	}

	@Override
	public void showError(String currentDownloadPath) {
		
	}

	@Override
	public void showToast(String message) {
		AppUtils.showToast(getActivity(), message, Toast.LENGTH_SHORT,Gravity.CENTER);
	}

	/**
	 * The adapter passes plain Objects. The anchor must be a TextView and the second argument a
	 * SavedVideoEntry, or the casts throw. The popup opens directly below the anchor with no
	 * offset.
	 */
	@Override
	public void showOptionsPopup(Object anchor,Object view) {
		TextView anchorView=(TextView)anchor;
		SavedVideoEntry savedVideo=(SavedVideoEntry)view;
		PopupWindow popupWindow=createOptionsPopup(savedVideo);
		popupWindow.showAsDropDown(anchorView, 0, 0);
	}

	/**
	 * Glide loads the thumbnail without its disk cache, so the image is read from the path each
	 * time, with a cross-fade. An empty path sets the default drawable as the view's background
	 * instead.
	 */
	@Override
	public void loadThumbnail(ImageView iconView, String thumbPath) {
		if(!TextUtils.isEmpty(thumbPath)){
			com.bumptech.glide.Glide.with(getActivity()).load(thumbPath).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(iconView);
		}else{
			iconView.setBackground(getResources().getDrawable(R.drawable.video_thumbnail));
		}
	}

	/**
	 * Online, the entry goes to playVideo unless the free-video check below blocks it. Offline, an
	 * existing encrypted file for an entry that is not playable goes to playOfflineVideo. Every
	 * other offline case also goes to playVideo, which can play only a finished local manifest or
	 * else shows the no-internet toast.
	 */
	@Override
	public void onVideoSelected(Object selectedVideo) {
		// Locked entries only show a toast. For others, the selection is saved into fields first,
		// because the network callbacks and onUrlChanged read it after this method has returned.
		SavedVideoEntry savedVideo=(SavedVideoEntry)selectedVideo;
		if(!savedVideo.isLocked()) {
			noteList = savedVideo.getVNotesList();
			mProductContentCode = savedVideo.getProductContentCode();
			mModuleCode = savedVideo.getModuleCode();
			mResumeWindow = savedVideo.getVideoPlayedResumeWindow();
			mResumePosition = savedVideo.getVideoPlayedResumePosition();

			try {
				if (AppUtils.isOnline(getActivity())) {
					// Under filter "v", a saved count below 1 for this user and product stops
					// playback with the expired message. User "U1" with product "P1" reads
					// "U1_P1_key_user_video_view_count".
					String filterKeyDate = PreferenceHelper.getString2("validityfilter", "D", getActivity());
					int video_view_count = PreferenceHelper.getInt2(String.format("%1$s_%2$s_key_user_video_view_count", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), 0, getActivity());
					if (filterKeyDate.equalsIgnoreCase("v") && (video_view_count < 1)) {
						AppUtils.showToast(getActivity(),getResources().getString(R.string.free_video_expired_popup_message),Toast.LENGTH_SHORT, Gravity.CENTER);
						return;
					}

					playVideo(savedVideo);
				} else {
					// This is the same file that playOfflineVideo submits as its log file.
					String downloadDir = PreferenceHelper.getString2("pref_key_sdcard_location", "", getActivity())
							+ File.separator + AppUtils.getProductCode(getActivity()) + File.separator
							+ savedVideo.getProductContentFileUrl();

					File videoLog = new File(downloadDir);

					if (getResources().getBoolean(R.bool.is_debug_enabled)) {
						Log.d("SAN Before Decryption", videoLog.getAbsolutePath());
					}

					// Example: the file exists and isPlayable() is false, so the VideoSdk path
					// runs. If isPlayable() is true, the local manifest or server path runs even
					// though the file exists.
					if (videoLog.exists() && !savedVideo.isPlayable()) {
						playOfflineVideo(savedVideo);
					} else {
						playVideo(savedVideo);
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				AppUtils.showToast(getActivity(), getResources().getString(R.string.al_content_migration_not_done), Toast.LENGTH_SHORT, Gravity.CENTER);
			} catch (Exception e) {
				if (getResources().getBoolean(R.bool.is_debug_enabled)) {
					e.printStackTrace();
				}
			}
		} else {
			AppUtils.showToast(getActivity(),
					getResources().getString(R.string.revision_list_chapter_locked),
					Toast.LENGTH_SHORT, Gravity.CENTER);
		}
		
	}

	/**
	 * Dispatches on the endpoint tag sent with each request and casts requestInfo to that
	 * endpoint's response type. The streaming chain runs in this order: USER_GET_VIDEO_FLAG, then
	 * USER_MKIO_ASSET_NAME, then USER_STREAM_LOCATOR. From there it goes either straight to
	 * USER_MP4_URL_STREAM_LOCATOR, or through USER_RETRIEVE_TRACK_FOR_ISM and
	 * USER_CREATE_STREAM_LOADER first. It ends by launching the player. In every case except the
	 * first, an exception is only printed and the chain stops without a message.
	 */
	@Override
	public void onSuccess(RequestInfo requestInfo) {
        switch (requestInfo.getBody()) {

			case USER_ACCESS_CONTENT_URL_EXTERNAL:
				try {
					// A response of the wrong type throws here and shows the "no video available"
					// toast.
					AssetTokenResponse assetTokenResponse = (AssetTokenResponse) requestInfo;
					Intent intent = new Intent(getActivity(),
							VideoViewActivity.class);
					intent.putExtra("isLocked", true);
					intent.putExtra("path", assetTokenResponse.getUrl());
					intent.putExtra("shouldAutoStart", true);
					intent.putExtra("backEnabled", true);
					intent.putExtra("isOnline", true);
					intent.putExtra("isrevisionvisible", false);
					intent.putExtra("productContentCode", mProductContentCode);
					intent.putExtra("authtoken", "");
					intent.putExtra("isEncrypted", false);
					intent.putExtra("videospeed", "1");
					intent.putParcelableArrayListExtra("vnotedata", noteList);
					intent.putExtra("isfullscreen", true);
					intent.putExtra("isvideoresize", false);
					intent.putExtra("isvnotevisible", true);
					intent.putExtra("resumeWindow", mResumeWindow);
					intent.putExtra("resumePosition", mResumePosition);
					getActivity().startActivityForResult(intent, 1887);
				} catch (Exception ex) {
					ex.printStackTrace();
					AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_video_avl), Toast.LENGTH_SHORT, Gravity.CENTER);
				}
				break;

			case USER_GET_VIDEO_FLAG:
				try {
					FileRequest fileRequest = (FileRequest) requestInfo;
					// An address containing "python", in any letter case, goes straight to the
					// content address request. Any other address starts the asset-name lookup.
					boolean isPythonUrl = (fileRequest.getUrl().toLowerCase().contains("python"));
					String path = fileRequest.getPath();
					String productCode = fileRequest.getProductCode();
                    if(isPythonUrl) {
                                ServiceController.getInstance(getActivity())
                                        .createService().accessContentUrl(path, productCode,
                                        ApiEndpoint.USER_ACCESS_CONTENT_URL_EXTERNAL, this);
                            }else {
                        ServiceController.getInstance(getActivity())
                                .createService().getAssetName(path, productCode,
                                ApiEndpoint.USER_MKIO_ASSET_NAME, this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

			case USER_MKIO_ASSET_NAME:
                try {
                    mAssetName =  ((AssetTokenResponse) requestInfo).getAssetName();
                    // Keeps the last five characters of the asset name as the id. A name shorter
                    // than five characters throws, and the empty catch ends the chain.
                    mAssetId = mAssetName.substring(mAssetName.length() - 5);
                    mLocatorname = mAssetId + "_stream_locator";

                    ServiceController
                            .getInstance(getActivity())
                            .createService()
                            .getStreamLocator(mAssetName, ApiEndpoint.USER_STREAM_LOCATOR, this);
                } catch (Exception e) {

                }

                break;

            case USER_STREAM_LOCATOR:
                try {
                    StreamingLocatorsResponse response = (StreamingLocatorsResponse) requestInfo;

                    // When at least one locator already exists, its address is fetched directly
                    // with the ISM flag set to true. When none exist, the asset's tracks are
                    // checked first.
                    if (response.getStreamingLocatorsSize() > 0) {
                        // The platform Fragment has getContext only from API 23, so older versions
                        // pass getActivity instead. Both branches make the same call.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ServiceController.getInstance(getContext())
                                    .createService().fetchStreamingUrl(mAssetName, mLocatorname, true,
                                    ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR, this);
                        }else{
                        ServiceController.getInstance(getActivity())
                                .createService().fetchStreamingUrl(mAssetName, mLocatorname, true,
                                ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR, this);
                    }
                    } else {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ServiceController.getInstance(getContext())
                                    .createService()
                                    .retrieveIsmTrack(
                                            mAssetName,
                                            ApiEndpoint.USER_RETRIEVE_TRACK_FOR_ISM, this);
                        }else{
                            ServiceController.getInstance(getActivity())
                                    .createService()
                                    .retrieveIsmTrack(
                                            mAssetName,
                                            ApiEndpoint.USER_RETRIEVE_TRACK_FOR_ISM, this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case USER_RETRIEVE_TRACK_FOR_ISM:
                try {
                    List<String> isMRespnse = ((StringListResponse) requestInfo).getStringList();
                    boolean isISM = false;
                    // The flag is true if any returned name contains ".ism". ["a.mp4", "a.ism"]
                    // gives true, and an empty list gives false.
                    for(int i = 0; i<isMRespnse.size(); i++){
                        String s = isMRespnse.get(i);
                        if(s.contains(".ism")){
                            isISM = true;
                        }
                    }

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ServiceController.getInstance(getContext())
                                .createService().createStreamLoader(mAssetName, mLocatorname, isISM,
                                ApiEndpoint.USER_CREATE_STREAM_LOADER, this);
                    }else{
                    ServiceController.getInstance(getActivity())
                            .createService().createStreamLoader(mAssetName, mLocatorname, isISM,
                            ApiEndpoint.USER_CREATE_STREAM_LOADER, this);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USER_CREATE_STREAM_LOADER:
                try {
                    // The address returned by the loader is passed as the locator argument of the
                    // final fetch, together with that response's own ISM flag.
                    String streamUrl = ((IsmFlagResponse) requestInfo).getUrl();
                    boolean isISM = ((IsmFlagResponse) requestInfo).isISMFlag();

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ServiceController.getInstance(getContext())
                                .createService().fetchStreamingUrl(mAssetName, streamUrl, isISM,
                                ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR, this);
                    } else {
                    ServiceController.getInstance(getActivity())
                            .createService().fetchStreamingUrl(mAssetName, streamUrl, isISM,
                            ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR, this);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USER_MP4_URL_STREAM_LOCATOR:
                try {
                    FileResponse fileResponse = (FileResponse) requestInfo;
                    // The returned path is appended to a fixed host prefix to form the playable
                    // address, which is then launched with the selection fields.
                    FinalContentUrl = "https://media-stream.example"+fileResponse.getmPath();

                    Intent intent = new Intent(getActivity(),
                            VideoViewActivity.class);
                    intent.putExtra("isLocked", true);
                    intent.putExtra("path", FinalContentUrl);
                    intent.putExtra("shouldAutoStart", true);
                    intent.putExtra("backEnabled", true);
                    intent.putExtra("isOnline", true);
                    intent.putExtra("isrevisionvisible", false);
                    intent.putExtra("productContentCode", mProductContentCode);
                    intent.putExtra("authtoken", "");
                    intent.putExtra("isEncrypted", false);
                    intent.putExtra("videospeed", "1");
                    intent.putParcelableArrayListExtra("vnotedata", noteList);
                    intent.putExtra("isfullscreen", true);
                    intent.putExtra("isvideoresize", false);
                    intent.putExtra("isvnotevisible", true);
                    intent.putExtra("resumeWindow", mResumeWindow);
                    intent.putExtra("resumePosition", mResumePosition);
                    getActivity().startActivityForResult(intent, 1887);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
		}
	}

	/**
	 * Shared by every request that used this fragment as its listener. The URL field is shown when
	 * it is non-empty; otherwise a generic error is shown.
	 */
	@Override
	public void onFailure(RequestInfo requestInfo) {
		if (requestInfo != null && requestInfo.getUrl() != null
				&& !requestInfo.getUrl().equals("")) {
			AppUtils.showToast(getActivity(), requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
		} else {
			AppUtils.showToast(getActivity(), getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
		}
	}

	/**
	 * Builds the popup with a single Remove action. Confirming it, with a network available, sets
	 * the server download status to 3. If the server answers with a JSON body whose isSuccess is
	 * true, the local row, the files and the module's download state are cleared in the
	 * background, and then the list refreshes. Cancel dismisses the popup. The confirm path
	 * dismisses it only after a successful removal.
	 */
	public PopupWindow createOptionsPopup(final SavedVideoEntry savedVideo) {
		final PopupWindow popupWindow = new PopupWindow(getActivity());
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.revision_list_options_popup, null);
		// Passing 0 makes both measure specs UNSPECIFIED, so the content gets its natural size
		// before the popup wraps it.
		view.measure(0, 0);

		final TextView removeText = view.findViewById(R.id.remove_text);
		
		// styling components
		AppUtils.setPressableBackground(getActivity(), removeText, 0,
				R.color.transparent_bg, R.color.all_selection_color,
				R.color.transparent_bg, R.color.transparent_bg);
		// A focusable popup that also has a background drawable is dismissed by the back key and
		// by touches outside it.
		popupWindow.setFocusable(true);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.border_shadow));
		popupWindow.setContentView(view);

		removeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showYesNoDialog(removeText, getActivity(),
						"Remove",
						getResources().getString(R.string.savedvideo_remove_alert_message),
						new YesNoCallback() {

							@Override
							public void onConfirm(Object anchor) {

								if (AppUtils.isNetworkConnected(getActivity())) {
									String userCode = AppUtils
											.getUserCode(getActivity());
									ServiceController
											.getInstance(getActivity())
											.createService()
											.updateDownloadStatus(
													userCode,
													savedVideo.getProductContentCode(),
													3,
													ApiEndpoint.USER_VIDEO_DOWNLOAD_STATUS,
													new ResultListener() {

														@Override
														public void onSuccess(
																RequestInfo requestInfo) {
															// The response body arrives in the URL field.
															// {"isSuccess":false,"message":"m"} shows "m", and a
															// missing message shows the default text. A missing
															// isSuccess throws JSONException, which shows the
															// default text as well.
															String response = requestInfo
																	.getUrl();

															if (!TextUtils
																	.isEmpty(response)) {
																try {
																	JSONObject jObj = new JSONObject(
																			response);
																	boolean isSuccess = jObj
																			.getBoolean("isSuccess");
																	String message = "";
																	if (jObj.has(
																			"message"))
																		message = jObj
																				.getString("message");
																	else
																		message = getResources()
																				.getString(
																						R.string.message_unable_to_delete_video);
																	if (isSuccess) {
																		
																		// In the background, this deletes the database row
																		// and then the content folder, which uses the same
																		// layout as playVideo's manifest path. It then
																		// searches CourseData and resets the download state
																		// of the first module whose code matches, ignoring
																		// case. Chapters with topics are searched through
																		// each topic's subtopics, or through the topic's own
																		// modules when it has no subtopics. Chapters without
																		// topics are searched through their own modules.
																		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

																			@Override
																			protected void onPreExecute() {
																			}

																			@Override
																			protected Boolean doInBackground(
																					Void... params) {
																				String dbUserProgress = AppUtils
																						.getDbName(getActivity());
																				DatabaseController
																						.getInstance(getActivity())
																						.getDatabase(
																								dbUserProgress,
																								false)
																						.deleteSavedVideo(
																								savedVideo.getProductContentCode(),
																								0);

																				File downloadDir = new File(
																						getActivity()
																								.getExternalFilesDir(
																										null)
																								+ File.separator
																								+ AppUtils
																										.getProductCode(getActivity())
																								+ File.separator
																								+ PreferenceHelper
																										.getString2("pref_key_course_structure_subject_code",
																												"", getActivity())
																								+ File.separator
																								+ savedVideo.getProductContentCode());
																				AppUtils.deleteRecursive(downloadDir);
																				
																				ArrayList<ChapterInfo> chapterCollection = CourseData.getInstance(getActivity()).getChapters();
																				for (int chapterIndex = 0; chapterIndex < chapterCollection.size(); chapterIndex++) {
																					ChapterInfo chapterInfo = chapterCollection.get(chapterIndex);
																					
																					if (chapterInfo.getTopicVoCol() != null && chapterInfo.getTopicVoCol().size() > 0) {
																						ArrayList<Topic> topicVoCol = chapterInfo.getTopicVoCol();
																						for (Topic topic : topicVoCol) {
																							ArrayList<SubTopic> subtopicVoCol = topic.getSubTopicVoCol();
																							
																							if (subtopicVoCol != null && subtopicVoCol.size() > 0) {
																								for (SubTopic subTopic : topic.getSubTopicVoCol()) {
																									ArrayList<CourseModule> moduleVoCol = subTopic.getModuleVoCol();
																									if (moduleVoCol != null && moduleVoCol.size() > 0) {
																										for (CourseModule module : moduleVoCol) {
																											if (module.getModuleCode().equalsIgnoreCase(savedVideo.getModuleCode())) {
																												module.setVideoDownloadState(0);
																												return true;
																											}
																										}
																									}
																								}
																							} else {
																								ArrayList<CourseModule> moduleVoCol = topic.getModuleVoCol();
																								if (moduleVoCol != null && moduleVoCol.size() > 0) {
																									for (CourseModule module : moduleVoCol) {
																										if (module.getModuleCode().equalsIgnoreCase(savedVideo.getModuleCode())) {
																											module.setVideoDownloadState(0);
																											return true;
																										}
																									}
																								}
																							}
																						}
																					} else {
																						ArrayList<CourseModule> moduleVoCol = chapterInfo.getModuleVoCol();
																						if (moduleVoCol != null && moduleVoCol.size() > 0) {
																							for (CourseModule module : moduleVoCol) {
																								if (module.getModuleCode().equalsIgnoreCase(savedVideo.getModuleCode())) {
																									module.setVideoDownloadState(0);
																									return true;
																								}
																							}
																						}
																					}
																				}
																				return true;
																			}

																			@Override
																			protected void onPostExecute(
																					Boolean result) {
																				// refreshList starts a task of its own, so the check
																				// below still sees videoList as it was before this
																				// refresh. refreshList's own completion sets the
																				// visibility again when it finishes.
																				refreshList(
																						false,
																						0);
																				if(( videoList==null ) || (videoList != null && videoList.size() == 0)) {
																					emptyContainer
																							.setVisibility(View.VISIBLE);
																					mGridView
																							.setVisibility(View.GONE);
																				} else {
																					emptyContainer
																							.setVisibility(View.GONE);
																					mGridView
																							.setVisibility(View.VISIBLE);
																				}
																				popupWindow
																						.dismiss();
																			}
																		};

																		asyncTask.execute();
																	} else {
																		AppUtils.showToast(
																				getActivity(),
																				message,
																				Toast.LENGTH_SHORT,
																				Gravity.CENTER);
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																	AppUtils.showToast(
																			getActivity(),
																			getResources()
																					.getString(
																							R.string.message_unable_to_delete_video),
																			Toast.LENGTH_SHORT,
																			Gravity.CENTER);
																}
															} else {
																AppUtils.showToast(
																		getActivity(),
																		getResources()
																				.getString(
																						R.string.message_unable_to_delete_video),
																		Toast.LENGTH_SHORT,
																		Gravity.CENTER);
															}
														}

														@Override
														public void onFailure(
																RequestInfo requestInfo) {
														}
													});

								} else {
									AppUtils.showToast(
											getActivity(),
											getResources()
													.getString(
															R.string.message_unable_to_delete_video_internet_not_avl),
											Toast.LENGTH_SHORT, Gravity.CENTER);

									
								}
							}

							// Cancelling closes the popup. Confirming leaves it open until the
							// removal has finished.
							@Override
							public void onCancel(Object anchor) {
								popupWindow.dismiss();
							}
						});
			}
		});

		return popupWindow;
	}
	
	/**
	 * In the background this optionally records a playback, reloads the saved videos for the
	 * current user and subject code into videoList, and, on a first play, marks the selected
	 * module completed in CourseData. Back on the main thread it rebuilds the adapter, the empty
	 * state and the storage figures.
	 */
	public void refreshList(final boolean shouldRecord, final long resumePosition) {
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				int playbackCount = 0;
				if (shouldRecord) {
					playbackCount = recordPlayback(resumePosition);
				}
				String dbUserProgress = AppUtils
						.getDbName(getActivity());
				String courseCode = PreferenceHelper
						.getString2(
								"pref_key_course_structure_subject_code",
								"", getActivity());
				videoList = DatabaseController.getInstance(getActivity())
						.getDatabase(dbUserProgress, false)
						.getSavedVideos(AppUtils.getUserCode(getActivity()),
								courseCode);
				// Only a recorded playback whose count is exactly 1 marks a module. The search
				// order is the same as in the removal task, and only the first module matching
				// mModuleCode, ignoring case, is changed.
				if (playbackCount == 1 && !TextUtils.isEmpty(mModuleCode)) {
					ArrayList<ChapterInfo> chapterCollection = CourseData.getInstance(getActivity()).getChapters();
					for (int chapterIndex = 0; chapterIndex < chapterCollection.size(); chapterIndex++) {
						ChapterInfo chapterInfo = chapterCollection.get(chapterIndex);
						if (chapterInfo.getTopicVoCol() != null && chapterInfo.getTopicVoCol().size() > 0) {
							ArrayList<Topic> topicVoCol = chapterInfo.getTopicVoCol();
							for (Topic topic : topicVoCol) {
								ArrayList<SubTopic> subtopicVoCol = topic.getSubTopicVoCol();
								if (subtopicVoCol != null && subtopicVoCol.size() > 0) {
									for (SubTopic subTopic : topic.getSubTopicVoCol()) {
										ArrayList<CourseModule> moduleVoCol = subTopic.getModuleVoCol();
										if (moduleVoCol != null && moduleVoCol.size() > 0) {
											for (CourseModule module : moduleVoCol) {
												if (module.getModuleCode().equalsIgnoreCase(mModuleCode)) {
													module.setCompleted(true);
													return true;
												}
											}
										}
									}
								} else {
									ArrayList<CourseModule> moduleVoCol = topic.getModuleVoCol();
									if (moduleVoCol != null && moduleVoCol.size() > 0) {
										for (CourseModule module : moduleVoCol) {
											if (module.getModuleCode().equalsIgnoreCase(mModuleCode)) {
												module.setCompleted(true);
												return true;
											}
										}
									}
								}
							}
						} else {
							ArrayList<CourseModule> moduleVoCol = chapterInfo.getModuleVoCol();
							if (moduleVoCol != null && moduleVoCol.size() > 0) {
								for (CourseModule module : moduleVoCol) {
									if (module.getModuleCode().equalsIgnoreCase(mModuleCode)) {
										module.setCompleted(true);
										return true;
									}
								}
							}
						}
					}
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The task can finish after the fragment has been detached. Resources and views
				// are touched only while it is still attached, because getResources throws on a
				// detached fragment.
				if (getActivity() != null && isAdded()) {
					String encUrl = PreferenceHelper.getString2(
							"pref_video_enc_url",
							getResources()
									.getString(
											R.string.service_url_video_encryption),
							getActivity());
					// Builds VideoSdk with empty values only to set its server address, taken from
					// the stored preference or the resource default.
					VideoSdk.create(getActivity(), "", "", "", "").setServerUrl(encUrl);
					// Mobile devices and portrait mode get one column; every other case gets two.
					// The adapter is told the same count.
					if ((AppUtils.isMobileUserAgent(getActivity())) || (AppUtils.isPortraitMode(getActivity()))) {
						mGridView.setNumColumns(1);
						adapter = new DownloadRevisionListAdapter(getActivity(),
								videoList, 1, SavedVideoFragment.this);
					} else {
						mGridView.setNumColumns(2);
						adapter = new DownloadRevisionListAdapter(getActivity(),
								videoList, 2, SavedVideoFragment.this);
					}
					mGridView.setAdapter(adapter);

					// A null or empty list shows the empty container and hides the grid.
					if (videoList != null && videoList.size() != 0) {
						emptyContainer.setVisibility(View.GONE);
						mGridView.setVisibility(View.VISIBLE);
					} else {
						emptyContainer.setVisibility(View.VISIBLE);
						mGridView.setVisibility(View.GONE);
					}
					// Storage is read again because adding or removing downloads changes the free
					// space.
					updateStorageInfo();
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * onCreateView runs before this lifecycle call, so initViews has already bound the views that
	 * the first refresh uses.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isAdded()) {
			refreshList(false, 0);
		}
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

	/**
	 * Inflates the layout and binds every view through initViews before any refresh can run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_savedvideo_list,
				container, false);
		initViews(rootView);

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Starts the player for the given address with the same extras as the other launch paths,
	 * taking the resume point and notes from the selection fields. playOfflineVideo registers this
	 * fragment with VideoSdk before it submits a file.
	 */
	@Override
	public void onUrlChanged(String url){
		Intent intent = new Intent(getActivity(), VideoViewActivity.class);
		intent.putExtra("isLocked", true);
		intent.putExtra("path", url);
		intent.putExtra("shouldAutoStart", true);
		intent.putExtra("backEnabled", true);
		intent.putExtra("isOnline", true);
		intent.putExtra("isrevisionvisible", false);
		intent.putExtra("authtoken", "");
		intent.putExtra("isEncrypted", false);
		intent.putExtra("productContentCode", mProductContentCode);
		intent.putExtra("videospeed", "1");
		intent.putExtra("isfullscreen", true);
		intent.putExtra("isvideoresize", false);
		intent.putParcelableArrayListExtra("vnotedata", noteList);
		intent.putExtra("isvnotevisible", true);
		intent.putExtra("resumeWindow", mResumeWindow);
		intent.putExtra("resumePosition", mResumePosition);
		getActivity().startActivityForResult(intent, 1887);
	}
}
