/*
 * Plays a video file, or content that a content provider makes playable when the intent marks it
 * encrypted, and overlays the user's code as a watermark that fades in at alternating top corners
 * at shuffled intervals. Intent extras choose between normal viewing, which records user, batch
 * and access-time fields, and a solution clip limited to a start and end time in seconds. A
 * chronometer runs only while the custom video view reports play, and on each tick it keeps a
 * solution clip inside its window. The media player callbacks start playback and enable the back
 * key. A java.util.Timer drives the watermark, and each run moves to the UI thread to animate the
 * text view.
 */
package com.quanenia.lorritra;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevia.security.exceptions.LicenseExpiredException;
import com.soldevia.security.impl.ContentProviderImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VideoViewViewer extends Activity implements  MediaPlayer.OnCompletionListener , MediaPlayer.OnPreparedListener {

	TextView mWaterMarkTextView;	
	
	/**
	 * Delays in milliseconds between watermark showings: 45, 90, 135 and 180 seconds.
	 */
	private final int WATERMARK_DURATION_INTERVAL_1 = 45*1000;
	private final int WATERMARK_DURATION_INTERVAL_2 = 90*1000;
	private final int WATERMARK_DURATION_INTERVAL_3 = 135*1000;
	private final int WATERMARK_DURATION_INTERVAL_4 = 180*1000;
		
	CustomVideoView cVideoView;
	private Chronometer mChronometer ;

	/**
	 * Length in milliseconds from the video view, set only for normal viewing once the player is
	 * prepared.
	 */
	float actualDuration ;
	Boolean isViewed = false;

	ContentProviderImpl contentProvider;
	
	/**
	 * Back presses do nothing until this is set, either when playback is prepared or when opening
	 * the content throws.
	 */
	boolean onBack = false;
	
	
	String  indvId = "";
	String  summId = "";
	String  usrCode = "";
	String  ctrCode = "";
	String  batchCode = "";
	String  prodCode = "";
	String  pcCode = ""; 
	String  accessDateTime = "";
	
	String isSoln = "";
	
	/**
	 * Window bounds as strings of whole seconds. An end of "-1" or "0" is replaced with the
	 * video's full length.
	 */
	String startTimeSol = "";
	String endTimeSol = "";
	
	
	CustomTimerTask mTimerTask; // obj for custom class
	Timer mCustomTimer;
	
	ArrayList<Integer> mArrDurations; // list of four intervals for getting random time intervals
	ArrayList<Integer> mArrPositions; // list of two positions for the watermark (top left, top right)
	

	/**
	 * Last values returned by getRandomDuration and getRandomPosition. Both start at 0.
	 */
	private int mPreviousDuration ;
	private int mPreviousPosition ;

	/**
	 * Playback position in milliseconds, saved in onPause and restored in onResume. It starts at
	 * 0.
	 */
	int postion = 0;
	
	/**
	 * Counts chronometer ticks during normal viewing, about one for each second of play.
	 */
	int counter = 0;
	
	boolean isEncripted = false;
	String mUserSPICode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.videoview);

		Bundle extras = getIntent().getExtras();
		String path = extras.getString("path");
		isSoln = extras.getString("isSoln");
		isEncripted = extras.getBoolean("isEncrypted");
		prodCode = extras.getString("prodCode");
		if(isSoln.equalsIgnoreCase("false")){
			indvId = extras.getString("indvId");
			summId = extras.getString("summId");
			usrCode = extras.getString("usrCode");
			ctrCode = extras.getString("ctrCode");
			batchCode = extras.getString("batchCode");
			pcCode = extras.getString("pcCode");
			mUserSPICode = extras.getString("userspicode");
		}
		
		else if(isSoln.equalsIgnoreCase("true")){
			try{
				startTimeSol = extras.getString("starttime");
				// Converts the start extra to seconds. A start of 0 becomes 1 below, so the first
				// tick seeks away from position 0 instead of seeking to 0 again.
				startTimeSol = Utility.getDurationInSec(startTimeSol)+"";
				if(startTimeSol.equalsIgnoreCase("0")){
					startTimeSol = "1";
				}			
				endTimeSol = extras.getString("endtime");
				endTimeSol = Utility.getDurationInSec(endTimeSol)+"";	
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}		

		
		cVideoView = (CustomVideoView) findViewById(R.id.videoView1);

		mChronometer = (Chronometer) findViewById(R.id.chronometer1);
		
		
		MediaController mediaController = new MediaController(VideoViewViewer.this);
		
		cVideoView.setOnCompletionListener(this);
		cVideoView.setOnPreparedListener(this);

		cVideoView.setMediaController(mediaController);
		


	    // The watermark timer starts before the video is opened, so it runs even when opening
	    // fails.
	    startTimerTaskForShowingWaterMark();

	    String filepath = "";
		try
		{
			// License and security failures from the provider land in the catch blocks below,
			// which only enable the back key.
			if(isEncripted){
		    		contentProvider = new ContentProviderImpl(getApplicationContext());
					contentProvider.enableReadOnlySupport();
					contentProvider.setSharedFolderPath("/mnt/sdcard/shared");
					contentProvider.setSharedFolderConstant("/mnt/sdcard/shared");
					
					filepath = contentProvider.getPlayableContent(path);
		    	
			}else{
				filepath = path;
			}
	    	cVideoView.setMediaController(mediaController);
			mediaController.setAnchorView(cVideoView);
	    	
			cVideoView.setVideoPath(filepath);
			
				cVideoView.requestFocus();
		// The viewed flag and access time are set once the path reaches the view, before it is
		// prepared.
		isViewed = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date());
		accessDateTime = date;

		// for solutions, keeps playback between the start and end times
		mChronometer
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

					public void onChronometerTick(Chronometer chronometer) {
						
						if(isSoln.equalsIgnoreCase("true")){
							
							
							if(endTimeSol.equalsIgnoreCase("-1")) {
								endTimeSol = TimeUnit.MILLISECONDS.toSeconds((long)cVideoView.getDuration())+"";
							}
							
							// Both branches apply the same window rules to the current position in
							// milliseconds.
							if (Build.VERSION.SDK_INT==17 || Build.VERSION.SDK_INT == 18)
							{
									// With a start of 30 s the threshold is 20000 ms, so a
									// position of 5000 seeks to 30000 and resumes. A position of
									// 25000 is left alone. With a start of 1 the threshold is
									// -9000, so only position 0 seeks.
									if (cVideoView.getCurrentPosition() == 0 
											|| cVideoView.getCurrentPosition() < (int) TimeUnit.SECONDS.toMillis(Long.parseLong(startTimeSol) - 10))
									{
										cVideoView.seekTo((int) TimeUnit.SECONDS.toMillis(Long.parseLong(startTimeSol)));
										if(!cVideoView.isPlaying()){
											cVideoView.start();
										}
									}
									else
									{
										// With an end of 120 s, any position past 120000 ms pauses
										// and closes the activity.
										if (cVideoView.getCurrentPosition() > (int) TimeUnit.SECONDS.toMillis(Long.parseLong(endTimeSol)))
										{
											cVideoView.pause();
											finish();
										}
										else if (!cVideoView.isPlaying())
										{
											cVideoView.start();
										}
									}
								}
							else
							{
									if (cVideoView.getCurrentPosition() == 0 
											|| cVideoView.getCurrentPosition() < (int) TimeUnit.SECONDS.toMillis(Long.parseLong(startTimeSol)-10 ))
									{
										cVideoView.seekTo((int) TimeUnit.SECONDS.toMillis(Long.parseLong(startTimeSol)));
										if(!cVideoView.isPlaying()){
											cVideoView.start();
										}
									}
									else
									{
										if (cVideoView.getCurrentPosition() > (int) TimeUnit.SECONDS.toMillis(Long.parseLong(endTimeSol)))
										{
											cVideoView.pause();
											finish();
										}
										else if (!cVideoView.isPlaying())
										{
											cVideoView.start();
										}
									}
								}
							}else{
									// Normal viewing has no window and only counts ticks.
									counter++;
							}
					}
				});
		
		
		// Ties the chronometer to playback, so ticks and the window checks happen only while the
		// video plays.
		cVideoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
			
			public void onPlay() {
				mChronometer.start();
			}
			
			public void onPause() {
				mChronometer.stop();
			}
		});

	}
	catch (LicenseExpiredException expiredException) {
		// The activity stays open without a video, and back is enabled so the user can leave.
		onBack=true;
	}
	catch (com.soldevia.security.exceptions.SecurityException securityException)
	{
		onBack=true;
		securityException.printStackTrace();
	}
	catch (Exception exceptionMain)
	{
		onBack = true;
		exceptionMain.printStackTrace();
	}
	
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes from the position saved in onPause, or from 0 on first start.
		cVideoView.seekTo(postion);
	}

	@Override
	protected void onDestroy() {
		// Stops pending watermark runs so none reach the views after the activity is gone.
		mCustomTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		cVideoView.pause();
		mChronometer.stop();
		// The position is read after pausing, so onResume returns to where playback stopped.
		postion = cVideoView.getCurrentPosition();
	}

	
	@Override
	public void onBackPressed() {
		// Finishes only once onBack is set, so an early back press is ignored.
		if(onBack){
			cVideoView.pause();
			finish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The back-key path finishes the activity at the end of the video, since onPrepared has
		// already set onBack.
		onBackPressed();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(isSoln.equalsIgnoreCase("true")){
			// A missing or zero end becomes the full duration. For example, 95000 ms becomes "95".
			if(endTimeSol == null || endTimeSol.equalsIgnoreCase("0")){
				long duration = TimeUnit.MILLISECONDS.toSeconds((long)cVideoView.getDuration());
				endTimeSol = String.valueOf(duration);
			}
			// Starts a solution clip at its start second rather than at the beginning.
			cVideoView.seekTo((int)TimeUnit.SECONDS.toMillis(Long.parseLong(startTimeSol)));
			cVideoView.start();
		}else{
			cVideoView.start();
			actualDuration = cVideoView.getDuration();
		}
			
		onBack = true;
	}
	
	private void setWaterMarkPosition(int position)
	{
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Positions 0 and 1 are top left and top right. Only those two come from
		// getRandomPosition. Any other value keeps the default params with no alignment rules.
		switch (position) {
		case 0:
			//Top Left
			
			lp.setMargins(10, 10, 10, 10);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			break;

		case 1:
			
			//Top Right
			
			lp.setMargins(10, 10, 10, 10);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;

			
		case 2:
			
			//Bottom Left
			
			lp.setMargins(10, 10, 10, 10);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case 3:
			
			//Bottom Right
			
			lp.setMargins(10, 10, 10, 10);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case 4:
			
			//Left Center			
			lp.setMarginStart(10);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case 5:
			
			//Right Center
			lp.setMarginEnd(10);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		default:
			break;
		}
				
		mWaterMarkTextView.setLayoutParams(lp);
	}


	private int getRandomPosition()
	{		
		// Alternates between the two listed positions. Because mPreviousPosition starts at 0, the
		// first showing is top right.
		if(mPreviousPosition == mArrPositions.get(0))
		{
			mPreviousPosition = mArrPositions.get(1);
		}
		else
		{
			mPreviousPosition = mArrPositions.get(0);
		}
		
		return mPreviousPosition;
	}
	
	private int getRandomDuration()
	{
		// Takes the first shuffled value unless it equals the previous one, then takes the second.
		// The four values are distinct, so no delay repeats twice in a row.
		Collections.shuffle(mArrDurations);
		
		if(mPreviousDuration == mArrDurations.get(0))
		{
			mPreviousDuration = mArrDurations.get(1);
		}
		else
		{
			mPreviousDuration = mArrDurations.get(0);
		}
		
		return mPreviousDuration;
	}


	class CustomTimerTask extends TimerTask
	{
		@Override
		public void run() 
		{
			VideoViewViewer.this.runOnUiThread(new Runnable() {
				public void run() 
				{
					Animation fadeInAnimation = AnimationUtils.loadAnimation(VideoViewViewer.this, R.anim.video_watermak_anim);
					fadeInAnimation.setAnimationListener(new Animation.AnimationListener() 
					{
						public void onAnimationStart(Animation animation) 
						{
							// Drops cancelled tasks from the timer's queue before this showing.
							mCustomTimer.purge();
							setWaterMarkPosition(getRandomPosition());
							mWaterMarkTextView.setVisibility(View.VISIBLE);
						}
						
						public void onAnimationRepeat(Animation animation) 
						{
						}
						
						public void onAnimationEnd(Animation animation) 
						{
							// Cancels this task and schedules a fresh one-shot task after a new
							// shuffled delay. Each showing therefore sets up the next one.
							CustomTimerTask.this.cancel();
							mCustomTimer.schedule(new CustomTimerTask(), getRandomDuration());
							mWaterMarkTextView.setVisibility(View.GONE);
						}
					});
					
					mWaterMarkTextView.startAnimation(fadeInAnimation);
				}
			});
	
		}
	}


	private void startTimerTaskForShowingWaterMark() 
	{
				
		mWaterMarkTextView = (TextView)findViewById(R.id.username_watermark_top);
		mWaterMarkTextView.setText(mUserSPICode);
		// The first task and its repeat period come from the schedule call below.
		mTimerTask = new CustomTimerTask();
		mCustomTimer = new Timer();
		
		mArrDurations = new ArrayList<Integer>(4);
		mArrDurations.add(WATERMARK_DURATION_INTERVAL_3);
		mArrDurations.add(WATERMARK_DURATION_INTERVAL_1);
		mArrDurations.add(WATERMARK_DURATION_INTERVAL_4);
		mArrDurations.add(WATERMARK_DURATION_INTERVAL_2);

		mArrPositions = new ArrayList<Integer>(2);
		mArrPositions.add(0);
		mArrPositions.add(1);
	
		// The first watermark shows 2 s after start; each showing then schedules the next after a
		// period picked from the four intervals.
		mCustomTimer.schedule(mTimerTask, 2000, getRandomDuration());			
	}

}
