// 百度地图SDK BitmapDescriptorFactory 的替身（Robolectric 下没有地图渲染）
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}
}
