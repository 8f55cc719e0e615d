/*
 * Walks a fresh student through the My tab: login, nickname and sex edits, the multi-level address
 * picker, and logout. Every edit is checked both on screen and in the live JsonObject that the
 * test server holds for that student. The address picker is driven as a chain of
 * SelectInputAddressActivity screens started for result. Results are passed back up the chain by
 * hand in reverse order. Logout is checked locally, through login info, cookies and push state,
 * and on the server, by replaying the old session cookie.
 */
package com.velsatia.musiclove.ui.fragment;

import static com.velsatia.musiclove.Screens.click;
import static com.velsatia.musiclove.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.Screens;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.service.InitDataService;
import com.velsatia.musiclove.ui.AccountTest;
import com.velsatia.musiclove.ui.HomeActivity;
import com.velsatia.musiclove.ui.LoginActivity;
import com.velsatia.musiclove.ui.SelectInputAddressActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitText(Activity a, int id, String want) {
		Screens.waitFor(want, () -> want.equals(text(a, id)));
	}

	@Test
	public void profileShowsEditsAndLogsOut() throws Exception {
		String phone = AccountTest.freshStudent("pw5555");
		// The last entry of the server's student array is taken as the new account. It is live
		// server state, so later edits show up in it.
		JsonObject student = Screens.server().students().get(Screens.server().students().size() - 1).getAsJsonObject();
		// 启动时 InitDataService 复制 area.db
		Robolectric.buildService(InitDataService.class).create().startCommand(0, 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.rl_tab_my);
		// For a logged-out user the My tab starts LoginActivity for result instead of showing the
		// profile.
		IntentForResult toLogin = shadowOf(home).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		type(login, R.id.et_login_user, phone);
		type(login, R.id.et_login_passwd, "pw5555");
		click(login, R.id.btn_login_login);
		Screens.waitFor("登录", login::isFinishing);
		// Only the result code is passed back; home does not need any result data.
		shadowOf(home).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		waitText(home, R.id.txt_user_nickname, "新同学");
		assertEquals("男", text(home, R.id.txt_my_sex));
		assertEquals("山东省青岛市市北区 台东一路1号", text(home, R.id.txt_user_address));

		// 昵称（对话框）
		click(home, R.id.rl_myinfo_nickname);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_myinfo_nickname)).setText("乐乐");
		dialog.findViewById(R.id.btn_edit_nickname_confirm).performClick();
		waitText(home, R.id.txt_user_nickname, "乐乐");
		assertEquals("乐乐", student.get("NickName").getAsString());
		// 性别（列表）
		click(home, R.id.rl_myinfo_sex);
		// Item 1 is female, which the server stores as Gender 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitText(home, R.id.txt_my_sex, "女");
		assertEquals(2, student.get("Gender").getAsInt());

		// 地址：A1560000 → 山东省 → 青岛市 → 市南区，再填街道
		click(home, R.id.rl_myinfo_address);
		Activity caller = home;
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("A1560000", request.getStringExtra("area_code"));
		Deque<Object[]> back = new ArrayDeque<>();
		SelectInputAddressActivity select;
		// Each level is built from the intent the previous level started and clicks its first row.
		// The loop stops when a click starts nothing, which means the last level was reached. back
		// holds each caller with its request, innermost on top.
		while (true) {
			select = Robolectric.buildActivity(SelectInputAddressActivity.class, request).setup().get();
			back.push(new Object[] {caller, request});
			((ListView) select.findViewById(R.id.lv_select_area)).performItemClick(null, 0, 0);
			IntentForResult next = shadowOf(select).getNextStartedActivityForResult();
			if (next == null) break;
			caller = select;
			request = next.intent;
		}
		assertEquals("山东省青岛市市南区", text(select, R.id.txt_show_area));
		click(select, R.id.txt_title_right_03);
		// An empty street field sets an error and keeps the screen open.
		assertEquals("请输入详细地址", ((EditText) select.findViewById(R.id.et_input_address)).getError());
		assertFalse(select.isFinishing());
		type(select, R.id.et_input_address, "香港中路9号");
		click(select, R.id.txt_title_right_03);
		Activity from = select;
		// ArrayDeque iterates from the most recently pushed pair. So the innermost caller gets the
		// result first, and the chain ends at home.
		for (Object[] step : back) {// 结果一层层交回，直到“我”
			shadowOf((Activity) step[0]).receiveResult((Intent) step[1], shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
			from = (Activity) step[0];
		}
		waitText(home, R.id.txt_user_address, "山东省青岛市市南区香港中路9号");
		assertEquals("37020200", student.get("AreaCode").getAsString());

		// 退出登录
		String session = BaseApplication.getCookies().getCookies().get(0).getValue();
		click(home, R.id.btn_my_exit_login);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitToast("退出成功");
		assertNull(BaseApplication.getLoginInfo());
		assertTrue(BaseApplication.getCookies().getCookies().isEmpty());
		assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_home_bottom_content) instanceof MainFragment);
		// A direct request with the old cookie must get the login prompt, which shows the session
		// ended on the server too.
		HttpURLConnection c = (HttpURLConnection) new URL(home.getString(R.string.server_url)
				+ "/MobileClient_2/UserSpace/StudentPersonalInformation.aspx").openConnection();
		c.setRequestProperty("Cookie", "ASP.NET_SessionId=" + session);
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("请先登录"));
	}
}
