/*
 * Keeps exactly one child view: the adapter's view at the current position. Touch events that the
 * owner passes to onGalleryTouchEvent feed a GestureDetector. Its fling handler calls moveTo,
 * which wraps or rejects the new position, swaps the child for a freshly built adapter view and
 * then tells every registered listener the new position.
 */
package com.lanrirel.planactivity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Shows one view of its adapter at a time and moves to the next or previous one on a horizontal
 * fling handed in through onGalleryTouchEvent.
 */
public class FlingGallery extends FrameLayout {
	private Adapter adapter;
	/**
	 * Wrapping is on unless setIsGalleryCircular(false) is called.
	 */
	private boolean isGalleryCircular = true;
	private int currentPosition = 0;
	private ArrayList<OnGalleryChangeListener> listeners = new ArrayList<OnGalleryChangeListener>();
	private GestureDetector gestureDetector;

	public FlingGallery(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onGalleryTouchEvent return true for it, so an
				// owner that returns this value keeps getting the rest of the gesture.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling to the left shows the next view, to the right the previous one.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					// Flings whose vertical speed is at least their horizontal speed do nothing.
					moveTo(velocityX < 0 ? currentPosition + 1 : currentPosition - 1);
				}
				return true;
			}
		});
	}

	public void setIsGalleryCircular(boolean isGalleryCircular) {
		this.isGalleryCircular = isGalleryCircular;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// A new adapter always starts from position 0; views are built with no convertView, so
		// none is reused.
		currentPosition = 0;
		removeAllViews();
		addView(adapter.getView(currentPosition, null, this));
	}

	public void addGalleryChangeListener(OnGalleryChangeListener listener) {
		listeners.add(listener);
	}

	public boolean onGalleryTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Past either end the gallery wraps when circular and stays put otherwise.
	 */
	private void moveTo(int position) {
		int count = adapter.getCount();
		if (isGalleryCircular) {
			// Wraps one step past either end: with 3 views, -1 becomes (-1 + 3) % 3 = 2 and 3
			// becomes 6 % 3 = 0.
			position = (position + count) % count;
		} else if (position < 0 || position >= count) {
			// When the position is out of range and wrapping is off, the view and position stay
			// and no listener is called.
			return;
		}
		currentPosition = position;
		removeAllViews();
		addView(adapter.getView(currentPosition, null, this));
		// Listeners run in registration order, after the new view is in place.
		for (OnGalleryChangeListener listener : listeners) {
			listener.onGalleryChange(currentPosition);
		}
	}
}
