// 替代 xUtils 2.x 的 com.lidroid.xutils.ViewUtils（原库无法获取）：按 @ViewInject 的 id 给字段赋值
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	// 在 view 中查找控件，填到 handler 的字段
	public static void inject(Object handler, View view) {
		for (Field f : handler.getClass().getDeclaredFields()) {
			ViewInject inject = f.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				f.setAccessible(true);
				f.set(handler, view.findViewById(inject.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
