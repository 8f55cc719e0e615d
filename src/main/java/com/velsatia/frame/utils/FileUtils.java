/*
 * Static helpers that check whether external storage is mounted, and that create a directory tree
 * or an empty file when the path does not exist yet.
 */
package com.velsatia.frame.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

	// 存储卡是否可用
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 创建文件夹（含上级）
	public static void createDirFile(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	// 创建空文件
	public static void createNewFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				// An IOException, for example from a missing parent directory, is only printed,
				// and the method returns normally.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
