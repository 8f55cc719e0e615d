/*
 * Holds one reference price both as a Gson-parsed server record and as an xUtils DbUtils row. Each
 * field carries a capitalised JSON key and a lower-case column name, so one object can be parsed
 * and then saved unchanged.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/** 地区参考价格 */
@Table(name = "AreaPrice")
public class AreaPrice implements Serializable {
	/**
	 * Keep this value fixed; a changed value makes earlier serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2064809536147075138L;

	@Id(column = "id")
	@SerializedName("Id")
	private int id;// ID
	@Column(column = "type")
	@SerializedName("Type")
	private int type;// 类型[1-陪练，2-调律，3-开通城市]
	/**
	 * Kept as a String, unlike Area's long areaCode, so matching the two needs a conversion.
	 */
	@Column(column = "areaCode")
	@SerializedName("AreaCode")
	private String areaCode;// 地区编码
	@Column(column = "areaName")
	@SerializedName("AreaName")
	private String areaName;// 地区名称，如 山东省-青岛市-市南区
	@Column(column = "proffessionalId")
	@SerializedName("ProffessionalId")
	private int proffessionalId;// 专业ID
	@Column(column = "price")
	@SerializedName("Price")
	private int price;// 参考价

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public int getPrice() {
		return price;
	}
}
