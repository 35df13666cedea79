/*
 * Launches the app the way the launcher does, with every request going to a port nothing listens
 * on, and follows the screens it opens. On the first launch SplashActivity hands over to
 * WelcomeActivity and finishes; the guide leads to a four-page PortalActivity; a second launch in
 * the same test then goes straight to PortalActivity.
 */
package com.fenvirio.ps.android;

import static com.fenvirio.ps.android.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.SplashActivity;
import com.fenvirio.ps.android.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher started as Android starts it, with no server answering. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.pointAt(TestSupport.closedPort());
	}

	private SplashActivity launch() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs the activity through create, start and resume; the two seconds of idle
		// below let it start its next screen before launch returns.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertNotNull(splash.findViewById(R.id.splash_img));
		assertSame(app(), MyApplication.getInstance());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return splash;
	}

	@Test
	public void firstRunShowsWelcomeThenPortalAndSecondRunGoesStraightToPortal() {
		SplashActivity splash = launch();
		WelcomeActivity welcome = TestSupport.startNext(splash, WelcomeActivity.class);
		assertEquals(true, splash.isFinishing());

		enter(welcome);
		PortalActivity portal = TestSupport.startNext(welcome, PortalActivity.class);
		ViewPager pager = (ViewPager) portal.findViewById(R.id.vPager);
		assertEquals(4, pager.getAdapter().getCount());

		TestSupport.startNext(launch(), PortalActivity.class);
	}

	/** Pages through the guide to its enter button and presses it. */
	private void enter(WelcomeActivity welcome) {
		View enter = welcome.findViewById(R.id.btn_enter);
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.welcome_pager);
		// Jumps to the last guide page and idles so the page change is processed before the enter
		// button is clicked.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		enter.performClick();
	}
}
