/*
 * Category usable both as Gson output and as an xUtils DbUtils row keyed by categoryId.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/** 专业分类 */
@Table(name = "Category")
public class Category {

	@Id(column = "categoryId")
	@SerializedName("CategoryId")
	private int categoryId;// 分类ID
	@Column(column = "categoryName")
	@SerializedName("CategoryName")
	private String categoryName;// 分类名称
	/**
	 * Stored and parsed but without a getter, so the hierarchy cannot be read from this class.
	 */
	@Column(column = "parentId")
	@SerializedName("ParentId")
	private int parentId;// 上级分类ID，0为根

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
