// 替代 xUtils 2.x 的 com.lidroid.xutils.DbUtils（原库无法获取）：基于 android.database.sqlite 的简单ORM
package com.lidroid.xutils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

	// 同一数据库文件共用一个实例
	private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private boolean allowTransaction;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	// 应用数据库目录下的 xUtils.db
	public static DbUtils create(Context context) {
		return open(context.getDatabasePath("xUtils.db"));
	}

	// 指定目录下的数据库文件
	public static DbUtils create(Context context, String dbDir, String dbName) {
		return open(new File(dbDir, dbName));
	}

	private static synchronized DbUtils open(File file) {
		DbUtils du = daoMap.get(file.getPath());
		if (du == null || !du.db.isOpen()) {
			file.getParentFile().mkdirs();
			du = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
			daoMap.put(file.getPath(), du);
		}
		return du;
	}

	public void configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		// Integer keys are declared only as PRIMARY KEY, never with AUTOINCREMENT, which xUtils
		// adds for auto-increment ids.
		Field id = TableUtils.getId(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
				.append(TableUtils.getTableName(entityType)).append("\" (");
		for (Map.Entry<String, Field> column : TableUtils.getColumns(entityType).entrySet()) {
			sql.append('"').append(column.getKey()).append("\" ").append(TableUtils.getSqlType(column.getValue()));
			sql.append(column.getValue().equals(id) ? " PRIMARY KEY," : ",");
		}
		sql.setCharAt(sql.length() - 1, ')');
		exec(sql.toString(), new Object[0]);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		exec("DELETE FROM \"" + TableUtils.getTableName(entityType) + "\"", new Object[0]);
	}

	// 按主键插入或替换
	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		createTableIfNotExist(entities.get(0).getClass());
		if (allowTransaction) {
			db.beginTransaction();
		}
		try {
			// Every column, the key included, is written as read from the fields; no id is
			// generated and set back on the entity as xUtils does for auto-increment ids.
			for (Object entity : entities) {
				Map<String, Field> columns = TableUtils.getColumns(entity.getClass());
				Object[] args = new Object[columns.size()];
				StringBuilder marks = new StringBuilder();
				int i = 0;
				for (Field f : columns.values()) {
					args[i++] = f.get(entity);
					marks.append(i > 1 ? ",?" : "?");
				}
				exec("INSERT OR REPLACE INTO \"" + TableUtils.getTableName(entity.getClass()) + "\" (\""
						+ TextUtils.join("\",\"", columns.keySet()) + "\") VALUES (" + marks + ")", args);
			}
			if (allowTransaction) {
				db.setTransactionSuccessful();
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} finally {
			if (allowTransaction) {
				db.endTransaction();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		// A missing table raises DbException here, while xUtils findAll and findFirst return null
		// in that case.
		return (List<T>) query(selector.getEntityType(), selector.toString());
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector.getEntityType(), selector + " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		String idColumn = TableUtils.getColumnName(TableUtils.getId(entityType));
		return findFirst(Selector.from(entityType).where(idColumn, "=", idValue));
	}

	// 每行按列名放进 DbModel
	public List<DbModel> findDbModelAll(Selector selector) throws DbException {
		List<DbModel> list = new ArrayList<DbModel>();
		try {
			Cursor cursor = db.rawQuery(selector.toString(), null);
			try {
				while (cursor.moveToNext()) {
					DbModel model = new DbModel();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						model.add(cursor.getColumnName(i), cursor.getString(i));
					}
					list.add(model);
				}
			} finally {
				cursor.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		return list;
	}

	private void exec(String sql, Object[] args) throws DbException {
		try {
			db.execSQL(sql, args);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	// 查询并把每行填进实体
	@SuppressWarnings("unchecked")
	private <T> List<T> query(Class<?> entityType, String sql) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			Map<String, Field> columns = TableUtils.getColumns(entityType);
			Cursor cursor = db.rawQuery(sql, null);
			try {
				while (cursor.moveToNext()) {
					Object entity = entityType.getDeclaredConstructor().newInstance();
					for (Map.Entry<String, Field> column : columns.entrySet()) {
						int i = cursor.getColumnIndex(column.getKey());
						if (i < 0 || cursor.isNull(i)) {
							continue;
						}
						Class<?> t = column.getValue().getType();
						Object value;
						if (t == String.class) {
							value = cursor.getString(i);
						} else if (t == int.class || t == Integer.class) {
							value = cursor.getInt(i);
						} else if (t == long.class || t == Long.class) {
							value = cursor.getLong(i);
						} else if (t == boolean.class || t == Boolean.class) {
							value = cursor.getInt(i) != 0;
						} else if (t == double.class || t == Double.class) {
							value = cursor.getDouble(i);
						} else {
							// Any other field type is read as a float; xUtils has column
							// converters for more types, such as dates and byte arrays.
							value = cursor.getFloat(i);
						}
						column.getValue().set(entity, value);
					}
					list.add((T) entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}
}
