/*
 * Two static checks: whether a string uses only the allowed tag/alias characters, and whether the
 * device currently has a connected active network.
 */
package com.velsatia.musiclove.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/** 极光推送用的工具 */
public class ExampleUtil {

	/** 校验Tag和Alias：字母、数字、下划线、汉字 */
	public static boolean isValidTagAndAlias(String s) {
		// Allowed characters are the CJK range given, digits, ASCII letters, underscore and
		// hyphen; the * quantifier also accepts an empty string.
		return Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]*$").matcher(s).matches();
	}

	/** 网络是否连接 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// A null active network, as when there is no connection at all, counts as not connected.
		return info != null && info.isConnected();
	}
}
