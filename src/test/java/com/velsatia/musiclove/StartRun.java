/*
 * A manual run that walks the app from its launcher intent to the home screen, the way a device
 * would, and prints the screens passed and the home screen's title, city and banner count. Each
 * loop pass builds the screen named by the current intent and starts at most one pending service.
 * On the first-start screen it also taps through the guide. It then waits for the screen's next
 * started intent, and stops at HomeActivity.
 */
package com.velsatia.musiclove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatia.musiclove.ui.FirstStartActivity;
import com.velsatia.musiclove.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * README 的启动命令（不在默认测试中）：启动服务器替身，像 Android 那样从启动器打开 App，
 * 走到首页，打印经过的界面和首页的标题、城市、轮播图数。
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void start() throws Exception {
		Screens.server();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the package manager, so the first screen is whatever the
		// manifest declares.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		List<String> screens = new ArrayList<String>();
		Activity screen = null;
		while (!(screen instanceof HomeActivity)) {
			// The Activity class is resolved from the intent's component name, so any screen in
			// the chain can be built without knowing it in advance.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			screens.add(screen.getClass().getSimpleName());
			// Only one queued service is taken per screen, and it is created but not started with
			// a command.
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {// 启动服务
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
			}
			if (screen instanceof FirstStartActivity) {// 翻到引导页最后一页并点它
				ViewPager pager = screen.findViewById(R.id.vp_start_pagr);
				// Jumps to the last guide page, and the single idle that follows lets the pager
				// lay that page out before its last child view is clicked.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				Screens.waitFor("最后一页", () -> true);
				pager.getChildAt(pager.getChildCount() - 1).performClick();
			}
			// A separate final copy is needed because the lambda cannot capture screen, which is
			// reassigned on each pass.
			Activity from = screen;
			if (!(screen instanceof HomeActivity)) {
				Screens.waitFor("下一个界面", () -> shadowOf(from).peekNextStartedActivity() != null);
				intent = shadowOf(from).getNextStartedActivity();
			}
		}
		LinearLayout dots = screen.findViewById(R.id.ll_banner_dot);
		// Banner dots are added once data arrives, so a positive child count means the home screen
		// has loaded.
		Screens.waitFor("轮播图", () -> dots.getChildCount() > 0);
		System.out.println("==> 界面: " + String.join(" -> ", screens));
		System.out.println("==> 首页: 标题 " + ((TextView) screen.findViewById(R.id.txt_title_center_02)).getText()
				+ "，城市 " + ((TextView) screen.findViewById(R.id.txt_title_left)).getText() + "，轮播图 " + dots.getChildCount() + " 张");
	}
}
