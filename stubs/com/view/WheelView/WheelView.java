/*
 * Stand-in for the third-party wheel widget of the same name, whose package no registry serves: a
 * vertical wheel that draws the adapter's items around the current one and turns on a vertical
 * drag or fling, wrapping round when cyclic.
 */
package com.view.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {
	/** Items drawn above and below the current one. */
	private static final int SIDE_ITEMS = 2;
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private boolean cyclic;
	private Paint paint;
	private float dragged;
	private GestureDetector gestureDetector;

	public WheelView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				dragged = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging up by one item height brings the next item to the middle.
				dragged += distanceY;
				int steps = (int) (dragged / itemHeight());
				dragged -= steps * itemHeight();
				turn(steps);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// One more item for every item height a tenth of a second would cover.
				turn((int) (-velocityY / 10 / itemHeight()));
				return true;
			}
		});
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the paint for the items; runs before the first draw.
	 */
	public void initResourcesIfNecessary() {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(itemHeight() * 0.6f);
			paint.setColor(0xFF333333);
		}
	}

	private int itemHeight() {
		return (int) (30 * getResources().getDisplayMetrics().density);
	}

	/**
	 * A cyclic wheel wraps round; any other stops at its first and last item.
	 */
	private void turn(int steps) {
		int count = adapter.getItemsCount();
		int item = currentItem + steps;
		setCurrentItem(cyclic ? (item % count + count) % count : Math.max(0, Math.min(count - 1, item)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		initResourcesIfNecessary();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter.getItemsCount();
		for (int i = -SIDE_ITEMS; i <= SIDE_ITEMS; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// The current item is drawn solid, the others faded.
			paint.setAlpha(i == 0 ? 255 : 100);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f,
					getHeight() / 2f + i * itemHeight() + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps a surrounding scroll view from taking the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		return gestureDetector.onTouchEvent(event);
	}
}
