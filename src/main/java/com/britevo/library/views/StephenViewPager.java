/*
 * ViewPager whose swiping can be turned off; when off it neither intercepts nor handles touches,
 * so children still get them and pages change only from code.
 */
package com.britevo.library.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动翻页的ViewPager
 */
public class StephenViewPager extends ViewPager {

	private boolean scrollable = true;

	public StephenViewPager(Context context) {
		super(context);
	}

	public StephenViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Short-circuits: when swiping is off, super never sees the events, so no drag starts.
		return scrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable && super.onInterceptTouchEvent(ev);
	}
}
