// Stand-in for xUtils 2 (served nowhere): keeps entities with public fields in Android's SQLite,
// one table a class (its name with '.' as '_'), "id" the auto-increment key.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

	private static DbUtils instance;
	private final SQLiteDatabase db;

	private DbUtils(Context context) {
		db = context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized DbUtils create(Context context) {
		if (instance == null || !instance.db.isOpen()) {
			instance = new DbUtils(context);
		}
		return instance;
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		if (!tableExists(entityType)) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table(entityType), null, null, null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				T entity = entityType.newInstance();
				for (Field field : columns(entityType)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else if (type == double.class || type == Double.class) {
						field.set(entity, cursor.getDouble(index));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(entity, cursor.getInt(index) != 0);
					} else {
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void save(Object entity) throws DbException {
		Class<?> entityType = entity.getClass();
		try {
			if (!tableExists(entityType)) {
				// Columns are created with no declared type, and save stores every non-boolean
				// value through toString, whereas xUtils declares each column's type from its
				// field; only a field named id becomes the key.
				StringBuilder sql = new StringBuilder("CREATE TABLE \"" + table(entityType) + "\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field field : columns(entityType)) {
					if (!field.getName().equals("id")) {
						sql.append(", \"").append(field.getName()).append('"');
					}
				}
				db.execSQL(sql.append(')').toString());
			}
			ContentValues values = new ContentValues();
			for (Field field : columns(entityType)) {
				Object value = field.get(entity);
				if (field.getName().equals("id") || value == null) {
					continue;
				}
				if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else {
					values.put(field.getName(), value.toString());
				}
			}
			db.insertOrThrow(table(entityType), null, values);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		if (tableExists(entityType)) {
			db.delete(table(entityType), null, null);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		if (tableExists(entityType)) {
			db.delete(table(entityType), whereBuilder.clause, new String[] { String.valueOf(whereBuilder.value) });
		}
	}

	private static String table(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}

	private boolean tableExists(Class<?> entityType) {
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table(entityType) });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Only public fields (getFields, including inherited ones) become columns, whereas xUtils also
	 * maps non-public fields.
	 */
	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : entityType.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}
}
