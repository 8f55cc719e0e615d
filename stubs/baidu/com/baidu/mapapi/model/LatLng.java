// 百度地图SDK LatLng 的替身（Robolectric 下没有地图引擎）：经纬度
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
