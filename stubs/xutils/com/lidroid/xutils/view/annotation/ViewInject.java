// 替代 xUtils 2.x 的 com.lidroid.xutils.view.annotation.ViewInject（原库无法获取）
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * xUtils also has parentId, which is absent here.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value(); // 控件id
}
