// 替代 xUtils 2.x 的 com.lidroid.xutils.db.sqlite.Selector（原库无法获取）
package com.lidroid.xutils.db.sqlite;

import android.text.TextUtils;

import com.lidroid.xutils.db.table.TableUtils;

/**
 * 拼 SELECT 语句
 */
public class Selector {

	/**
	 * Builds the SELECT text for one entity type; unlike xUtils, select and groupBy stay on this
	 * class instead of returning a DbModelSelector.
	 */
	private final Class<?> entityType;
	private WhereBuilder where;
	private String[] columns;
	private String groupBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder where) {
		this.where = where;
		return this;
	}

	public Selector where(String column, String op, Object value) {
		return where(WhereBuilder.b(column, op, value));
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector select(String... columns) {
		this.columns = columns;
		return this;
	}

	public Selector groupBy(String column) {
		groupBy = column;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	@Override
	public String toString() {
		StringBuilder sql = new StringBuilder("SELECT ")
				.append(columns == null ? "*" : TextUtils.join(",", columns))
				.append(" FROM \"").append(TableUtils.getTableName(entityType)).append('"');
		if (where != null) {
			sql.append(" WHERE ").append(where);
		}
		if (groupBy != null) {
			sql.append(" GROUP BY ").append(groupBy);
		}
		return sql.toString();
	}
}
