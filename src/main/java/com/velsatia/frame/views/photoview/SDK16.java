/*
 * Runs the given Runnable on the view's next animation frame, a call that needs API level 16.
 */
package com.velsatia.frame.views.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(value = 16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
