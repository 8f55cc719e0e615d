// 极光推送 JPush JPushInterface 的替身（Robolectric 下没有推送服务）：
// 推送是否停止记在 SharedPreferences（isPushStopped 可查），设置别名/标签在主线程 Looper 上回调 0（成功）
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
	}

	// 没有推送服务可连，无事可做
	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Reports 0 for any alias and tags without checking them, whereas JPush answers
				// invalid ones with nonzero error codes.
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
