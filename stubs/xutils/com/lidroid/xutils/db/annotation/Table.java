// 替代 xUtils 2.x 的 com.lidroid.xutils.db.annotation.Table（原库无法获取）
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name() default ""; // 表名，空则用类名
}
