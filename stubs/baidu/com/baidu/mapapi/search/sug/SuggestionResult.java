// 百度地图检索SDK SuggestionResult 的替身（Robolectric 下没有检索服务）：
// 由关键字和城市拼出几条联想地点，坐标落在"设备"所在位置（LocationClient 的位置）附近
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		/**
		 * Key, uid and point only, whereas the Baidu SDK's entries also carry city and district.
		 */
		public String key;
		public String uid;
		public LatLng pt;
	}

	private static final String[] SUFFIXES = { "", "(东门)", "(西门)" };

	private List<SuggestionInfo> suggestions;

	SuggestionResult(String keyword, String city) {
		if (keyword == null || keyword.trim().length() == 0) {
			error = ERRORNO.RESULT_NOT_FOUND;
			return;
		}
		BDLocation place = LocationClient.getTestLocation();
		suggestions = new ArrayList<SuggestionInfo>();
		for (String suffix : SUFFIXES) {
			SuggestionInfo info = new SuggestionInfo();
			info.key = keyword.trim() + suffix;
			int h = (city + info.key).hashCode();
			info.uid = Integer.toHexString(h);
			// 按名字散开在 ±0.05 度内
			info.pt = new LatLng(place.getLatitude() + (h % 500) / 10000.0,
					place.getLongitude() + ((h / 500) % 500) / 10000.0);
			suggestions.add(info);
		}
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
