// 百度地图SDK InfoWindow 的替身（Robolectric 下没有地图渲染）：地图上的弹出窗口
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final BitmapDescriptor bitmap;
	private final LatLng position;
	private final int yOffset;
	private final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.yOffset = yOffset;
		// Nothing in this stub ever calls the listener, whereas in the Baidu SDK a tap on the
		// shown window does.
		this.listener = listener;
	}
}
