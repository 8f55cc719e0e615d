/*
 * Converts dp to whole pixels using the screen's display density.
 */
package com.velsatia.frame.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class UnitConversion {

	// dp转px
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values: 3dp at density 1.5 is 4.5, plus 0.5
		// is 5.0, which gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
