// Small replacement for afinal's FinalDb (net.tsz.afinal): stores plain objects in SQLite, one column per field, key "id".
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(Context context, String dbName, boolean isDebug, int dbVersion, final DbUpdateListener listener) {
		debug = isDebug;
		db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase d) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
				// With no listener an upgrade leaves the tables as they are in this stub, while
				// afinal's own FinalDb drops every table when no DbUpdateListener is given.
				if (listener != null) {
					listener.onUpgrade(d, oldVersion, newVersion);
				}
			}
		}.getWritableDatabase();
	}

	public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion, DbUpdateListener listener) {
		return new FinalDb(context, dbName, isDebug, dbVersion, listener);
	}

	public void save(Object entity) {
		db.insert(table(entity.getClass()), null, values(entity));
	}

	public void update(Object entity, String strWhere) {
		db.update(table(entity.getClass()), values(entity), strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		String sql = "SELECT * FROM " + table(clazz) + (strWhere == null || strWhere.trim().length() == 0 ? "" : " WHERE " + strWhere);
		if (debug) {
			Log.d("FinalDb", sql);
		}
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, null);
		try {
			while (c.moveToNext()) {
				T t = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz, true)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> k = f.getType();
					Object v = k == int.class || k == Integer.class ? c.getInt(i)
							: k == long.class || k == Long.class ? c.getLong(i)
							: k == float.class || k == Float.class ? c.getFloat(i)
							: k == double.class || k == Double.class ? c.getDouble(i)
							: k == boolean.class || k == Boolean.class ? (Object) (c.getInt(i) != 0) : c.getString(i);
					f.set(t, v);
				}
				list.add(t);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	// 表不存在时按字段建表
	private String table(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		String name = t != null && t.name().length() > 0 ? t.name() : clazz.getName().replace('.', '_');
		if (tables.add(name)) {
			// The key is always a column named id in this stub, while afinal also takes a field
			// marked @Id or a field named _id as the primary key.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(clazz, false)) {
				sql.append(",\"").append(f.getName()).append('"');
			}
			db.execSQL(sql.append(')').toString());
		}
		return name;
	}

	private static List<Field> fields(Class<?> clazz, boolean withId) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			Class<?> k = f.getType();
			boolean simple = k.isPrimitive() || k == String.class || Number.class.isAssignableFrom(k) || k == Boolean.class;
			if (!simple || (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || (!withId && "id".equals(f.getName()))) {
				continue;
			}
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private static ContentValues values(Object entity) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : fields(entity.getClass(), false)) {
				Object v = f.get(entity);
				String k = f.getName();
				if (v == null) {
					continue;
				} else if (v instanceof Integer) {
					cv.put(k, (Integer) v);
				} else if (v instanceof Long) {
					cv.put(k, (Long) v);
				} else if (v instanceof Float) {
					cv.put(k, (Float) v);
				} else if (v instanceof Double) {
					cv.put(k, (Double) v);
				} else if (v instanceof Boolean) {
					cv.put(k, (Boolean) v ? 1 : 0);
				} else {
					cv.put(k, String.valueOf(v));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}
}
