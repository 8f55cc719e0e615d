// 百度地图检索SDK SearchResult 的替身（Robolectric 下没有检索服务）：检索结果的错误码
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		/**
		 * Only two codes here, whereas the Baidu SDK's enum has many more, such as network and key
		 * errors.
		 */
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
