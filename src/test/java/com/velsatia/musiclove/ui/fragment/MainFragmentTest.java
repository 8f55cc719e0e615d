/*
 * Checks the home page's main fragment in two parts: the banner pager with its dots, timer and
 * links, and the title city, which is chosen from the opened cities and remembered in shared
 * preferences. Every test goes through launchHome. It runs InitDataService against the test server
 * and waits for two type-3 AreaPrice rows before building HomeActivity. The last test sets a
 * located city that is not opened on LocationClient, so the home screen opens the city selector by
 * itself. It restores the default location in a finally block, so later tests see the usual city.
 */
package com.velsatia.musiclove.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.velsatia.musiclove.Screens;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.AreaPrice;
import com.velsatia.musiclove.service.InitDataService;
import com.velsatia.musiclove.ui.HomeActivity;
import com.velsatia.musiclove.ui.SelectOpenedAreaActivity;
import com.velsatia.musiclove.ui.WebContentActivity;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int dotRes(ViewGroup dots, int i) {
		// getCreatedFromResId returns the drawable resource the dot background came from. This
		// lets focused and normal dots be compared with R.drawable ids.
		return shadowOf(dots.getChildAt(i).findViewById(R.id.v_dot).getBackground()).getCreatedFromResId();
	}

	/** 像启动时那样先跑 InitDataService，等开通城市（type 3）进了本地库，再进首页 */
	private static HomeActivity launchHome() {
		Screens.server();
		Robolectric.buildService(InitDataService.class).create();
		DbUtils du = DbUtils.create(RuntimeEnvironment.getApplication());
		// A query that throws counts as not ready, and polling continues.
		Screens.waitFor("开通城市", () -> {
			try {
				List<AreaPrice> l = du.findAll(Selector.from(AreaPrice.class).where("type", "=", 3));
				return l != null && l.size() == 2;
			} catch (Exception e) {
				return false;
			}
		});
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void bannerPagesDotsTimerAndLinks() {
		HomeActivity home = launchHome();
		ViewPager vp = (ViewPager) home.findViewById(R.id.vp_fragment_main_banner);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.ll_banner_dot);
		Screens.waitFor("轮播图", () -> vp.getAdapter() != null);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// Selecting page 1 by hand must move the focused dot to index 1 at once.
		vp.setCurrentItem(1);
		assertEquals(R.drawable.dot_focused, dotRes(dots, 1));
		// 每 3 秒切到下一张，圆点跟着走
		Screens.waitFor("自动切换", () -> vp.getCurrentItem() == 2);
		assertEquals(R.drawable.dot_focused, dotRes(dots, 2));
		assertEquals(R.drawable.dot_normal, dotRes(dots, 1));
		// 打开别的界面再回来：轮播接着切换
		new Instrumentation().callActivityOnPause(home);
		new Instrumentation().callActivityOnResume(home);
		Screens.waitFor("回来后自动切换", () -> vp.getCurrentItem() == 0);
		// 点每一张：有链接的打开网页，没有链接的不动
		Map<String, String> opened = new HashMap<String, String>();
		Intent last = null;
		// With page 1 current, ViewPager's default offscreen limit of one keeps both neighbours
		// attached, so all three pages are children.
		vp.setCurrentItem(1);// 三张都在
		for (int i = 0; i < vp.getChildCount(); i++) {
			vp.getChildAt(i).findViewById(R.id.img_banner).performClick();
			// getNextStartedActivity consumes the intent, so a banner without a link leaves null
			// here.
			Intent next = shadowOf(home).getNextStartedActivity();
			if (next != null) {
				assertEquals(WebContentActivity.class.getName(), next.getComponent().getClassName());
				opened.put(next.getStringExtra("title"), next.getStringExtra("url"));
				last = next;
			}
		}
		assertEquals(3, vp.getChildCount());
		assertEquals(2, opened.size());
		assertEquals("http://127.0.0.1:8011/MobileClient_2/Information/Detail.aspx?id=1", opened.get("暑期钢琴班火热报名"));
		assertEquals("http://127.0.0.1:8011/MobileClient_2/Information/Detail.aspx?id=6", opened.get("名师风采"));
		// The web screen is built from the last captured intent and must show its title and load
		// its URL.
		WebContentActivity web = Robolectric.buildActivity(WebContentActivity.class, last).setup().get();
		assertEquals(last.getStringExtra("title"), text(web, R.id.txt_title_center_03));
		assertEquals(last.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_web_content)).getLastLoadedUrl());
	}

	@Test
	public void titleCityPicksAnOpenedCityAndRemembersIt() {
		HomeActivity home = launchHome();
		assertEquals("青岛市", text(home, R.id.txt_title_left));
		Screens.click(home, R.id.txt_title_left);
		SelectOpenedAreaActivity select = Screens.next(home, SelectOpenedAreaActivity.class);
		ListView lv = (ListView) select.findViewById(R.id.lv_opened_area);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("济南市", nameOf(lv, 1));
		// Clicking position 1 picks the second opened city. The selector then finishes with its
		// result set.
		lv.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		// Robolectric does not return results on its own, so the selector's result is handed back
		// to home by hand.
		shadowOf(home).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		assertEquals("济南市", text(home, R.id.txt_title_left));
		SharedPreferences sp = home.getSharedPreferences("last_location", Context.MODE_PRIVATE);
		assertEquals("济南市", sp.getString("last_name", null));
		assertEquals("37010000", sp.getString("last_code", null));
		// 城市已开通：返回键照常关闭选择界面
		Screens.click(home, R.id.txt_title_left);
		SelectOpenedAreaActivity again = Screens.next(home, SelectOpenedAreaActivity.class);
		// Both DOWN and UP are sent, because back handling may act on either event.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	private static String nameOf(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txt_opened_area_name)).getText().toString();
	}

	@Test
	public void locatedCityNotOpenedAsksForACityAndBackTwiceExits() {
		LocationClient.setTestLocation("北京市", "北京市东城区", 39.9, 116.4);
		try {
			HomeActivity home = launchHome();
			SelectOpenedAreaActivity select = Screens.next(home, SelectOpenedAreaActivity.class);
			// The default is true, so this only passes when the extra is explicitly false.
			assertFalse(select.getIntent().getBooleanExtra("city_opened", true));
			assertEquals(2, ((ListView) select.findViewById(R.id.lv_opened_area)).getAdapter().getCount());
			Screens.click(select, R.id.txt_opened_area_location);
			assertEquals("该城市暂未开通服务，敬请期待！", ShadowToast.getTextOfLatestToast());
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			// The first back press only shows the hint toast and keeps the screen open.
			select.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(select.isFinishing());
			// 再按一次：finish 并 System.exit，这里拦下退出
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
			try {
				select.onKeyDown(KeyEvent.KEYCODE_BACK, back);
				fail("没有退出");
			} catch (SecurityException e) {
				assertEquals("exit 0", e.getMessage());
			} finally {
				// The manager is removed in finally, so a failure here cannot block exit for later
				// tests.
				System.setSecurityManager(null);
			}
			assertTrue(select.isFinishing());
		} finally {
			LocationClient.setTestLocation("青岛市", "山东省青岛市市南区", 36.0671, 120.3826);
		}
	}
}
