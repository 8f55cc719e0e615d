// 替身：Mob 短信验证 SDK（cn.smssdk.SMSSDK）。不发短信：验证码随机生成并打印到标准输出，
// 每个手机号只记住最后一次发出的验证码，结果在主线程回调给已注册的 EventHandler。
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 短信验证
 */
public class SMSSDK {

	public static final int RESULT_ERROR = 0;
	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> lastCodes = new HashMap<String, String>();// 手机号 -> 最后发出的验证码
	private static final Random random = new Random();

	public static synchronized void registerEventHandler(EventHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static synchronized void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * 获取验证码：生成4位随机码并打印
	 */
	public static void getVerificationCode(String country, String phone) {
		// Unlike the Mob SDK, no SMS is sent: a code from 1000 to 9999 is made locally, printed
		// and reported as sent at once.
		String code = String.valueOf(1000 + random.nextInt(9000));
		synchronized (SMSSDK.class) {
			lastCodes.put(phone, code);
		}
		System.out.println("SMSSDK: +" + country + " " + phone + " 验证码 " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
	}

	/**
	 * 提交验证码：只有该手机号最后一次发出的验证码才通过
	 */
	public static void submitVerificationCode(String country, String phone, String code) {
		String last;
		synchronized (SMSSDK.class) {
			last = lastCodes.get(phone);
		}
		// The code is checked only against this phone's last local code, with no server check and
		// no country compared.
		if (last != null && last.equals(code)) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	/**
	 * 测试用：该手机号最后一次发出的验证码，没有时为 null
	 */
	public static synchronized String getLastCode(String phone) {
		return lastCodes.get(phone);
	}

	// 在主线程回调所有已注册的 EventHandler
	private static void afterEvent(final int event, final int result, final Object data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				List<EventHandler> copy;
				synchronized (SMSSDK.class) {
					copy = new ArrayList<EventHandler>(handlers);
				}
				for (EventHandler handler : copy) {
					handler.afterEvent(event, result, data);
				}
			}
		});
	}
}
