/*
 * Exercises the shop screens against a StubServer started for each test, reusing VipPayTest's
 * sign-in, payment helpers and row-text readers. setUp also resets VipPayTest's state. tearDown
 * puts PayTask.nextResultStatus back to "6001", so a test that sets another status does not pass
 * it on to the next test. Screens are chained with TestSupport.startNext, typed to the activity
 * each step expects, and waitUntil polls for adapters or started activities because server answers
 * arrive asynchronously. Cart tests fill the static MyApplication.sCartList directly.
 */
package com.fenvirio.ps.android.shop;

import static com.fenvirio.ps.android.TestSupport.startNext;
import static com.fenvirio.ps.android.TestSupport.waitUntil;
import static com.fenvirio.ps.android.pay.VipPayTest.rows;
import static com.fenvirio.ps.android.pay.VipPayTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.fenvirio.ps.android.activity.mall.FirmOrderActivity;
import com.fenvirio.ps.android.activity.mall.MallData;
import com.fenvirio.ps.android.activity.mall.MallDetailActivity;
import com.fenvirio.ps.android.activity.mall.MallListActivity;
import com.fenvirio.ps.android.activity.mall.MyOrderActivity;
import com.fenvirio.ps.android.activity.mall.OrderActivity;
import com.fenvirio.ps.android.activity.mall.ShopCardActivity;
import com.fenvirio.ps.android.activity.me.OrderRecordActivity;
import com.fenvirio.ps.android.activity.me.OrderRecordDetailActivity;
import com.fenvirio.ps.android.bean.mall.RecordInfo;
import com.fenvirio.ps.android.pay.VipPayTest;
import com.fenvirio.stub.server.StubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** Goods list, goods detail, order form, cart and confirm, my orders, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		VipPayTest.reset();
	}

	@After
	public void tearDown() {
		server.stop();
		PayTask.nextResultStatus = "6001";
	}

	/** The goods list of the live screen's shop button, once the server answered. */
	private static ListView goodsList() throws InterruptedException {
		MallListActivity shop = Robolectric.buildActivity(MallListActivity.class).setup().get();
		ListView list = (ListView) shop.findViewById(R.id.LV);
		// The adapter is set only once the goods answer arrives, so a null adapter means the list
		// is still loading.
		waitUntil("goods", () -> list.getAdapter() != null);
		return list;
	}

	/** Chooses a row of a goods list and follows it to the detail screen. */
	private static MallDetailActivity choose(ListView list, int position) {
		// No row view is passed; the position is also used as the row id.
		list.performItemClick(null, position, position);
		// The list's context is the activity that hosts it, which is the one expected to start the
		// detail screen.
		return startNext((Activity) list.getContext(), MallDetailActivity.class);
	}

	/**
	 * Every test item gets the colour 黑色, and count is its quantity.
	 */
	private static MallData goods(String id, String title, String price, int count) {
		MallData d = new MallData();
		d.id = id;
		d.title = title;
		d.price = price;
		d.color = "黑色";
		d.count = count;
		return d;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void shopPageAndLiveShopButtonListTheGoodsAndOpenTheirDetail() throws Exception {
		PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
		portal.findViewById(R.id.rel_vod).performClick();
		// The shop page is the pager page behind rel_vod. Its list may not exist until the
		// fragment's view is made, so both the view and its adapter are checked.
		waitUntil("shop page", () -> portal.findViewById(R.id.LV) != null && ((ListView) portal.findViewById(R.id.LV)).getAdapter() != null);
		ListView page = (ListView) portal.findViewById(R.id.LV);
		assertEquals("[派视4K机顶盒 4K高清 双频WiFi ￥199, 蓝牙语音遥控器 语音搜索 蓝牙连接 ￥39, 高清HDMI线 2米 支持4K 镀金接口 ￥25.5]", rows(page).toString());
		page.performItemClick(null, 1, 1);
		assertEquals("蓝牙语音遥控器", text(startNext(portal, MallDetailActivity.class), R.id.short_sum));
		portal.findViewById(R.id.myorder).performClick();
		startNext(portal, MyOrderActivity.class);

		ListView list = goodsList();
		// The live screen's goods list must show the same rows as the shop page.
		assertEquals(rows(page), rows(list));
		assertEquals("高清HDMI线 2米", text(choose(list, 2), R.id.short_sum));
	}

	@Test
	public void detailShowsTheGoodsAndBuyingOpensTheOrderFormForTheChosenColour() throws Exception {
		MallDetailActivity detail = choose(goodsList(), 1);
		// texts flattens every text in the content view into one string, so this checks the whole
		// detail screen at once.
		assertEquals("返回 商品详情  蓝牙语音遥控器 语音搜索 蓝牙连接 ￥39 快递:   6 月销量:  80 仓库:  300 黑色 白色 灰色 加入购物车 ",
				texts(detail.findViewById(android.R.id.content)));
		detail = choose(goodsList(), 0);
		// Item 0 has no third colour, so its third colour choice is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.col3).getVisibility());
		// Without a signed-in user, adding to the cart opens the login screen instead.
		detail.intoShopingCart(null);
		startNext(detail, LoginActivity.class);

		VipPayTest.signIn();
		// After sign-in, picking the second colour must send that colour, 白色, to the order form.
		detail.findViewById(R.id.col2).performClick();
		detail.intoShopingCart(null);
		MallData chosen = (MallData) startNext(detail, OrderActivity.class).getIntent().getSerializableExtra("data");
		assertEquals("1 白色", chosen.id + " " + chosen.color);
	}

	@Test
	public void orderFormCountsChecksItsFieldsAndCreatesTheOrder() throws Exception {
		VipPayTest.signIn();
		MallData cable = goods("3", "高清HDMI线 2米", "25.5", 1);
		OrderActivity form = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("data", cable)).setup().get();
		// Starting from 1: plus, plus, minus gives 2, so the total is 2 × 25.5 = 51.0.
		form.findViewById(R.id.plus).performClick();
		form.findViewById(R.id.plus).performClick();
		form.findViewById(R.id.minus).performClick();
		assertEquals("2 共:  2件商品 合计:  51.0元", text(form, R.id.input_count) + " " + text(form, R.id.tv_total) + " " + text(form, R.id.tv_prices));

		View submit = form.findViewById(R.id.btn_sumb);
		submit.performClick();
		// Fields are checked in order: name, then address, then phone. Each fix below uncovers the
		// next error.
		assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.inputname, "张三");
		type(form, R.id.inputaddr, "幸福路1号");
		// "幸福路1号" is 5 characters, below the 8-character minimum. The next address has 11.
		submit.performClick();
		assertEquals("收货地址不能小于8位", ShadowToast.getTextOfLatestToast());
		type(form, R.id.inputaddr, "北京市海淀区幸福路1号");
		type(form, R.id.inputphone, "1380000000");
		// Ten digits are rejected; the 11-digit number below is accepted.
		submit.performClick();
		assertEquals("联系方式位数有误", ShadowToast.getTextOfLatestToast());
		type(form, R.id.inputphone, "13800000001");
		submit.performClick();
		waitUntil("order", () -> shadowOf(form).peekNextStartedActivity() != null);
		PriceActivity price = startNext(form, PriceActivity.class);
		// The pay screen shows the total as "51元", without the ".0" the form showed.
		assertEquals("51元 高清HDMI线 2米 2", text(price, R.id.txt_total) + " " + price.getIntent().getStringExtra("mGoods") + " " + price.getIntent().getStringExtra("type"));
	}

	@Test
	public void cartRowsEditAndPayForAllItemsInOneOrder() throws Exception {
		VipPayTest.signIn();
		MyApplication.sCartList.add(goods("1", "派视4K机顶盒", "199", 2));
		MyApplication.sCartList.add(goods("2", "蓝牙语音遥控器", "39", 1));
		MyApplication.sCartList.add(goods("3", "高清HDMI线 2米", "25.5", 1));
		ShopCardActivity cart = Robolectric.buildActivity(ShopCardActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) cart.findViewById(R.id.container);
		// Each row's count field starts from its item's count.
		assertEquals("2 1 1", text(rows.getChildAt(0), R.id.input_count) + " " + text(rows.getChildAt(1), R.id.input_count) + " " + text(rows.getChildAt(2), R.id.input_count));
		// Clicking a row opens that item's detail.
		rows.getChildAt(0).performClick();
		assertEquals("派视4K机顶盒", text(startNext(cart, MallDetailActivity.class), R.id.short_sum));

		// Edit mode changes the header text to 取消.
		cart.findViewById(R.id.view_edit).performClick();
		assertEquals("取消", text(cart, R.id.txt_edit));
		// Deleting the middle row leaves the box and the cable as rows 0 and 1.
		rows.getChildAt(1).findViewById(R.id.btn_del).performClick();
		assertEquals("派视4K机顶盒 高清HDMI线 2米 2", text(rows.getChildAt(0), R.id.titile) + " " + text(rows.getChildAt(1), R.id.titile) + " " + rows.getChildCount());

		cart.paygoods(null);
		FirmOrderActivity confirm = startNext(cart, FirmOrderActivity.class);
		ListView items = (ListView) confirm.findViewById(R.id.lv_indent);
		assertEquals(2, items.getAdapter().getCount());
		// 199 × 2 + 25.5 × 1 = 423.5. "2单" counts the rows, not the pieces.
		assertEquals("共:  2单商品 合计:  423.5元", text(confirm, R.id.tv_total) + " " + text(confirm, R.id.tv_prices));
		type(confirm, R.id.inputname, "张三");
		// The space and the "&" check that the address is URL-encoded in the request.
		String address = "北京市海淀区 幸福路1号&2单元";
		type(confirm, R.id.inputaddr, address);
		type(confirm, R.id.inputphone, "13800000001");
		confirm.findViewById(R.id.btn_sumb).performClick();
		waitUntil("order", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		PriceActivity price = startNext(confirm, PriceActivity.class);
		assertEquals("423.5元 派视4K机顶盒|高清", text(price, R.id.txt_total) + " " + price.getIntent().getStringExtra("mGoods"));
		// server.asked() records the requests the server received; this takes the first
		// create-order request.
		String create = server.asked().stream().filter(q -> q.contains("order!create")).findFirst().get();
		// URLEncoder turns the space into "+" and "&" into "%26", so the match fails if the
		// address was sent raw.
		assertTrue(create, create.contains("address=" + URLEncoder.encode(address, "UTF-8")));

		// The status PayTask reports for the next payment.
		PayTask.nextResultStatus = "9000";
		OrderRecordActivity records = VipPayTest.confirm(VipPayTest.payAlipay(price), price);
		ListView list = (ListView) records.findViewById(R.id.lv_buy_recordv);
		waitUntil("the record", () -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		OrderRecordDetailActivity detail = startNext(records, OrderRecordDetailActivity.class);
		// The payment time comes from the cached record page under this key, so the expected rows
		// match whatever time was stored.
		String paid = FileUtils.getCacheData(records, "order!getOrderInfoPage_43", RecordInfo.class).result.list.get(0).payTime;
		List<String> lines = rows((ListView) detail.findViewById(R.id.lv_detail_record));
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("派视4K机顶盒 199.0元 " + paid + " 商品订单号: "));
		assertTrue(lines.get(1), lines.get(1).startsWith("高清HDMI线 2米 25.5元 " + paid + " 商品订单号: "));

		// The confirm screen's header action clears both its list and the static cart.
		confirm.findViewById(R.id.headbar_edit).performClick();
		assertEquals(0, items.getAdapter().getCount());
		assertTrue(MyApplication.sCartList.isEmpty());
	}

	@Test
	public void myOrdersListThePaidGoodsOrders() throws Exception {
		VipPayTest.signIn();
		// The first payment uses this status; the second uses the other status. Only the first
		// order's number is expected in the list.
		PayTask.nextResultStatus = "9000";
		PriceActivity price = VipPayTest.goodsPayScreen();
		VipPayTest.payAlipay(price);
		PayTask.nextResultStatus = "6001";
		VipPayTest.payAlipay(VipPayTest.goodsPayScreen());
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.LV);
		waitUntil("my orders", () -> list.getAdapter() != null);
		List<String> rows = rows(list);
		// One row: the list shows the first order, 2 × 25.5 as ￥51, with its order number.
		assertEquals("[高清HDMI线 2米 支持4K 镀金接口 ￥51 数量:  2 订单号: " + price.getIntent().getStringExtra("orderNo") + " 待发货]", rows.toString());
	}

	@Test
	public void goodsWithoutAColourOpenTheirDetailWithNoColourToChoose() throws Exception {
		MallData cable = goods("3", "高清HDMI线 2米", "25.5", 1);
		// An item with no colour hides even the first colour choice.
		cable.color = null;
		MallDetailActivity detail = Robolectric.buildActivity(MallDetailActivity.class, new Intent().putExtra("data", cable)).setup().get();
		assertEquals("高清HDMI线 2米 " + View.GONE, text(detail, R.id.short_sum) + " " + detail.findViewById(R.id.col1).getVisibility());
	}

	@Test
	public void cartRowAndOrderFormCountOnFromTheItemsCountAndPrice() throws Exception {
		MallData cable = goods("3", "高清HDMI线 2米", "25.5", 2);
		MyApplication.sCartList.add(cable);
		ShopCardActivity cart = Robolectric.buildActivity(ShopCardActivity.class).setup().get();
		View row = ((LinearLayout) cart.findViewById(R.id.container)).getChildAt(0);
		row.findViewById(R.id.plus).performClick();
		// Plus takes the count from 2 to 3 and the price to 3 × 25.5 = 76.5. It also updates the
		// count field of the MallData object itself.
		assertEquals("3 ￥76.5 3", text(row, R.id.input_count) + " " + text(row, R.id.price) + " " + cable.count);
		row.findViewById(R.id.minus).performClick();
		assertEquals("2 ￥51.0 2", text(row, R.id.input_count) + " " + text(row, R.id.price) + " " + cable.count);
		// The order form starts from the item's current count of 2, so one plus gives 3.
		OrderActivity form = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("data", cable)).setup().get();
		form.findViewById(R.id.plus).performClick();
		assertEquals("3 共:  3件商品", text(form, R.id.input_count) + " " + text(form, R.id.tv_total));
	}

	@Test
	public void orderFormAndCartSendTitlesAndColoursAsTheyAre() throws Exception {
		VipPayTest.signIn();
		// The quote, apostrophe and "&" check that the title and colour reach the server's JSON
		// unchanged.
		MallData cable = goods("3", "Tom's \"HDMI\" 线", "25.5", 1);
		cable.color = "黑&白";
		OrderActivity form = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("data", cable)).setup().get();
		type(form, R.id.inputname, "张三");
		type(form, R.id.inputaddr, "北京市海淀区幸福路1号");
		type(form, R.id.inputphone, "13800000001");
		form.findViewById(R.id.btn_sumb).performClick();
		// getNextStartedActivity consumes the intent here, unlike the peek calls used elsewhere.
		waitUntil("order", () -> shadowOf(form).getNextStartedActivity() != null);
		assertEquals("Tom's \"HDMI\" 线 黑&白;", sentItems());

		MyApplication.sCartList.add(cable);
		FirmOrderActivity confirm = Robolectric.buildActivity(FirmOrderActivity.class).setup().get();
		confirm.findViewById(R.id.btn_sumb).performClick();
		waitUntil("cart order", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals("Tom's \"HDMI\" 线 黑&白;", sentItems());
	}

	/** The titles and colours of the last order the server was asked to create, its orderJson read as JSON. */
	private String sentItems() throws Exception {
		// reduce keeps the last match, so the second check reads the cart order, not the form's.
		String create = server.asked().stream().filter(q -> q.contains("order!create")).reduce((a, b) -> b).get();
		// The regex captures the orderJson value up to the next "&", which is then URL-decoded.
		String json = URLDecoder.decode(create.replaceAll(".*orderJson=([^&]*).*", "$1"), "UTF-8");
		String items = "";
		// Drops the first and last character of the decoded value, then parses the rest as a JSON
		// list of maps.
		for (Object item : new Gson().fromJson(json.substring(1, json.length() - 1), List.class))
			items += ((Map<?, ?>) item).get("itemName") + " " + ((Map<?, ?>) item).get("color") + ";";
		return items;
	}

	/**
	 * A view-based overload, so cart rows can be read the same way as whole activities.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
