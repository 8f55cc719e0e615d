// 百度地图SDK BitmapDescriptor 的替身（Robolectric 下没有地图渲染）：不画成位图，只记下视图
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	private final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}
}
