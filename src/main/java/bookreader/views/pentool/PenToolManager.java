/*
 * Keeps one page's pen strokes: it loads them from the database, records new strokes from touch
 * input, and draws them on a canvas. Touches are ignored until start() is called and a page has
 * been set with setPageVO. In delete mode a touch toggles nearby strokes in a shared selection
 * list, and the selected strokes are drawn with a dash. A timer advances that dash's offset every
 * 100 ms through a Handler. Points are stored unscaled and multiplied by mScale when drawn.
 */
package bookreader.views.pentool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtils;
import bookreader.databases.dbhandler.UgcDBHandler;
import bookreader.interfaces.PentoolVO;
import bookreader.interfaces.UserPageVO;
import bookreader.notifier.GlobalDataManager;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

import java.util.ArrayList;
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
	private ArrayList<PentoolVO> mPageMarks = new ArrayList<>();
	
	public PenToolManager(Context contex) {
		mContext = contex;
	}
	
	public void setView(View view) {
		mView = view;
	}

	public void setPageVO(UserPageVO vo) {
		mMainUserPageVO = vo;
		// A null page gives an empty list. Otherwise the page's strokes are loaded for its book
		// ID, the current user code and its page sequence, replacing the earlier list.
		mPageMarks = vo == null ? new ArrayList<PentoolVO>() : UgcDBHandler.getInstance(mContext)
				.getPenMarks(vo.getBookID(), AppUtils.getUserCode(mContext), vo.getPageSequence());
	}

	public ArrayList<PentoolVO> getPageMarks() {
		return mPageMarks;
	}
	
	public void start() {
		mIsPentoolActive = true;
	}
	
	public void stop() {
		mIsPentoolActive = false;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false while inactive so the event can go to other handlers. Otherwise it returns
		// true even when no page is set.
		if (!mIsPentoolActive)
			return false;

		
		drawPenToolOnTouch(event);
		return true;
	}
	
	/**
	 * Draws the page's stored strokes and the one being drawn, at the page's scale; strokes picked
	 * for erasing are drawn in the selection colour with a moving dash.
	 */
	public void onDrawView(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		for (PentoolVO vo : mPageMarks) {
			// Strokes whose UGC ID is 0 are skipped.
			if (vo.getUGCID() == 0) {
				continue;
			}
			boolean selected = GlobalDataManager.getInstance().getSelectedPenPathVos().contains(vo);
			// The stored colour is six hex digits, so adding "#" makes an opaque colour for
			// parseColor.
			paint.setColor(selected ? DEFAULT_SELECTION_COLOR : Color.parseColor("#" + vo.getColor()));
			paint.setPathEffect(selected ? new android.graphics.DashPathEffect(new float[]{8, 4}, mPhase) : null);
			paint.setStrokeWidth(vo.getSize() * mScale);
			canvas.drawPath(pathOf(vo), paint);
		}
		if (mPentoolPathVo != null) {
			paint.setPathEffect(null);
			paint.setColor(Color.parseColor("#" + mPentoolPathVo.getColor()));
			paint.setStrokeWidth(mPentoolPathVo.getSize() * mScale);
			canvas.drawPath(pathOf(mPentoolPathVo), paint);
		}
	}

	/**
	 * Reads points as x,y pairs: the first pair starts the path and each later pair adds a
	 * straight line. A trailing odd value is ignored, and an empty array gives an empty path.
	 */
	private Path pathOf(PentoolVO vo) {
		Path path = new Path();
		float[] p = vo.getPoints();
		for (int i = 0; i + 1 < p.length; i += 2) {
			if (i == 0) {
				path.moveTo(p[i] * mScale, p[i + 1] * mScale);
			} else {
				path.lineTo(p[i] * mScale, p[i + 1] * mScale);
			}
		}
		return path;
	}

	/**
	 * Drawing: a stroke starts on touch down, follows the finger and is saved when it lifts. In
	 * delete mode a touch picks (or drops) the strokes that pass near it for the eraser.
	 */
	private void drawPenToolOnTouch(MotionEvent event) {
		if (mMainUserPageVO == null) {
			return;
		}
		// Touch coordinates are divided by the scale before they are stored. With mScale 2, a
		// touch at x 200 is stored as 100 and drawn back at 200.
		float x = event.getX() / mScale;
		float y = event.getY() / mScale;
		if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A 30-unit box centred on the touch, in unscaled page units. A stroke is hit if
				// any of its stored points falls inside; a touch at (100,100) hits points from 85
				// to 115 on each axis.
				RectF touch = new RectF(x - 15, y - 15, x + 15, y + 15);
				for (PentoolVO vo : mPageMarks) {
					float[] p = vo.getPoints();
					for (int i = 0; i + 1 < p.length; i += 2) {
						if (touch.contains(p[i], p[i + 1])) {
							// Toggles the stroke: if it is already selected, remove succeeds and
							// deselects it; otherwise it is added. The break stops a stroke from
							// being toggled twice in one touch.
							if (!GlobalDataManager.getInstance().getSelectedPenPathVos().remove(vo)) {
								GlobalDataManager.getInstance().getSelectedPenPathVos().add(vo);
							}
							break;
						}
					}
				}
				startAnimation();
			}
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					PenToolHelper helper = new PenToolHelper(mContext);
					mPentoolPathVo = new PentoolVO();
					mPentoolPathVo.setFolioID(mMainUserPageVO.getBookID());
					mPentoolPathVo.setPageID(mMainUserPageVO.getPageSequence());
					// Masking drops the alpha byte, so 0xFF0000FF becomes "0000FF".
					mPentoolPathVo.setColor(String.format("%06X", helper.getCurrPenColorInt() & 0xFFFFFF));
					mPentoolPathVo.setSize(helper.getCurrPenColorSizeInt());
					mPentoolPathVo.addPoint(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					if (mPentoolPathVo != null) {
						mPentoolPathVo.addPoint(x, y);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mPentoolPathVo != null) {
						mPentoolPathVo.addPoint(x, y);
						// The finished stroke is saved to the database, then added to the
						// in-memory list so it is drawn without reloading.
						new PenToolHelper(mContext).addPenMarkToDB(mPentoolPathVo, 0);
						mPageMarks.add(mPentoolPathVo);
						mPentoolPathVo = null;
					}
					break;
			}
		}
		if (mView != null) {
			mView.invalidate();
		}
	}

	
	@Override
	public void destory() {
		// Removes pending phase messages and clears the current stroke and page, so touches are
		// ignored until setPageVO is called again. The loaded marks stay in the list.
		mIsPentoolActive = false;
		Timer timer = mCustomTimer;
		if (timer != null) {
			timer.cancel();
			timer.purge();
			mCustomTimer = null;
			mCustomTask = null;
		}
		handler.removeCallbacksAndMessages(null);
		if (mPentoolPathVo != null) {
			mPentoolPathVo = null;
		}

		if (mMainUserPageVO != null) {
			mMainUserPageVO = null;
		}
		
		if (null != mView) {
			mView.invalidate();
		}
		if (tempUserpageVO != null) {
			tempUserpageVO = null;
		}
	}
	
	
	/**
	 * The no-argument Handler uses the looper of the thread that builds this manager, so
	 * invalidate runs there and not on the timer thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// From 0 one message first sets 4 and then 8. Next comes 12, then 0, so the dash
			// offset cycles through 8, 12 and 0.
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
		// Only one timer runs at a time, however many delete-mode touches arrive. The first tick
		// comes at once and later ticks follow every 100 ms.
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
				mCustomTimer.cancel();
				mCustomTimer.purge();
				mCustomTimer = null;
				mCustomTask = null;
			}
			// The message is still sent on the tick that stops the timer, so the view redraws once
			// more after delete mode is left.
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
