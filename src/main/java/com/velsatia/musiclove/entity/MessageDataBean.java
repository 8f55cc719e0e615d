/*
 * Generic server reply envelope. Gson fills success, message and data, and callers pick T through
 * a TypeToken; with Object, data becomes Gson's generic maps, lists or primitives.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

/** 服务器返回的数据 */
public class MessageDataBean<T> {

	@SerializedName("Success")
	private boolean success;// 是否成功
	@SerializedName("Message")
	private String message;// 提示信息
	@SerializedName("Data")
	private T data;// 数据

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
