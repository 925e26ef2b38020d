/*
 * Wraps VideoView so that callers can subscribe to touches on the video through a list of
 * VplayerListeners. Every constructor calls init to create the list before it is used.
 * onTouchEvent calls the gesture callback directly on each ACTION_DOWN, so listeners fire when a
 * finger goes down rather than after a completed tap, and the event still reaches VideoView's own
 * handling.
 */
package bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.VideoView;

import bookreader.listener.VplayerListeners;

import java.util.ArrayList;

public class VideoPlayer extends VideoView {
	private ArrayList<VplayerListeners> listeners;
	private  void init(){
		listeners =new ArrayList<VplayerListeners>();
	}

	public VideoPlayer(Context context) {
		super(context);
		init();
	}

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	  init();
	}
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			// Iterates the live list, so a listener must not add or remove listeners from inside
			// singleTapListener, or a ConcurrentModificationException is thrown.
			for (VplayerListeners l : listeners) {
				l.singleTapListener(e);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}
	};

	public void addTapListener(VplayerListeners l) {
		listeners.add(l);
	}

	public void removeTapListener(VplayerListeners l) {
		listeners.remove(l);
	}

	public void clearAllTapListeners() {
		listeners.clear();
	}

	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No GestureDetector is involved; only ACTION_DOWN triggers the callback, so each touch
		// notifies each listener once.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			gestureListener.onSingleTapUp(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}
}
