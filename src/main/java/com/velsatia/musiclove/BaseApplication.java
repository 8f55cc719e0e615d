/*
 * Application subclass that stores itself in a static field on creation and holds shared state: a
 * persistent cookie store for HTTP clients, the logged-in user and the screen width and height. It
 * also initializes the push and map SDKs at startup.
 */
package com.velsatia.musiclove;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.velsatia.musiclove.entity.LoginInfo;

import cn.jpush.android.api.JPushInterface;

public class BaseApplication extends Application {

	private static BaseApplication instance;

	private PreferencesCookieStore cookies;// 保存的Cookie
	private LoginInfo loginInfo;// 当前登录的用户
	private int screenWidth;// 屏幕宽度
	private int screenHeight;// 屏幕高度

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first; getCookies and getLoginInfo read through instance, so they need onCreate to
		// have run.
		instance = this;
		cookies = new PreferencesCookieStore(this);
		// 初始化极光推送
		JPushInterface.init(this);
		// 初始化百度地图
		SDKInitializer.initialize(this);
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static PreferencesCookieStore getCookies() {
		return instance.cookies;
	}

	public static LoginInfo getLoginInfo() {
		return instance.loginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	/** 退出登录，清除用户信息和Cookie */
	public void exitLogin() {
		loginInfo = null;
		cookies.clear();
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
}
