package com.fenvirio.ps.android.lib;

import static com.fenvirio.ps.android.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.android.mycommons.httpengine.utils.AsyncHttpUtil;
import com.android.mycommons.httpengine.utils.IUrlRequestCallBack;
import com.android.mycommons.httpengine.utils.IUrlRequestViewCallBack;
import com.android.mycommons.httpengine.utils.RequestMethod;
import com.android.mycommons.httpengine.utils.UploadProgressCallback;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.bean.UserInfo;
import com.fenvirio.ps.android.bean.common.CommonInfo;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The library's HTTP engine (AsyncHttpUtil over RequestMethod) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Records the callbacks in order, noting any that arrive off the main thread. */
	static class Rec implements IUrlRequestCallBack, IUrlRequestViewCallBack, UploadProgressCallback {
		final List<Object> got = new ArrayList<>();
		boolean offMain;

		synchronized void on(Object o) {
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			got.add(o);
		}

		public void urlRequestStart(int taskId) { on("start"); }
		public <T> void urlRequestComplete(int taskId, T result) { on(result); }
		public void urlRequestException(int taskId, int errorCode, String errorName) { on(errorCode); }
		public void urlRequestStart(View view) { on(view); }
		public <T> void urlRequestComplete(View view, T result) { on(result); }
		public void urlRequestException(View view, int errorCode, String errorName) { on(errorCode); }
		public void uploadProgress(int progress) { got.add(progress); }
	}

	static HashMap<String, Object> map(Object... kv) {
		HashMap<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Rec run(int taskId, String domain, int useDataType, HashMap<String, Object> params, Class<?> cls, int taskType, int answers) throws Exception {
		Rec r = new Rec();
		AsyncHttpUtil.getInstance().doHttpTask(app(), taskId, domain, useDataType, params, cls, taskType, r);
		TestSupport.waitUntil("answer", () -> r.got.size() >= answers);
		assertFalse(r.offMain);
		return r;
	}

	/** Signs test01 in with a GET (task 99) and stores usercode/ticket as sign-in does. */
	static UserInfo signIn(HashMap<String, Object> params) throws Exception {
		Rec r = run(99, HttpContants.DOMAIN_GET_LOGIN_URL, 1, params, UserInfo.class, AsyncHttpUtil.TASK_DO_GET, 2);
		assertEquals("start", r.got.get(0));
		UserInfo u = (UserInfo) r.got.get(1);
		assertEquals(0, u.ret);
		SharedPreferencesUtils.setParam(app(), "usercode", u.result.userCode);
		SharedPreferencesUtils.setParam(app(), "ticket", u.result.ticket);
		return u;
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static File file(byte[] content) throws Exception {
		File f = new File(app().getFilesDir(), "head.png");
		Files.write(f.toPath(), content);
		return f;
	}

	private static final byte[] PIC = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10, (byte) 0xff, 'x'};

	@Test
	public void getPostUploadAndViewVariantAreAnsweredOnTheMainThread() throws Exception {
		HashMap<String, Object> login = map("userCode", "test01", "password", "123456");
		signIn(login);
		assertTrue(login.keySet().containsAll(Arrays.asList("version", "terminalType", "mac", "sign", "timestamp", "service")));
		assertEquals("user!login", login.get("service"));
		assertFalse(login.containsKey("ticket"));

		HashMap<String, Object> post = map("body", "content=hello");
		Rec r = run(HttpContants.ID_FEEDBACK, HttpContants.DOMAIN_FEEDBACK, 1, post, CommonInfo.class, AsyncHttpUtil.TASK_DO_POST, 2);
		assertEquals(0, ((CommonInfo) r.got.get(1)).ret);
		assertEquals("test01", post.get("userCode"));

		r = run(HttpContants.ID_UPLOAD, HttpContants.DOMAIN_UPLOAD, 1, map("localfile", file(PIC)), UserInfo.class, AsyncHttpUtil.TASK_DO_UPLOAD, 2);
		assertArrayEquals(PIC, fetch(((UserInfo) r.got.get(1)).result.headPicUrl));

		View view = new View(app());
		Rec v = new Rec();
		AsyncHttpUtil.getInstance().doHttpTask(app(), view, HttpContants.DOMAIN_FEEDBACK, 1, map("content", "hi"), CommonInfo.class, AsyncHttpUtil.TASK_DO_GET, v);
		TestSupport.waitUntil("view answer", () -> v.got.size() >= 2);
		assertSame(view, v.got.get(0));
		assertEquals(0, ((CommonInfo) v.got.get(1)).ret);
		assertFalse(v.offMain);
	}

	@Test
	public void cacheModesEmptyAddressAndLostNetwork() throws Exception {
		String ticket = signIn(map("userCode", "test01", "password", "123456")).result.ticket;
		String dead = "http://127.0.0.1:" + TestSupport.closedPort() + "/nav/user!login?";
		// 2: the network fails, so the cached answer, then the error
		Rec r = run(99, dead, 2, map(), UserInfo.class, AsyncHttpUtil.TASK_DO_GET, 3);
		assertEquals(ticket, ((UserInfo) r.got.get(1)).result.ticket);
		assertEquals(-1, r.got.get(2));
		// 3: the cached answer at once, then the network's (a new ticket)
		r = new Rec();
		AsyncHttpUtil.getInstance().doHttpTask(app(), 99, HttpContants.DOMAIN_GET_LOGIN_URL, 3, map("userCode", "test01", "password", "123456"), UserInfo.class, 2, r);
		assertEquals(ticket, ((UserInfo) r.got.get(0)).result.ticket);
		Rec r3 = r;
		TestSupport.waitUntil("network answer", () -> r3.got.size() >= 3);
		assertFalse(ticket.equals(((UserInfo) r.got.get(2)).result.ticket));

		assertEquals(Arrays.asList(2), run(99, "", 2, map(), UserInfo.class, 2, 1).got);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		r = run(99, HttpContants.DOMAIN_GET_LOGIN_URL, 2, map(), UserInfo.class, 2, 2);
		assertEquals(1, r.got.get(0));
		assertTrue(r.got.get(1) instanceof UserInfo);
	}

	@Test
	public void doUploadFilePostsThePartFileAndCountsTheBytesWritten() throws Exception {
		UserInfo me = signIn(map("userCode", "test01", "password", "123456"));
		Rec r = new Rec();
		AsyncHttpUtil.getInstance().doUploadFile(app(), HttpContants.ID_UPLOAD, HttpContants.DOMAIN_UPLOAD, file(PIC), map(), UserInfo.class, r);
		TestSupport.waitUntil("upload answer", () -> r.got.size() >= 1);
		assertFalse(r.offMain);
		assertArrayEquals(PIC, fetch(((UserInfo) r.got.get(0)).result.headPicUrl));

		Rec p = new Rec();
		UserInfo u = RequestMethod.postFile(HttpContants.DOMAIN_UPLOAD + "userCode=test01&ticket=" + me.result.ticket, file(PIC), p, true, UserInfo.class);
		assertEquals(0, u.ret);
		assertEquals(100, p.got.get(p.got.size() - 1));
	}
}
