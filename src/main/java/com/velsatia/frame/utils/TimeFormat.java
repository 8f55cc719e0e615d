/*
 * Formats a Date with a pattern the caller gives, building a new SimpleDateFormat on each call in
 * the default locale and time zone.
 */
package com.velsatia.frame.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeFormat {

	public static String formatDateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
