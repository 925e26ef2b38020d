/*
 * Hosts the app's own player view full screen and sets it up from intent extras. onCreate builds
 * the player, makes it the content view, then passes it the path and playback state and registers
 * this activity as its callback. On a configuration change the activity either closes, when
 * orientation is locked, or computes a target size and animates the player's container toward it.
 * mResizedWidth and mResizedHeight carry that size from resizeVideoPlayer to ResizeAnimation.
 * finishWithResults closes the screen and hands the playback position back to the inline player
 * held by InlineVideoHelper.
 */
package bookreader.views.link;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import bookreader.helper.InlineVideoHelper;
import bookreader.interfaces.IMediaPlayerCallback;
import bookreader.notifier.GlobalDataManager;

import com.quanenia.selsarex.R;

public class MTVideoPlayer extends Activity implements IMediaPlayerCallback {

	/**
	 * Created in initializePlayer; it is both the content view and the playback control.
	 */
	private MediaPlayer mMediaPlayer = null;

	private int mCurrentVideoDuration;
	private int mTotalVideoDuration;
	private Boolean mIsOnline = false;
	private Boolean mIsInline = false;
	private Boolean mIsPlaying = false;
	private Boolean mIsBookShelfLaunch = false;
	/**
	 * Written by resizeVideoPlayer; read by ResizeAnimation and the public getters.
	 */
	private int mResizedWidth;
	private int mResizedHeight;
	private int mScreenWidth;
	private int mScreenHeight;
	private String mUrl;
	private boolean mIsOriantationLocked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, no player is created and no content view is set.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mIsInline = b.getBoolean("isInline");
			mTotalVideoDuration = b.getInt("totalduration");
			// isInline and totalduration must be read before this call because the player's
			// constructor takes them; the remaining extras are read afterwards.
			setContentView(initializePlayer());
			mIsOriantationLocked = b.getBoolean("isOriantationLocked");
			mUrl = b.getString("videopath");
			mIsOnline = b.getBoolean("isOnline");
			mCurrentVideoDuration = b.getInt("duration");
			mIsPlaying = b.getBoolean("isPlaying");
			mIsBookShelfLaunch = b.getBoolean("isBookshelfLaunch");
			String streamType = b.getString("streamType");
			playVideoByType(streamType);
		}
	}

	/**
	 * Passes the stored path and state to the player and registers this activity, so zoom and
	 * finish events come back here; it must run after initializePlayer.
	 */
	private void playVideoByType(String streamType) {
		mMediaPlayer.setVideoPath(mUrl, mIsOnline, mIsInline, mCurrentVideoDuration, mIsPlaying,
				mIsBookShelfLaunch);
		mMediaPlayer.setCallback(this);
	}

	private RelativeLayout initializePlayer() {
		mMediaPlayer = new MediaPlayer(this, mIsInline, mTotalVideoDuration);
		return mMediaPlayer;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only if playback is running when the activity leaves the foreground.
		if (mMediaPlayer.getVideoPlayer().isPlaying()) {
			mMediaPlayer.playAndPause(false);
		}
	}

	@SuppressWarnings("deprecation")
	private Display dislay() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		return display;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// With a locked orientation, a rotation closes the player instead of resizing it.
		if (mIsOriantationLocked) {
			finish();
		} else {
			// Must run first, because the animation reads the sizes this call computes.
			resizeVideoPlayer();
			setLayoutParamsToVideoPlayer();
		}
	}

	/**
	 * resize the video player.
	 * */
	public void resizeVideoPlayer() {
		int videoWidth = mMediaPlayer.getVideoWidth();
		int videoHeight = mMediaPlayer.getVideoHeight();
		mResizedWidth = videoWidth;
		mResizedHeight = videoHeight;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		dislay().getMetrics(displaymetrics);
		mScreenHeight = displaymetrics.heightPixels;
		mScreenWidth = displaymetrics.widthPixels;
		// A width or height of zero or less is replaced by the screen's, so the ratio math below
		// never divides by zero.
		videoWidth = videoWidth > 0 ? videoWidth : mScreenWidth;
		videoHeight = videoHeight > 0 ? videoHeight : mScreenHeight;
		/**
		 * fit the video to the screen, keeping its aspect ratio
		 * */
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mResizedWidth = mScreenWidth;
			// Example: on a 1080x1920 portrait screen, a 640x360 video gives width 1080 and height
			// 1080*360/640 = 607.
			mResizedHeight = (int) (((mResizedWidth * videoHeight) * 1.0f / videoWidth) * 1.0f);
		} else {
			mResizedHeight = mScreenHeight;
			mResizedWidth = (int) (((mResizedHeight * videoWidth) * 1.0f / videoHeight) * 1.0f);
		}

		/**
		 * adjust the size for the full screen state
		 * */
		if (mMediaPlayer.isInfullScreen()) {

			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				mResizedWidth = (int) (mResizedWidth * 1f);
				mResizedHeight = (int) (mResizedHeight * 1f);
			}

			mMediaPlayer.setFullScreenIcon(true);

		} else {
			// Outside full screen, a video smaller than the screen in both dimensions keeps its
			// own size; 640x360 on 1080x1920 stays 640x360.
			if (videoWidth < (int) (mScreenWidth * 1f) && videoHeight < mScreenHeight * 1) {
				mResizedWidth = videoWidth;
				mResizedHeight = videoHeight;
			} else {
				mResizedWidth = (int) (mResizedWidth * 1f);
				mResizedHeight = (int) (mResizedHeight * 1f);
			}
			mMediaPlayer.setFullScreenIcon(false);
		}
		/**
		 * set minimum size
		 * */
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Continuing the example: 640 < 810 (0.75*1080), so width becomes 810 and height
			// 810*360/640 = 455.
			if (mResizedWidth < (int) (mScreenWidth * 0.75)) {
				mResizedWidth = (int) (mScreenWidth * 0.75);
				mResizedHeight = (int) (((mResizedWidth * videoHeight) * 1.0f / videoWidth) * 1.0f);
			}
		} else {
			// In landscape the floor is on height: on 1920x1080 it is 810, and width follows the
			// video's ratio.
			if (mResizedHeight < (int) (mScreenHeight * 0.75)) {
				mResizedHeight = (int) (mScreenHeight * 0.75);
				mResizedWidth = (int) (((mResizedHeight * videoWidth) * 1.0f / videoHeight) * 1.0f);
			}
		}
	}

	/**
	 * set custom layout params to surface view and container layout
	 * */
	public void setLayoutParamsToVideoPlayer() {
		// The animation takes the container's current size as its starting point.
		ResizeAnimation animation = new ResizeAnimation(mMediaPlayer.getContainer(), mMediaPlayer.getVideoPlayer(),
				mResizedWidth, mResizedHeight);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		mMediaPlayer.getContainer().startAnimation(animation);
	}

	/**
	 * getter methods of width and height
	 */
	public int getResizedWidth() {
		return mResizedWidth;
	}

	public int getResizedHeight() {
		return mResizedHeight;
	}

	@Override
	public void clickOnZoomInOut(boolean status) {
		setLayoutParamsToVideoPlayer();
	}

	/**
	 * Only the container width is interpolated, and only in full screen. There the video view's
	 * height jumps straight to mResizedHeight and the container wraps it. Otherwise the container
	 * takes the fixed minimize dimensions from resources and the video fills it, whatever targets
	 * were passed.
	 */
	public class ResizeAnimation extends Animation {
		View containerView, videoView;
		int startWidth = 0;
		int targetWidth = 0;
		int startHeight = 0;
		int targetHeight = 0;

		public ResizeAnimation(View containerView, View videoView, int targetWidth, int targetHeight) {
			this.containerView = containerView;
			this.videoView = videoView;
			this.targetWidth = targetWidth;
			this.targetHeight = targetHeight;
			startWidth = containerView.getWidth();
			startHeight = containerView.getHeight();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Example: from 400 toward 1080 at interpolatedTime 0.5 gives 400 + 680*0.5 = 740.
			int newWidth = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);

			if (mMediaPlayer.isInfullScreen()) {
				this.containerView.getLayoutParams().width = newWidth;
				this.containerView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				this.containerView.setPadding(2, 0, 2, 0);

				this.videoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
				this.videoView.getLayoutParams().height = mResizedHeight;
			} else {
				this.containerView.getLayoutParams().width = (int) getResources()
						.getDimension(R.dimen.link_video_minimize_width);
				this.containerView.getLayoutParams().height = (int) getResources()
						.getDimension(R.dimen.link_video_minimize_height);
				this.videoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
				this.videoView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			}

			// The layout params are changed in place, so a relayout must be requested for each
			// frame to take effect.
			this.containerView.requestLayout();
			this.videoView.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	@Override
	public void finishWithResults(int duration, boolean isPlaying) {
		// Closes the screen, then pushes the position and playing state back to the inline player,
		// only if both its reference and its helper exist.
		finish();
		if (InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null
				&& InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null) {
			InlineVideoHelper.getVideoInstance(this).getPlayerRef().setVideoPosition(duration, isPlaying);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Returns RESULT_OK with an empty bundle and clears the global flag that marks a popup as
		// visible.
		Bundle conData = new Bundle();
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(Activity.RESULT_OK, intent);
		GlobalDataManager.getInstance().setAnyPopupVisible(false);
	}

}
