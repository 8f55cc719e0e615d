/*
 * Read-only mapping of one Area table row for xUtils DbUtils: each annotation binds a field to its
 * column, with AreaCode as the primary key.
 */
package com.velsatia.musiclove.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/** 地区(area.db) */
@Table(name = "Area")
public class Area implements Serializable {
	private static final long serialVersionUID = 8182785207670910545L;

	@Id(column = "AreaCode")
	private long areaCode;// 地区编码
	/**
	 * This field is filled from the table but has no getter, so callers cannot read the parent
	 * code from this object.
	 */
	@Column(column = "ParentCode")
	private String parentCode;// 上级地区编码
	@Column(column = "Name")
	private String name;// 名称
	@Column(column = "ChildCount")
	private int childCount;// 下级地区数

	public long getAreaCode() {
		return areaCode;
	}

	public String getName() {
		return name;
	}

	public int getChildCount() {
		return childCount;
	}
}
