// 百度地图检索SDK ReverseGeoCodeResult 的替身（Robolectric 下没有检索服务）：
// 地址由"设备"所在城市（LocationClient 的位置）和坐标拼成，如 青岛市(36.0671,120.3826)
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	/**
	 * Only the city here, whereas the Baidu SDK's address component also has province, district,
	 * street and more.
	 */
	public static class AddressComponent {
		public String city;
	}

	private String address;
	private final AddressComponent addressDetail = new AddressComponent();

	ReverseGeoCodeResult(LatLng pt) {
		if (pt == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
			return;
		}
		addressDetail.city = LocationClient.getTestLocation().getCity();
		address = String.format(Locale.US, "%s(%.4f,%.4f)", addressDetail.city, pt.latitude, pt.longitude);
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
