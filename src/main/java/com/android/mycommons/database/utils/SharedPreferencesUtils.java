/*
 * Saves and reads single settings in one private preferences file for the whole app, choosing the
 * typed put or get by the runtime class of a value. setParam dispatches on the value being
 * written, while getParam dispatches on the default passed in. A read must therefore pass a
 * default of the same type the value was saved with.
 */
package com.android.mycommons.database.utils;

import android.content.Context;
import android.content.SharedPreferences;

//全应用共用一个配置文件
public class SharedPreferencesUtils {
	public static final String FILE_NAME = "share_data";

	private static SharedPreferences getSp(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	//按值的类型保存
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, Double included, is stored as its toString text. A null value goes
			// to putString as null, which the platform treats as removing the key.
			editor.putString(key, object == null ? null : object.toString());
		}
		// commit writes synchronously and returns only after the file is updated.
		editor.commit();
	}

	//按默认值的类型读取
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getSp(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Any other default must be a String or null, or the cast throws ClassCastException. With
		// a null default, a missing key returns null.
		return sp.getString(key, (String) defaultObject);
	}
}
