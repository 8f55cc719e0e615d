// 替代 xUtils 2.x 的 com.lidroid.xutils.db.table.TableUtils（原库无法获取）：实体类与表的对应
package com.lidroid.xutils.db.table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Maps only String, int, long, boolean, double, float and their boxed types to columns; xUtils
 * also maps Date, byte[], short, byte and char fields.
 */
public class TableUtils {

	// 表名：@Table 的 name，否则类名
	public static String getTableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
	}

	// 列名 -> 字段（含父类字段），跳过 static、transient 和不支持的类型
	public static Map<String, Field> getColumns(Class<?> type) {
		Map<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || getSqlType(f) == null) {
					continue;
				}
				f.setAccessible(true);
				columns.put(getColumnName(f), f);
			}
		}
		return columns;
	}

	// 列名：@Id / @Column 的 column，否则字段名
	public static String getColumnName(Field f) {
		Id id = f.getAnnotation(Id.class);
		Column column = f.getAnnotation(Column.class);
		String name = id != null ? id.column() : column != null ? column.column() : "";
		return name.length() > 0 ? name : f.getName();
	}

	// 主键：带 @Id 的字段，否则名为 id 或 _id 的字段
	public static Field getId(Class<?> type) {
		Field byName = null;
		for (Field f : getColumns(type).values()) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
			if (f.getName().equals("id") || f.getName().equals("_id")) {
				byName = f;
			}
		}
		return byName;
	}

	// 字段对应的 SQLite 类型，不支持则为 null
	public static String getSqlType(Field f) {
		Class<?> t = f.getType();
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}
}
