/*
 * Models one cell of a weekly timetable as a weekday, a period of the day and a status, each an
 * enum value. getWeekName and getPeriodName turn the enums into Chinese labels, and
 * getWeekAndPeriod joins them into one caption. initScheduleData builds a fresh 4×8 grid in
 * row-major order: rows are periods NIL, MORNING, AFTERNOON, NIGHT, and columns are weekdays with
 * NIL first, then Monday to Saturday, then Sunday. Every generated cell has Status.NIL.
 */
package com.velsatia.musiclove.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 课表类 */
public class Schedule implements Serializable {

	/**
	 * A fixed UID keeps serialized Schedule objects readable after compatible class changes.
	 */
	private static final long serialVersionUID = 4354250808360967317L;

	/**
	 * These fields are null after the no-arg constructor. Both label getters switch on them, and a
	 * switch on a null enum throws NullPointerException, so they must be set first.
	 */
	private WeekDay week;
	private Period period;
	private Status status;

	/**
	 * Ordinals run NIL=0, SUNDAY=1 up to SATURDAY=7; the grid in initScheduleData uses a different
	 * column order.
	 */
	public static enum WeekDay {
		NIL, SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
	}

	/**
	 * Ordinals run NIL=0 to NIGHT=3, matching the row order of the generated grid.
	 */
	public static enum Period {
		NIL, MORNING, AFTERNOON, NIGHT
	}

	public static enum Status {
		/**
		 * 无
		 */
		NIL,
		/**
		 * 单身+学员上门
		 */
		SINGLE_STUDENT_DOOR,
		/**
		 * 单身+老师上门
		 */
		SINGLE_TEACHER_DOOR,
		/*
		 * 多人学习
		 */
		MULTI_STUDENTS,
		/**
		 * 已预约
		 */
		APPOINTMENTED
	}

	/**
	 * Returns only the day character, e.g. WEDNESDAY gives "三". NIL gives an empty string, and the
	 * default branch is not reached by any current constant.
	 */
	public String getWeekName() {
		String weekName = "";
		switch (week) {
		case NIL:
			weekName = "";
			break;
		case SUNDAY:
			weekName = "日";
			break;
		case MONDAY:
			weekName = "一";
			break;
		case TUESDAY:
			weekName = "二";
			break;
		case WEDNESDAY:
			weekName = "三";
			break;
		case THURSDAY:
			weekName = "四";
			break;
		case FRIDAY:
			weekName = "五";
			break;
		case SATURDAY:
			weekName = "六";
			break;
		default:
			break;
		}

		return weekName;
	}

	public WeekDay getWeek() {
		return week;
	}

	public void setWeek(WeekDay week) {
		this.week = week;
	}

	public Period getPeriod() {
		return period;
	}

	public void setPeriod(Period period) {
		this.period = period;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Schedule() {
	}

	/**
	 * The parameters come as period then week, the reverse of the field order; status defaults to
	 * NIL.
	 */
	public Schedule(Period period, WeekDay week) {
		this(period, week, Status.NIL);
	}

	public Schedule(Period period, WeekDay week, Status status) {
		this.week = week;
		this.period = period;
		this.status = status;
	}

	/**
	 * Same mapping scheme as getWeekName: NIL gives an empty string, and every other period gives
	 * its label.
	 */
	public String getPeriodName() {
		String periodName = "";
		switch (period) {
		case NIL:
			periodName = "";
			break;
		case MORNING:
			periodName = "上午";
			break;
		case AFTERNOON:
			periodName = "下午";
			break;
		case NIGHT:
			periodName = "晚上";
			break;
		default:
			break;
		}
		return periodName;
	}

	/**
	 * MONDAY with MORNING gives "星期一  上午", with two spaces. With both NIL the result is "星期"
	 * followed by two spaces, not an empty string.
	 */
	public String getWeekAndPeriod() {
		return "星期" + getWeekName() + "  " + getPeriodName();
	}

	/**
	 * Uses none of this instance's fields and returns a new list of 32 cells on each call.
	 */
	public List<Schedule> initScheduleData() {
		List<Schedule> list = new ArrayList<Schedule>();
		// Row 0 is the NIL period, with the NIL weekday in column 0.
		Schedule schedule00 = new Schedule(Period.NIL, WeekDay.NIL);
		Schedule schedule01 = new Schedule(Period.NIL, WeekDay.MONDAY);
		Schedule schedule02 = new Schedule(Period.NIL, WeekDay.TUESDAY);
		Schedule schedule03 = new Schedule(Period.NIL, WeekDay.WEDNESDAY);
		Schedule schedule04 = new Schedule(Period.NIL, WeekDay.THURSDAY);
		Schedule schedule05 = new Schedule(Period.NIL, WeekDay.FRIDAY);
		Schedule schedule06 = new Schedule(Period.NIL, WeekDay.SATURDAY);
		// Sunday goes in the last column, even though the enum lists SUNDAY before MONDAY.
		Schedule schedule07 = new Schedule(Period.NIL, WeekDay.SUNDAY);

		Schedule schedule10 = new Schedule(Period.MORNING, WeekDay.NIL);
		Schedule schedule11 = new Schedule(Period.MORNING, WeekDay.MONDAY);
		Schedule schedule12 = new Schedule(Period.MORNING, WeekDay.TUESDAY);
		Schedule schedule13 = new Schedule(Period.MORNING, WeekDay.WEDNESDAY);
		Schedule schedule14 = new Schedule(Period.MORNING, WeekDay.THURSDAY);
		Schedule schedule15 = new Schedule(Period.MORNING, WeekDay.FRIDAY);
		Schedule schedule16 = new Schedule(Period.MORNING, WeekDay.SATURDAY);
		Schedule schedule17 = new Schedule(Period.MORNING, WeekDay.SUNDAY);

		Schedule schedule20 = new Schedule(Period.AFTERNOON, WeekDay.NIL);
		Schedule schedule21 = new Schedule(Period.AFTERNOON, WeekDay.MONDAY);
		Schedule schedule22 = new Schedule(Period.AFTERNOON, WeekDay.TUESDAY);
		Schedule schedule23 = new Schedule(Period.AFTERNOON, WeekDay.WEDNESDAY);
		Schedule schedule24 = new Schedule(Period.AFTERNOON, WeekDay.THURSDAY);
		Schedule schedule25 = new Schedule(Period.AFTERNOON, WeekDay.FRIDAY);
		Schedule schedule26 = new Schedule(Period.AFTERNOON, WeekDay.SATURDAY);
		Schedule schedule27 = new Schedule(Period.AFTERNOON, WeekDay.SUNDAY);

		Schedule schedule30 = new Schedule(Period.NIGHT, WeekDay.NIL);
		Schedule schedule31 = new Schedule(Period.NIGHT, WeekDay.MONDAY);
		Schedule schedule32 = new Schedule(Period.NIGHT, WeekDay.TUESDAY);
		Schedule schedule33 = new Schedule(Period.NIGHT, WeekDay.WEDNESDAY);
		Schedule schedule34 = new Schedule(Period.NIGHT, WeekDay.THURSDAY);
		Schedule schedule35 = new Schedule(Period.NIGHT, WeekDay.FRIDAY);
		Schedule schedule36 = new Schedule(Period.NIGHT, WeekDay.SATURDAY);
		Schedule schedule37 = new Schedule(Period.NIGHT, WeekDay.SUNDAY);

		// Insertion order fixes the indexing: index = row × 8 + column, so index 11 is
		// MORNING/WEDNESDAY and index 31 is NIGHT/SUNDAY.
		list.add(schedule00);
		list.add(schedule01);
		list.add(schedule02);
		list.add(schedule03);
		list.add(schedule04);
		list.add(schedule05);
		list.add(schedule06);
		list.add(schedule07);

		list.add(schedule10);
		list.add(schedule11);
		list.add(schedule12);
		list.add(schedule13);
		list.add(schedule14);
		list.add(schedule15);
		list.add(schedule16);
		list.add(schedule17);

		list.add(schedule20);
		list.add(schedule21);
		list.add(schedule22);
		list.add(schedule23);
		list.add(schedule24);
		list.add(schedule25);
		list.add(schedule26);
		list.add(schedule27);

		list.add(schedule30);
		list.add(schedule31);
		list.add(schedule32);
		list.add(schedule33);
		list.add(schedule34);
		list.add(schedule35);
		list.add(schedule36);
		list.add(schedule37);

		// The caller gets a mutable ArrayList that no other object refers to.
		return list;
	}
}
