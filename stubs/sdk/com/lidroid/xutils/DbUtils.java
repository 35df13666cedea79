// Stand-in for xUtils 2's DbUtils: a small SQLite ORM over an entity's public fields (id field "id"/"_id"; transient/static skipped).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();
	private boolean allowTransaction, debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int oldVersion = dbUtils.db.getVersion();
		// With an older version and no listener, xUtils 2 drops every table before setting the new
		// version. This stub keeps all tables and only stores the new version number.
		if (oldVersion != dbVersion) {
			if (oldVersion != 0 && listener != null)
				listener.onUpgrade(dbUtils, oldVersion, dbVersion);
			dbUtils.db.setVersion(dbVersion);
		}
		return dbUtils;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public boolean saveBindingId(Object entity) throws DbException {
		try {
			return insert(entity);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		all(entities, false);
	}

	public void saveOrUpdate(Object entity) throws DbException {
		try {
			upsert(entity);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		all(entities, true);
	}

	public void update(Object entity, String... columns) throws DbException {
		try {
			Field id = idField(entity.getClass());
			ContentValues values = values(entity, true, columns);
			log("update " + values);
			db.update(table(entity.getClass()), values, id.getName() + "=?", new String[] { String.valueOf(id.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			Field id = idField(entity.getClass());
			log("delete " + entity);
			db.delete(table(entity.getClass()), id.getName() + "=?", new String[] { String.valueOf(id.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			log("delete from " + entityType.getName() + (where == null ? "" : " where " + where.toSql()));
			db.delete(table(entityType), where == null ? null : where.toSql(), where == null ? null : where.args());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void dropTable(Class<?> entityType) throws DbException {
		try {
			String name = tableName(entityType);
			exec("DROP TABLE IF EXISTS \"" + name + "\"");
			tables.remove(name);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, null);
	}

	// ---- mapping ----

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		try {
			Class<T> type = (Class<T>) selector.getEntityType();
			WhereBuilder w = selector.getWhere();
			List<T> list = new ArrayList<T>();
			Cursor c = db.query(table(type), null, w == null ? null : w.toSql(), w == null ? null : w.args(), null, null, selector.getOrderBy(), limit);
			try {
				while (c.moveToNext())
					list.add(read(c, type));
			} finally {
				c.close();
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void all(List<?> entities, boolean update) throws DbException {
		if (allowTransaction)
			db.beginTransaction();
		try {
			for (Object entity : entities) {
				if (update)
					upsert(entity);
				else
					insert(entity);
			}
			if (allowTransaction)
				db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (allowTransaction)
				db.endTransaction();
		}
	}

	private boolean insert(Object entity) throws Exception {
		Field id = idField(entity.getClass());
		ContentValues values = values(entity, !isAuto(id));
		log("insert " + values);
		long rowId = db.insertOrThrow(table(entity.getClass()), null, values);
		if (isAuto(id))
			id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
		return rowId != -1;
	}

	private void upsert(Object entity) throws Exception {
		Field id = idField(entity.getClass());
		if (isAuto(id) && (id.get(entity) == null || ((Number) id.get(entity)).longValue() == 0)) {
			insert(entity);
			return;
		}
		ContentValues values = values(entity, true);
		log("replace " + values);
		db.replaceOrThrow(table(entity.getClass()), null, values);
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m))
				list.add(f);
		}
		return list;
	}

	private static Field idField(Class<?> type) {
		for (Field f : columns(type))
			if (f.getName().equals("id") || f.getName().equals("_id"))
				return f;
		throw new IllegalArgumentException(type.getName() + " has no public id field");
	}

	private static boolean isAuto(Field id) {
		Class<?> t = id.getType();
		return t == int.class || t == long.class || t == Integer.class || t == Long.class;
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private String table(Class<?> type) {
		String name = tableName(type);
		if (!tables.contains(name)) {
			Field id = idField(type);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
			for (Field f : columns(type)) {
				Class<?> t = f.getType();
				sql.append('"').append(f.getName()).append("\" ");
				if (t == int.class || t == long.class || t == boolean.class || t == Integer.class || t == Long.class || t == Boolean.class)
					sql.append("INTEGER");
				else if (t == float.class || t == double.class || t == Float.class || t == Double.class)
					sql.append("REAL");
				else
					sql.append("TEXT");
				if (f.equals(id))
					sql.append(isAuto(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				sql.append(',');
			}
			sql.setCharAt(sql.length() - 1, ')');
			exec(sql.toString());
			tables.add(name);
		}
		return name;
	}

	private static ContentValues values(Object entity, boolean withId, String... only) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		Field id = idField(entity.getClass());
		for (Field f : columns(entity.getClass())) {
			String n = f.getName();
			if ((!withId && f.equals(id)) || (only.length > 0 && !Arrays.asList(only).contains(n)))
				continue;
			Object v = f.get(entity);
			if (v == null)
				values.putNull(n);
			else if (v instanceof Boolean)
				values.put(n, (Boolean) v ? 1 : 0);
			else if (v instanceof Integer || v instanceof Long)
				values.put(n, ((Number) v).longValue());
			else if (v instanceof Number)
				values.put(n, ((Number) v).doubleValue());
			else
				values.put(n, v instanceof Enum ? ((Enum<?>) v).name() : v.toString());
		}
		return values;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T read(Cursor c, Class<T> type) throws Exception {
		Constructor<T> ctor = type.getDeclaredConstructor();
		ctor.setAccessible(true);
		T entity = ctor.newInstance();
		for (Field f : columns(type)) {
			int i = c.getColumnIndex(f.getName());
			if (i < 0 || c.isNull(i))
				continue;
			Class<?> t = f.getType();
			if (t == int.class || t == Integer.class)
				f.set(entity, c.getInt(i));
			else if (t == long.class || t == Long.class)
				f.set(entity, c.getLong(i));
			else if (t == boolean.class || t == Boolean.class)
				f.set(entity, c.getInt(i) != 0);
			else if (t == float.class || t == Float.class)
				f.set(entity, c.getFloat(i));
			else if (t == double.class || t == Double.class)
				f.set(entity, c.getDouble(i));
			else if (t.isEnum())
				f.set(entity, Enum.valueOf((Class) t, c.getString(i)));
			else
				f.set(entity, c.getString(i));
		}
		return entity;
	}

	private void exec(String sql) {
		log(sql);
		db.execSQL(sql);
	}

	private void log(String msg) {
		if (debug)
			Log.d("DbUtils", msg);
	}
}
