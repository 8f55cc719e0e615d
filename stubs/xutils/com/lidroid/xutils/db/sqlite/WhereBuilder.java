// 替代 xUtils 2.x 的 com.lidroid.xutils.db.sqlite.WhereBuilder（原库无法获取）
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.List;

/**
 * 拼 WHERE 条件：=, <>, <, >, LIKE, IN（List 或数组）
 */
public class WhereBuilder {

	/**
	 * Joins conditions with AND only; xUtils's WhereBuilder also offers or, expr and BETWEEN.
	 */
	private final StringBuilder sql = new StringBuilder();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append(column).append(' ').append(op).append(' ');
		if ("IN".equalsIgnoreCase(op)) {
			int size = value instanceof List ? ((List<?>) value).size() : Array.getLength(value);
			sql.append('(');
			for (int i = 0; i < size; i++) {
				Object item = value instanceof List ? ((List<?>) value).get(i) : Array.get(value, i);
				sql.append(i > 0 ? "," : "").append(literal(item));
			}
			sql.append(')');
		} else {
			sql.append(literal(value));
		}
		return this;
	}

	// 值写成 SQL 字面量
	private static String literal(Object value) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? "1" : "0";
		}
		if (value instanceof Number) {
			return value.toString();
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
