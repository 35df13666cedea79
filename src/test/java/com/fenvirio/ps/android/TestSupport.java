package com.fenvirio.ps.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.fenvirio.ps.android.contants.HttpContants;
import com.fenvirio.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: point the app at a server on 127.0.0.1, idle the paused main looper until a result. */
public final class TestSupport {
	private TestSupport() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves serverAddr=127.0.0.1:port and builds the addresses again, as the app does at its start. */
	public static void pointAt(int port) {
		SharedPreferencesUtils.setParam(app(), "serverAddr", "127.0.0.1:" + port);
		// Addresses are built from the stored serverAddr, so init must run after it is saved.
		HttpContants.init(app());
	}

	/** Starts a fresh server stand-in on a free port (its data from stubs/server/data.json) and points the app at it. */
	public static StubServer startServer() throws Exception {
		StubServer server = new StubServer(0).start();
		pointAt(server.getPort());
		return server;
	}

	/** A port on 127.0.0.1 that nothing listens on. */
	public static int closedPort() throws Exception {
		// Port 0 lets the system pick a free port. It is released when the socket closes, leaving
		// nothing listening on it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The condition is checked after each idle, so one that is already true returns after
			// a single pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// The sleep gives background threads, such as HTTP work, time to post their results to
			// the main looper.
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the given one asked Android to start, as Android would. */
	public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails when no activity was started or a different one was. The message shows the intent
		// that was received.
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}
}
