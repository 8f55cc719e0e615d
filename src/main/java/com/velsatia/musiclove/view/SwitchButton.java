/*
 * A two-state toggle drawn by hand on top of CompoundButton, so its checked state and click
 * toggling come from the platform class. onDraw only paints a rounded track and a round knob for
 * the current state.
 */
package com.velsatia.musiclove.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** 开关按钮，点击切换 */
public class SwitchButton extends CompoundButton {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Minimum size is 50x28 dp converted to pixels; at density 2.0 that is 100x56 px.
		setMinWidth((int) (50 * density));
		setMinHeight((int) (28 * density));
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		// 底色：开为绿色，关为灰色
		paint.setColor(isChecked() ? 0xff4cd964 : 0xffcccccc);
		rect.set(0, 0, w, h);
		// A corner radius of half the height makes the track a pill shape whatever the width.
		canvas.drawRoundRect(rect, r, r, paint);
		// 滑块
		paint.setColor(Color.WHITE);
		// The knob sits at the right end when checked and the left end otherwise, and is inset by
		// 2 px from the track edge.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, paint);
	}
}
