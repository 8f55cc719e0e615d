// 百度地图SDK BaiduMap 的替身（Robolectric 下没有地图渲染）：只记下地图状态与监听，
// 测试可经反射取 mapClickListener、infoWindow 来模拟点击
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private LatLng target;
	private float zoom = 12f;
	private OnMapClickListener mapClickListener;
	private InfoWindow infoWindow;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/**
	 * Takes effect at once, with no animation and no clamping of zoom to the map's range as the
	 * Baidu SDK does.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null)
			target = update.target;
		zoom += update.zoomBy;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}
}
