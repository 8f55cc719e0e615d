// 极光推送 JPush TagAliasCallback 的替身（Robolectric 下没有推送服务）
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
