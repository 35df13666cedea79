// Stand-in for xUtils 2's HttpHandler: one file download on its own thread (Range resume, cancel), callbacks on the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike xUtils 2, where HttpHandler is an async task that HttpUtils builds and starts, this class
 * is a plain Runnable. Nothing is fetched until the caller runs it on some thread, and it can only
 * save to a file.
 */
public class HttpHandler implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private final String url;
	private final File target;
	private final boolean autoResume, autoRename;
	private final RequestCallBack<File> callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private State state = State.WAITING;

	public HttpHandler(String url, File target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public synchronized State getState() {
		return state;
	}

	/** Stops the download; once this returns no more bytes are written to the file. */
	public synchronized void cancel() {
		if (state != State.SUCCESS && state != State.FAILURE)
			state = State.CANCELLED;
	}

	private synchronized void to(State s) throws InterruptedIOException {
		if (state == State.CANCELLED)
			throw new InterruptedIOException("cancelled");
		state = s;
	}

	private void deliver(Runnable r) {
		if (callBack != null)
			main.post(r);
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			to(State.STARTED);
			deliver(() -> callBack.onStart());
			long have = autoResume && target.exists() ? target.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (have > 0)
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			int code = conn.getResponseCode();
			if (code >= 300)
				throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
			if (code != HttpURLConnection.HTTP_PARTIAL)
				have = 0;
			long length = conn.getContentLengthLong();
			final long total = length < 0 ? -1 : have + length;
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			long current = have, last = have;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target, have > 0)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					synchronized (this) {
						to(State.LOADING);
						out.write(buf, 0, n);
					}
					current += n;
					// Progress is reported after every 64 KiB written, whereas xUtils reports on a
					// time rate (1000 ms by default).
					if (current - last >= 65536) {
						last = current;
						final long now = current;
						deliver(() -> callBack.onLoading(total, now, false));
					}
				}
			}
			final long done = current;
			deliver(() -> callBack.onLoading(total, done, false));
			File file = target;
			String disposition = conn.getHeaderField("Content-Disposition");
			int i = disposition == null ? -1 : disposition.indexOf("filename=");
			if (autoRename && i >= 0) {
				File renamed = new File(target.getParentFile(), disposition.substring(i + 9).split(";")[0].replace("\"", "").trim());
				if (!renamed.exists() && target.renameTo(renamed))
					file = renamed;
			}
			to(State.SUCCESS);
			final ResponseInfo<File> info = new ResponseInfo<File>(file);
			deliver(() -> callBack.onSuccess(info));
		} catch (final Exception e) {
			boolean cancelled;
			synchronized (this) {
				cancelled = state == State.CANCELLED;
				if (!cancelled)
					state = State.FAILURE;
			}
			if (cancelled)
				deliver(() -> callBack.onCancelled());
			else
				deliver(() -> callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e), e.getMessage()));
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
