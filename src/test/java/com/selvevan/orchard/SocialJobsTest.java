/*
 * Robolectric tests that drive the coupon, friend, withdrawal, merchant and web-page screens
 * through their views, then check both what each screen shows and the server-side data rows it
 * changed. Each test logs in a user by phone number, opens a screen, and waits with await for the
 * asynchronous loads before clicking or typing into views found by id. A screen that a click
 * starts is taken from nextStarted and built from that intent. Results are replayed with
 * receiveResult so the launching screen reloads. The helpers at the end unwrap list adapters, read
 * text, and answer the runtime-permission request that the contacts and camera screens make.
 */
package com.selvevan.orchard;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevan.hzh.activities.BusineStatForWebActivity;
import com.selvevan.hzh.activities.CashActivity;
import com.selvevan.hzh.activities.ExchangeActivity;
import com.selvevan.hzh.activities.ExpressActivity;
import com.selvevan.hzh.activities.ExpressListActivity;
import com.selvevan.hzh.activities.FirstPageWebActivity;
import com.selvevan.hzh.activities.FriendAddActivity;
import com.selvevan.hzh.activities.FriendAddContactActivity;
import com.selvevan.hzh.activities.FriendApplyActivity;
import com.selvevan.hzh.activities.FriendHomeActivity;
import com.selvevan.hzh.activities.FriendslistActivity;
import com.selvevan.hzh.activities.IncomeActivity;
import com.selvevan.hzh.activities.MainActivity;
import com.selvevan.hzh.activities.ShopActivity;
import com.selvevan.hzh.activities.ShopInfoActivity;
import com.selvevan.hzh.activities.ShopOrderDetailActivity;
import com.selvevan.hzh.activities.TicketActivity;
import com.selvevan.hzh.activities.TicketExcActivity;
import com.selvevan.hzh.activities.TicketToGiveActivity;
import com.selvevan.hzh.ui.FirstpageHtml5Activity;
import com.selvevan.hzh.ui.WhiteTitleForWebActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialJobsTest extends AppTestBase {

    // ---------- coupons ----------

    @Test
    public void myCouponsAreListedAndACodeAddsOne() throws Exception {
        login("13800000001");
        TicketActivity tickets = open(TicketActivity.class);
        // The list fills asynchronously, so the count is polled. Until an adapter exists count
        // returns -1, which keeps the comparison false instead of throwing.
        await(() -> count(tickets, R.id.lv) == 2);
        assertEquals("满50减5", text(row(tickets, R.id.lv, 0), R.id.title));
        click(tickets, R.id.itv_2);
        // The exchange-code screen is not started for real: the intent the list launched is
        // captured and used to build the activity directly, and the same intent is needed again
        // below to deliver its result.
        Intent excIntent = nextStarted(tickets);
        TicketExcActivity exc = open(TicketExcActivity.class, excIntent);
        type(exc, R.id.et, "USED0001");
        click(exc, R.id.btn_ok);
        // A code the server rejects only shows its message and leaves the screen open for another
        // try, as the next assertion checks.
        await(() -> "兑换码无效或已使用".equals(lastToast()));
        assertFalse(exc.isFinishing());
        type(exc, R.id.et, "GIFT2024");
        click(exc, R.id.btn_ok);
        await(exc::isFinishing);
        // Passing this same result code 1 back to the list below is what makes it reload, so its
        // rows go from 2 to 3.
        assertEquals(1, shadowOf(exc).getResultCode());
        // The accepted code attached a coupon of type t2 to user 1001 in the server data.
        assertEquals("1001", row("tickets", "ticketType", "t2").getString("userId"));
        shadowOf(tickets).receiveResult(excIntent, 1, null);
        await(() -> count(tickets, R.id.lv) == 3);
    }

    @Test
    public void givingACouponToAFriendMovesItThere() throws Exception {
        login("13800000001");
        TicketActivity tickets = open(TicketActivity.class);
        await(() -> count(tickets, R.id.lv) == 2);
        // Each row has its own give button. The first row holds coupon k1, which travels to the
        // next screen as the ticketId extra.
        row(tickets, R.id.lv, 0).findViewById(R.id.tv_give).performClick();
        Intent give = nextStarted(tickets);
        assertEquals("k1", give.getStringExtra("ticketId"));
        TicketToGiveActivity toGive = open(TicketToGiveActivity.class, give);
        await(() -> count(toGive, R.id.lv1) == 1);
        // The single entry's action button raises a confirmation dialog, and only its yes button
        // sends the coupon.
        row(toGive, R.id.lv1, 0).findViewById(R.id.tv_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_confirm_yes).performClick();
        await(toGive::isFinishing);
        assertEquals(1, shadowOf(toGive).getResultCode());
        // Ownership of coupon k1 moved from user 1001 to user 1002.
        assertEquals("1002", row("tickets", "id", "k1").getString("userId"));
    }

    @Test
    public void exchangingGGForACouponLowersTheBalance() throws Exception {
        login("13800000001");
        ExchangeActivity ex = open(ExchangeActivity.class);
        // Both the offer list and the GG balance load asynchronously, so the wait covers both
        // before any click.
        await(() -> count(ex, R.id.lv) == 2 && "500".equals(text(ex, R.id.gg)));
        // The second offer is exchanged after the dialog is confirmed. The balance falls from 500
        // to 250, so this offer costs 250 GG.
        row(ex, R.id.lv, 1).findViewById(R.id.exc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        await(() -> "250".equals(text(ex, R.id.gg)));
        assertEquals("250", row("users", "userId", "1001").getString("gg"));
        assertEquals("1001", row("tickets", "ticketType", "t2").getString("userId"));
        // The offer list still has two entries, so exchanging does not use up an offer.
        assertEquals(2, count(ex, R.id.lv));
    }

    // ---------- friends ----------

    @Test
    public void friendListOpensAFriendsWaters() throws Exception {
        login("13800000001");
        FriendslistActivity friends = open(FriendslistActivity.class);
        android.widget.GridView g = (android.widget.GridView) friends.findViewById(R.id.staticGridView);
        // The grid adapter, its single friend and the friend-count label are all set by the load,
        // so the wait checks all three together.
        await(() -> g.getAdapter() != null && g.getAdapter().getCount() == 1 && "1".equals(text(friends, R.id.num)));
        assertEquals("李四", text(g.getAdapter().getView(0, null, g), R.id.tv_name));
        // performItemClick with a null view still reaches the grid's item-click listener, and that
        // listener starts the friend's home screen with friendId.
        g.performItemClick(null, 0, 0);
        Intent home = nextStarted(friends);
        assertEquals("1002", home.getStringExtra("friendId"));
        FriendHomeActivity fh = open(FriendHomeActivity.class, home);
        // Each water entry is added as a child view of wv_water, and its text puts a number and a
        // name on two lines.
        ViewGroup waters = (ViewGroup) fh.findViewById(R.id.wv_water);
        await(() -> waters.getChildCount() == 1);
        assertEquals("4\n鲜果园", ((TextView) waters.getChildAt(0)).getText().toString());
        assertEquals("李四", text(fh, R.id.titlebar_title));
    }

    @Test
    public void searchingAPhoneAndAddingSendsARequest() throws Exception {
        login("13800000001");
        FriendAddActivity add = open(FriendAddActivity.class);
        // The phone is typed before search is clicked. The found user's name then appears,
        // together with an add button whose label is padded with spaces.
        type(add, R.id.searchPhonenum, "13800000003");
        click(add, R.id.search);
        await(() -> "王五".equals(text(add, R.id.name)));
        assertEquals(" 加好友 ", text(add, R.id.addF));
        click(add, R.id.addF);
        await(() -> "好友申请已发送".equals(lastToast()));
        // The request is stored as an applies row from user 1001 to user 1003.
        assertEquals("1003", row("applies", "userId", "1001").getString("friendId"));
    }

    @Test
    public void acceptingARequestMakesFriendsAndReloads() throws Exception {
        login("13800000001");
        FriendApplyActivity apply = open(FriendApplyActivity.class);
        await(() -> count(apply, R.id.lv) == 1);
        View r = row(apply, R.id.lv, 0);
        assertEquals("王五", text(r, R.id.name));
        click(r, R.id.tv_action);
        // Accepting removes the request from the list, so the count goes from 1 to 0.
        await(() -> count(apply, R.id.lv) == 0);
        // The friendship is stored with the applicant 1003 as userId, and the applies row from
        // that applicant is gone.
        assertEquals("1001", row("friends", "userId", "1003").getString("friendId"));
        assertNull(row("applies", "userId", "1003"));
    }

    @Test
    public void contactsRefreshShowsTheChangedFriendState() throws Exception {
        // Registers PhoneBook under the contacts authority, so the contacts screen reads its two
        // numbers instead of a device phone book.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        login("13800000001");
        FriendAddActivity add = open(FriendAddActivity.class);
        click(add, R.id.r1);
        // Tapping r1 first asks for READ_CONTACTS. allow answers that request and returns the
        // intent for the contacts screen.
        FriendAddContactActivity contacts = open(FriendAddContactActivity.class, allow(add, Manifest.permission.READ_CONTACTS, FriendAddContactActivity.class));
        await(() -> count(contacts, R.id.lv1) == 2);
        // contactRow finds 13800000003 although PhoneBook writes that number with dashes, so the
        // screen shows digits only.
        assertEquals(" 添加 ", text(contactRow(contacts, "13800000003"), R.id.addF));
        // The friend row is written straight into the server data, so only a reload can show it.
        // onRefresh is called the way a pull-to-refresh would call it.
        server.data().getJSONArray("friends").put(new JSONObject().put("userId", "1001").put("friendId", "1003"));
        contacts.onRefresh();
        await(() -> "已添加".equals(text(contactRow(contacts, "13800000003"), R.id.addF)));
    }

    // ---------- income and withdrawal ----------

    @Test
    public void withdrawingLowersTheIncome() throws Exception {
        login("13800000001");
        IncomeActivity income = open(IncomeActivity.class);
        await(() -> "200.00".equals(text(income, R.id.tv1)));
        click(income, R.id.itv_2);
        Intent cashIntent = nextStarted(income);
        CashActivity cash = open(CashActivity.class, cashIntent);
        // The withdrawal screen shows the balance, minimum and fee rate from its intent extras,
        // the same extras the limits test below passes by hand.
        assertEquals("可提现余额：¥200.00", text(cash, R.id.tv_balance));
        assertEquals("最低提现金额¥10，手续费0.6%", text(cash, R.id.tv_cost));
        // 20 lies between the minimum of 10 and the balance of 200.00, so it is accepted. The
        // stored income drops by exactly 20, from 200.00 to 180.00, with no fee taken from it.
        type(cash, R.id.et_money, "20");
        click(cash, R.id.btn_ok);
        await(cash::isFinishing);
        // Result code 2 is handed back to the income screen below, and the income screen then
        // reloads to 180.00.
        assertEquals(2, shadowOf(cash).getResultCode());
        assertEquals("180.00", row("users", "userId", "1001").getString("income"));
        shadowOf(income).receiveResult(cashIntent, 2, null);
        await(() -> "180.00".equals(text(income, R.id.tv1)));
    }

    // ---------- merchant ----------

    @Test
    public void shopStatusLeadsEachUserToTheirScreen() throws Exception {
        login("13800000001");
        MainActivity main = open(MainActivity.class);
        settle();
        // tab4 is the fragment tag under which the main screen keeps the tab with the shop entry.
        View shop = fragment(main, "tab4").getView().findViewById(R.id.shop);
        shop.performClick();
        // The click waits on a server reply before anything starts, so the started activity is
        // polled rather than read at once.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ShopActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The same view is clicked after each login and gives a different outcome each time, so
        // the shop status is fetched on every click.
        login("13800000002");
        shop.performClick();
        // For this user only a toast appears and no screen is started.
        await(() -> "平台审核中...".equals(lastToast()));
        assertNull(nextStarted(main));
        login("13800000003");
        shop.performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = nextStarted(main);
        // User 1003 is sent instead to a web screen whose url names it by userId.
        assertEquals(BusineStatForWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("userId=1003"));
    }

    @Test
    public void merchantShipsAnOrderWithACourierAndAScannedNumber() throws Exception {
        login("13800000001");
        ShopActivity shop = open(ShopActivity.class);
        await(() -> count(shop, R.id.lv) == 6);
        // Row 2 is an order whose first child in the button container starts the shipping screen.
        ViewGroup buttons = (ViewGroup) row(shop, R.id.lv, 2).findViewById(R.id.ll_btncontainter);
        buttons.getChildAt(0).performClick();
        ExpressActivity express = open(ExpressActivity.class, nextStarted(shop));
        click(express, R.id.tv_expname);
        // The courier is picked on a separate list screen, whose result is replayed into the
        // shipping screen.
        Intent pick = nextStarted(express);
        ExpressListActivity list = open(ExpressListActivity.class, pick);
        ListView lv = (ListView) list.findViewById(R.id.lv);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        lv.performItemClick(null, 0, 0);
        // Picking item 0 finishes the list with a result code and intent. Those two are passed to
        // the shipping screen, which then shows the courier's name.
        shadowOf(express).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("顺丰速运", text(express, R.id.tv_expname));
        click(express, R.id.iv_code);
        // The scan button asks for the camera permission first, and the capture screen opens only
        // once it is granted.
        Intent scan = allow(express, Manifest.permission.CAMERA, CaptureActivity.class);
        CaptureActivity capture = open(CaptureActivity.class, scan);
        // The capture screen's content root holds a text field and a button as its first two
        // children. Typing a number and clicking the button sets the result that is replayed
        // below.
        ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("SF7777");
        ((Button) root.getChildAt(1)).performClick();
        shadowOf(express).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        click(express, R.id.ok);
        await(express::isFinishing);
        // Order D0007 now records buyerStatus 1, the courier code and the scanned number.
        JSONObject order = row("orders", "docno", "D0007");
        assertEquals("1", order.getString("buyerStatus"));
        assertEquals("shunfeng", order.getString("codeType"));
        assertEquals("SF7777", order.getString("number"));
    }

    @Test
    public void merchantSeesAnOrdersDetailAndTheShopsInfo() throws Exception {
        login("13800000001");
        ShopActivity shop = open(ShopActivity.class);
        await(() -> count(shop, R.id.lv) == 6);
        ((ListView) shop.findViewById(R.id.lv)).performItemClick(null, 3, 0);
        // performItemClick counts positions on the ListView itself, headers included, while row
        // counts on the unwrapped adapter. Item 3 here and row 2 in the shipping test both reach
        // order D0007.
        ShopOrderDetailActivity detail = open(ShopOrderDetailActivity.class, nextStarted(shop));
        await(() -> "D0007".equals(text(detail, R.id.tv1)));
        assertEquals("待发货", text(detail, R.id.tv_enable));
        assertEquals("李四", text(detail, R.id.tv_name));
        // The shop-info link sits on the shop screen, so the click goes to that screen even while
        // the detail screen is open.
        click(shop, R.id.tv_info);
        ShopInfoActivity info = open(ShopInfoActivity.class, nextStarted(shop));
        await(() -> "鲜果园".equals(text(info, R.id.shopname)));
        assertEquals("工商银行", text(info, R.id.tv4));
    }

    // ---------- web pages ----------

    @Test
    public void webPagesOpenTheirUrlAndShowTheirTitle() throws Exception {
        login("13800000001");
        String url = "http://www.shop.example/z_html_page/x.html";
        // These two screens show the title passed in the title extra and load the url extra into
        // their WebView.
        for (Class<?> c : new Class<?>[]{WhiteTitleForWebActivity.class, BusineStatForWebActivity.class}) {
            Activity a = open((Class<Activity>) c, new Intent().putExtra("url", url).putExtra("title", "商家入驻"));
            assertEquals("商家入驻", text(a, R.id.titlebar_title));
            assertEquals(url, shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
        }
        // These two screens get no title extra and instead show the page title that their
        // WebChromeClient reports, so onReceivedTitle is called by hand.
        for (Class<?> c : new Class<?>[]{FirstPageWebActivity.class, FirstpageHtml5Activity.class}) {
            Activity a = open((Class<Activity>) c, new Intent().putExtra("url", url));
            WebView web = (WebView) a.findViewById(R.id.web);
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助中心");
            assertEquals("帮助中心", text(a, R.id.titlebar_title));
        }
        WhiteTitleForWebActivity comment = open(WhiteTitleForWebActivity.class,
                new Intent().putExtra("url", "http://www.mall.example/z_html_page/post_comment/post_comment.html?docno=D0004").putExtra("title", "发表评价"));
        // Backing out of the comment page finishes it with result code 100.
        comment.onBackPressed();
        assertEquals(100, shadowOf(comment).getResultCode());
    }

    // ---------- rules ----------

    @Test
    public void couponRulesTooLittleGGAndAnUnknownPhoneChangeNothing() throws Exception {
        // User 1003 holds only 10 GG, which is too little for the first offer, so the server
        // refuses and writes no balance change or coupon.
        login("13800000003");
        ExchangeActivity ex = open(ExchangeActivity.class);
        await(() -> count(ex, R.id.lv) == 2 && "10".equals(text(ex, R.id.gg)));
        row(ex, R.id.lv, 0).findViewById(R.id.exc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        await(() -> "GG不足".equals(lastToast()));
        assertEquals("10", row("users", "userId", "1003").getString("gg"));
        assertNull(row("tickets", "userId", "1003"));
        login("13800000001");
        // The give screen is built from an intent made here, carrying only the ticketId.
        TicketToGiveActivity toGive = open(TicketToGiveActivity.class, new Intent().putExtra("ticketId", "k1"));
        settle();
        EditText phone = (EditText) toGive.findViewById(R.id.searchPhonenum);
        phone.setText("13900000000");
        // The search is triggered by the keyboard's search action rather than by a button.
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> "该用户不存在".equals(lastToast()));
        // With no such user the friend panel stays hidden, and coupon k1 stays with user 1001.
        assertEquals(View.GONE, toGive.findViewById(R.id.rel_fri).getVisibility());
        assertEquals("1001", row("tickets", "id", "k1").getString("userId"));
    }

    @Test
    public void withdrawalsOutsideTheLimitsShowTheServersMessage() throws Exception {
        login("13800000001");
        // These are the extras the withdrawal screen reads: balance 200.00, fee 0.6% and minimum
        // 10.
        Intent extras = new Intent().putExtra("balance", "200.00").putExtra("cost", "0.6%").putExtra("minCash", "10").putExtra("flag", "1");
        CashActivity cash = open(CashActivity.class, extras);
        // 500 is above the balance and 5 is below the minimum. Each refusal shows the server's
        // message, and neither one finishes the screen or changes the income.
        type(cash, R.id.et_money, "500");
        click(cash, R.id.btn_ok);
        await(() -> "可提现余额不足".equals(lastToast()));
        type(cash, R.id.et_money, "5");
        click(cash, R.id.btn_ok);
        await(() -> "提现金额不能低于10元".equals(lastToast()));
        assertFalse(cash.isFinishing());
        assertEquals("200.00", row("users", "userId", "1001").getString("income"));
        // The cashes table still holds one entry, so neither refused request was stored.
        assertEquals(1, server.data().getJSONArray("cashes").length());
    }

    // ---------- helpers ----------

    /** The phone book ContactPhone reads: a contact who is a friend (1002) and one who is not (1003). */
    public static class PhoneBook extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets the same two numbers, whatever its uri, projection or selection. The
         * spaces and dashes check that the screen compares digits only.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"138 0000 0002"});
            c.addRow(new Object[]{"138-0000-0003"});
            return c;
        }

        /**
         * The provider only answers reads. Its write methods do nothing and report no change.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The system's permission dialog: nothing opens before the answer; the user allows, and the screen opens. */
    private Intent allow(Activity a, String permission, Class<?> opens) {
        // Robolectric records the request on the shadow instead of showing a dialog, so it is read
        // back from there.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        // Before any answer, the only started intent is the system's permission request, so the
        // target screen has not opened yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(a).getAction());
        // The grant is applied to the application first and then delivered to the activity's
        // callback with the same request code. This lets the screen's own permission check pass
        // once it is called back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The callback must now have started the expected screen, and its intent is returned for
        // the caller to open.
        Intent opened = nextStarted(a);
        assertEquals(opens.getName(), opened.getComponent().getClassName());
        return opened;
    }

    private static ListAdapter data(Activity a, int listId) {
        ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
        // Lists with headers or footers wrap their adapter in HeaderViewListAdapter. Unwrapping it
        // makes counts and indexes refer to data rows only.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static int count(Activity a, int listId) {
        ListAdapter ad = data(a, listId);
        return ad == null ? -1 : ad.getCount();
    }

    private static View row(Activity a, int listId, int index) {
        // With a null convertView, getView builds a fresh row, so clicks on it reach the listeners
        // the adapter binds to that row.
        return data(a, listId).getView(index, null, (ViewGroup) a.findViewById(listId));
    }

    private static View contactRow(Activity a, String phone) {
        // Rows are matched by the phone they show. An AssertionError is thrown when no row
        // matches.
        for (int i = 0; i < count(a, R.id.lv1); i++) {
            if (phone.equals(text(row(a, R.id.lv1, i), R.id.phone))) return row(a, R.id.lv1, i);
        }
        throw new AssertionError("no row for " + phone);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static Fragment fragment(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
