// 百度地图检索SDK OnGetSuggestionResultListener 的替身（Robolectric 下没有检索服务）
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
