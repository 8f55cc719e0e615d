/*
 * Static lookups that turn numeric codes from entities into display text, partly from hard-coded
 * cases and partly from string-array resources. Every lookup returns a string rather than null for
 * unknown input.
 */
package com.velsatia.musiclove.util;

import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.TeacherSchedule;

/** 各种编号转成中文名称 */
public class NameUtils {

	/** 性别[1-男，2-女]，其他为不限 */
	public static String getSex(int gender) {
		// getSex, getSexName and getSexNil differ only in what they return for codes other than 1
		// and 2: "不限", an empty string, or "未设置".
		switch (gender) {
		case 1:
			return "男";
		case 2:
			return "女";
		default:
			return "不限";
		}
	}

	/** 性别[1-男，2-女] */
	public static String getSexName(int sex) {
		switch (sex) {
		case 1:
			return "男";
		case 2:
			return "女";
		default:
			return "";
		}
	}

	/** 性别[1-男，2-女]，其他为未设置 */
	public static String getSexNil(int gender) {
		switch (gender) {
		case 1:
			return "男";
		case 2:
			return "女";
		default:
			return "未设置";
		}
	}

	/** 上课时间，如“周一上午” */
	public static String getWeekAndPeriod(int weekId, int dayType) {
		return new TeacherSchedule(weekId, dayType).getWeekAndPeriod();
	}

	/** 上课类型 */
	public static String getClassType(int classType, int homeService) {
		// classType 2 takes precedence over homeService. For example, classType 2 with homeService
		// 1 gives the group-class label, not the teacher-visits label.
		if (classType == 2) {
			return "多人上课（大课）";
		} else if (homeService == 1) {
			return "教师登门";
		} else if (homeService == 2) {
			return "学生登门";
		}
		return "";
	}

	/** 最深一级的地区名，如“山东省-青岛市-市南区”得到“市南区” */
	public static String getDeepestAreaName(String areaName) {
		if (areaName == null) {
			return "";
		}
		String[] names = areaName.split("-");
		// Takes the text after the last hyphen. "a-b-c" gives "c", text without a hyphen is
		// returned whole, and a trailing hyphen is ignored because split drops trailing empty
		// parts.
		return names[names.length - 1];
	}

	/** 最近调律时间 */
	public static String getLastTuning(int lastTime) {
		return getArrayItem(R.array.last_piano_tuning, lastTime);
	}

	/** 钢琴类型 */
	public static String getPainoType(int type) {
		return getArrayItem(R.array.piano_type, type);
	}

	private static String getArrayItem(int arrayId, int index) {
		String[] items = BaseApplication.getInstance().getResources().getStringArray(arrayId);
		// Any index outside the array, including negative codes, gives an empty string instead of
		// throwing.
		return index >= 0 && index < items.length ? items[index] : "";
	}
}
