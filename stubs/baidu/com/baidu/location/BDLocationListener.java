// 百度定位SDK BDLocationListener 的替身（Robolectric 下没有定位设备）
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
