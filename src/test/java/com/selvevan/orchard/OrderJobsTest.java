/*
 * Robolectric tests of buying. They cover ordering through a goods page's JavaScript bridge,
 * editing and checking out the cart, placing orders under faked Alipay results, order lists and
 * details for the user and for fans, quick pickup, and addresses. They also check the rules for
 * address and stock, cart quantity bounds, the empty-cart label and retrying a failed order page.
 * Screens are opened with intents captured from the screen before, and picked results are
 * delivered back by hand with receiveResult. Effects are checked in server.data(), and
 * PayTask.resultForTests, which fakes the payment outcome, is cleared after each test.
 */
package com.selvevan.orchard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selvevan.hzh.activities.AddAddressActivity;
import com.selvevan.hzh.activities.CartActivity;
import com.selvevan.hzh.activities.ChooseAddressActivity;
import com.selvevan.hzh.activities.GoodDetailForWebActivity;
import com.selvevan.hzh.activities.ModifyAddressActivity;
import com.selvevan.hzh.activities.OrderActivity;
import com.selvevan.hzh.activities.OrderDetailActivity;
import com.selvevan.hzh.activities.OrderDetailnoPayActivity;
import com.selvevan.hzh.activities.OrderFanDetailActivity;
import com.selvevan.hzh.activities.OrderFanDetailnoPayActivity;
import com.selvevan.hzh.activities.OrderListActivity;
import com.selvevan.hzh.activities.OrderListFanActivity;
import com.selvevan.hzh.activities.QuickPickupActivity;
import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.entities.MyAddress;
import com.selvevan.hzh.entities.Order;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderJobsTest extends AppTestBase {

    // what the goods page hands its bridge: the good as JSON (no goods id, only its specs)
    private static final String G1_PAGE = ("{'goodsName':'赣南脐橙 5斤','price':'39.90','num':2,'specsId':'sp1','shop':'s1','shopname':'鲜果园'}").replace('\'', '"');
    /**
     * The page asks for 4 of g3 while the server holds a stock of 3, so ordering it must hit the
     * stock rule. Single quotes are swapped for double quotes to keep the literal readable.
     */
    private static final String G3_PAGE_X4 = ("{'goodsName':'周至猕猴桃 12个','price':'29.80','num':4,'specsId':'sp3','shop':'s3','shopname':'山货铺'}").replace('\'', '"');

    @After
    public void resetPayment() {
        // resultForTests is static, so clearing it keeps one test's payment result from reaching
        // the next.
        PayTask.resultForTests = null;
    }

    @Test
    public void buyingNowOnAGoodsPageOrdersThatGood() throws Exception {
        login("13800000001");
        Intent next = buyNow(G1_PAGE);
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        // The count is taken first because a new order is appended at index before.
        int before = orders().length();
        submit(orderScreen(next), 0);
        await(() -> orders().length() == before + 1);
        JSONObject placed = orders().getJSONObject(before);
        assertEquals("0", placed.getString("buyerStatus"));
        JSONObject item = placed.getJSONArray("goodarray").getJSONObject(0);
        assertEquals("g1", item.getString("parent"));
        assertEquals("2", item.getString("num"));
        // The detail page's WebViewClient returns false for a page on the shop's host, so it loads
        // inside the WebView. It returns true for another host, which starts an ACTION_VIEW intent
        // instead.
        GoodDetailForWebActivity page = open(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", "https://www.shop.example/z_html_page/commodity_details/detail_index.html"));
        WebView web = page.findViewById(R.id.mWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.shop.example/z_html_page/shop_details/zhi_zhao.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.other.example/page.html"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void cartChangesQuantityDeletesCheckedRowsAndChecksOut() throws Exception {
        login("13800000001");
        CartActivity cart = open(CartActivity.class);
        ListView lv = cart.findViewById(R.id.lv);
        await(() -> count(lv) == 3);
        // Row 0 is selected, then its plus button is clicked, and the server's c1 num becomes 3.
        lv.performItemClick(null, 0, 0);
        rowView(lv, 0).findViewById(R.id.tvp).performClick();
        await(() -> "3".equals(row("carts", "id", "c1").getString("num")));
        cart.findViewById(R.id.toPay).performClick();
        // Checking out with all rows starts OrderActivity for a result, with flag "2" and all
        // three goods in the list extra.
        Intent checkout = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(OrderActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("2", checkout.getStringExtra("flag"));
        assertEquals(3, ((ArrayList<?>) checkout.getSerializableExtra("list")).size());
        // Row 2's checkbox is toggled off, leaving rows 0 and 1 checked. After itv_2, toPay asks
        // for confirmation, and yes deletes the checked rows c1 and c3 while c2 stays.
        rowView(lv, 2).findViewById(R.id.cb).performClick();
        cart.findViewById(R.id.itv_2).performClick();
        cart.findViewById(R.id.toPay).performClick();
        dialogWith(R.id.ui_confirm_yes).findViewById(R.id.ui_confirm_yes).performClick();
        await(() -> row("carts", "id", "c1") == null && row("carts", "id", "c3") == null);
        assertNotNull(row("carts", "id", "c2"));
    }

    @Test
    public void placingTheCartsOrderWithUnpaidAlipayLeavesItUnpaid() throws Exception {
        login("13800000001");
        int before = orders().length();
        OrderActivity order = orderScreen(checkout());
        ListView goods = order.findViewById(R.id.slv);
        // Row 0's view is reused to build row 1, as a scrolling list would. Row 1 must show an
        // empty remark rather than 少放冰, and each remark must land on its own Good.
        View recycled = rowView(goods, 0);
        ((EditText) recycled.findViewById(R.id.et_bz)).setText("少放冰");
        EditText remark = data(goods).getView(1, recycled, goods).findViewById(R.id.et_bz);
        assertEquals("", remark.getText().toString());
        remark.setText("送到门口");
        assertEquals("少放冰", ((Good) data(goods).getItem(0)).getBz());
        assertEquals("送到门口", ((Good) data(goods).getItem(1)).getBz());
        // With no fake result the payment is unpaid. The screen finishes with 支付失败, two orders are
        // stored, both with buyerStatus "0", and the user's cart is emptied.
        submit(order, 1);
        await(order::isFinishing);
        assertEquals("支付失败", lastToast());
        assertEquals(before + 2, orders().length());
        assertEquals("0", orders().getJSONObject(before).getString("buyerStatus"));
        assertEquals("0", orders().getJSONObject(before + 1).getString("buyerStatus"));
        assertNull(row("carts", "userId", "1001"));
    }

    @Test
    public void aPaidAlipayResultOpensMyOrders() throws Exception {
        login("13800000001");
        // resultStatus "9000" makes the payment succeed. The screen then starts OrderListActivity
        // and returns result code 2.
        PayTask.resultForTests = Collections.singletonMap("resultStatus", "9000");
        OrderActivity order = orderScreen(checkout());
        submit(order, 1);
        await(order::isFinishing);
        assertNotNull(started(OrderListActivity.class));
        assertEquals(2, shadowOf(order).getResultCode());
    }

    @Test
    public void myUnpaidOrderCancelsAndAShippedOneIsReceived() throws Exception {
        login("13800000001");
        OrderListActivity act = open(OrderListActivity.class);
        ListView unpaid = tabList(act, 1);
        await(() -> count(unpaid) == 2);
        // The docno is read before cancelling so the server row can still be found afterwards.
        String docno = ((Order) data(unpaid).getItem(0)).getDocno();
        button(rowView(unpaid, 0), "去付款").performClick();
        await(() -> dialogWith(R.id.tv_money) != null);
        // 去付款 opens a pay dialog showing the order's total of ¥69.70.
        assertEquals("¥69.70", ((TextView) dialogWith(R.id.tv_money).findViewById(R.id.tv_money)).getText().toString());
        button(rowView(unpaid, 0), "取消订单").performClick();
        // 取消订单 sets the order's buyerStatus to "4". 确认收货 on D0003 sets it to "5", and the shipped
        // tab empties.
        await(() -> "4".equals(row("orders", "docno", docno).getString("buyerStatus")));
        ListView shipped = tabList(act, 3);
        await(() -> count(shipped) == 1);
        button(rowView(shipped, 0), "确认收货").performClick();
        await(() -> "5".equals(row("orders", "docno", "D0003").getString("buyerStatus")));
        // ListView.getCount only changes once the list is told the data changed, so matching the
        // adapter's count shows the row was really removed from the list.
        await(() -> count(shipped) == 0 && shipped.getCount() == shipped.getAdapter().getCount());
    }

    @Test
    public void orderDetailsShowTheOrderAndAnUnpaidOneOffersPayWays() throws Exception {
        login("13800000001");
        OrderListActivity act = open(OrderListActivity.class);
        ListView shipped = tabList(act, 3);
        await(() -> count(shipped) == 1);
        shipped.performItemClick(null, 1, 1);
        OrderDetailActivity detail = open(OrderDetailActivity.class, started(OrderDetailActivity.class));
        await(() -> "待收货".equals(text(detail, R.id.tv_enable)));
        assertEquals("D0003", text(detail, R.id.tv1));
        ListView unpaid = tabList(act, 1);
        await(() -> count(unpaid) == 2);
        unpaid.performItemClick(null, 1, 1);
        // An unpaid order opens a different detail screen, with two goods rows. Its 去付款 dialog
        // lists two pay ways.
        OrderDetailnoPayActivity noPay = open(OrderDetailnoPayActivity.class, started(OrderDetailnoPayActivity.class));
        await(() -> "¥69.70".equals(text(noPay, R.id.tv_b2)));
        assertEquals(2, count(noPay.findViewById(R.id.slv_3)));
        button(noPay.getWindow().getDecorView(), "去付款").performClick();
        await(() -> dialogWith(R.id.tv_pay) != null);
        assertEquals(2, count(dialogWith(R.id.tv_pay).findViewById(R.id.lv)));
    }

    @Test
    public void fansOrdersListAndOpenTheirDetails() throws Exception {
        login("13800000001");
        // A controller is used so the activity can be recreated. After recreation the unpaid tab
        // must hold exactly one row again. The settle calls give a duplicate load time to show up.
        ActivityController<OrderListFanActivity> screen = Robolectric.buildActivity(OrderListFanActivity.class).setup();
        ListView unpaidTab = tabList(screen.get(), 1);
        await(() -> count(unpaidTab) == 1);
        settle();
        screen.recreate();
        ListView restored = tabList(screen.get(), 1);
        await(() -> count(restored) > 0);
        settle();
        assertEquals(1, count(restored));
        OrderListFanActivity act = open(OrderListFanActivity.class);
        ListView all = tabList(act, 0);
        await(() -> count(all) == 4);
        all.performItemClick(null, 1, 1);
        OrderFanDetailnoPayActivity noPay = open(OrderFanDetailnoPayActivity.class, started(OrderFanDetailnoPayActivity.class));
        // In the fans' full list, position 1 is an unpaid order that opens the no-pay detail.
        // Position 2 opens the normal detail, which shows the fan's income.
        await(() -> "T0006".equals(text(noPay, R.id.tv1)));
        assertEquals("待付款", text(noPay, R.id.tv_enable));
        all.performItemClick(null, 2, 2);
        OrderFanDetailActivity detail = open(OrderFanDetailActivity.class, started(OrderFanDetailActivity.class));
        await(() -> "D0007".equals(text(detail, R.id.tv1)));
        assertEquals("收益¥2.95", text(detail, R.id.tv_income));
    }

    @Test
    public void quickPickupPreparesAPaymentButUnpaidWeChatAddsNoDays() throws Exception {
        login("13800000001");
        QuickPickupActivity quick = open(QuickPickupActivity.class);
        ListView ways = quick.findViewById(R.id.slv);
        GridView prices = quick.findViewById(R.id.staticGridView);
        await(() -> count(ways) == 2 && prices.getAdapter() != null && prices.getAdapter().getCount() == 2);
        // Price position 1 is the ¥29.90 option.
        prices.performItemClick(null, 1, 1);
        assertEquals("¥29.90", text(quick, R.id.tv_money));
        // Row views are measured: the second way row must start below the first, and the first
        // must be at least 56 pixels high.
        assertTrue(ways.getChildAt(1).getTop() >= ways.getChildAt(0).getHeight() && ways.getChildAt(0).getHeight() >= 56);
        quick.findViewById(R.id.tv_pay).performClick();
        // Paying records one purchase for price r2 on the server. WeChat is not completed, so the
        // toast names it and the user's day stays "0".
        await(() -> server.data().getJSONArray("purchases").length() == 1);
        JSONObject purchase = server.data().getJSONArray("purchases").getJSONObject(0);
        assertEquals("r2", purchase.getString("rid"));
        settle();
        assertTrue(lastToast().contains("微信"));
        assertEquals("0", row("users", "userId", "1001").getString("day"));
        // With an empty price list the screen must still load its two pay ways. Settling runs its
        // pending work to surface any error.
        server.data().put("prices", new JSONArray());
        QuickPickupActivity noPrices = open(QuickPickupActivity.class);
        await(() -> count(noPrices.findViewById(R.id.slv)) == 2);
        settle();
    }

    @Test
    public void addressesAreListedAddedChangedAndPicked() throws Exception {
        login("13800000001");
        ChooseAddressActivity choose = open(ChooseAddressActivity.class);
        ListView lv = choose.findViewById(R.id.lv);
        await(() -> count(lv) == 2);
        choose.findViewById(R.id.add_address).performClick();
        // Adding an address stores it on the server. The add screen's result is then forwarded to
        // the chooser, which reloads to three rows.
        AddAddressActivity add = fillAddress(AddAddressActivity.class, choose, "王二", "江西省九江市浔阳路1号");
        await(add::isFinishing);
        assertNotNull(row("addresses", "address", "江西省九江市浔阳路1号"));
        shadowOf(choose).receiveResult(lastRequest, shadowOf(add).getResultCode(), null);
        await(() -> count(lv) == 3);
        rowView(lv, 0).findViewById(R.id.tv_edit).performClick();
        fillAddress(ModifyAddressActivity.class, choose, "张三(家)", "江西省南昌市红旗路8号");
        await(() -> "张三(家)".equals(row("addresses", "id", "ad1").getString("name")));
        // Position 0 does not pick anything or finish the screen. Position 1 returns ad1 with
        // RESULT_OK.
        lv.performItemClick(null, 0, 0);
        assertFalse(choose.isFinishing());
        lv.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("ad1", ((MyAddress) shadowOf(choose).getResultIntent().getSerializableExtra("address")).getId());
    }

    // ---------- rules ----------

    @Test
    public void anOrderNeedsAnAddressAndNoMoreThanTheStock() throws Exception {
        login("13800000001");
        int before = orders().length();
        OrderActivity order = orderScreen(buyNow(G3_PAGE_X4));
        // Submitting before an address is chosen is refused at once with a toast. The second
        // submit reaches the server, which refuses it for stock, so no order is added and g3's
        // stock stays 3.
        order.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择收货地址", lastToast());
        submit(order, 0);
        await(() -> lastToast().startsWith("库存不足"));
        settle();
        assertEquals(before, orders().length());
        assertEquals("3", row("goods", "goodsId", "g3").getString("stock"));
    }

    @Test
    public void cartQuantityStopsAtExactlyTheStockAndAtOne() throws Exception {
        login("13800000001");
        // Setting c2 to 3 makes row 2 reach its limit. Plus on row 2 is refused with 数量超出范围, and
        // minus on row 1 (c3 at 1) is ignored. The server nums stay 3 and 1.
        row("carts", "id", "c2").put("num", "3");
        CartActivity cart = open(CartActivity.class);
        ListView lv = cart.findViewById(R.id.lv);
        await(() -> count(lv) == 3);
        rowView(lv, 2).findViewById(R.id.tvp).performClick();
        assertEquals("数量超出范围", lastToast());
        rowView(lv, 1).findViewById(R.id.tvm).performClick();
        settle();
        assertEquals(3, ((Good) data(lv).getItem(2)).getNum());
        assertEquals(1, ((Good) data(lv).getItem(1)).getNum());
        assertEquals("3", row("carts", "id", "c2").getString("num"));
        assertEquals("1", row("carts", "id", "c3").getString("num"));
    }

    @Test
    public void aCartThatWasEmptyHidesItsEmptyLabelWhenGoodsCome() throws Exception {
        login("13800000001");
        // The carts array is kept aside, emptied for the first load, restored, and picked up again
        // by pause and resume.
        JSONArray carts = server.data().getJSONArray("carts");
        server.data().put("carts", new JSONArray());
        ActivityController<CartActivity> screen = Robolectric.buildActivity(CartActivity.class).setup();
        View empty = screen.get().findViewById(R.id.tv_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        server.data().put("carts", carts);
        screen.pause().resume();
        await(() -> count(screen.get().findViewById(R.id.lv)) == 3);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void anOrderPageThatFailedToLoadIsAskedForAgain() throws Exception {
        login("13800000001");
        // Fifteen copies of D0003, with docnos D10 to D114, give sixteen shipped orders. The first
        // page shows fifteen, and the footer at the list's last position asks for more.
        for (int i = 0; i < 15; i++) {
            orders().put(new JSONObject(row("orders", "docno", "D0003").toString()).put("docno", "D1" + i));
        }
        OrderListActivity act = open(OrderListActivity.class);
        ListView shipped = tabList(act, 3);
        await(() -> count(shipped) == 15);
        View footer = shipped.getAdapter().getView(shipped.getCount() - 1, null, shipped);
        // With a stale guid the footer's load fails with 登录已失效. With the guid restored, clicking
        // the same footer again loads the sixteenth order.
        row("users", "userId", "1001").put("guid", "guid-other-device");
        footer.performClick();
        await(() -> "登录已失效".equals(lastToast()));
        row("users", "userId", "1001").put("guid", "guid-1001");
        footer.performClick();
        await(() -> count(shipped) == 16);
    }

    // ---------- helpers ----------

    private Intent lastRequest;

    private JSONArray orders() throws Exception {
        return server.data().getJSONArray("orders");
    }

    /** The goods page as a list opens it, then its bridge's buy-now call; returns what it starts. */
    private Intent buyNow(String info) {
        GoodDetailForWebActivity page = open(GoodDetailForWebActivity.class, new Intent()
                .putExtra("mUrl", "http://www.shop.example/z_html_page/commodity_details/detail_index.html")
                .putExtra("shopId", "s1").putExtra("flag", "g1"));
        // The bridge method is called directly on a new inner-class instance instead of through
        // page JavaScript. The page's shopId and flag extras supply the shop and goods id that
        // info lacks.
        page.new AndroidtoJs().goodsDetail(info);
        return started(OrderActivity.class);
    }

    private Intent checkout() throws Exception {
        CartActivity cart = open(CartActivity.class);
        await(() -> count(cart.findViewById(R.id.lv)) == 3);
        cart.findViewById(R.id.toPay).performClick();
        return shadowOf(cart).getNextStartedActivityForResult().intent;
    }

    private OrderActivity orderScreen(Intent intent) throws Exception {
        OrderActivity order = open(OrderActivity.class, intent);
        // The two pay ways are awaited so submit can click one by index.
        await(() -> count(order.findViewById(R.id.slv_pay)) == 2);
        return order;
    }

    /** Picks the first address in ChooseAddressActivity, picks the pay way, submits. */
    private void submit(OrderActivity order, int payIndex) throws Exception {
        order.findViewById(R.id.rel_address).performClick();
        Intent request = shadowOf(order).getNextStartedActivityForResult().intent;
        ChooseAddressActivity choose = open(ChooseAddressActivity.class, request);
        await(() -> count(choose.findViewById(R.id.lv)) == 2);
        ((ListView) choose.findViewById(R.id.lv)).performItemClick(null, 1, 1);
        // ChooseAddressActivity is not linked to OrderActivity, so its result code and intent are
        // delivered by hand.
        shadowOf(order).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        rowView(order.findViewById(R.id.slv_pay), payIndex).performClick();
        order.findViewById(R.id.tv_submit).performClick();
    }

    private <T extends Activity> T fillAddress(Class<T> cls, Activity caller, String name, String address) {
        // The caller must already have started the form for a result. Its intent opens the form
        // and is kept in lastRequest.
        lastRequest = shadowOf(caller).getNextStartedActivityForResult().intent;
        T screen = open(cls, lastRequest);
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) screen.findViewById(R.id.et_address)).setText(address);
        screen.findViewById(R.id.ok).performClick();
        return screen;
    }

    /** The list of a ViewPager tab (FragmentPagerAdapter tags its fragments by position). */
    private ListView tabList(FragmentActivity act, int position) throws Exception {
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" format.
        // Both the fragment and its view are awaited, because a tab may not be created yet.
        String tag = "android:switcher:" + R.id.vp + ":" + position;
        await(() -> act.getSupportFragmentManager().findFragmentByTag(tag) != null
                && act.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return act.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv);
    }

    /**
     * Unlike a waiting lookup, this drains the application's started intents at once, discarding
     * non-matching ones until cls is found, and fails if none is queued.
     */
    private Intent started(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    private static ListAdapter data(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // Unwraps a HeaderViewListAdapter so positions and counts refer to data items alone.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(View lv) {
        return ((ListView) lv).getAdapter() == null ? 0 : data((ListView) lv).getCount();
    }

    /**
     * Builds a fresh row view from the data adapter, so rows can be used before the list is laid
     * out.
     */
    private static View rowView(View lv, int i) {
        return data((ListView) lv).getView(i, null, (ListView) lv);
    }

    /**
     * Finds a row's action button by its label inside ll_btncontainter.
     */
    private static View button(View parent, String label) {
        ViewGroup box = parent.findViewById(R.id.ll_btncontainter);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (label.equals(((TextView) box.getChildAt(i)).getText().toString())) return box.getChildAt(i);
        }
        throw new AssertionError("no button " + label);
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first shown dialog that contains the id, or null, so await conditions can poll
     * on it.
     */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }
}
