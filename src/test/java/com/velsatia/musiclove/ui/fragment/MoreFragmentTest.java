/*
 * Checks the More tab in three parts. The push switch turns JPush off and on, and its state
 * survives a new HomeActivity through the receive_msg preference. The about and usage entries open
 * bundled HTML assets in WebContentActivity. The version check ends in an up-to-date dialog.
 * more() builds a fresh home screen and opens the tab. page() opens one entry and checks its
 * title, its loaded asset URL and that the asset has content.
 */
package com.velsatia.musiclove.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velsatia.musiclove.Screens;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.ui.HomeActivity;
import com.velsatia.musiclove.ui.WebContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	/** 首页 → 更多 */
	private static HomeActivity more() {
		Screens.server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.click(home, R.id.rl_tab_more);
		// The tab's view appears only after the fragment is attached, so the switch is polled for.
		Screens.waitFor("更多", () -> home.findViewById(R.id.sbtn_receive_msg) != null);
		return home;
	}

	/** 打开内置页面：标题和 asset 地址，页面随包带着 */
	private static void page(HomeActivity home, int id, String title, String file) throws Exception {
		Screens.click(home, id);
		WebContentActivity web = Screens.next(home, WebContentActivity.class);
		assertEquals(title, ((TextView) web.findViewById(R.id.txt_title_center_03)).getText().toString());
		WebView wv = (WebView) web.findViewById(R.id.wv_web_content);
		assertEquals("file:///android_asset/" + file, shadowOf(wv).getLastLoadedUrl());
		// read() returns -1 for an empty file, so a value above 0 needs a non-empty asset whose
		// first byte is not zero.
		assertTrue(web.getAssets().open(file).read() > 0);
	}

	@Test
	public void pushSwitchPagesAndUpdateCheck() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HomeActivity home = more();
		CompoundButton sw = (CompoundButton) home.findViewById(R.id.sbtn_receive_msg);
		// Push is on by default before the first click.
		assertTrue(sw.isChecked());
		sw.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		// 再进来开关仍是关的，打开后推送恢复
		HomeActivity again = more();
		CompoundButton sw2 = (CompoundButton) again.findViewById(R.id.sbtn_receive_msg);
		assertFalse(sw2.isChecked());
		sw2.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
		assertTrue(app.getSharedPreferences("receive_msg", Context.MODE_PRIVATE).getBoolean("receive", false));

		page(again, R.id.rl_more_about_us, "关于我们", "about_us.html");
		page(again, R.id.rl_more_use_explain, "使用说明", "use_explain.html");

		Screens.click(again, R.id.rl_version_check);
		// The dialog appears only after the server has answered, so it is polled for.
		Screens.waitFor("版本检查", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前已是最新版本", shadowOf(dialog).getMessage().toString());
	}
}
