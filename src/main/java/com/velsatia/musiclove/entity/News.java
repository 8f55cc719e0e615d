/*
 * Read-only Gson holder for one news item; dateCreated is a raw long passed through as received,
 * with no conversion here.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

/** 资讯 */
public class News {

	@SerializedName("Title")
	private String title;// 标题
	@SerializedName("Summary")
	private String summary;// 摘要
	@SerializedName("ImageUrl")
	private String imageUrl;// 封面图片地址
	@SerializedName("DateCreated")
	private long dateCreated;// 发布日期
	@SerializedName("DetailLink")
	private String detailLink;// 详情链接

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public String getDetailLink() {
		return detailLink;
	}
}
