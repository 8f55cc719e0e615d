/*
 * Read-only Gson holder for an update check result. versionNumber stays a String, so any version
 * comparison is left to callers.
 */
package com.velsatia.musiclove.entity;

import com.google.gson.annotations.SerializedName;

/** 版本升级信息 */
public class UpdateInfo {

	@SerializedName("UpdateType")
	private int updateType;// 升级类型[0-不需要，1-提示，2-强制]
	@SerializedName("VersionNumber")
	private String versionNumber;// 版本号
	@SerializedName("DownloadUrl")
	private String downloadUrl;// 下载地址

	public int getUpdateType() {
		return updateType;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
