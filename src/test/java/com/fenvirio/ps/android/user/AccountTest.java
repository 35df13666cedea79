/*
 * Drives the account screens through Robolectric against a StubServer that is started fresh for
 * each test. Each test types into fields, clicks buttons by their label, and then reads toasts,
 * shared preferences and MyApplication statics to see what the app kept. Checks the app makes on
 * its own are asserted right after the click, while answers that need the server go through
 * waitUntil or waitToast. The static helpers pref, signIn, becomeVip and mePage are also used by
 * FavouritesTest. That test relies on signIn and becomeVip to leave the app signed in, or signed
 * in as VIP.
 */
package com.fenvirio.ps.android.user;

import static com.fenvirio.ps.android.TestSupport.app;
import static com.fenvirio.ps.android.TestSupport.startNext;
import static com.fenvirio.ps.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.mycommons.database.utils.SharedPreferencesUtils;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.activity.FeedbackActivity;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.PriceActivity;
import com.fenvirio.ps.android.activity.RegistActivity;
import com.fenvirio.ps.android.activity.SplashActivity;
import com.fenvirio.ps.android.activity.me.ChangPwdActivity;
import com.fenvirio.ps.android.activity.me.ModifyUserActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.activity.me.OrderVipActivity;
import com.fenvirio.ps.android.activity.me.UserActivity;
import com.fenvirio.ps.android.activity.me.VP1Activity;
import com.fenvirio.ps.android.utils.BackgLoginUtils;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts against the server stand-in: sign in, register, reset password, the Me page, user info, VIP status, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Created in setUp and stopped in tearDown, so no two tests share one; tests also ask it for
	 * the SMS codes it sent and the feedback it received.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// These statics outlive a single test, so they are reset here; otherwise a test could
		// start already signed in or already VIP from the test before it.
		MyApplication.isLogined = false;
		MyApplication.isVip = "";
	}

	@After
	public void tearDown() {
		// JUnit runs this after failing tests too, so every server started in setUp is stopped.
		server.stop();
	}

	/**
	 * Passes the empty string as the default, and tests compare against it for keys never written;
	 * the cast requires the stored value under that key to be a String.
	 */
	static String pref(String key) {
		return (String) SharedPreferencesUtils.getParam(app(), key, "");
	}

	/**
	 * Sets the text directly instead of simulating key presses; the id must name an EditText, or
	 * the cast throws.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the button showing this text. */
	static void press(Activity a, String text) {
		// Searches from the window's decor view, so buttons anywhere on the screen can be found;
		// when no label matches, nothing is clicked and no error is raised, so a wrong label only
		// shows up when a later assertion fails.
		press(a.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search that stops at the first Button whose label equals text exactly. The
	 * result is performClick's, so a matching button with no click listener returns false and the
	 * search goes on to the siblings after it.
	 */
	private static boolean press(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v.performClick();
		}
		// The instanceof check sits in the loop condition, so for a view that is not a ViewGroup
		// the loop body never runs and the cast is never reached.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (press(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	static void waitToast(String text) throws InterruptedException {
		// Only the latest toast is compared, so if the app shows another toast after the awaited
		// one, the wait can no longer see the awaited text.
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Signs in on the login screen as the user does. */
	static LoginActivity signIn(String user, String password) throws InterruptedException {
		// A fresh LoginActivity is built on each call, and its finishing is taken as the sign of a
		// successful sign-in; a refused password keeps the screen open, so the wait does not end.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_login_name, user);
		type(login, R.id.user_login_pwd, password);
		press(login, "登录");
		waitUntil("signed in", login::isFinishing);
		return login;
	}

	/** Buys the month plan through the app's pay flow, the Alipay stand-in answering paid. */
	static void becomeVip() throws InterruptedException {
		// The extras describe the month plan with price 30, code VIP_MONTH and order id vip-1; the
		// wait on vip_price ensures the order screen shows its price before next0 moves on to
		// payment.
		Intent plan = new Intent(app(), OrderVipActivity.class).putExtra("price", "30").putExtra("vipCode", "VIP_MONTH")
				.putExtra("goods", "包月VIP").putExtra("orderId", "vip-1");
		OrderVipActivity order = Robolectric.buildActivity(OrderVipActivity.class, plan).setup().get();
		waitUntil("order", () -> ((TextView) order.findViewById(R.id.vip_price)).length() > 0);
		// Calls the screen's next0 handler directly with a null view, the way a click handler
		// bound in the layout would be called; it has to start PriceActivity, which startNext then
		// picks up.
		order.next0(null);
		PriceActivity pay = startNext(order, PriceActivity.class);
		// PayTask's static nextResultStatus sets the status the next payment answers with, and
		// 9000 is the paid answer; the finally block puts back 6001 so that later tests, and this
		// one if it fails, do not inherit a paid answer.
		PayTask.nextResultStatus = "9000";
		try {
			// The rel_zf row is chosen before btn_sub submits, and the wait ends once
			// MyApplication.isVip holds the string 5, which this purchase is expected to leave.
			pay.findViewById(R.id.rel_zf).performClick();
			pay.findViewById(R.id.btn_sub).performClick();
			waitUntil("VIP", () -> "5".equals(MyApplication.isVip));
		} finally {
			PayTask.nextResultStatus = "6001";
		}
	}

	@Test
	public void signInIsCheckedByTheServerAndStoresTheUser() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Nothing is typed yet, so the app refuses the sign-in on its own and the toast is already
		// there without any wait.
		press(login, "登录");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.user_login_name, "test01");
		type(login, R.id.user_login_pwd, "wrong");
		press(login, "登录");
		// A wrong password needs the server's answer, so the toast is awaited; the login screen
		// stays open afterwards.
		waitToast("用户名或密码错误");
		assertFalse(login.isFinishing());

		// On success the app stores the user code, the password, the nickname and a ticket
		// starting with T in preferences, and sets isLogined and nickName on MyApplication.
		signIn("test01", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("test01", pref("usercode"));
		assertEquals("123456", pref("userpwd"));
		assertEquals("测试用户", pref("nickname"));
		assertTrue(pref("ticket").startsWith("T"));
		assertTrue(MyApplication.isLogined);
		assertEquals("测试用户", MyApplication.nickName);
	}

	@Test
	public void theStartSignsInSilentlyWithTheStoredUser() throws Exception {
		// The preferences are written before SplashActivity starts, so they act as the account of
		// an earlier session that the start signs in with, without any screen input.
		SharedPreferencesUtils.setParam(app(), "usercode", "test01");
		SharedPreferencesUtils.setParam(app(), "userpwd", "123456");
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitUntil("signed in", () -> MyApplication.isLogined);
		assertTrue(pref("ticket").startsWith("T"));
		assertEquals("测试用户", pref("nickname"));
	}

	@Test
	public void thirdPartyButtonsLeaveTheUserSignedOut() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The looper is idled after each click so that each button's toast gets posted; since only
		// the latest toast can be read, the assertion sees the one from wx_login.
		for (int id : new int[] {R.id.sina_login, R.id.qq_login, R.id.wx_login}) {
			login.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Wechat登录暂不可用", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("", pref("usercode"));
		assertFalse(MyApplication.isLogined);
	}

	@Test
	public void registerByPhoneWithTheSmsCode() throws Exception {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// The phone number is sent to the server for an SMS code, and it is later checked as the
		// name the login screen is prefilled with.
		String phone = "13900000009";
		type(regist, R.id.phone_nume, phone);
		type(regist, R.id.user_pwd, "secret1");
		press(regist, "注册");
		// Without an SMS code the app refuses locally before anything is sent, so the toast is
		// asserted at once.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		regist.findViewById(R.id.btn_smscode).performClick();
		waitToast("短信已发送");
		// The code the server issued for this phone; appending 9 turns it into a wrong code that
		// the server refuses.
		String code = server.smsCode(phone);
		type(regist, R.id.sms_code, code + "9");
		press(regist, "注册");
		waitToast("注册失败验证码错误");
		type(regist, R.id.sms_code, code);
		// With the right code, the five-character password still fails the app's length check at
		// once, while the seven-character secret1 passes.
		type(regist, R.id.user_pwd, "12345");
		press(regist, "注册");
		assertEquals("注册密码要求在6位-32位之间", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.user_pwd, "secret1");
		press(regist, "注册");
		waitToast("注册成功");
		assertTrue(regist.isFinishing());

		// A new login screen comes up with the registered phone already filled in, and pressing
		// sign-in without typing a password succeeds, so registration kept both the phone and the
		// password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(phone, ((EditText) login.findViewById(R.id.user_login_name)).getText().toString());
		press(login, "登录");
		waitUntil("signed in", login::isFinishing);
		assertEquals(phone, pref("usercode"));
	}

	@Test
	public void resetPasswordBySmsThenTheStartSignsInWithTheNewOne() throws Exception {
		ChangPwdActivity reset = Robolectric.buildActivity(ChangPwdActivity.class).setup().get();
		type(reset, R.id.phone_nume, "13800000001");
		reset.findViewById(R.id.btn_smscode).performClick();
		waitToast("短信已发送");
		type(reset, R.id.sms_code, server.smsCode("13800000001"));
		// The & sits in the middle of the new password, so the later sign-in with only the part
		// before it shows whether the whole value reached the server.
		type(reset, R.id.user_pwd, "new&pass1");
		press(reset, "提交");
		waitToast("修改密码成功");

		// The start signs in as test01, the account that owns this phone, so the reset must also
		// have left test01 and its new password where the start reads them.
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitUntil("signed in", () -> MyApplication.isLogined);
		assertEquals("test01", pref("usercode"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_login_name, "test01");
		type(login, R.id.user_login_pwd, "new"); // the password's start alone is not the password
		press(login, "登录");
		waitToast("用户名或密码错误");
		signIn("test01", "new&pass1");
	}

	/** Opens the Me tab of the portal. */
	static PortalActivity mePage(ActivityController<PortalActivity> portal) {
		// setup runs the portal through its start-up lifecycle, and idling the main looper lets
		// the posted work of the tab switch finish before the page is read.
		portal.setup().get().findViewById(R.id.rel_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return portal.get();
	}

	@Test
	public void theMePageFollowsSignInAndSignOut() throws Exception {
		// The controller is kept so that the portal can later be paused and resumed.
		ActivityController<PortalActivity> controller = Robolectric.buildActivity(PortalActivity.class);
		PortalActivity portal = mePage(controller);
		TextView nick = (TextView) portal.findViewById(R.id.nikename);
		assertEquals("点击登录", nick.getText().toString());
		nick.performClick();
		LoginActivity login = startNext(portal, LoginActivity.class);
		type(login, R.id.user_login_name, "test01");
		type(login, R.id.user_login_pwd, "123456");
		press(login, "登录");
		waitUntil("signed in", login::isFinishing);
		// Pausing and resuming the portal, as coming back from the login screen would, is what
		// makes the Me page show the new nickname in place of the sign-in prompt.
		controller.pause().resume();
		assertEquals("测试用户", nick.getText().toString());
		// A signed-in account that is not VIP shows zero days.
		assertEquals("0天", ((TextView) portal.findViewById(R.id.txt_vp0)).getText().toString());

		portal.findViewById(R.id.rel_exit).performClick();
		// The exit row opens a confirmation dialog, and only its ok button signs out; afterwards
		// usercode holds defaultAcc01 and is not emptied.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnok).performClick();
		assertEquals("点击登录", nick.getText().toString());
		assertEquals("defaultAcc01", pref("usercode"));
	}

	@Test
	public void userInfoRowsSaveChangesOnTheServer() throws Exception {
		signIn("test01", "123456");
		// The controller is kept so that resuming it makes the screen show the edited nickname.
		ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
		UserActivity user = controller.get();
		assertEquals("测试用户", ((TextView) user.findViewById(R.id.txt_nickname)).getText().toString());
		// These values come from the server's record for test01.
		assertEquals("13800000001", ((TextView) user.findViewById(R.id.txt_phone)).getText().toString());
		assertEquals("男", ((TextView) user.findViewById(R.id.txt_sex)).getText().toString());
		assertEquals("北京", ((TextView) user.findViewById(R.id.txt_area)).getText().toString());

		user.findViewById(R.id.rel_nickname).performClick();
		ModifyUserActivity modify = startNext(user, ModifyUserActivity.class);
		type(modify, R.id.inputmodify, "新昵称");
		modify.findViewById(R.id.btn_save).performClick();
		waitUntil("saved", modify::isFinishing);
		controller.pause().resume();
		assertEquals("新昵称", ((TextView) user.findViewById(R.id.txt_nickname)).getText().toString());

		user.findViewById(R.id.rel_head).performClick();
		modify = startNext(user, ModifyUserActivity.class);
		// The head URL points at this test's server port, and after saving it must appear
		// unchanged in MyApplication.headUrl.
		String head = "http://127.0.0.1:" + server.getPort() + "/img/me.png";
		type(modify, R.id.inputmodify, head);
		modify.findViewById(R.id.btn_save).performClick();
		waitUntil("saved", modify::isFinishing);
		assertEquals(head, MyApplication.headUrl);
	}

	@Test
	public void vipStatusShowsDaysAndPeriodAndLeadsToOpenVip() throws Exception {
		signIn("test01", "123456");
		becomeVip();
		VP1Activity vp = Robolectric.buildActivity(VP1Activity.class).setup().get();
		// The month plan just bought shows 30 days left, and the period shows its start and end
		// joined by " ~ ".
		assertEquals("剩余30天", ((TextView) vp.findViewById(R.id.txt_viptime)).getText().toString());
		assertTrue(((TextView) vp.findViewById(R.id.txt_period)).getText().toString().contains(" ~ "));
		vp.findViewById(R.id.btn_openvip).performClick();
		startNext(vp, OpenVipActivity.class);
	}

	@Test
	public void feedbackFromTheMePageReachesTheServer() throws Exception {
		signIn("test01", "123456");
		PortalActivity portal = mePage(Robolectric.buildActivity(PortalActivity.class));
		portal.findViewById(R.id.rel_5).performClick();
		FeedbackActivity feedback = startNext(portal, FeedbackActivity.class);
		feedback.findViewById(R.id.btn_send).performClick();
		// Empty feedback is refused by the app itself, so nothing reaches the server and the toast
		// is immediate.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// The & and the non-ASCII text check that the feedback reaches the server byte for byte;
		// get(0) is the first text the server received.
		type(feedback, R.id.edit_feedback, "画面很清晰 & 流畅");
		feedback.findViewById(R.id.btn_send).performClick();
		waitUntil("sent", feedback::isFinishing);
		assertEquals("画面很清晰 & 流畅", server.feedbackTexts().get(0));
	}

	@Test
	public void backgroundSignInReportsItsStatus() throws Exception {
		// A one-slot array, because the lambda can only capture an effectively final variable;
		// null means no callback has arrived yet.
		Boolean[] status = new Boolean[1];
		SharedPreferencesUtils.setParam(app(), "usercode", "test01");
		SharedPreferencesUtils.setParam(app(), "userpwd", "123456");
		BackgLoginUtils.getInstance().doLoginRequest(ok -> status[0] = ok);
		waitUntil("status", () -> status[0] != null);
		assertTrue(status[0]);
		assertTrue(pref("ticket").startsWith("T"));

		// Cleared before the second request; otherwise the wait would end at once on the true left
		// by the first one.
		status[0] = null;
		SharedPreferencesUtils.setParam(app(), "userpwd", "wrong");
		BackgLoginUtils.getInstance().doLoginRequest(ok -> status[0] = ok);
		waitUntil("status", () -> status[0] != null);
		assertFalse(status[0]);
	}
}
