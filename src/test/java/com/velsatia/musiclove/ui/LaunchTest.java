/*
 * Covers startup and the home screen. The splash StartActivity starts InitDataService, checks the
 * app version against the test server and waits two seconds before opening the guide or home.
 * Other tests check the update dialogs and download path, the bottom tabs, login-gated tabs, and
 * the double back press that exits. Instance fields are created for each test: version is the
 * server's live app-version object, edited to force an update, and seedVersion is a copy that
 * restoreVersion writes back after every test. The dialog field is set by update and read by
 * press, so press must follow an update call.
 */
package com.velsatia.musiclove.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.Screens;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.AreaPrice;
import com.velsatia.musiclove.entity.Category;
import com.velsatia.musiclove.entity.LoginInfo;
import com.velsatia.musiclove.service.InitDataService;
import com.velsatia.musiclove.ui.fragment.MainFragment;
import com.velsatia.musiclove.ui.fragment.MoreFragment;
import com.velsatia.musiclove.ui.fragment.MyFragment;
import com.velsatia.musiclove.ui.fragment.OrderFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** 启动、首次运行、升级、首页标签 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Changing this object changes what the server answers about versions; restoreVersion undoes
	 * the changes after each test.
	 */
	private final JsonObject version = Screens.server().appVersion();
	private final JsonObject seedVersion = version.deepCopy();

	@After
	public void restoreVersion() {
		// add replaces an existing key, so every property from the snapshot, including
		// VersionNumber and LowestVersion, regains its seed value.
		seedVersion.entrySet().forEach(e -> version.add(e.getKey(), e.getValue()));
	}

	/** 像 Android 那样：等 StartActivity 两秒后打开下一个界面，把它建起来 */
	private static <T extends Activity> T after(Activity from, Class<T> cls) {
		// Waits only until a start is recorded on the splash screen; Screens.next then builds the
		// recorded activity.
		Screens.waitFor("下一个界面", () -> shadowOf(from).peekNextStartedActivity() != null);
		return Screens.next(from, cls);
	}

	@Test
	public void firstRunLoadsDataThenGuideThenHome() throws Exception {
		// Deleting area.db, saving a Category with id 99 and setting a login beforehand let the
		// test prove the service copies the raw database afresh, drops the old categories and
		// clears the stored login.
		File area = new File("/data/data/com.velsatia.musiclove/databases/area.db");
		area.delete();
		DbUtils du = DbUtils.create(app);
		du.createTableIfNotExist(Category.class);
		du.saveOrUpdateAll(Arrays.asList(new Gson().fromJson("{CategoryId: 99, CategoryName: '旧'}", Category.class)));
		BaseApplication.getInstance().setLoginInfo(new LoginInfo());
		// Start time for checking the two-second splash delay below.
		long begin = System.currentTimeMillis();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// StartActivity must have started InitDataService. Robolectric only records the start, so
		// the test creates the service from that same intent.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(InitDataService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(InitDataService.class, service).create();
		// The copied file must match the bundled raw resource byte for byte.
		assertArrayEquals(app.getResources().openRawResource(R.raw.area).readAllBytes(), Files.readAllBytes(area.toPath()));
		assertNull(BaseApplication.getLoginInfo());
		assertNull(du.findById(Category.class, 99));
		// Categories and prices are fetched from the server after the service starts. Ten
		// categories and at least one price of type 3 mark the load as finished. A database error
		// fails the test at once instead of being waited out.
		Screens.waitFor("专业和价格", () -> {
			try {
				return du.findAll(Selector.from(Category.class)).size() == 10
						&& !du.findAll(Selector.from(AreaPrice.class).where("type", "=", 3)).isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// UpdateType 0：不弹对话框，2 秒后首次运行进引导页
		FirstStartActivity first = after(start, FirstStartActivity.class);
		// At least 2000 ms must pass between building StartActivity and the next screen being
		// started.
		assertTrue(System.currentTimeMillis() - begin >= 2000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(start.isFinishing());
		ViewPager pager = first.findViewById(R.id.vp_start_pagr);
		assertEquals(3, pager.getAdapter().getCount());
		// Selects the last of the three guide pages and idles the main looper so the pager lays it
		// out. Clicking the pager's last child must then store first=false and open home.
		pager.setCurrentItem(2);
		shadowOf(first.getMainLooper()).idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("first", true));
		Screens.next(first, HomeActivity.class);
		assertTrue(first.isFinishing());
		// 再次启动直接进首页
		after(Robolectric.buildActivity(StartActivity.class).setup().get(), HomeActivity.class);
	}

	@Test
	public void serverNotAnsweringStillGoesOn() {
		StartActivity start;
		long begin = System.currentTimeMillis();
		synchronized (Screens.server()) {// 服务器替身逐个处理请求：占住它，请求 3 秒超时
			start = Robolectric.buildActivity(StartActivity.class).setup().get();
			Screens.waitFor("超时", () -> shadowOf(start).peekNextStartedActivity() != null);
		}
		assertTrue(System.currentTimeMillis() - begin >= 5000);// 超时 3 秒 + 等 2 秒
		// The version check timed out, yet startup continues to the guide, because the first-run
		// flag is not set in this test's fresh preferences.
		Screens.next(start, FirstStartActivity.class);
	}

	/** 服务器改版本号后启动，等升级对话框（dialog） */
	private AlertDialog dialog;

	/**
	 * Sets the server's version numbers, builds a new StartActivity and waits until the latest
	 * alert dialog is a different one. Comparing against the earlier dialog keeps a dialog from a
	 * previous call in the same test from being taken for the new one.
	 */
	private StartActivity update(String number, String lowest) {
		version.addProperty("VersionNumber", number);
		version.addProperty("LowestVersion", lowest);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Screens.waitFor("升级对话框", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		return start;
	}

	private void press(int which) {
		// Idling the main looper after the click runs what the click posts, such as starting the
		// next screen or showing a toast, before the caller asserts.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String button(AlertDialog dialog, int which) {
		// An AlertDialog keeps buttons that were never set but hides them, so a hidden button is
		// reported as null.
		return dialog.getButton(which).getVisibility() == View.VISIBLE ? dialog.getButton(which).getText().toString() : null;
	}

	@Test
	public void updateType1AsksAnd2Forces() {
		// Server version 2.0 with lowest 1.0 brings the optional prompt. With lowest 1.5, the same
		// 2.0 brings the forced dialog: no negative button, not cancelable.
		StartActivity start = update("2.0", "1.0");
		assertEquals("检测到新的版本，是否现在更新？", shadowOf(dialog).getMessage());
		assertEquals("立即更新", button(dialog, AlertDialog.BUTTON_POSITIVE));
		assertEquals("以后再说", button(dialog, AlertDialog.BUTTON_NEGATIVE));
		// Declining the optional update lets startup continue to the guide.
		press(AlertDialog.BUTTON_NEGATIVE);
		after(start, FirstStartActivity.class);
		update("2.0", "1.5");
		AlertDialog force = dialog;
		assertEquals("检测到新的版本，点击确定更新到最新版本", shadowOf(force).getMessage());
		assertEquals("确定", button(force, AlertDialog.BUTTON_POSITIVE));
		assertNull(button(force, AlertDialog.BUTTON_NEGATIVE));
		assertFalse(shadowOf(force).isCancelable());
	}

	@Test
	public void updateNeedsCardAndSpaceAndRefusesUnsignedApk() {
		// Each confirm press checks one precondition in turn: a mounted card, then free space on
		// it, and only then the download.
		update("2.0", "1.5");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("未检测到存储卡存在！", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		update("2.0", "1.5");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("存储卡剩余的空间不足，请删掉部分文件保证有可用的安装空间!", ShadowToast.getTextOfLatestToast());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 6000, 6000, 6000);// 约 23 MB
		StartActivity start = update("2.0", "1.5");
		press(AlertDialog.BUTTON_POSITIVE);
		// After confirming with enough space, the latest dialog is the download progress bar.
		ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载，请稍候...", shadowOf(bar).getMessage());
		Screens.waitToast("下载失败...");
		// 下载完了（进度 100），但签名与本程序不同：删掉文件，不安装
		assertEquals(100, bar.getProgress());
		// An empty array rather than null also shows that the Download folder itself exists.
		assertArrayEquals(new String[0], new File(Environment.getExternalStorageDirectory(), "Download").list());
		assertNull(shadowOf(start).getNextStartedActivity());
		// After the failed download, startup stays on the splash screen.
		assertFalse(start.isFinishing());
	}

	/** 点标签，等 Fragment 换好 */
	private static void tab(HomeActivity home, int id) {
		// Idling lets the fragment transaction commit before shows inspects the content frame.
		Screens.click(home, id);
		shadowOf(home.getMainLooper()).idle();
	}

	private static void shows(HomeActivity home, Class<?> fragment, int tabText) {
		// Exactly one fragment view may sit in the content frame. Only the given tab's label may
		// have the selected color; every other label must not.
		assertEquals(fragment, home.getSupportFragmentManager().findFragmentById(R.id.fl_home_bottom_content).getClass());
		assertEquals(1, ((FrameLayout) home.findViewById(R.id.fl_home_bottom_content)).getChildCount());
		int selected = home.getResources().getColor(R.color.color_tab_selected);
		for (int id : new int[] {R.id.txt_tab_main, R.id.txt_tab_order, R.id.txt_tab_my, R.id.txt_tab_more}) {
			assertEquals(id == tabText, ((TextView) home.findViewById(id)).getCurrentTextColor() == selected);
		}
	}

	/** 未登录点标签：登录界面（from）登录后回到该标签 */
	private static void loginFromTab(HomeActivity home, int tab, int from, int result) {
		tab(home, tab);
		// Login is started for a result, and its from extra tells which tab asked: 2 for order and
		// 3 for my in these tests.
		Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals(from, intent.getIntExtra("from", 0));
		LoginActivity login = Screens.next(home, LoginActivity.class);
		Screens.type(login, R.id.et_login_user, Screens.PHONE);
		Screens.type(login, R.id.et_login_passwd, Screens.PASSWORD);
		Screens.click(login, R.id.btn_login_login);
		Screens.waitFor("登录", login::isFinishing);
		// Robolectric does not deliver the result back on its own, so the test hands the login's
		// result code to home and idles the looper for the tab switch.
		assertEquals(result, shadowOf(login).getResultCode());
		shadowOf(home).receiveResult(intent, result, null);
		shadowOf(home.getMainLooper()).idle();
	}

	/** 未登录点标签，在登录界面点返回 */
	private static void cancelLogin(HomeActivity home, int tab) {
		tab(home, tab);
		Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
		LoginActivity login = Screens.next(home, LoginActivity.class);
		Screens.click(login, R.id.img_title_left);
		assertTrue(login.isFinishing());
		// Whatever result code the cancelled login set is forwarded, so home can decide to keep
		// the previous tab.
		shadowOf(home).receiveResult(intent, shadowOf(login).getResultCode(), null);
		shadowOf(home.getMainLooper()).idle();
	}

	@Test
	public void openTabCancelledLoginAndLogoutKeepContent() {
		Screens.server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Tapping the already selected main tab, and tapping More twice, must not add a second
		// fragment view.
		tab(home, R.id.rl_tab_main);
		shows(home, MainFragment.class, R.id.txt_tab_main);
		cancelLogin(home, R.id.rl_tab_my);
		shows(home, MainFragment.class, R.id.txt_tab_main);
		tab(home, R.id.rl_tab_more);
		tab(home, R.id.rl_tab_more);
		shows(home, MoreFragment.class, R.id.txt_tab_more);
		// 退出登录后回到首页标签；再点订单、取消登录，首页仍在
		loginFromTab(home, R.id.rl_tab_my, 3, 0x112);
		Screens.click(home, R.id.btn_my_exit_login);
		// Confirms the logout dialog; after the toast, the main tab is shown again although My was
		// selected.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitToast("退出成功");
		shows(home, MainFragment.class, R.id.txt_tab_main);
		cancelLogin(home, R.id.rl_tab_order);
		shows(home, MainFragment.class, R.id.txt_tab_main);
	}

	@Test
	public void homeTabsLoginAndBackTwiceExits() throws Exception {
		Screens.server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shows(home, MainFragment.class, R.id.txt_tab_main);
		// The left title shows the current city; the banner dots appear once the three banners
		// from the server have loaded.
		assertEquals("音乐恋", ((TextView) home.findViewById(R.id.txt_title_center_02)).getText().toString());
		assertEquals("青岛市", ((TextView) home.findViewById(R.id.txt_title_left)).getText().toString());
		Screens.waitFor("轮播图", () -> ((LinearLayout) home.findViewById(R.id.ll_banner_dot)).getChildCount() == 3);
		tab(home, R.id.rl_tab_more);
		shows(home, MoreFragment.class, R.id.txt_tab_more);
		loginFromTab(home, R.id.rl_tab_order, 2, 0x111);
		shows(home, OrderFragment.class, R.id.txt_tab_order);
		// Logging out between the two tabs makes the My tab ask for login again.
		BaseApplication.getInstance().exitLogin();
		loginFromTab(home, R.id.rl_tab_my, 3, 0x112);
		shows(home, MyFragment.class, R.id.txt_tab_my);
		tab(home, R.id.rl_tab_main);
		shows(home, MainFragment.class, R.id.txt_tab_main);
		// 开了又关掉的界面不留在 AppManager 里
		ActivityController<FeedBackActivity> feedback = Robolectric.buildActivity(FeedBackActivity.class).setup();
		Screens.click(feedback.get(), R.id.img_title_left_03);
		feedback.pause().stop().destroy();
		// Reads AppManager's private activity list through reflection: the destroyed feedback
		// screen must be gone and home must still be there.
		Field stack = AppManager.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		List<?> open = (List<?>) stack.get(AppManager.getInstance());
		assertFalse(open.contains(feedback.get()));
		assertTrue(open.contains(home));
		// 返回键：第一次提示，2 秒内第二次退出
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		// The second press within two seconds finishes home, kills the process and empties
		// AppManager's list.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(open.isEmpty());
	}
}
