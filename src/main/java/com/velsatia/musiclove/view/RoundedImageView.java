/*
 * An ImageView that clips its drawing to the largest circle centered in the view. For example, a
 * 120x80 view shows a circle of radius 40 centered at (60, 40).
 */
package com.velsatia.musiclove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形图片 */
public class RoundedImageView extends ImageView {
	private Path path = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 裁剪成圆形
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save/restore keeps the clip limited to the image itself, so later drawing on this canvas
		// is not clipped. The Path is a reused field to avoid allocating one on every draw.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
