/*
 * ImageView with pinch zoom, double-tap zoom and dragging, built from two matrices: mBaseMatrix
 * fits the image centered in the view, and mSuppMatrix holds the user's scale and translation.
 * Each gesture edits mSuppMatrix and calls updateMatrix, which corrects the translation and draws
 * the product of the two. A new drawable or a new view size resets the user transform.
 */
package com.velsatia.frame.views.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、双击缩放、拖动的ImageView
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final Matrix mBaseMatrix = new Matrix();// 居中显示
	private final Matrix mSuppMatrix = new Matrix();// 用户的缩放和拖动
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamping keeps the user scale in 1..3: at 2.5 with factor 1.4 the target
						// is 3, so s = 3 / 2.5 = 1.2.
						float target = Math.max(MIN_SCALE,
								Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
						float s = target / getScale();
						mSuppMatrix.postScale(s, s, detector.getFocusX(), detector.getFocusY());
						updateMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						mSuppMatrix.postTranslate(-dx, -dy);
						updateMatrix();
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// 双击在原大小和放大之间切换
						float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
						// From any scale below 2 it animates to 2, otherwise back to 1; for
						// example, from 2.5 it zooms out to 1.
						SDK16.postOnAnimation(PhotoView.this,
								new ZoomRunnable(getScale(), target, e.getX(), e.getY()));
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// 放大时拖动图片，不让ViewPager翻页
			getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Returning true for every event keeps the rest of each gesture coming to both detectors.
		return true;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only the X scale is read, since every scale applied here uses equal X and Y factors.
		return mValues[Matrix.MSCALE_X];
	}

	// 图片按原比例居中显示
	private void resetMatrix() {
		Drawable d = getDrawable();
		// Waits for a drawable with a known width and a laid-out view; onSizeChanged runs this
		// again after layout.
		if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
			return;
		}
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mSuppMatrix.reset();
		updateMatrix();
	}

	// 校正边界后应用矩阵
	private void updateMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// The image bounds are mapped through the current product, the correcting shift is added
		// to mSuppMatrix, and the product is rebuilt so the shift is drawn.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(rect);
		mSuppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()),
				offset(rect.top, rect.bottom, getHeight()));
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	// 比控件小则居中，否则不留空白
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// Smaller than the view means centered: width 1000 with the image at 100..700 returns
			// 200 - 100 = 100, which moves it to 200..800.
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	// 双击缩放动画
	private class ZoomRunnable implements Runnable {
		private final float mFrom, mTo, mFocusX, mFocusY;
		private final long mStartTime = SystemClock.uptimeMillis();

		ZoomRunnable(float from, float to, float focusX, float focusY) {
			mFrom = from;
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
		}

		@Override
		public void run() {
			// t rises linearly from 0 to 1 over 200 ms. Each frame scales by the interpolated
			// target over the current scale, so late frames still land on the right value, and the
			// runnable reposts itself until t is 1.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / 200f);
			float s = (mFrom + (mTo - mFrom) * t) / getScale();
			mSuppMatrix.postScale(s, s, mFocusX, mFocusY);
			updateMatrix();
			if (t < 1f) {
				SDK16.postOnAnimation(PhotoView.this, this);
			}
		}
	}
}
