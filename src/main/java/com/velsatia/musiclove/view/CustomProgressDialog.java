/*
 * A centered loading dialog built from a fixed style and layout, created only through
 * createDialog, with the caller deciding whether back can cancel it.
 */
package com.velsatia.musiclove.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.velsatia.musiclove.R;

/** 加载中对话框 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context, boolean cancelable) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.style_progress_dialog_custom);
		dialog.setContentView(R.layout.progress_dialog_custom);
		// Gravity is set on the window attributes after setContentView, which places the dialog in
		// the center of the screen.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
