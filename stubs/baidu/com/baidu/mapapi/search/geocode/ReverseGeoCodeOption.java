// 百度地图检索SDK ReverseGeoCodeOption 的替身（Robolectric 下没有检索服务）：反向地理编码参数
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
