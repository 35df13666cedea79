/*
 * Runs a cold start through SplashActivity against a StubServer and checks what it leaves behind:
 * the two top categories, the guest account with its ticket, and a PortalActivity home page of
 * three blocks. Without the serverPort property a fresh StubServer runs in this process and is
 * stopped after the test; with it the app is pointed at a server already listening on that port,
 * which is left running, and the texts of the home screen are printed.
 */
package com.fenvirio.ps.android;

import static com.fenvirio.ps.android.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.SplashActivity;
import com.fenvirio.ps.android.view.NewsChildView;
import com.fenvirio.ps.android.view.RecommendChildView;
import com.fenvirio.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start against the server stand-in: in-process, or one already running when -DserverPort=PORT is given
 * (then it prints what the screens show).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStartTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		String port = System.getProperty("serverPort", "");
		if (port.isEmpty()) {
			server = TestSupport.startServer();
		} else {
			TestSupport.pointAt(Integer.parseInt(port));
		}
		// Resets the static category list, which can still hold entries from an earlier test, and
		// sets the saved init flag to false before launching.
		MyApplication.sCategoryList.clear();
		SharedPreferencesUtils.setParam(app(), "init", false);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void startSignsInTheGuestLoadsTheTopPagesAndBuildsTheHomePage() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		TestSupport.waitUntil("the top pages", () -> MyApplication.sCategoryList.size() == 2);
		assertEquals(Arrays.asList("home", "vod"), MyApplication.sCategoryList);
		assertEquals("defaultAcc01", SharedPreferencesUtils.getParam(app(), "usercode", ""));
		assertFalse(((String) SharedPreferencesUtils.getParam(app(), "ticket", "")).isEmpty());
		assertFalse(MyApplication.isLogined);
		assertFalse("5".equals(MyApplication.isVip));

		// Advances the main looper by two seconds so the splash screen has started its next
		// activity, which startNext then requires to be PortalActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		PortalActivity portal = TestSupport.startNext(splash, PortalActivity.class);
		ViewGroup blocks = (ViewGroup) portal.findViewById(R.id.rel_container);
		TestSupport.waitUntil("the home blocks", () -> blocks.getChildCount() == 3);
		assertTrue(blocks.getChildAt(0) instanceof RecommendChildView);
		assertTrue(blocks.getChildAt(1) instanceof NewsChildView);
		assertTrue(blocks.getChildAt(2) instanceof RecommendChildView);
		if (server == null) {
			System.out.println("== " + portal.getClass().getSimpleName());
			print(portal.getWindow().getDecorView(), "");
		}
	}

	/** Prints the texts of the visible views. */
	private static void print(View v, String indent) {
		// An invisible view hides its whole subtree, so recursion stops here; each level down
		// indents by one more space, so the decor view's children print with one space.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + " ");
			}
		}
	}
}
