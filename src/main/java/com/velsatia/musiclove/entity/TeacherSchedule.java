/*
 * Holds one weekly time slot of a teacher's timetable. Gson fills it from JSON through the
 * SerializedName keys, and it travels between screens as a Serializable extra. Besides plain
 * accessors, it turns the numeric weekday and period codes into Chinese labels. getClazzType picks
 * a single status label by priority: booked first, then class type 2, then who travels to whom.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 教师时间表 
 */
public class TeacherSchedule implements Serializable{

	/**
	 * A fixed serialization ID keeps instances written into a Bundle readable after the class is
	 * edited.
	 */
	private static final long serialVersionUID = -2281052783273032452L;

	/**
	 * Gson matches these annotation strings, not the Java field names, to the server's JSON keys,
	 * so a key change must be made in the annotation.
	 */
	@SerializedName("DayId")
	private int dayId; //ID
	
	@SerializedName("WeekId")
	private int weekId; //星期
	
	@SerializedName("DayType")
	private int dayType;//[1-上午，2-下午，3-晚上]	
	
	@SerializedName("AppointmentNumber")
	private int appointmentNumber;//上课人数 
	
	@SerializedName("ReservationNumber")
	private int reservationNumber;//约课人数 
	
	@SerializedName("IsEnabled")
	private boolean isEnabled;//是否启用 
	
	@SerializedName("HomeService")
	private int homeService;//[1-教师登门，2-学生登门] 
	
	/**
	 * isOrdered says the slot is already booked, while isCanOrdered separately says whether it may
	 * be booked.
	 */
	@SerializedName("IsOrdered")
	private boolean isOrdered;//[true-已约，false-未约]
	
	@SerializedName("IsCanOrdered")
	private boolean isCanOrdered;//是否可预约

	@SerializedName("ClassType")
	private int classType;//上课类型[2-大课]
	
	@SerializedName("Remarks")
	private String remarks;//备注

	public int getDayId() {
		return dayId;
	}

	public void setDayId(int dayId) {
		this.dayId = dayId;
	}

	public int getWeekId() {
		return weekId;
	}

	public void setWeekId(int weekId) {
		this.weekId = weekId;
	}

	public int getDayType() {
		return dayType;
	}

	public void setDayType(int dayType) {
		this.dayType = dayType;
	}

	public int getAppointmentNumber() {
		return appointmentNumber;
	}

	public void setAppointmentNumber(int appointmentNumber) {
		this.appointmentNumber = appointmentNumber;
	}

	public int getReservationNumber() {
		return reservationNumber;
	}

	public void setReservationNumber(int reservationNumber) {
		this.reservationNumber = reservationNumber;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public int getHomeService() {
		return homeService;
	}

	public void setHomeService(int homeService) {
		this.homeService = homeService;
	}

	public boolean isOrdered() {
		return isOrdered;
	}

	public void setOrdered(boolean isOrdered) {
		this.isOrdered = isOrdered;
	}

	public boolean isCanOrdered() {
		return isCanOrdered;
	}

	public void setCanOrdered(boolean isCanOrdered) {
		this.isCanOrdered = isCanOrdered;
	}

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public TeacherSchedule() {}
	
	/**
	 * Only the weekday and period are set; the ints stay 0, the booleans false and remarks null.
	 * getClazzType therefore returns "" for such a slot.
	 */
	public TeacherSchedule(int weekId,int dayType){
		this.weekId = weekId;
		this.dayType = dayType;
	}

	public TeacherSchedule(int dayId, int weekId, int dayType,
			int appointmentNumber, int reservationNumber, boolean isEnabled,
			int homeService, boolean isOrdered, boolean isCanOrdered,
			int classType, String remarks) {
		super();
		this.dayId = dayId;
		this.weekId = weekId;
		this.dayType = dayType;
		this.appointmentNumber = appointmentNumber;
		this.reservationNumber = reservationNumber;
		this.isEnabled = isEnabled;
		this.homeService = homeService;
		this.isOrdered = isOrdered;
		this.isCanOrdered = isCanOrdered;
		this.classType = classType;
		this.remarks = remarks;
	}
	
	/**
	 * 获取星期的中文
	 * @return
	 */
	public String getWeekName(){
		// Codes 1 to 7 run Monday to Sunday. With no default branch, 0 and any other value, such
		// as 8, leave the empty string.
		String week = "";
		switch (weekId) {
		case 0:
			week = "";
			break;
		case 1:
			week = "一";
			break;
		case 2:
			week = "二";
			break;
		case 3:
			week = "三";
			break;
		case 4:
			week = "四";
			break;
		case 5:
			week = "五";
			break;
		case 6:
			week = "六";
			break;
		case 7:
			week = "日";
			break;
		}
		return week;
	}
	
	/**
	 * 获取上下午的中文
	 * @return
	 */
	public String getPeriodName(){
		// 1 is morning, 2 is afternoon and 3 is evening. 0 and any value outside 1 to 3 give "".
		String period = "";
		switch (dayType) {
		case 0:
			period = "";
			break;
		case 1:
			period = "上午";
			break;
		case 2:
			period = "下午";
			break;
		case 3:
			period = "晚上";
			break;
		default:
			break;
		}
		return period;
	}
	/**
	 * 获取课程安排时间，格式如“周一上午”
	 * @return
	 */
	public String getWeekAndPeriod(){
		// For example, weekId 3 with dayType 2 gives "周三下午". Unknown codes on both sides leave
		// only "周".
		return "周" + getWeekName() + getPeriodName();
	}
	/**
	 * 课程状态
	 * @return
	 */
	public String getClazzType(){
		// The checks run in priority order, so a booked slot reports booked even when classType is
		// 2. For example, with isOrdered false, classType 2 and homeService 1, the result is the
		// big-class label, not teacher-visits. If nothing matches, "" is returned.
		String type = "";
		if(isOrdered){
			type = "已约课";
		}else if(getClassType() == 2){
			type = "多人上课（大课）";
		}else if(getHomeService() == 1){
			type = "教师登门";
		}else if(getHomeService() == 2){
			type = "学生登门";
		}
		return type;
	}
}
