// 百度地图SDK MapPoi 的替身（Robolectric 下没有地图渲染，也就点不到地图上的 POI）
package com.baidu.mapapi.map;

/**
 * Empty here; the Baidu class also carries the POI's name and position.
 */
public class MapPoi {
}
