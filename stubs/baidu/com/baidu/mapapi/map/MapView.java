// 百度地图SDK MapView 的替身（Robolectric 下没有地图渲染）：普通 FrameLayout，布局可直接加载
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	// 没有渲染，生命周期无事可做
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
