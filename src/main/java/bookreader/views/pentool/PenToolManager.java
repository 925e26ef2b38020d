package bookreader.views.pentool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import bookreader.interfaces.PentoolVO;
import bookreader.interfaces.UserPageVO;
import bookreader.notifier.GlobalDataManager;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

import java.util.Timer;
import java.util.TimerTask;

public class PenToolManager implements IDestroyable{
	
	private float mPhase = 0.0f;
	private Context mContext;
	private UserPageVO mMainUserPageVO;
	private PentoolVO mPentoolPathVo;
	
	private boolean mIsPentoolActive;
	private View mView;
	private float mScale=1.0f;
	private int DEFAULT_PEN_SIZE = 12;
	private String DEFAULT_PEN_COLOR = "010002";
	private int DEFAULT_SELECTION_COLOR = Color.RED;
	private Timer mCustomTimer;
	private CustomTimerTask mCustomTask;
	private UserPageVO tempUserpageVO = new UserPageVO();
	
	public PenToolManager(Context contex) {
		mContext = contex;
	}
	
	public void setView(View view) {
		mView = view;
	}

	public void setPageVO(UserPageVO vo) {
		mMainUserPageVO = vo;
	}
	
	public void start() {
		mIsPentoolActive = true;
	}
	
	public void stop() {
		mIsPentoolActive = false;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while inactive lets the touch pass to other handlers. While active,
		// every event is consumed.
		if (!mIsPentoolActive)
			return false;

		
		drawPenToolOnTouch(event);
		return true;
	}
	
	public void onDrawView(Canvas canvas) {
	}
	
	private void drawPenToolOnTouch(MotionEvent event) {
	}

	
	@Override
	public void destory() {
		mIsPentoolActive = false;
		if (mPentoolPathVo != null) {
			mPentoolPathVo = null;
		}

		if (mMainUserPageVO != null) {
			mMainUserPageVO = null;
		}
		
		// Forces a redraw so nothing drawn from the released page data stays on screen.
		if (null != mView) {
			mView.invalidate();
		}
		if (tempUserpageVO != null) {
			tempUserpageVO = null;
		}
	}
	
	
	/**
	 * The handler is bound to the looper of the thread that builds this manager. The timer thread
	 * posts here, so invalidate runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The first check falls through into the second, so 0 jumps straight to 8. The visited
			// phases are 0, 8, 12, 0.
			if (mPhase == 0)
				mPhase = 4.0f;

			// Advances the animation phase for the pen eraser mode.
			if (mPhase == 4.0f)
				mPhase = 8.0f;
			else if (mPhase == 8.0f)
				mPhase = 12.0f;
			else if (mPhase == 12.0f)
				mPhase = 0.0f;

			if (null != mView) {
				mView.invalidate();
			}

		}
	};

	private void startAnimation() {
		// Only one timer runs at a time. It ticks every 100 ms with no initial delay, so one phase
		// cycle takes 300 ms.
		if (mCustomTimer == null) {
			mCustomTask = new CustomTimerTask();
			mCustomTimer = new Timer();
			mCustomTimer.schedule(mCustomTask, 0, 100);
		}
	}


	class CustomTimerTask extends TimerTask {
		@Override
		public void run() {
			// Stops the timer once the eraser mode has been left.
			if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
				// Cancelling from inside run lets the current run finish. Nulling the fields lets
				// startAnimation create a fresh timer later.
				mCustomTimer.cancel();
				mCustomTimer.purge();
				mCustomTimer = null;
				mCustomTask = null;
			}
			// Still sent on the stopping tick, so the view gets one last redraw.
			handler.sendEmptyMessage(0);
		}
	}
	
	public void setColor(String color) {
		DEFAULT_PEN_COLOR = color;
	}
	
	public void setSelectionColor(int color) {
		DEFAULT_SELECTION_COLOR = color;
	}

	public float getScale() {
		return mScale;
	}

	public void setScale(float _scale) {
		mScale = _scale;
	}

	public void setSize(int size) {
		DEFAULT_PEN_SIZE = size;
	}
}
