/*
 * Gson holder for one row of a teacher list, lighter than TeacherDetail. It is not Serializable,
 * so it cannot be put into a Bundle as a Serializable extra.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 教师列表项 */
public class TeacherSimple {

	@SerializedName("TeacherId")
	private long teacherId;// 教师ID
	@SerializedName("Name")
	private String name;// 姓名
	@SerializedName("Avatar")
	private String avatar;// 头像(服务器上的路径)
	/**
	 * A double, so fractional metres are kept; formatting is left to callers.
	 */
	@SerializedName("Distance")
	private double distance;// 距离(米)
	/**
	 * Gson binds the JSON key to this field directly, so the getter name isCanOrdered has no
	 * effect on parsing.
	 */
	@SerializedName("IsCanOrdered")
	private boolean canOrdered;// 是否可预约
	@SerializedName("Age")
	private int age;// 年龄
	@SerializedName("Gender")
	private int gender;// 性别[1-男，2-女]
	@SerializedName("Courses")
	private List<String> courses;// 专业名称
	@SerializedName("Price")
	private int price;// 参考价，0为协商
	@SerializedName("IsHomeService")
	private boolean homeService;// 是否上门

	public long getTeacherId() {
		return teacherId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public double getDistance() {
		return distance;
	}

	public boolean isCanOrdered() {
		return canOrdered;
	}

	public int getAge() {
		return age;
	}

	public int getGender() {
		return gender;
	}

	public List<String> getCourses() {
		return courses;
	}

	public int getPrice() {
		return price;
	}

	public boolean isHomeService() {
		return homeService;
	}
}
