// 百度地图检索SDK GeoCodeResult 的替身（Robolectric 下没有检索服务）：正向地理编码结果（本项目未发起）
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
