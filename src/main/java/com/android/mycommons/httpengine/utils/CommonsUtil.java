/*
 * Static helpers for app version and device info, request signing, image loading, toasts, a cache
 * folder and a background update download. getSign hashes getService's trimmed name plus a
 * timestamp, such as the one getTimestamp gives. UpdateApp runs on CommonsConfig's shared executor
 * and posts progress as ApkStatus events on EventBus. It then opens the package installer on the
 * given activity's UI thread.
 */
package com.android.mycommons.httpengine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.mycommons.bean.ApkStatus;
import com.android.mycommons.httpengine.config.CommonsConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import de.greenrobot.event.EventBus;

public class CommonsUtil {

	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			if (!TextUtils.isEmpty(mac)) {
				return mac;
			}
		} catch (Exception e) {
		}
		// Any exception or empty value from the Wi-Fi service falls back to this fixed address.
		return "02:00:00:00:00:00";
	}

	//服务名: 地址最后一个"/"之后, 去掉"?"
	public static String getService(String domain) {
		// Example: "x/y/getList?" gives "getList". With no "/", lastIndexOf returns -1, so the
		// whole string is kept, minus any "?".
		return domain.substring(domain.lastIndexOf("/") + 1).replace("?", "");
	}

	//签名: md5(服务名+时间戳), 小写十六进制
	public static String getSign(String domain, String timestamp) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest((getService(domain) + timestamp).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking to 0..255 keeps negative bytes as two hex digits, so 16 digest bytes
				// give 32 characters. Any exception yields an empty sign.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	//defaultResId 为真实资源id时才作为默认图(-1,0,3 表示无)
	public static void loadImage(String uri, ImageView view, int defaultResId) {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		// Only values above 0xffffff count as a resource id. -1, 0 or 3 fail this test, so the
		// image gets no placeholder.
		if (defaultResId > 0xffffff) {
			b.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId);
		}
		ImageLoader.getInstance().displayImage(uri, view, b.build());
	}

	//0 短, 其他 长
	public static void showToast(Context context, String msg, int duration) {
		// Callers passing 3 therefore get a long toast.
		Toast.makeText(context, msg, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	public static File getCacheDirectory(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	//后台下载安装包, 通过EventBus发送ApkStatus: 0..99 进度, 100 完成, -1 失败
	public static void UpdateApp(final Context context, final Activity activity, final String apkUrl) {
		CommonsConfig.sGloabHttpExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(context.getCacheDir(), "update.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("code " + conn.getResponseCode());
					}
					// getContentLength returns -1 when the server sends no length; progress then
					// stays at 0 and is posted only once.
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					long done = 0;
					int n, last = -1;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						// The cap at 99 means 100 is sent only after the stream ends. For example,
						// 8192 of 40960 bytes gives 20. A post is made only when the percent
						// changes.
						int p = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
						if (p != last) {
							last = p;
							EventBus.getDefault().post(new ApkStatus(apkUrl, p, "下载中"));
						}
					}
					out.close();
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					EventBus.getDefault().post(new ApkStatus(apkUrl, -1, "下载失败"));
					return;
				}
				// Passing ownerOnly as false lets other apps, such as the installer, read this
				// file in the app's cache directory.
				apk.setReadable(true, false);
				EventBus.getDefault().post(new ApkStatus(apkUrl, 100, "下载完成"));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});
			}
		});
	}
}
