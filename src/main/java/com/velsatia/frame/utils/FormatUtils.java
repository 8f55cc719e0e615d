/*
 * Static checks for an EditText that holds only whitespace and for an 11-digit string that starts
 * with 1.
 */
package com.velsatia.frame.utils;

import android.widget.EditText;

/**
 * 输入格式检查
 */
public class FormatUtils {

	// 输入框是否为空（空白也算空）
	public static boolean isNull(EditText et) {
		return et.getText().toString().trim().length() == 0;
	}

	// 是否是11位手机号（1开头）
	public static boolean matchPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
