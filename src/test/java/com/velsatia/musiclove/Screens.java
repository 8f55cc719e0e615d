/*
 * Shared helpers for Robolectric UI tests: start the test server, run the main looper until a
 * condition holds, build the Activity that a screen started, type and click by view id, and log in
 * through LoginActivity. Tests chain them as click, then next() to obtain the started screen, then
 * waitFor for server replies delivered on the main thread.
 */
package com.velsatia.musiclove;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velsatia.musiclove.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.MobileServer;

/**
 * 测试公用部分：服务器替身每个 JVM 只启动一次；等待主线程上的回答；按 Android 的方式打开下一个界面。
 */
public final class Screens {

	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	private Screens() {
	}

	public static MobileServer server() {
		// Every helper that reaches the app calls this first. The returned handle also exposes the
		// server's stored students, orders and feedbacks to tests.
		return MobileServer.start();
	}

	/** 空转主线程，直到条件成立（最多 10 秒） */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check, so a condition that is already true returns
			// after one idle pass; callers rely on `() -> true` to get a single flush.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// A timeout fails the test with an AssertionError naming what was awaited.
				throw new AssertionError("等待超时: " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 等到出现这条提示 */
	public static void waitToast(String text) {
		waitFor("提示 " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 取 from 启动的下一个界面，确认它的类并把它建起来 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Consumes the started intent, so a second call for the same screen sees the next one, or
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The Activity is built from the very intent the app sent, so its extras reach the new
		// screen just as on a device.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** 从登录界面登录（from 决定登录后去哪），返回登录界面 */
	public static LoginActivity login(int from, String phone, String password) {
		server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", from);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.et_login_user, phone);
		type(login, R.id.et_login_passwd, password);
		click(login, R.id.btn_login_login);
		// Returns as soon as the screen finishes or any toast exists. Callers that need a fresh
		// result clear ShadowToast first.
		waitFor("登录", () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	public static LoginActivity login() {
		// from 3 is the value every plain login test uses.
		LoginActivity login = login(3, PHONE, PASSWORD);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		return login;
	}
}
