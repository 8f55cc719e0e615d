/*
 * Holds one order's details as a Serializable bean whose fields Gson fills from the JSON keys
 * named in each @SerializedName, so the Java field names can differ from the keys. Every field has
 * a plain getter and setter with no checks or conversion. Codes such as status, order type, class
 * type and gender stay as raw ints, and dates stay as raw longs, which callers must interpret
 * themselves.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderDetail implements Serializable {
	/**
	 * A fixed UID keeps Java serialization accepting stored or passed instances after compatible
	 * changes to this class; a mismatched UID makes deserialization fail.
	 */
	private static final long serialVersionUID = -4550821694756340954L;

	/**
	 * Gson matches the annotation's key, not the field name, so renaming the field is harmless but
	 * changing the string breaks parsing. A key missing from the JSON leaves the field at 0 or
	 * null.
	 */
	@SerializedName("OrderId")
	private long orderID;
	/**
	 * Read from a JSON number into a long; the unit is whatever the server sends.
	 */
	@SerializedName("DateCreated")
	private long dateCreated;// 订单创建日期
	@SerializedName("WeekId")
	private int weekId;
	@SerializedName("Status")
	private int status;
	@SerializedName("Address")
	private String address;
	@SerializedName("DayType")
	private int dayType;
	@SerializedName("CategoryId")
	private int categoryId;
	@SerializedName("ClassType")
	private int classType;
	@SerializedName("ContactMobile")
	private String contactMobile;
	@SerializedName("ContactName")
	private String contactName;
	@SerializedName("TeacherMobile")
	private String teacherMobile;
	
	@SerializedName("DateAppointment")
	private long dateAppointment;
	/**
	 * Kept as an int code here, unlike the boolean home-service flag of TeacherSimple, so callers
	 * compare values rather than test true or false.
	 */
	@SerializedName("HomeService")
	private int homeService;
	@SerializedName("Introduction")
	private String introduction;
	@SerializedName("LastTimeOfTuning")
	private int lastTimeOfTuning;
	@SerializedName("OrderType")
	private int orderType;
	@SerializedName("PianoType")
	private int pianoType;
	/**
	 * A whole-number int, so Gson rejects a fractional JSON number for this key.
	 */
	@SerializedName("Price")
	private int price;
	@SerializedName("Remarks")
	private String remarks;
	@SerializedName("StudentAge")
	private int studentAge;
	@SerializedName("StudentGender")
	private int studentGender;
	@SerializedName("StudentName")
	private String studentName;
	@SerializedName("TeacherName")
	private String teacherName;
	@SerializedName("WishGender")
	private int wishGender;

	public long getOrderID() {
		return orderID;
	}

	/**
	 * Stores the value unchanged; zero or negative ids are accepted.
	 */
	public void setOrderID(long orderID) {
		this.orderID = orderID;
	}

	public int getDayType() {
		return dayType;
	}

	public void setDayType(int dayType) {
		this.dayType = dayType;
	}

	public int getWeekId() {
		return weekId;
	}

	public void setWeekId(int weekId) {
		this.weekId = weekId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public int getHomeService() {
		return homeService;
	}

	public void setHomeService(int homeService) {
		this.homeService = homeService;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * The string getters return null when the JSON lacked the key, so callers that display them
	 * need a null check.
	 */
	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public int getStudentAge() {
		return studentAge;
	}

	public void setStudentAge(int studentAge) {
		this.studentAge = studentAge;
	}

	public int getStudentGender() {
		return studentGender;
	}

	public void setStudentGender(int studentGender) {
		this.studentGender = studentGender;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getPianoType() {
		return pianoType;
	}

	public void setPianoType(int pianoType) {
		this.pianoType = pianoType;
	}

	public int getLastTimeOfTuning() {
		return lastTimeOfTuning;
	}

	public void setLastTimeOfTuning(int lastTimeOfTuning) {
		this.lastTimeOfTuning = lastTimeOfTuning;
	}

	/**
	 * Returns the raw long exactly as parsed; no date conversion happens here.
	 */
	public long getDateAppointment() {
		return dateAppointment;
	}

	public void setDateAppointment(long dateAppointment) {
		this.dateAppointment = dateAppointment;
	}

	public int getWishGender() {
		return wishGender;
	}

	public void setWishGender(int wishGender) {
		this.wishGender = wishGender;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Like the other mobile field, this is a plain string with no format checking.
	 */
	public String getTeacherMobile() {
		return teacherMobile;
	}

	public void setTeacherMobile(String teacherMobile) {
		this.teacherMobile = teacherMobile;
	}

}
