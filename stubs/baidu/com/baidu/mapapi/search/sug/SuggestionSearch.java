// 百度地图检索SDK SuggestionSearch 的替身（Robolectric 下没有检索服务）：联想搜索在主线程 Looper 上作答
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Posts a made-up result and returns true for every call with no network search, unlike the
	 * Baidu SDK.
	 */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult(option.keyword, option.city);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetSuggestionResult(result);
			}
		});
		return true;
	}

	// 销毁后不再回调
	public void destroy() {
		listener = null;
	}
}
