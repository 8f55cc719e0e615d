/*
 * A ViewPager that swallows IllegalArgumentException during touch interception and returns false,
 * so the event stays with the child view and multi-finger gestures don't crash.
 */
package com.velsatia.musiclove.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 放图片缩放控件的ViewPager */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// 多指缩放图片时ViewPager会抛pointerIndex异常
			return false;
		}
	}
}
