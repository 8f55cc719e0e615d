// 替代 xUtils 2.x 的 com.lidroid.xutils.db.annotation.Column（原库无法获取）
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * xUtils's Column also has defaultValue, which is absent here.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String column() default ""; // 列名，空则用字段名
}
