/*
 * Exercises the download engine through TestDownloadActivity and a StubServer: a complete
 * download, a failing one, removal from the list and from the download database, and a stop then
 * resume over a file that already holds a few bytes. callBack records each call it receives as a
 * string in events, so a test can check their order.
 */
package com.fenvirio.ps.android.lib;

import static com.fenvirio.ps.android.TestSupport.app;
import static org.junit.Assert.assertEquals;

import com.android.mycommons.downloadengine.*;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.stub.server.StubServer;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** The download engine as TestDownloadActivity drives it, fetching from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private StubServer server;
	private TestDownloadActivity activity;
	private File target;
	private final List<String> events = new ArrayList<>();
	private final RequestCallBack<File> callBack = new RequestCallBack<File>() {
		public void onStart() { events.add("start"); }
		public void onLoading(long total, long current, boolean isUploading) { events.add(current + "/" + total); }
		public void onCancelled() { events.add("cancelled"); }
		public void onSuccess(ResponseInfo<File> info) { events.add("success " + info.result.getName()); }
		public void onFailure(HttpException error, String msg) { events.add("failure"); }
	};

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		activity = Robolectric.buildActivity(TestDownloadActivity.class).setup().get();
		target = new File(app().getFilesDir(), "dl/paishi.apk");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void add(String path) throws Exception {
		String url = "http://127.0.0.1:" + server.getPort() + path;
		// All downloads in a test write to the same target path in app storage.
		DownloadService.getDownloadManager(app()).addNewDownload(url, "演示文件", target.getPath(), true, false, callBack);
	}

	private String file() throws Exception {
		// ISO-8859-1 maps each byte to one char, so string comparison checks the bytes exactly.
		return new String(Files.readAllBytes(target.toPath()), "ISO-8859-1");
	}

	@Test
	public void newDownloadSucceedsAndIsListedABadAddressFailsAndRemoveDeletesIt() throws Exception {
		add("/app/paishi-1.1.apk");
		TestSupport.waitUntil("success", () -> events.contains("success paishi.apk"));
		long size = target.length();
		// One progress event only, with current equal to total, and the file is named after the
		// target path, not the URL.
		assertEquals(Arrays.asList("start", size + "/" + size, "success paishi.apk"), events);
		// An APK is a zip archive, which starts with PK.
		assertEquals("PK", file().substring(0, 2));
		DownloadInfo done = activity.fetchList().get(0);
		assertEquals(State.SUCCESS, done.getState());
		assertEquals(size, done.progress);

		// download(null) adds the second list entry, which has to end in FAILURE.
		activity.download(null);
		DownloadInfo bad = activity.fetchList().get(1);
		TestSupport.waitUntil("failure", () -> bad.getState() == State.FAILURE);

		activity.remove(done);
		assertEquals(Arrays.asList(bad), activity.fetchList());
		// Opens the engine's download database directly to check that removal deleted the row,
		// leaving only the failed entry.
		List<DownloadInfo> stored = DbUtils.create(app(), "download", 1, null).findAll(Selector.from(DownloadInfo.class));
		assertEquals(bad.id, stored.get(0).id);
		assertEquals(1, stored.size());
	}

	@Test
	public void stopKeepsThePartialFileAndResumeContinuesIt() throws Exception {
		target.getParentFile().mkdirs();
		Files.write(target.toPath(), "ABC".getBytes());
		DownloadInfo info;
		synchronized (server) { // the server answers only after the stop
			add("/nav/user!upgrade?");
			info = activity.fetchList().get(0);
			activity.stop(info);
		}
		// The state turns to CANCELLED at once, while the cancelled callback arrives only later.
		assertEquals(State.CANCELLED, info.getState());
		TestSupport.waitUntil("cancelled", () -> events.contains("cancelled"));
		assertEquals("ABC", file());

		// A second stop on the cancelled entry starts it again.
		activity.stop(info);
		TestSupport.waitUntil("resumed", () -> info.getState() == State.SUCCESS);
		String full = new String(HttpEngineTest.fetch(info.downloadUrl), "ISO-8859-1");
		// Resuming keeps the 3 existing bytes and appends the server body from index 3 on, so a
		// body XYZW gives ABCW.
		assertEquals("ABC" + full.substring(3), file());
	}
}
