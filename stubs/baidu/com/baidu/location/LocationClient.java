// 百度定位SDK LocationClient 的替身（Robolectric 下没有定位设备）：
// start() 与 requestLocation() 各定位一次，在主线程 Looper 上交给已注册的监听（已 stop() 的不再交付）。
// 测试钩子：LocationClient.setTestLocation(city, addrStr, latitude, longitude) 选定"设备"所在位置，
// 默认 青岛市 / 山东省青岛市市南区 / 36.0671 / 120.3826（静态，测试用完请设回）。
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private static BDLocation place = new BDLocation("青岛市", "山东省青岛市市南区", 36.0671, 120.3826);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	// 测试用：选定设备所在位置
	public static void setTestLocation(String city, String addrStr, double latitude, double longitude) {
		place = new BDLocation(city, addrStr, latitude, longitude);
	}

	// 设备所在位置（地理编码、联想搜索的替身也按它作答）
	public static BDLocation getTestLocation() {
		return place;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	// 0: 已发起；1: 服务未启动
	public int requestLocation() {
		if (!started)
			return 1;
		deliver();
		return 0;
	}

	/**
	 * Gives one fix per call and ignores scan span, coordinate type, GPS and mode, whereas the
	 * Baidu SDK keeps sending fixes at the scan span once started.
	 */
	private void deliver() {
		// 不要地址时只给坐标
		final BDLocation loc = option.isNeedAddress ? place
				: new BDLocation(null, null, place.getLatitude(), place.getLongitude());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(loc);
			}
		});
	}
}
