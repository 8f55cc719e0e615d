/*
 * Read-only Gson holder for the logged-in user's profile fields.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

/** 登录用户信息 */
public class LoginInfo {

	@SerializedName("UserId")
	private long userId;// 用户ID
	@SerializedName("NickName")
	private String nickName;// 昵称
	@SerializedName("Gender")
	private int gender;// 性别[0-未设置，1-男，2-女]
	/**
	 * This is a String here, while Area stores its code as a long, so comparing them needs a
	 * conversion.
	 */
	@SerializedName("AreaCode")
	private String areaCode;// 地区编码
	@SerializedName("Address")
	private String address;// 地址

	public long getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getGender() {
		return gender;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAddress() {
		return address;
	}
}
