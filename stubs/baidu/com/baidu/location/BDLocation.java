// 百度定位SDK BDLocation 的替身（Robolectric 下没有定位设备）：一次定位的结果
package com.baidu.location;

public class BDLocation {
	private final String city;
	private final String addrStr;
	private final double latitude;
	private final double longitude;

	BDLocation(String city, String addrStr, double latitude, double longitude) {
		this.city = city;
		this.addrStr = addrStr;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	// 定位精度（米）
	public float getRadius() {
		// Always 40 metres in this stub, whereas the Baidu SDK reports each fix's own accuracy
		// radius.
		return 40f;
	}
}
