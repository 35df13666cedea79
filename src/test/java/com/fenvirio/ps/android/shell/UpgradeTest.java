/*
 * Runs PortalActivity and AboutActivity against a StubServer that is started for each test and
 * stopped in tearDown. The upgrade answer arrives asynchronously, so the tests poll with
 * TestSupport.waitUntil until a dialog, a toast or a started activity appears. offer() waits for
 * the latest AlertDialog and checks its version text before the caller clicks its confirm button.
 */
package com.fenvirio.ps.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.mycommons.utils.MyProgressBar;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.me.AboutActivity;
import com.fenvirio.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The upgrade offered by the portal on its start and by About, against the server stand-in (its newest version is 2, the app's 1). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private StubServer server;
	private PortalActivity portal;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		MyApplication.sCategoryList.clear();
		// Starting the portal is what begins the upgrade check that the portal test waits on.
		portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static AlertDialog offer() throws InterruptedException {
		// ShadowAlertDialog records the latest dialog shown. It stays null until the offer
		// appears.
		TestSupport.waitUntil("the upgrade offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有最新版本1.1", ((TextView) dialog.findViewById(R.id.tp1)).getText().toString());
		return dialog;
	}

	@Test
	public void portalOffersNewerVersionDownloadsItShowingProgressAndHandsItToInstaller() throws Exception {
		// Advances the main looper's clock by one second, so delayed work that the portal posted
		// at start can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		offer().findViewById(R.id.btnok).performClick();
		TestSupport.waitUntil("the installer", () -> shadowOf(portal).peekNextStartedActivity() != null);
		Intent install = shadowOf(portal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		MyProgressBar bar = (MyProgressBar) portal.findViewById(R.id.progressBar);
		// Progress stops at 99, not 100, and the bar is hidden afterwards.
		assertEquals("shown while loading, hidden when done", 99, bar.getProgress());
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void aboutReportsFailedDownloadAndLatestVersion() throws Exception {
		portal.findViewById(R.id.rel_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		portal.findViewById(R.id.about).performClick();
		AboutActivity about = TestSupport.startNext(portal, AboutActivity.class);
		about.findViewById(R.id.btn_about).performClick();
		AlertDialog dialog = offer();
		// Stopping the server after the offer but before confirming makes the download fail.
		server.stop();
		dialog.findViewById(R.id.btnok).performClick();
		TestSupport.waitUntil("the failure", () -> "升级失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, portal.findViewById(R.id.progressBar).getVisibility());

		File data = File.createTempFile("version", ".json");
		data.deleteOnExit();
		Files.write(data.toPath(), "{\"version\":{\"versionCode\":1,\"versionName\":\"1.0\"},\"users\":[]}".getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port, and pointAt sends the app there. This data file
		// reports versionCode 1, so the check should find nothing newer.
		server = new StubServer(0, data.getPath()).start();
		TestSupport.pointAt(server.getPort());
		about.findViewById(R.id.btn_about).performClick();
		TestSupport.waitUntil("the answer", () -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
