/*
 * Pages through an adapter by replacing its single child. setSelection builds the page's view,
 * swaps it in and tells the indicator, while a GestureDetector turns horizontal flings into
 * setSelection calls one page ahead or back.
 */
package com.zalravel.tzt.android.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows an adapter's views one page at a time; a horizontal fling turns to the next or previous
 * page. A FlowIndicator follows the page and its scroll position.
 */
public class ViewFlow extends FrameLayout {
	/** Told each time another page is shown. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mCurrent;
	private FlowIndicator mIndicator;
	private final GestureDetector mGestures;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down lets the detector see the rest of the gesture and report a
				// fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) <= Math.abs(vy))
					return false;
				// A leftward fling (vx<0) goes forward; past the first or last page, setSelection
				// ignores the call.
				setSelection(vx < 0 ? mCurrent + 1 : mCurrent - 1);
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		mAdapter = adapter;
		// Resetting to -1 keeps setSelection(initialPosition) from being skipped as the current
		// page.
		mCurrent = -1;
		setSelection(initialPosition);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** Shows the page at position, when there is one. */
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || position == mCurrent)
			return;
		int old = mCurrent < 0 ? 0 : mCurrent;
		mCurrent = position;
		View page = mAdapter.getView(position, null, this);
		removeAllViews();
		addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (mIndicator != null) {
			// The indicator gets pixel offsets: going from page 1 to page 3 at width 480 reports
			// 1440, from 480.
			mIndicator.onScrolled(position * getWidth(), 0, old * getWidth(), 0);
			mIndicator.onSwitched(page, position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean handled = mGestures.onTouchEvent(ev);
		// A down is never intercepted, so children receive it. The touch is taken from them only
		// on the event where the detector reports a horizontal fling.
		return handled && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mGestures.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
