/*
 * Plays one audio file inside a popup that has play, close, drag and seek controls. The
 * constructor stores the path and registers a receiver. buildView then inflates the layout and
 * swaps in a MediaPlayer created from the path. It then wires the seek bar, starts playback and
 * binds the buttons, or calls close when the player cannot be created. While the player runs,
 * setProgress reposts itself every 100 ms to move the seek bar and time labels, and completion,
 * pausing or close ends that loop. The popup must be supplied through setAudioPlayerPopup before
 * dragging, setAudioPlayerPosition or close can move or dismiss it.
 */
package bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import bookreader.interfaces.LinkVO;
import bookreader.notifier.GlobalDataManager;

import com.quanenia.selsarex.R;

import java.io.File;

public class LinkAudioView implements MediaPlayer.OnErrorListener {
	private Button mClose;
	private TextView mCurrentTime,mTotalTime;
	private LinkVO mData;
	private Button mDraghandle;
	private Context mContext;
	LinkView mLinkView;
	private PopupWindow mAudioPlayerPopup;
	private MediaPlayer mMediaPlayer;
	private String mAudioPath;
	private SeekBar mSeekBar;
	private View mAudioView;
	private Button mPlay;
	/**
	 * mHandler drives the progress loop. mRunnable holds the step posted most recently, so
	 * removeCallbacks(mRunnable) cancels the one still pending.
	 */
	private Handler mHandler =new Handler();
	private Runnable mRunnable;
	private String mChaptertitle;
	private Handler mTexthandler=new Handler();
	private Runnable mTextrunnable;
	public PopupWindow getAudioPlayerPopup() {
		return mAudioPlayerPopup;
	}
	public void setAudioPlayerPopup(PopupWindow audioPlayerPopup) {
		this.mAudioPlayerPopup = audioPlayerPopup;
	}
	public void setLinkView(LinkView linkView) {
		this.mLinkView = linkView;
	}
	
	/**
	 * Registers onAudioConfigChange with an empty IntentFilter; close later unregisters it.
	 * mAudioPath is still null at this point, so it always takes audioPath. The MediaPlayer
	 * created at the end is released and replaced in buildView.
	 */
	public LinkAudioView(Context context,String audioPath,LinkVO data){
		mContext=context;
		mData = data;
        IntentFilter filter = new IntentFilter();
        mContext.registerReceiver(onAudioConfigChange, filter);
        
        try {
            
        	File f=new File(audioPath);
        	f.exists();
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if(mAudioPath == null) {
        	mAudioPath = audioPath;
        }
        
        mMediaPlayer = new MediaPlayer();
	}
	/**
	 * Finds every control before setSeekBar and playAudio run, because both write to the seek bar,
	 * the time labels and the play button.
	 */
	public void buildView(final int layoutId){
		LayoutInflater _LayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAudioView = _LayoutInflater.inflate(layoutId, null);
		
		mClose = (Button)mAudioView.findViewById(R.id.close);
		mPlay = (Button)mAudioView.findViewById(R.id.play);
		mDraghandle = (Button)mAudioView.findViewById(R.id.draghandle);
		mSeekBar = (SeekBar)mAudioView.findViewById(R.id.seekbar);
		mCurrentTime = (TextView)mAudioView.findViewById(R.id.currenttime);
		mTotalTime = (TextView)mAudioView.findViewById(R.id.totaltime); 
		mPlay.setAllCaps(false);
		mClose.setAllCaps(false);
		mDraghandle.setAllCaps(false);
		
		// Drags the whole popup by this handle. The new x subtracts the content width and adds 45,
		// so the popup is placed relative to the finger position rather than the handle's left
		// edge.
		mDraghandle.setOnTouchListener(new View.OnTouchListener() {
			
			private int dx, dy;
		    private int xp, yp;
		    int sides = -120, topBot = 100;
		    @Override
			public boolean onTouch(View myView, MotionEvent me) {
		 
		        switch (me.getAction()) {
		            case MotionEvent.ACTION_DOWN: 
		                // Remembers the touch offset inside the handle, so each move subtracts it
		                // and the popup does not jump to the finger.
		                dx = (int) me.getX();
		                dy = (int) me.getY();
		                break;
		            case MotionEvent.ACTION_UP:
		                break;
		            case MotionEvent.ACTION_MOVE:
		                xp = (int) me.getRawX();
		                yp = (int) me.getRawY();
		                
		                sides = xp - dx;
		                topBot = yp - dy;
		                // A move is applied only while the top stays between 0 and 100 px above
		                // the pages container's bottom, and outside that band x is not updated
		                // either. Example: rawX 500, dx 20 and content width 300 give x = 480 -
		                // 300 + 45 = 225.
		                if(topBot > 0 && topBot < GlobalDataManager.getInstance().getPagesContainerHeight() - 100) {
		                	mAudioPlayerPopup.update(sides - mAudioPlayerPopup.getContentView().getMeasuredWidth() + 45, topBot, -1, -1, true);
		                }
		                
		                break;
		        }
		        // Consumes every event, so the handle button itself never receives a click.
		        return true;
		    }
		});
		
		// With ownerOnly true, only the file's owner gets read permission before MediaPlayer opens
		// the path.
		new File(mAudioPath).setReadable(true, true);
		// Releases the placeholder player made in the constructor before replacing it, so two
		// native players are not held at once.
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		// MediaPlayer.create returns a prepared player, or null if the path cannot be opened or
		// prepared. The null case closes the view instead of playing.
		mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(mAudioPath));
		
		if(mMediaPlayer != null) {
			setSeekBar();
			
			if(mData.isAudioSync()) {
				prepareAllMarkers();
			}
			
			playAudio();
		} else {
			close();
		}
		
		// Runs whether or not the player was created, so the buttons are always bound. The
		// completion listener is set only when a player exists.
		onActionListener();
	}
	
	private void prepareAllMarkers() {
	}
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}
	public View getView() {
		return this.mAudioView;
	}
	
	BroadcastReceiver onAudioConfigChange = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	};
	
	// seekbar functions
	public void setSeekBar() {
		
		// Seek bar units are milliseconds: the maximum is the duration, so any progress value is
		// directly a seekTo position.
		this.mSeekBar.setMax(this.mMediaPlayer.getDuration());
		this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
					// After a drag this resumes playback and restarts the 100 ms update loop,
					// which ended when onStartTrackingTouch paused the player. Label K marks the
					// playing state.
					mPlay.setText("K");
					mMediaPlayer.start();
					setProgress();
				}
	
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
					mMediaPlayer.pause();
				}
	
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					
					// Only user drags seek the player. setProgress calls from the update loop
					// report fromUser false, so they never feed back into seekTo.
					if(fromUser == true) {
						
						mMediaPlayer.seekTo(progress);
						mSeekBar.setProgress(progress);
					} 
				}
		});
	} 
	
	public void onActionListener(){
		
		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				close();
			}
		});
		
		mPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				playAudio();
			}
		});
		
		if(mMediaPlayer != null) {
			
			this.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					
					// resetting the rect to null
					GlobalDataManager.getInstance().setCurrAudioSyncRect(null);
					// Stops the update loop and resets the controls to the start. Label L matches
					// the paused label that playAudio sets.
					mHandler.removeCallbacks(mRunnable);
					mSeekBar.setProgress(0);
					mCurrentTime.setText("00:00");
					mPlay.setText("L");
				}
			});
		}
	}
	
	/**
	 * Order: cancel the text runnable, stop the player, cancel polling and release the player, dismiss the popup, then
	 * unregister the receiver.
	 */
	public void close(){
		mTexthandler.removeCallbacks(mTextrunnable);
		// A null player, as after a failed create in buildView, skips stop and release.
		if(mMediaPlayer!=null)
		{
			mMediaPlayer.stop();
			mHandler.removeCallbacks(mRunnable);
			mMediaPlayer.release();
		}
		
		if(mAudioPlayerPopup!=null){
			mAudioPlayerPopup.dismiss();
		}

		// Pairs with the registration in the constructor; nothing else in this class unregisters
		// the receiver.
		mContext.unregisterReceiver(onAudioConfigChange);
	}
	
	/**
	 * Toggles playback. A playing player pauses and shows L; otherwise it starts, shows K and
	 * restarts the update loop. With no player it only creates one from mAudioPath, so another tap
	 * is needed to start playback.
	 */
	public void playAudio(){
		
		if(this.mMediaPlayer != null) {
			
			if(this.mMediaPlayer.isPlaying()){
				mPlay.setText("L");
				this.mMediaPlayer.pause();
			}else{
				mPlay.setText("K");
				this.mMediaPlayer.start();
				setProgress();
			}
		} else {
			
			this.mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(mAudioPath));
		}
	}
	
	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		return false;
	}
	
	/**
	 * Copies the player position into the seek bar and labels, then schedules the next refresh in
	 * 100 ms. The run step recurses only while isPlaying is true, so after a pause or completion
	 * the pending step does nothing and the chain ends.
	 */
	private void setProgress() {
		
		mSeekBar.setProgress(this.mMediaPlayer.getCurrentPosition());
		mTotalTime.setText(getUpdatedTime(this.mMediaPlayer.getDuration()));
		mCurrentTime.setText(getUpdatedTime(this.mMediaPlayer.getCurrentPosition()));
		
		// setting global rect for sync 
		setGlobalAudioSyncRect();
		
		mRunnable= new Runnable() {

			@Override
			public void run() {

				if(mMediaPlayer.isPlaying()){
				
					setProgress();
				}
			}
		};
		mHandler.postDelayed(mRunnable, 100);
	}
	
	private void setGlobalAudioSyncRect() {
	}
	/**
	 * Splits milliseconds into hours, minutes and seconds and drops leftover milliseconds. The
	 * hours field appears only when it is nonzero. Example: 3725000 gives 1, 2 and 5, so
	 * "01:02:05"; 65000 gives "01:05".
	 */
	public String getUpdatedTime(long len) {
		
		StringBuffer buf = new StringBuffer();

		int hours = (int) (len / (60 * 60 * 1000));
		int minutes = (int) (len % (60 * 60 * 1000) / (60 * 1000));
		int seconds = (int) (len % (60 * 60 * 1000) % (60 * 1000)) / 1000;

		if(hours > 0) {
			
			buf = buf.append(String.format("%02d", hours)).append(":");
		}

		buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));

		return buf.toString();
	}
	
		/*
         * shows the popup at the screen centre first,
         * then moves it to its final position
         */
        public void setAudioPlayerPosition() {
        	// Requires mAudioPlayerPopup to be set. The delayed post runs after the popup is
        	// shown, so the final position can use the content view's measured size.
        	WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            Point posTemp = new Point();
            disp.getSize(posTemp);
            final Point posPopup = new Point(posTemp.x/2, posTemp.y/2);
            
            mAudioPlayerPopup.showAtLocation(new View(this.mContext), Gravity.TOP | Gravity.LEFT, posPopup.x, posPopup.y);
                
                
                this.getView().postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                                
                                // set position of the popup view: 0 top left, 1 top right,
                                // 2 bottom left, 3 bottom right, 4 centre
                                int position = 3;
                                // position is fixed at 3, so the bottom-right branch runs.
                                // Example: a 1200 by 800 pages container and a 400 by 100 content
                                // view move the popup to (800, 700).
                                switch(position) {
                        
                                        case 0:
                                                
                                                posPopup.x = 5;
                                                posPopup.y = 5;
                                                break;
                                                
                                        case 1:
                                                
                                                posPopup.x = GlobalDataManager.getInstance().getPagesContainerWidth() - mAudioPlayerPopup.getContentView().getMeasuredWidth();
                                                posPopup.y = 5;
                                                break;
                                                
                                        case 2:
                                                
                                                posPopup.x = 5;
                                                posPopup.y = GlobalDataManager.getInstance().getPagesContainerHeight() - mAudioPlayerPopup.getContentView().getMeasuredHeight();
                                                break;
                                                
                                        case 3:
                                                
                                                posPopup.x = GlobalDataManager.getInstance().getPagesContainerWidth() - mAudioPlayerPopup.getContentView().getMeasuredWidth();
                                                posPopup.y = GlobalDataManager.getInstance().getPagesContainerHeight() - mAudioPlayerPopup.getContentView().getMeasuredHeight();
                                                break;
                                                
                                        case 4:
                                                
                                                posPopup.x = posPopup.x - (mAudioPlayerPopup.getContentView().getMeasuredWidth())/2;
                                                posPopup.y = posPopup.y - (mAudioPlayerPopup.getContentView().getMeasuredHeight())/2;
                                                break;
                                }
                                
                                // update the popup view based on the final position
                                mAudioPlayerPopup.update(posPopup.x, posPopup.y, -1, -1);
                        }
                }, 1); // timer set for updating view
        }
}
