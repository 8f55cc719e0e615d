/*
 * Gson holder for one order in a list. Status is its only mutable field, so a caller can change an
 * order's state in place without parsing it again.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

/** 订单列表项 */
public class Order {

	@SerializedName("OrderId")
	private long orderId;// 订单ID
	@SerializedName("OrderType")
	private int orderType;// 订单类型[1-陪练，2-调律，3-约课]
	@SerializedName("Status")
	private int status;// 订单状态[1-待确认，2-已确认，3-已完成，5-已取消，6-已删除]
	@SerializedName("DateCreated")
	private long dateCreated;// 订单创建日期
	@SerializedName("TeacherName")
	private String teacherName;// 教师姓名

	public long getOrderId() {
		return orderId;
	}

	public int getOrderType() {
		return orderType;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * No check is made, so any int is stored, including values outside the listed status codes.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public String getTeacherName() {
		return teacherName;
	}
}
