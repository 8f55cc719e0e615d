// 替代 xUtils 2.x 的 com.lidroid.xutils.db.table.DbModel（原库无法获取）
package com.lidroid.xutils.db.table;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询结果的一行，按列名取值
 */
public class DbModel {

	/**
	 * Keeps strings only; xUtils also offers typed getters.
	 */
	private final Map<String, String> values = new HashMap<String, String>();

	public void add(String column, String value) {
		values.put(column, value);
	}

	public String getString(String column) {
		return values.get(column);
	}
}
