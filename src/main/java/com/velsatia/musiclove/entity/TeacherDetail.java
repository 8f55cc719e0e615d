/*
 * Full teacher record parsed by Gson. It is Serializable so it can travel in a Bundle, and its
 * fields are read-only once parsed.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** 教师详情 */
public class TeacherDetail implements Serializable {
	/**
	 * Keep this value fixed; a changed value makes earlier serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1803396195223166885L;

	@SerializedName("TeacherId")
	private long teacherId;// 教师ID
	@SerializedName("Name")
	private String name;// 姓名
	@SerializedName("Avatar")
	private String avatar;// 头像地址
	@SerializedName("Seniority")
	private int seniority;// 教龄
	@SerializedName("Motto")
	private String motto;// 座右铭
	@SerializedName("Address")
	private String address;// 地址
	@SerializedName("Price")
	private int price;// 参考价
	@SerializedName("Age")
	private int age;// 年龄
	@SerializedName("Gender")
	private int gender;// 性别[1-男，2-女]
	@SerializedName("Introduction")
	private String introduction;// 介绍
	@SerializedName("SmallImages")
	private List<String> smallImages;// 展示图片(小图)
	@SerializedName("BigImages")
	private List<String> bigImages;// 展示图片(大图)
	/**
	 * Integer IDs, unlike the course-name strings in TeacherSimple and StarTeacher.
	 */
	@SerializedName("Courses")
	private List<Integer> courses;// 专业ID
	/**
	 * Java serialization writes each TeacherSchedule too, so that type must also be Serializable,
	 * or writing this object throws NotSerializableException.
	 */
	@SerializedName("Schedules")
	private List<TeacherSchedule> schedules;// 课程表

	public long getTeacherId() {
		return teacherId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getSeniority() {
		return seniority;
	}

	public String getMotto() {
		return motto;
	}

	public String getAddress() {
		return address;
	}

	public int getPrice() {
		return price;
	}

	public int getAge() {
		return age;
	}

	public int getGender() {
		return gender;
	}

	public String getIntroduction() {
		return introduction;
	}

	public List<String> getSmallImages() {
		return smallImages;
	}

	public List<String> getBigImages() {
		return bigImages;
	}

	public List<Integer> getCourses() {
		return courses;
	}

	/**
	 * Returns the parsed list itself, so changes made by a caller show up in this object.
	 */
	public List<TeacherSchedule> getSchedules() {
		return schedules;
	}
}
