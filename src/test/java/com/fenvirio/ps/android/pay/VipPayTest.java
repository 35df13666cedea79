/*
 * Runs the VIP and goods purchase flows under Robolectric against a StubServer. It covers the plan
 * list, order creation, payment through PayTask and WXAPIFactory, whose outcomes the tests set
 * through static fields, and the order records that follow. setUp starts the server and clears
 * MyApplication's sign-in, VIP, cart and activity state. tearDown restores the payment fields so
 * that a test setting a successful outcome does not affect the next one. Helpers chain in the
 * order a user goes: signIn, then vipPayScreen or goodsPayScreen, then payAlipay or payWeChat,
 * then confirm to reach the records; texts and rows flatten views into strings for comparison.
 */
package com.fenvirio.ps.android.pay;

import static com.fenvirio.ps.android.TestSupport.app;
import static com.fenvirio.ps.android.TestSupport.startNext;
import static com.fenvirio.ps.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.mycommons.utils.FileUtils;
import com.fenvirio.ps.android.MyApplication;
import com.fenvirio.ps.android.R;
import com.fenvirio.ps.android.TestSupport;
import com.fenvirio.ps.android.activity.LoginActivity;
import com.fenvirio.ps.android.activity.PortalActivity;
import com.fenvirio.ps.android.activity.PriceActivity;
import com.fenvirio.ps.android.activity.mall.MallData;
import com.fenvirio.ps.android.activity.mall.OrderActivity;
import com.fenvirio.ps.android.activity.me.OpenVipActivity;
import com.fenvirio.ps.android.activity.me.OrderRecordActivity;
import com.fenvirio.ps.android.activity.me.OrderRecordDetailActivity;
import com.fenvirio.ps.android.activity.me.OrderVipActivity;
import com.fenvirio.ps.android.activity.me.Redpack_Activity;
import com.fenvirio.ps.android.activity.me.Shopping_Cart_Activity;
import com.fenvirio.ps.android.adapter.mall.MyOrderAdapter;
import com.fenvirio.ps.android.bean.mall.OrderDetailData;
import com.fenvirio.ps.android.bean.mall.RecordInfo;
import com.fenvirio.ps.android.wxapi.WXPayEntryActivity;
import com.fenvirio.stub.server.StubServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** VIP plans, VIP and goods orders paid through the Alipay and WeChat stand-ins, order records. */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		reset();
	}

	@After
	public void tearDown() {
		server.stop();
		PayTask.nextResultStatus = "6001";
		WXAPIFactory.nextErrCode = -2;
		WXAPIFactory.registeredAppId = null;
	}

	/**
	 * Also empties the cart list and the application's activity list, so screens from earlier
	 * tests are not kept in it.
	 */
	public static void reset() {
		MyApplication.isLogined = false;
		MyApplication.isVip = "";
		MyApplication.vipTime = "0";
		MyApplication.sCartList.clear();
		MyApplication.getInstance().activityList.clear();
	}

	/** Signs in as the seeded user test01 on the login screen. */
	public static void signIn() throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_login_name)).setText("test01");
		((EditText) login.findViewById(R.id.user_login_pwd)).setText("123456");
		// Calls the click handler directly with a null view; the login screen finishing is taken
		// as successful sign-in.
		login.lister_login(null);
		waitUntil("sign-in", login::isFinishing);
	}

	/** Orders the month plan as the plan screen hands it on and goes on to the pay screen. */
	static PriceActivity vipPayScreen() throws InterruptedException {
		Intent plan = new Intent(app(), OrderVipActivity.class).putExtra("price", "30").putExtra("vipCode", "VIP_MONTH")
				.putExtra("goods", "包月VIP").putExtra("orderId", "vip-1");
		OrderVipActivity order = Robolectric.buildActivity(OrderVipActivity.class, plan).setup().get();
		// The price text appears only once the order screen's request has come back.
		waitUntil("VIP order", () -> text(order, R.id.vipt_price).equals("30 元"));
		assertEquals("包月VIP", text(order, R.id.title));
		// next0 is called directly with a null view instead of through a click.
		order.next0(null);
		return startNext(order, PriceActivity.class);
	}

	/** Fills the order form for 2 HDMI cables (goods 3, 25.5 each) and submits it; returns the pay screen. */
	public static PriceActivity goodsPayScreen() throws InterruptedException {
		MallData cable = new MallData();
		cable.id = "3";
		cable.title = "高清HDMI线 2米";
		cable.price = "25.5";
		cable.color = "红色";
		OrderActivity form = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("data", cable)).setup().get();
		// One press of plus gives the quantity of two that the goods total relies on.
		form.findViewById(R.id.plus).performClick();
		((EditText) form.findViewById(R.id.inputname)).setText("张三");
		((EditText) form.findViewById(R.id.inputaddr)).setText("北京市海淀区幸福路1号");
		((EditText) form.findViewById(R.id.inputphone)).setText("13800000001");
		form.findViewById(R.id.btn_sumb).performClick();
		// Submission completes asynchronously, so this waits until an activity start is queued
		// before taking it.
		waitUntil("goods order", () -> shadowOf(form).peekNextStartedActivity() != null);
		return startNext(form, PriceActivity.class);
	}

	/** Pays with Alipay (the stand-in answers PayTask.nextResultStatus) and returns the result dialog. */
	public static AlertDialog payAlipay(PriceActivity price) throws InterruptedException {
		// The dialog that was latest before paying; a different latest dialog marks the result.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Cleared so that the wait below can see when a successful payment has been reported.
		MyApplication.isVip = "";
		// Selects the Alipay option before submitting.
		price.findViewById(R.id.rel_zf).performClick();
		price.findViewById(R.id.btn_sub).performClick();
		waitUntil("pay result", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// The result dialog alone does not show that the server was told, so a successful payment
		// also waits for isVip to be set.
		if ("9000".equals(PayTask.nextResultStatus))
			waitUntil("pay notified", () -> !MyApplication.isVip.isEmpty());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Pays with WeChat; the stand-in answers WXAPIFactory.nextErrCode. */
	static WXPayEntryActivity payWeChat(PriceActivity price) throws InterruptedException {
		price.findViewById(R.id.btn_sub).performClick();
		waitUntil("WeChat", () -> shadowOf(price).peekNextStartedActivity() != null);
		return startNext(price, WXPayEntryActivity.class);
	}

	/** Presses OK on the pay result dialog and returns the order records it opens. */
	public static OrderRecordActivity confirm(AlertDialog dialog, Activity from) throws InterruptedException {
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnok).performClick();
		OrderRecordActivity records = startNext(from, OrderRecordActivity.class);
		// The records request is asynchronous; its cache entry under this key shows it has come
		// back, and tests read that entry afterwards.
		waitUntil("records", () -> FileUtils.getCacheData(app(), "order!getOrderInfoPage_43", RecordInfo.class) != null);
		return records;
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tp1)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the visible TextViews under v. */
	public static String texts(View v) {
		// Hidden or gone views and everything under them are skipped.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		String s = "";
		// The loop runs only for a ViewGroup, so other views that are not text add nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The rows of a list, each as its texts. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// A list without an adapter gives an empty result.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		return rows;
	}

	@Test
	public void plansFillTheRowsAndGoingOnNeedsSignInAndTheAgreement() throws Exception {
		OpenVipActivity plans = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
		waitUntil("plans", () -> plans.findViewById(R.id.rl_vip_month).getVisibility() == View.VISIBLE);
		// The double space after the title comes from an empty visible TextView, which texts
		// renders as a single space.
		assertEquals("返回 开通会员  30 包月VIP 80 包季VIP 280 包年VIP 我已阅读并同意《会员服务协议》 立即开通 ", texts(plans.findViewById(android.R.id.content)));
		// While signed out, going on opens the login screen.
		plans.next(null);
		startNext(plans, LoginActivity.class);

		signIn();
		plans.next(null);
		// After sign-in, going on with the agreement unchecked only shows a toast.
		assertEquals("请阅读相关协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) plans.findViewById(R.id.cb_read)).setChecked(true);
		plans.next(null);
		assertEquals("vip-1", shadowOf(plans).getNextStartedActivity().getStringExtra("orderId"));
		// Selecting the quarter row changes the extras passed on: price 80, its name, order vip-2
		// and code VIP_QUARTER.
		plans.findViewById(R.id.rl_vip_quarter).performClick();
		plans.next(null);
		Intent quarter = shadowOf(plans).getNextStartedActivity();
		assertEquals("80 包季VIP vip-2 VIP_QUARTER", quarter.getStringExtra("price") + " " + quarter.getStringExtra("goods") + " "
				+ quarter.getStringExtra("orderId") + " " + quarter.getStringExtra("vipCode"));
	}

	@Test
	public void vipOrderIsCreatedAndOpensThePayScreen() throws Exception {
		signIn();
		PriceActivity price = vipPayScreen();
		// The pay screen receives an order number of at least fifteen digits from the server.
		assertTrue(price.getIntent().getStringExtra("orderNo").matches("\\d{15,}"));
		assertEquals("30元", text(price, R.id.txt_total));
	}

	@Test
	public void unpaidAlipayShowsFailureAndRecordsLeaveTheOrderOut() throws Exception {
		signIn();
		PriceActivity price = vipPayScreen();
		AlertDialog dialog = payAlipay(price);
		// With the status left from tearDown, Alipay reports failure.
		assertEquals("付款失败，点击确认进费记录", message(dialog));
		OrderRecordActivity records = confirm(dialog, price);
		// Confirming also finishes the pay screen.
		assertTrue(price.isFinishing());
		// The unpaid order is left out, so the cached record list is empty and the list gets no
		// adapter.
		assertTrue(FileUtils.getCacheData(app(), "order!getOrderInfoPage_43", RecordInfo.class).result.list.isEmpty());
		assertNull(((ListView) records.findViewById(R.id.lv_buy_recordv)).getAdapter());
	}

	@Test
	public void paidAlipayFromTheMePageAddsTheDaysAndShowsInTheRecords() throws Exception {
		signIn();
		PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
		portal.findViewById(R.id.rel_me).performClick();
		waitUntil("Me page", () -> portal.findViewById(R.id.txt_vp0) != null);
		// Before paying, the Me page shows zero days.
		assertEquals("0天", text(portal, R.id.txt_vp0));
		PayTask.nextResultStatus = "9000";
		PriceActivity price = vipPayScreen();
		AlertDialog dialog = payAlipay(price);
		assertEquals("付款已完成，点击确认进入我的消费记录", message(dialog));
		// After paying, isVip is "5" and the Me page already shows thirty days without being
		// reopened.
		assertEquals("5", MyApplication.isVip);
		assertEquals("30天", text(portal, R.id.txt_vp0));
		OrderRecordActivity records = confirm(dialog, price);
		List<String> rows = rows((ListView) records.findViewById(R.id.lv_buy_recordv));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).matches("包月VIP 30\\.0元 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 购买 \"\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d\" VIP资格成功"));
	}

	@Test
	public void weChatCancelledAndFailedShowTheirDialogsLeadingToTheRecords() throws Exception {
		signIn();
		WXPayEntryActivity answer = payWeChat(vipPayScreen());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("付款已取消，点击确认进入我的消费记录", message(dialog));
		// The result dialog belongs to the WeChat answer screen, so records are opened from it.
		confirm(dialog, answer);

		WXAPIFactory.nextErrCode = -1;
		answer = payWeChat(vipPayScreen());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("付款失败，点击确认进入我的消费记录", message(dialog));
		confirm(dialog, answer);
		// After sign-in and the two unpaid attempts, isVip reads "1", not the "5" seen after a
		// paid order.
		assertEquals("1", MyApplication.isVip);
	}

	@Test
	public void paidWeChatNotifiesTheServerAndShowsItsDialog() throws Exception {
		signIn();
		WXAPIFactory.nextErrCode = 0;
		WXPayEntryActivity answer = payWeChat(vipPayScreen());
		waitUntil("pay notified", () -> "5".equals(MyApplication.isVip));
		// The successful notice also sets vipTime to the month plan's thirty days.
		assertEquals("30", MyApplication.vipTime);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("付款已完成，点击确认进入我的消费记录", message(dialog));
		assertEquals(1, rows((ListView) confirm(dialog, answer).findViewById(R.id.lv_buy_recordv)).size());
	}

	@Test
	public void weChatRefreshBroadcastRegistersTheApp() throws Exception {
		// delivered to the manifest's receiver as Android would (Robolectric does not)
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// Looks the receiver up in the manifest by its action and calls onReceive directly.
		String receiver = app().getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name;
		((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app(), refresh);
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
	}

	@Test
	public void recordsListPaidVipAndGoodsOrders() throws Exception {
		signIn();
		PayTask.nextResultStatus = "9000";
		payAlipay(vipPayScreen());
		PriceActivity price = goodsPayScreen();
		// nextResultStatus stays "9000", so the goods payment succeeds too.
		OrderRecordActivity records = confirm(payAlipay(price), price);
		List<String> rows = rows((ListView) records.findViewById(R.id.lv_buy_recordv));
		assertEquals(2, rows.size());
		// The goods order, paid second, is listed first.
		assertTrue(rows.get(0), rows.get(0).matches("高清HDMI线 2米 25\\.5元 .* 商品订单号: \\d+"));
		assertTrue(rows.get(1), rows.get(1).matches("包月VIP 30\\.0元 .* VIP资格成功"));
	}

	@Test
	public void vipRecordsWhoseDescriptionHasNoEndShowItsStart() throws Exception {
		OrderDetailData vip = new OrderDetailData();
		vip.type = "1";
		vip.itemName = "包月VIP";
		vip.price = 30.0;
		// Nothing follows the semicolon, so the description has a start time and an empty end.
		vip.orderDetailDesc = "2024-01-01 10:00:00;";
		ArrayList<OrderDetailData> data = new ArrayList<>(List.of(vip));
		Intent open = new Intent().putExtra("mdata", (Serializable) data).putExtra("payTime", "2024-01-01 10:00");
		OrderRecordDetailActivity detail = Robolectric.buildActivity(OrderRecordDetailActivity.class, open).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.lv_detail_record);
		// The detail screen shows the start date followed by an open range.
		assertEquals("[包月VIP 30.0元 2024-01-01 10:00 购买 \"2024-01-01至\" VIP资格成功]", rows(list).toString());
		// MyOrderAdapter shows the full description time and a price without the currency suffix.
		assertEquals("包月VIP 30.0 购买2024-01-01 10:00:00至VIP资格成功", texts(new MyOrderAdapter(detail, data).getView(0, null, list)).trim());
	}

	@Test
	public void redPacketsShowTwoRowsAndTheCartPromoOpensThePayScreenWithItsPrice() throws Exception {
		Redpack_Activity packets = Robolectric.buildActivity(Redpack_Activity.class).setup().get();
		// Exactly two red packet rows are listed.
		assertEquals("[3元红包, 5元红包]", rows((ListView) packets.findViewById(R.id.lv_redpack_listview)).toString());
		Shopping_Cart_Activity promo = Robolectric.buildActivity(Shopping_Cart_Activity.class).setup().get();
		promo.next(null);
		// The cart promotion passes a total of 25 on to the pay screen.
		assertEquals("25元", text(startNext(promo, PriceActivity.class), R.id.txt_total));
	}
}
