// 替代 xUtils 2.x 的 com.lidroid.xutils.util.PreferencesCookieStore（原库无法获取）：Cookie 存在 SharedPreferences
package com.lidroid.xutils.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Persists each cookie under its name as Base64 of the Cookie serialized directly, while xUtils
 * wraps it in SerializableCookie; a cookie that cannot be serialized is then not saved, and the
 * error is only printed.
 */
public class PreferencesCookieStore implements CookieStore {

	private final SharedPreferences prefs;
	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>(); // 按名字

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
		// 读出保存的 Cookie（序列化后 Base64）
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
						Base64.decode((String) entry.getValue(), Base64.DEFAULT)));
				cookies.put(entry.getKey(), (Cookie) in.readObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		clearExpired(new Date());
	}

	@Override
	public void addCookie(Cookie cookie) {
		String name = cookie.getName();
		if (cookie.isExpired(new Date())) {
			cookies.remove(name);
			prefs.edit().remove(name).commit();
			return;
		}
		cookies.put(name, cookie);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(cookie);
			out.close();
			prefs.edit().putString(name, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
			if (entry.getValue().isExpired(date)) {
				cookies.remove(entry.getKey());
				editor.remove(entry.getKey());
				cleared = true;
			}
		}
		editor.commit();
		return cleared;
	}

	@Override
	public void clear() {
		cookies.clear();
		prefs.edit().clear().commit();
	}
}
