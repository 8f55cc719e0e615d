/*
 * Gson holder for one home carousel item, with capitalised JSON keys mapped onto read-only fields
 * and no database mapping.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

/** 首页轮播图 */
public class Banner {

	@SerializedName("Title")
	private String title;// 标题
	@SerializedName("ImageUrl")
	private String imageUrl;// 图片地址
	@SerializedName("ReturnUrl")
	private String returnUrl;// 点击后打开的链接

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}
}
