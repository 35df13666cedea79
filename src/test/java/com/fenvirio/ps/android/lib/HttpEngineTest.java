/*
 * Exercises AsyncHttpUtil's doHttpTask and doUploadFile against a StubServer that is started
 * before each test and stopped after it. Every callback is recorded in a Rec. Where a session is
 * needed, a test signs in first: signIn stores the returned usercode and ticket in shared
 * preferences, and later requests such as the feedback post are checked to carry them. Rec.await
 * blocks until enough callbacks have arrived and fails if any of them ran off the main looper, so
 * each case checks both callback order and thread. Cache modes are tested by signing in once, so
 * that later login requests have a stored answer to fall back on.
 */
package com.fenvirio.ps.android.lib;

import static com.fenvirio.ps.android.TestSupport.app;
import static com.fenvirio.ps.android.contants.HttpContants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.utils.*;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.bean.UserInfo;
import com.fenvirio.ps.android.bean.common.CommonInfo;
import com.fenvirio.stub.server.StubServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

/** The library's HTTP engine (AsyncHttpUtil over RequestMethod) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {
	/**
	 * Written as the upload file and compared byte for byte with what the returned picture address
	 * serves, so any change made in transfer shows up.
	 */
	private static final byte[] PIC = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10, (byte) 0xff};
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The callbacks in order: "start" or the view, the answer, an error's code; notes any off the main thread. */
	static class Rec implements IUrlRequestCallBack, IUrlRequestViewCallBack, UploadProgressCallback {
		/**
		 * Holds every callback argument in arrival order. on fills it, and await polls its size
		 * from the test thread.
		 */
		final List<Object> got = new ArrayList<>();
		boolean offMain;

		synchronized void on(Object o) {
			// The flag is sticky: once any callback runs on a thread whose looper is not the main
			// one, it stays true and await fails.
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			got.add(o);
		}

		public void urlRequestStart(int taskId) { on("start"); }
		public <T> void urlRequestComplete(int taskId, T result) { on(result); }
		/**
		 * Only the integer code is kept, autoboxed, so tests compare entries with Integer values
		 * such as -1; the error name is dropped.
		 */
		public void urlRequestException(int taskId, int errorCode, String errorName) { on(errorCode); }
		public void urlRequestStart(View view) { on(view); }
		public <T> void urlRequestComplete(View view, T result) { on(result); }
		public void urlRequestException(View view, int errorCode, String errorName) { on(errorCode); }
		public void uploadProgress(int progress) { on(progress); }

		Rec await(int answers) throws Exception {
			// Waits for at least this many entries, not exactly this many, so later extra
			// callbacks do not fail the wait.
			TestSupport.waitUntil("answers", () -> got.size() >= answers);
			assertFalse(offMain);
			return this;
		}
	}

	static HashMap<String, Object> map(Object... kv) {
		HashMap<String, Object> m = new HashMap<>();
		// Reads the arguments as key, value pairs. With an odd count the last key has no value and
		// the index throws; a repeated key keeps the later value.
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Rec run(int taskId, String domain, int useDataType, HashMap<String, Object> params, Class<?> cls, int taskType) {
		Rec r = new Rec();
		// Returns before any answer arrives, so callers must call await before reading got.
		AsyncHttpUtil.getInstance().doHttpTask(app(), taskId, domain, useDataType, params, cls, taskType, r);
		return r;
	}

	/** Signs test01 in with a GET (task 99) and stores usercode/ticket as sign-in does. */
	static UserInfo signIn() throws Exception {
		// Exactly two entries are expected: the start marker, then the parsed UserInfo.
		List<Object> got = run(99, DOMAIN_GET_LOGIN_URL, 1, map("userCode", "test01", "password", "123456"), UserInfo.class, 2).await(2).got;
		assertEquals("start", got.get(0));
		UserInfo u = (UserInfo) got.get(1);
		assertEquals(0, u.ret);
		// Later requests read these values back; the feedback post below is asserted to carry
		// userCode=test01.
		SharedPreferencesUtils.setParam(app(), "usercode", u.result.userCode);
		SharedPreferencesUtils.setParam(app(), "ticket", u.result.ticket);
		return u;
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static File pic() throws Exception {
		// Rewrites the same file on every call, so each upload in a test sends identical bytes.
		return Files.write(new File(app().getFilesDir(), "head.png").toPath(), PIC).toFile();
	}

	@Test
	public void getPostUploadAndViewVariantAreAnsweredOnTheMainThread() throws Exception {
		signIn();
		// The first recorded request is the sign-in. It must carry the common signed parameters
		// but no ticket, because none had been stored before it.
		String asked = server.asked().get(0);
		for (String common : Arrays.asList("version=", "terminalType=2", "mac=", "sign=", "timestamp=", "service=user!login"))
			assertTrue(asked, asked.contains(common));
		assertFalse(asked.contains("ticket="));

		// The body entry is posted as form data; the server is then expected to have recorded
		// exactly one feedback text.
		Rec r = run(ID_FEEDBACK, DOMAIN_FEEDBACK, 1, map("body", "content=hello"), CommonInfo.class, AsyncHttpUtil.TASK_DO_POST).await(2);
		assertEquals(0, ((CommonInfo) r.got.get(1)).ret);
		assertEquals(Arrays.asList("hello"), server.feedbackTexts());
		assertTrue(server.asked().get(1).contains("userCode=test01"));

		r = run(ID_UPLOAD, DOMAIN_UPLOAD, 1, map("localfile", pic()), UserInfo.class, AsyncHttpUtil.TASK_DO_UPLOAD).await(2);
		// Fetching headPicUrl proves the server stored the uploaded bytes unchanged.
		assertArrayEquals(PIC, fetch(((UserInfo) r.got.get(1)).result.headPicUrl));
		// the body and the file go in the request's body, not in its query; form text goes as UTF-8
		run(ID_FEEDBACK, DOMAIN_FEEDBACK, 1, map("localfile", pic(), "content", "你好"), CommonInfo.class, AsyncHttpUtil.TASK_DO_UPLOAD).await(2);
		assertEquals(Arrays.asList("hello", "你好"), server.feedbackTexts());
		for (String q : server.asked()) assertFalse(q, q.contains("body=") || q.contains("localfile="));

		View view = new View(app());
		Rec v = new Rec();
		// The View overload reports the view itself first instead of the "start" marker.
		AsyncHttpUtil.getInstance().doHttpTask(app(), view, DOMAIN_FEEDBACK, 1, map("content", "hi"), CommonInfo.class, 2, v);
		v.await(2);
		assertSame(view, v.got.get(0));
		assertEquals(0, ((CommonInfo) v.got.get(1)).ret);
	}

	@Test
	public void cacheModesEmptyAddressAndLostNetwork() throws Exception {
		String ticket = signIn().result.ticket;
		// 2: the network fails, so the cached answer, then the error
		List<Object> got = run(99, "http://127.0.0.1:" + TestSupport.closedPort() + "/nav/user!login?", 2, map(), UserInfo.class, 2).await(3).got;
		// The fallback answer carries the same ticket as the sign-in above, and the error code -1
		// is the third entry.
		assertEquals(ticket, ((UserInfo) got.get(1)).result.ticket);
		assertEquals(-1, got.get(2));
		// 3: the cached answer at once, then the network's with a new ticket
		Rec r = run(99, DOMAIN_GET_LOGIN_URL, 3, map("userCode", "test01", "password", "123456"), UserInfo.class, 2);
		// This is read before await, so the cached answer must already be in got when run returns.
		// The network answer arrives later as the third entry, with a different ticket.
		assertEquals(ticket, ((UserInfo) r.got.get(0)).result.ticket);
		assertNotEquals(ticket, ((UserInfo) r.await(3).got.get(2)).result.ticket);

		// An empty address gives a single entry, error code 2, with no start callback before it.
		assertEquals(Arrays.asList(2), run(99, "", 2, map(), UserInfo.class, 2).await(1).got);
		// With no active network the first entry is code 1, and a UserInfo still follows it.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		got = run(99, DOMAIN_GET_LOGIN_URL, 2, map(), UserInfo.class, 2).await(2).got;
		assertEquals(1, got.get(0));
		assertTrue(got.get(1) instanceof UserInfo);
	}

	@Test
	public void uploadsToAMalformedOrClosedAddressOrWithoutNetworkAnswerAnError() throws Exception {
		String closed = "http://127.0.0.1:" + TestSupport.closedPort() + "/nav/fileUpload!upload?";
		// An address without a scheme and a closed port both produce start followed by -1.
		for (String domain : Arrays.asList("nav/fileUpload!upload?", closed))
			assertEquals(Arrays.asList("start", -1), run(ID_UPLOAD, domain, 1, map("localfile", pic()), UserInfo.class, 3).await(2).got);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Rec r = new Rec();
		// Without a network, doUploadFile reports only TASK_NET_DISCONNECT_CODE, with no start.
		AsyncHttpUtil.getInstance().doUploadFile(app(), ID_UPLOAD, DOMAIN_UPLOAD, pic(), map(), UserInfo.class, r);
		assertEquals(Arrays.asList(AsyncHttpUtil.TASK_NET_DISCONNECT_CODE), r.await(1).got);
	}

	@Test
	public void doUploadFilePostsThePartFileAndHandsOnTheProgress() throws Exception {
		signIn();
		Rec r = new Rec();
		AsyncHttpUtil.getInstance().doUploadFile(app(), ID_UPLOAD, DOMAIN_UPLOAD, pic(), map(), UserInfo.class, r);
		// Progress values arrive before the answer and their number is not fixed, so this waits
		// for the last entry to be the UserInfo rather than for a count.
		TestSupport.waitUntil("the answer", () -> r.got.size() > 1 && r.got.get(r.got.size() - 1) instanceof UserInfo);
		List<Object> got = r.await(2).got;
		// The entry just before the answer must be the final progress value, 100.
		assertEquals(100, got.get(got.size() - 2));
		assertArrayEquals(PIC, fetch(((UserInfo) got.get(got.size() - 1)).result.headPicUrl));
	}
}
