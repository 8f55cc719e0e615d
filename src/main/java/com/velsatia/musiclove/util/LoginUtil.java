/*
 * Reports logged in exactly when BaseApplication holds login info; the context argument is not
 * used.
 */
package com.velsatia.musiclove.util;

import android.content.Context;

import com.velsatia.musiclove.BaseApplication;

/** 登录状态 */
public class LoginUtil {

	/** 是否已登录 */
	public static boolean isLogin(Context context) {
		return BaseApplication.getLoginInfo() != null;
	}
}
