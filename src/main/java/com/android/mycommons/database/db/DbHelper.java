/*
 * Keeps one xUtils DbUtils database in a process-wide singleton, which must be built with
 * setInstance before getInstance returns anything but null. Each data method is synchronized on
 * that instance and forwards to the DbUtils client. None of them lets an exception out: write
 * methods return false on failure and queries return null.
 */
package com.android.mycommons.database.db;

import android.content.Context;

import com.android.mycommons.httpengine.utils.CommonsUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 数据库
 * 
 */
public class DbHelper implements DbUtils.DbUpgradeListener {

	// 数据库名
	private static String dbname = "ottdb";
	// 当前版本
	private static int version = 1;

	/**
	 * Set by the first setInstance call; later calls return this same object and ignore their name
	 * and version.
	 */
	private static DbHelper dbHelper;
	private DbUtils mDBClient;

	private DbHelper(Context context) {
		// 以versionCode作为dbversion
		version = CommonsUtil.getVersionCode(context);
		// Passing this makes the empty onUpgrade the callback when the stored version differs.
		mDBClient = DbUtils.create(context, dbname, version, this);
		mDBClient.configAllowTransaction(true);
		mDBClient.configDebug(true);
	}

	public static DbHelper setInstance(Context context, String dbName, int dbVersion) {
		// Only the first call's dbName takes effect; its dbVersion is then replaced in the
		// constructor.
		if (null == dbHelper) {
			dbname = dbName;
			version = dbVersion;
			dbHelper = new DbHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Returns null until setInstance has run.
	 */
	public static DbHelper getInstance() {
		return dbHelper;
	}

	/**
	 * 更新表结构时会自动调用
	 */
	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
	}

	/**
	 * 添加单个对象
	 */
	public synchronized boolean save(Object entity) {
		try {
			// saveBindingId inserts the row and writes the generated id back into the entity.
			mDBClient.saveBindingId(entity);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 批量添加
	 */
	public synchronized boolean saveAll(List<?> entity) {
		try {
			mDBClient.saveAll(entity);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 删除数据
	 */
	public synchronized boolean delete(Object entity) {
		try {
			mDBClient.delete(entity);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 删除数据
	 */
	public synchronized boolean deleteCriteria(Class<?> entity, String colun, String value) {
		try {
			// Deletes every row of the table whose column equals value.
			mDBClient.delete(entity, WhereBuilder.b(colun, "=", value));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 更新对象
	 */
	public synchronized boolean update(Object entity) {
		try {
			// saveOrUpdate inserts when the entity has no stored row and updates it otherwise.
			mDBClient.saveOrUpdate(entity);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 批量更新
	 */
	public synchronized boolean updateAll(List<?> entity) {
		try {
			mDBClient.saveOrUpdateAll(entity);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 更新指定列
	 */
	public synchronized boolean update(Object entity, String... value) {
		try {
			// The value arguments name the columns to write.
			mDBClient.update(entity, value);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 指定列和值搜索第一条
	 * 
	 * @param key
	 *            列
	 * @param value
	 *            值
	 */
	public synchronized <T> Object searchBykey(Class<T> cla, String key, Object value) {
		try {
			// Returns only the first match, or null when nothing matches or the query fails, and
			// the caller must cast the Object result.
			return mDBClient.findFirst(Selector.from(cla).where(WhereBuilder.b(key, "=", value)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 搜索全部数据
	 * 
	 * @param entity
	 *            类
	 * @return List<?>
	 */
	public synchronized <T> List<T> search(Class<T> entity) {
		try {
			return mDBClient.findAll(Selector.from(entity));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 按指定列排序搜索
	 * 
	 * @param isDesc
	 *            是否降序 true：降序 false:升序
	 * @param key
	 *            列
	 * @return 不存在情况下list==null
	 */
	public synchronized <T> List<T> searchOrderByKey(Class<T> entity, String key, boolean isDesc) {
		try {
			return mDBClient.findAll(Selector.from(entity).orderBy(key, isDesc));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 按id降序搜索全部数据
	 * 
	 * @return 不存在情况下list==null
	 */
	public synchronized <T> List<T> searchOrderByID(Class<T> entityClass) {
		List<T> result = null;
		try {
			// Sorted by id descending, so stored ids 1, 2, 3 come back as 3, 2, 1. A failure
			// returns null without logging.
			result = mDBClient.findAll(Selector.from(entityClass).orderBy("id", true));
		} catch (Exception e) {
		}

		return result;
	}

	public synchronized <T> List<T> searchByColumn(Class<T> entityClass, String column, String value) {
		List<T> result = null;
		try {
			// Returns all matching rows, unlike searchBykey, and a failure returns null silently.
			result = mDBClient.findAll(Selector.from(entityClass).where(WhereBuilder.b(column, "=", value)));
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 删除表
	 */
	public synchronized <T> boolean drop(Class<T> entityClass) {
		try {
			// A failure returns false without printing the stack trace.
			mDBClient.dropTable(entityClass);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
