// 百度地图检索SDK OnGetGeoCoderResultListener 的替身（Robolectric 下没有检索服务）
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
