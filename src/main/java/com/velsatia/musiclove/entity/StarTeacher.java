/*
 * Gson holder for a featured teacher. Because it is Serializable, an instance can be passed whole
 * through an Intent or Bundle.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** 名师 */
public class StarTeacher implements Serializable {
	/**
	 * Keep this value fixed; a changed value makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 8785100532388174110L;

	@SerializedName("Name")
	private String name;// 姓名
	@SerializedName("Avatar")
	private String avatar;// 头像地址
	@SerializedName("Age")
	private int age;// 年龄
	@SerializedName("Gender")
	private int gender;// 性别[1-男，2-女]
	/**
	 * Course names as strings, whereas TeacherDetail lists course IDs.
	 */
	@SerializedName("Courses")
	private List<String> courses;// 专业名称
	@SerializedName("Motto")
	private String motto;// 座右铭
	@SerializedName("Introduction")
	private String introduction;// 介绍
	/**
	 * Both image lists are returned as parsed; Gson leaves either one null if its key is absent
	 * from the JSON.
	 */
	@SerializedName("SmallImages")
	private List<String> smallImages;// 展示图片(小图)
	@SerializedName("BigImages")
	private List<String> bigImages;// 展示图片(大图)

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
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

	public String getMotto() {
		return motto;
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
}
