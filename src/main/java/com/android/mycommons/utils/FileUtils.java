/*
 * Writes request results as UTF-8 text files in an httpcache folder under the app cache directory,
 * and reads them back through Gson. Both methods resolve names through getFile, so a name written
 * by saveDataToFile is found by getCacheData.
 */
package com.android.mycommons.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

//请求结果的缓存文件(应用缓存目录下)
public class FileUtils {

	private static File getFile(Context context, String name) {
		File dir = new File(context.getCacheDir(), "httpcache");
		dir.mkdirs();
		return new File(dir, name);
	}

	public static boolean saveDataToFile(Context context, String name, String data) {
		try {
			// An existing file with the same name is overwritten, and any failure returns false.
			Writer w = new OutputStreamWriter(new FileOutputStream(getFile(context, name)), "UTF-8");
			try {
				w.write(data);
			} finally {
				w.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//读缓存, 没有或无效时返回null
	public static <T> T getCacheData(Context context, String name, Class<T> cls) {
		File f = getFile(context, name);
		if (!f.exists()) {
			return null;
		}
		try {
			Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
			try {
				return new Gson().fromJson(r, cls);
			} finally {
				r.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
