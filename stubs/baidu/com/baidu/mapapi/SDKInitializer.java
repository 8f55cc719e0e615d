// 百度地图SDK SDKInitializer 的替身（Robolectric 下没有地图引擎）：无需初始化
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * Does nothing here; the Baidu SDK starts its map engine here.
	 */
	public static void initialize(Context context) {
	}
}
