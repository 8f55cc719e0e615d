/*
 * Robolectric tests for the account screens against the test server: login and where it forwards
 * for each caller, input refusals, registration and forgotten-password flows that read SMS codes
 * from the SMSSDK stub, password change, and feedback. Screens opened with nextSms are recorded
 * and destroyed after each test. freshStudent adds a new student to the server so each flow starts
 * from a known password. Most steps pair a click with waiting for an exact toast.
 */
package com.velsatia.musiclove.ui;

import static com.velsatia.musiclove.Screens.click;
import static com.velsatia.musiclove.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.Screens;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.TeacherDetail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Added to the clock-based number in freshStudent, so two calls within the same 10 ms still
	 * get different phones.
	 */
	private static int seq;
	private final List<ActivityController<?>> smsScreens = new ArrayList<>();

	/** 短信界面的 EventHandler 是静态登记的：测试结束时按 Android 的方式销毁它们 */
	@After
	public void destroySmsScreens() {
		// Only screens opened through nextSms are recorded here; other screens built in a test are
		// not destroyed by this method.
		smsScreens.forEach(ActivityController::destroy);
	}

	/** 像 Screens.next 一样打开下一个界面，并记下以便销毁 */
	private <T extends Activity> T nextSms(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		smsScreens.add(c);
		return c.get();
	}

	/** 服务器上新建一个学生，返回手机号 */
	public static String freshStudent(String password) {
		// The number is built as "139" plus 8 digits from the time in 10 ms units plus seq, modulo
		// 10^8, so it always has 11 digits.
		String phone = "139" + String.format("%08d", (System.currentTimeMillis() / 10 + seq++) % 100000000);
		JsonObject s = new JsonObject();
		long id = 0;
		// The new UserId is one above the largest on the server, for example 6 when ids 1 to 5
		// exist, and 1 when there are no students.
		for (JsonElement e : Screens.server().students()) id = Math.max(id, e.getAsJsonObject().get("UserId").getAsLong());
		s.addProperty("UserId", id + 1);
		s.addProperty("UserName", phone);
		s.addProperty("PassWord", password);
		s.addProperty("NickName", "新同学");
		s.addProperty("Gender", 1);
		s.addProperty("AreaCode", "37020300");
		s.addProperty("Address", "山东省青岛市市北区 台东一路1号");
		Screens.server().students().add(s);
		return phone;
	}

	/** 点击后等这条提示（先清掉旧提示） */
	static void clickToast(Activity a, int id, String toast) {
		// The reset keeps a leftover toast from an earlier step from satisfying the wait.
		ShadowToast.reset();
		click(a, id);
		Screens.waitToast(toast);
	}

	/** 填手机号、取验证码、填短信里的验证码 */
	private static void sms(Activity a, int phoneId, int getId, int codeId, String phone) {
		type(a, phoneId, phone);
		clickToast(a, getId, "验证码已发送");
		// Uses the code the SMSSDK stub recorded for this phone, so the send step must complete
		// before the code is read.
		type(a, codeId, SMSSDK.getLastCode(phone));
	}

	static void loginAs(String phone, String password) {
		// Clearing toasts first makes the equality check see only this login's result.
		ShadowToast.reset();
		Screens.login(3, phone, password);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	private static LoginActivity openLogin(Intent intent) {
		// The server is started before the Activity is built, so requests made while the screen is
		// set up have something to reach.
		Screens.server();
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	@Test
	public void loginKeepsSessionAndGoesOnFromEachCaller() {
		// 教师详情 → 预约（未登录，from 5，带着教师）
		TeacherDetail teacher = new Gson().fromJson("{\"TeacherId\":1,\"Name\":\"王雅琴\"}", TeacherDetail.class);
		Intent fromDetail = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("teacher", teacher).putExtra("from", 5);
		LoginActivity login = openLogin(fromDetail);
		type(login, R.id.et_login_user, Screens.PHONE);
		type(login, R.id.et_login_passwd, Screens.PASSWORD);
		click(login, R.id.btn_login_login);
		Screens.waitFor("登录", login::isFinishing);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// from 5 with a teacher extra makes login continue to ScheduleActivity, and the teacher
		// extra must arrive intact.
		ScheduleActivity schedule = Screens.next(login, ScheduleActivity.class);
		assertEquals("王雅琴", ((TeacherDetail) schedule.getIntent().getSerializableExtra("teacher")).getName());
		// Cookie、登录信息、记住的手机号、推送标签
		assertEquals("ASP.NET_SessionId", BaseApplication.getCookies().getCookies().get(0).getName());
		assertEquals(1, BaseApplication.getLoginInfo().getUserId());
		Screens.waitFor("推送标签", () -> ShadowLog.getLogsForTag("JPush").stream()
				.anyMatch(l -> l.msg.equals("Set tag and alias success")));
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		LoginActivity again = openLogin(new Intent().putExtra("from", 2));
		// A second login screen opens with the previous phone already filled in, which is why only
		// the password is typed here.
		assertEquals(Screens.PHONE, ((EditText) again.findViewById(R.id.et_login_user)).getText().toString());
		// 订单标签页来的：返回 0x111
		type(again, R.id.et_login_passwd, Screens.PASSWORD);
		click(again, R.id.btn_login_login);
		Screens.waitFor("登录", again::isFinishing);
		// from 2 ends login by setting result code 0x111 instead of starting a new screen.
		assertEquals(0x111, shadowOf(again).getResultCode());

		// 陪练说明（未登录，from 6）→ 登录 → 陪练信息；调律同样（from 7）
		Object[][] flows = {{SparringExplainActivity.class, SparringInputActivity.class},
				{TuningExplainActivity.class, TuningInputActivity.class}};
		for (Object[] flow : flows) {
			// Logging out before each flow makes the explain screen send the user to login first.
			BaseApplication.getInstance().exitLogin();
			Intent i = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) flow[0]).putExtra("areacode", "37020000");
			Activity explain = Robolectric.buildActivity((Class<? extends Activity>) flow[0], i).setup().get();
			click(explain, R.id.txt_title_right_03);
			LoginActivity l = Screens.next(explain, LoginActivity.class);
			// The phone field is remembered from earlier, so only the password is needed.
			type(l, R.id.et_login_passwd, Screens.PASSWORD);
			click(l, R.id.btn_login_login);
			Screens.waitFor("登录", l::isFinishing);
			Activity input = Screens.next(l, (Class<? extends Activity>) flow[1]);
			// The area code given to the explain screen must be carried through login to the input
			// screen.
			assertEquals("37020000", input.getIntent().getStringExtra("areacode"));
		}
	}

	@Test
	public void loginRefusesBadInput() {
		LoginActivity login = openLogin(new Intent().putExtra("from", 3));
		// Each row gives phone, password and the expected toast: empty phone, 10-digit phone,
		// empty password, and a wrong password the server rejects.
		String[][] cases = {{"", "123456", "请输入手机号"}, {"1380013800", "123456", "请输入正确的手机号"},
				{Screens.PHONE, "", "请输入密码"}, {Screens.PHONE, "654321", "登录失败,用户名或密码错误"}};
		for (String[] c : cases) {
			type(login, R.id.et_login_user, c[0]);
			type(login, R.id.et_login_passwd, c[1]);
			clickToast(login, R.id.btn_login_login, c[2]);
		}
		// After all refusals the screen stays open and no login info is stored.
		assertFalse(login.isFinishing());
		assertEquals(null, BaseApplication.getLoginInfo());
	}

	@Test
	public void registerThenLogin() {
		LoginActivity login = openLogin(new Intent().putExtra("from", 3));
		click(login, R.id.btn_login_regist);
		RegistActivity regist = nextSms(login, RegistActivity.class);
		// A time-derived number, so repeated runs register a phone the server has not seen.
		String phone = "137" + String.format("%08d", System.currentTimeMillis() % 100000000);
		sms(regist, R.id.et_regist_phone, R.id.btn_regist_get_code, R.id.et_regist_code, phone);
		type(regist, R.id.et_regist_passwd, "abc123");
		type(regist, R.id.et_regist_passwd_confirm, "abc123");
		click(regist, R.id.cb_regist_protocol);
		// Registration finishes the screen on success, and the new credentials must then work for
		// login.
		clickToast(regist, R.id.btn_regist_regist, "注册成功");
		assertTrue(regist.isFinishing());
		loginAs(phone, "abc123");
	}

	@Test
	public void registerRefusesBadCodeUnequalPasswordsNoAgreementAndExistingPhone() {
		LoginActivity login = openLogin(new Intent().putExtra("from", 3));
		click(login, R.id.btn_login_regist);
		RegistActivity regist = nextSms(login, RegistActivity.class);
		// Screens.PHONE is already registered, so the final server check is reached only after
		// every local check passes.
		sms(regist, R.id.et_regist_phone, R.id.btn_regist_get_code, R.id.et_regist_code, Screens.PHONE);
		type(regist, R.id.et_regist_passwd, "abc123");
		type(regist, R.id.et_regist_passwd_confirm, "abc124");
		// The expected toasts show the order of checks: matching passwords, then agreement, then
		// the SMS code, then the server's duplicate-phone check.
		clickToast(regist, R.id.btn_regist_regist, "两次密码输入不一致！");
		type(regist, R.id.et_regist_passwd_confirm, "abc123");
		clickToast(regist, R.id.btn_regist_regist, "请阅读并同意用户协议");
		click(regist, R.id.cb_regist_protocol);
		String code = SMSSDK.getLastCode(Screens.PHONE);
		// Picks a code guaranteed to differ from the real one: "1001" if the real code is "1000",
		// otherwise "1000".
		type(regist, R.id.et_regist_code, code.equals("1000") ? "1001" : "1000");
		clickToast(regist, R.id.btn_regist_regist, "验证码错误");
		type(regist, R.id.et_regist_code, code);
		clickToast(regist, R.id.btn_regist_regist, "注册失败,该手机号已注册");
		assertFalse(regist.isFinishing());
	}

	@Test
	public void forgotPasswordSetsNewPassword() {
		// A fresh student keeps the password reset from affecting the shared login account.
		String phone = freshStudent("old111");
		LoginActivity login = openLogin(new Intent().putExtra("from", 3));
		click(login, R.id.btn_login_forget_passwd);
		ForgetPasswordActivity forget = nextSms(login, ForgetPasswordActivity.class);
		sms(forget, R.id.et_forget_passwd_phone, R.id.btn_forget_passwd_get_code, R.id.et_forget_passwd_code, phone);
		String code = SMSSDK.getLastCode(phone);
		type(forget, R.id.et_forget_passwd_code, code.equals("1000") ? "1001" : "1000");
		clickToast(forget, R.id.btn_next, "验证码错误");
		type(forget, R.id.et_forget_passwd_code, code);
		click(forget, R.id.btn_next);
		// A correct code finishes this screen and starts InputNewPasswordActivity.
		Screens.waitFor("验证通过", forget::isFinishing);
		InputNewPasswordActivity input = Screens.next(forget, InputNewPasswordActivity.class);
		type(input, R.id.et_input_passwd, "new222");
		type(input, R.id.et_input_passwd_confirm, "new223");
		clickToast(input, R.id.btn_input_password_confirm, "两次密码输入不一致！");
		type(input, R.id.et_input_passwd_confirm, "new222");
		clickToast(input, R.id.btn_input_password_confirm, "密码重置成功");
		// Logging in with the new password proves the server stored it.
		loginAs(phone, "new222");
	}

	@Test
	public void changePasswordFromMoreChecksOldOne() {
		String phone = freshStudent("old333");
		// 没有会话的调用：服务器要求先登录
		ChangePasswordActivity noSession = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(noSession, R.id.et_old_password, "old333");
		type(noSession, R.id.et_new_password, "x");
		type(noSession, R.id.et_new_passwoed_again, "x");
		clickToast(noSession, R.id.btn_submit, "请先登录");

		loginAs(phone, "old333");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.rl_tab_more);
		// The looper is idled so the "more" tab content is attached before its row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(home, R.id.rl_more_change_password);
		ChangePasswordActivity change = Screens.next(home, ChangePasswordActivity.class);
		type(change, R.id.et_old_password, "wrong");
		type(change, R.id.et_new_password, "new444");
		type(change, R.id.et_new_passwoed_again, "new444");
		// A wrong old password is refused by the server, and the screen stays open for a retry.
		clickToast(change, R.id.btn_submit, "原密码错误");
		type(change, R.id.et_old_password, "old333");
		clickToast(change, R.id.btn_submit, "密码修改成功");
		assertTrue(change.isFinishing());
		// Logging in with the new password confirms the change was stored.
		loginAs(phone, "new444");
	}

	@Test
	public void feedbackFromMoreIsStored() {
		// No login is needed; the feedback flow runs while logged out.
		Screens.server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.rl_tab_more);
		shadowOf(Looper.getMainLooper()).idle();
		click(home, R.id.rl_more_feedback);
		FeedBackActivity feedback = Screens.next(home, FeedBackActivity.class);
		// An empty submission is refused before any request is sent.
		clickToast(feedback, R.id.btn_feedback_submit, "请输入反馈内容");
		// nanoTime makes the content unique, so the search below finds this run's entry among
		// earlier ones.
		String content = "希望增加晚上的课 " + System.nanoTime();
		type(feedback, R.id.et_feed_back, content);
		type(feedback, R.id.et_feed_back_contact, "qq 12345");
		clickToast(feedback, R.id.btn_feedback_submit, "感谢您的反馈");
		assertTrue(feedback.isFinishing());
		JsonObject stored = null;
		// The last matching entry is kept; stored stays null if none matches, and the next line
		// then throws.
		for (JsonElement f : Screens.server().feedbacks()) {
			if (f.getAsJsonObject().get("Content").getAsString().equals(content)) stored = f.getAsJsonObject();
		}
		assertEquals("qq 12345", stored.get("Contact").getAsString());
	}
}
