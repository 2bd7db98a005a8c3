/*
 * Robolectric tests that drive the logged-in user's browsing screens against the test server's
 * seeded data: the five main tabs, search, category and region goods lists, a shop, the
 * contribution ranking and favourites. Each test checks what a screen shows and which activity a
 * click starts. A @Before login gives every test a session. The helpers find a main tab's fragment
 * view by tag, count list rows without headers and footers, read TextView text, and check the next
 * started activity. Data arrives asynchronously, so each test waits on an await condition before
 * asserting, then reads server effects back through row and server.data().
 */
package com.selvevan.orchard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevan.hzh.activities.CartActivity;
import com.selvevan.hzh.activities.ContributionActivity;
import com.selvevan.hzh.activities.FirstPageWebActivity;
import com.selvevan.hzh.activities.FlowLayout;
import com.selvevan.hzh.activities.GoodCollectActivity;
import com.selvevan.hzh.activities.GoodDetailForWebActivity;
import com.selvevan.hzh.activities.GoodsListActivity;
import com.selvevan.hzh.activities.MainActivity;
import com.selvevan.hzh.activities.NewsListActivity;
import com.selvevan.hzh.activities.OrderListActivity;
import com.selvevan.hzh.activities.ProvinceGoodsListActivity;
import com.selvevan.hzh.activities.SearchActivity;
import com.selvevan.hzh.activities.SearchActivity2;
import com.selvevan.hzh.activities.SettingActivity;
import com.selvevan.hzh.activities.ShopActivity;
import com.selvevan.hzh.activities.ShopDetailActivity;
import com.selvevan.hzh.activities.TicketActivity;
import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.entities.NewGoods;
import com.selvevan.hzh.ui.WhiteTitleForWebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseJobsTest extends AppTestBase {

    /**
     * The phone 13800000001 is the account whose data later shows up as userId 1001, in the detail
     * URL, the users row and the ticket counts.
     */
    @Before
    public void logIn() throws Exception {
        login("13800000001");
    }

    /**
     * Fragments are found by the tags "tab0" to "tab4". If the fragment or its view does not exist
     * yet, this throws NullPointerException rather than returning null.
     */
    private static View tab(MainActivity main, int i) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + i).getView();
    }

    /**
     * Counts data rows only. For example, a ListView with one header, three items and no footer
     * has getCount 4, so this returns 3. Before an adapter is set it returns 0 instead of a
     * negative number, so await conditions can poll from the start.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * A missing id fails with NullPointerException, and a view that is not a TextView fails with
     * ClassCastException, so a wrong id fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next started activity, checked to be cls. */
    private Intent started(Activity from, Class<?> cls) throws Exception {
        // Peeking does not consume the intent, so nextStarted then takes that same intent. Waiting
        // first lets an activity start that follows a server reply still be caught.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = nextStarted(from);
        // Fully qualified names are compared, so a class with the same simple name in another
        // package does not match.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Scans the whole server-side tickets array and counts entries matching both the user and the
     * ticket type. For example, if 1001 already holds one t1 ticket, one exchange makes the count
     * 2.
     */
    private int tickets(String userId, String type) throws Exception {
        int n = 0;
        // The array is fetched from server.data() on each pass, so the count reflects the server's
        // state at call time.
        for (int i = 0; i < server.data().getJSONArray("tickets").length(); i++) {
            JSONObject t = server.data().getJSONArray("tickets").getJSONObject(i);
            if (t.getString("userId").equals(userId) && t.getString("ticketType").equals(type)) n++;
        }
        return n;
    }

    @Test
    public void homeTabShowsTheServersSlidesNewGoodsAndRegionsAndOpensThem() throws Exception {
        MainActivity main = open(MainActivity.class);
        View home = tab(main, 0);
        AdapterView<?> goods = home.findViewById(R.id.staticGridView);
        AdapterView<?> regions = home.findViewById(R.id.staticGridView2);
        // The banner's first child is taken as the slides ViewPager.
        ViewPager slides = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // The three adapters and the news line are filled by separate replies. Waiting for all
        // four keeps the assertions off a half-loaded tab.
        await(() -> goods.getAdapter() != null && regions.getAdapter() != null && slides.getAdapter() != null
                && text(home, R.id.tv_news).length() > 0);
        assertEquals(2, slides.getAdapter().getCount());
        assertEquals(5, goods.getAdapter().getCount());
        assertEquals("临期橙汁 6瓶", ((NewGoods) goods.getAdapter().getItem(0)).getGoodsName());
        assertEquals(5, regions.getAdapter().getCount());
        assertEquals("鲜果园新店开张，全场满50减5！", text(home, R.id.tv_news));
        // Position 1 is the second new good. Its detail URL must carry the session's userId and
        // guid together with shop s3 and parent g4. The flag extra repeats the goods id.
        goods.performItemClick(null, 1, 1);
        Intent detail = started(main, GoodDetailForWebActivity.class);
        assertTrue(detail.getStringExtra("mUrl").contains("userId=1001&guid=guid-1001&shop=s3&parent=g4"));
        assertEquals("g4", detail.getStringExtra("flag"));
        // Each click's activity is checked before the next click, so every intent is matched to
        // the button that started it.
        home.findViewById(R.id.tocar).performClick();
        started(main, CartActivity.class);
        home.findViewById(R.id.v_search).performClick();
        started(main, SearchActivity.class);
    }

    @Test
    public void categoryTabShowsTwoLevelsAndASubCategoryOpensItsGoods() throws Exception {
        MainActivity main = open(MainActivity.class);
        View cats = tab(main, 1);
        ListView lv1 = cats.findViewById(R.id.lv1);
        ListView lv2 = cats.findViewById(R.id.lv2);
        // Both levels first load three rows. Clicking position 2 of the top level then reloads the
        // second level down to one row.
        await(() -> rows(lv1) == 3 && rows(lv2) == 3);
        lv1.performItemClick(null, 2, 2);
        await(() -> rows(lv2) == 1);
        lv2.performItemClick(null, 1, 1);
        Intent list = started(main, GoodsListActivity.class);
        // The sub-category's code and name travel as the type and typeName extras.
        assertEquals("010201", list.getStringExtra("type"));
        assertEquals("大米", list.getStringExtra("typeName"));
    }

    @Test
    public void pointsTabCollectsADropOnceAndRaisesTheGG() throws Exception {
        MainActivity main = open(MainActivity.class);
        View points = tab(main, 2);
        ViewGroup water = points.findViewById(R.id.wv_water);
        // The GG value and the two drop views come from the server, so both are awaited before any
        // click.
        await(() -> water.getChildCount() == 2 && text(points, R.id.tv_gg).equals("500"));
        View drop = water.getChildAt(0);
        // The same drop is clicked twice, yet GG only goes from 500 to 505. A second click on a
        // collected drop must not pay again.
        drop.performClick();
        drop.performClick();
        await(() -> text(points, R.id.tv_gg).equals("505"));
        // Settling lets any pending request finish, so a second collection would show up in the
        // server rows checked next. The collected drop w1 is gone, and w2 keeps num 3.
        settle();
        assertEquals("505", row("users", "userId", "1001").getString("gg"));
        assertNull(row("waters", "id", "w1"));
        assertEquals("3", row("waters", "id", "w2").getString("num"));
        points.findViewById(R.id.tv_gg).performClick();
        assertTrue(started(main, FirstPageWebActivity.class).getStringExtra("url").startsWith("https://"));
    }

    @Test
    public void pointsTabExchangesACouponForGGThroughThePopup() throws Exception {
        MainActivity main = open(MainActivity.class);
        // The tab is selected first because getChildCount counts only laid-out row views, and a
        // list gets them only once it is shown.
        main.findViewById(R.id.tab3).performClick();
        View points = tab(main, 2);
        ListView offers = points.findViewById(R.id.slv);
        await(() -> offers.getChildCount() == 2 && text(points, R.id.tv_gg).equals("500"));
        offers.getChildAt(0).findViewById(R.id.exc).performClick();
        // The exchange button opens a popup dialog, which is fetched as the most recently created
        // dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("100GG", text(popup.getWindow().getDecorView(), R.id.gg));
        // The popup's content width is awaited before OK is clicked, so the click lands on a
        // laid-out popup.
        await(() -> ((View) popup.findViewById(R.id.gg).getParent()).getWidth() >= 280);
        popup.findViewById(R.id.ok).performClick();
        // A 100 GG exchange takes the balance from 500 to 400, both on screen and in the users
        // row. The user also ends with two t1 tickets, and the popup closes.
        await(() -> text(points, R.id.tv_gg).equals("400"));
        assertEquals("400", row("users", "userId", "1001").getString("gg"));
        assertEquals(2, tickets("1001", "t1"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void friendsTabShowsFriendsAndRankingAndNewsOpensTheNewsList() throws Exception {
        MainActivity main = open(MainActivity.class);
        View friends = tab(main, 3);
        AdapterView<?> grid = friends.findViewById(R.id.staticGridView);
        ListView ranking = friends.findViewById(R.id.slv);
        await(() -> grid.getAdapter() != null && ranking.getAdapter() != null && text(friends, R.id.tv_4).equals("1"));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(2, ranking.getAdapter().getCount());
        // getView(0, null, ...) builds a fresh row view from the adapter, so the name can be read
        // without the list being laid out.
        assertEquals("张三", text(ranking.getAdapter().getView(0, null, ranking), R.id.tv_name));
        friends.findViewById(R.id.rel_news).performClick();
        // NewsListActivity is opened with the intent MainActivity sent, so it receives the same
        // extras.
        NewsListActivity news = open(NewsListActivity.class, started(main, NewsListActivity.class));
        ListView lv = news.findViewById(R.id.lv);
        await(() -> rows(lv) == 3);
        assertEquals("春季水果节开幕", text(lv.getAdapter().getView(1, null, lv), R.id.tv_title));
    }

    @Test
    public void meTabShowsTheNameAndOpensOrdersCouponsSettingsAndTheOpenShop() throws Exception {
        MainActivity main = open(MainActivity.class);
        View me = tab(main, 4);
        // The name and label are asserted without waiting, so they must already be filled when the
        // tab's view is created.
        assertEquals("张三", text(me, R.id.tv_name));
        assertEquals("我的果粉", text(me, R.id.my_3));
        me.findViewById(R.id.my_2).performClick();
        started(main, OrderListActivity.class);
        me.findViewById(R.id.r2).performClick();
        started(main, TicketActivity.class);
        me.findViewById(R.id.r6).performClick();
        started(main, SettingActivity.class);
        me.findViewById(R.id.shop).performClick();
        started(main, ShopActivity.class);
    }

    @Test
    public void searchingAWordListsMatchesAndItsHistoryChipSearchesItAgain() throws Exception {
        // The history is written before SearchActivity opens, so its chips are built from it. The
        // stored value ",猕猴桃" starts with a comma yet yields exactly one chip. The preferences
        // file name must match the one the app reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.selvevan.orchard", 0).edit()
                .putString("history", ",猕猴桃").commit();
        // The menuid and city extras are present but empty.
        SearchActivity search = open(SearchActivity.class, new Intent().putExtra("menuid", "").putExtra("city", ""));
        ((EditText) search.findViewById(R.id.auto)).setText("猕猴桃");
        search.findViewById(R.id.btn_search).performClick();
        Intent result = started(search, SearchActivity2.class);
        assertEquals("猕猴桃", result.getStringExtra("keyword"));
        // A typed search is sent with type "name" and the keyword as entered.
        assertEquals("name", result.getStringExtra("type"));
        SearchActivity2 found = open(SearchActivity2.class, result);
        AdapterView<?> gv = found.findViewById(R.id.gv);
        await(() -> gv.getAdapter() != null);
        assertEquals(1, gv.getAdapter().getCount());
        assertEquals("g3", ((Good) gv.getAdapter().getItem(0)).getGoodsId());
        // The chips are read from the first search screen, which stays usable after
        // SearchActivity2 has been opened.
        FlowLayout chips = search.findViewById(R.id.fl);
        assertEquals(1, chips.getChildCount());
        // Clicking a history chip starts the same results screen with that chip's word.
        chips.getChildAt(0).performClick();
        assertEquals("猕猴桃", started(search, SearchActivity2.class).getStringExtra("keyword"));
    }

    @Test
    public void goodsOfACategoryAndOfARegionAreListed() throws Exception {
        GoodsListActivity list = open(GoodsListActivity.class, new Intent().putExtra("type", "010101").putExtra("typeName", "柑橘橙柚"));
        AdapterView<?> gv = list.findViewById(R.id.gv);
        await(() -> gv.getAdapter() != null);
        // The title bar shows the typeName extra.
        assertEquals("柑橘橙柚", text(list.getWindow().getDecorView(), R.id.titlebar_title));
        assertEquals(1, gv.getAdapter().getCount());
        gv.performItemClick(null, 0, 0);
        assertEquals("g1", started(list, GoodDetailForWebActivity.class).getStringExtra("flag"));

        // itemPosition 1 makes the region pager start on page 1 of six.
        ProvinceGoodsListActivity regions = open(ProvinceGoodsListActivity.class, new Intent().putExtra("itemPosition", 1));
        ViewPager vp = regions.findViewById(R.id.vp);
        await(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 6);
        assertEquals(1, vp.getCurrentItem());
        // The fragment at position 1 is taken from the adapter, and its own goods grid is awaited
        // separately because each page loads on its own.
        Fragment jiangxi = ((FragmentPagerAdapter) vp.getAdapter()).getItem(1);
        AdapterView<?> pgv = jiangxi.getView().findViewById(R.id.gv);
        await(() -> pgv.getAdapter() != null);
        assertEquals(2, pgv.getAdapter().getCount());
        assertEquals("g1", ((Good) pgv.getAdapter().getItem(0)).getGoodsId());
    }

    @Test
    public void aShopShowsItsGoodsAndCouponsAndAClaimedCouponIsTheUsers() throws Exception {
        ShopDetailActivity shop = open(ShopDetailActivity.class, new Intent().putExtra("shopId", "s1"));
        AdapterView<?> goods = shop.findViewById(R.id.gv);
        AdapterView<?> coupons = shop.findViewById(R.id.staticGridView);
        await(() -> goods.getAdapter() != null && coupons.getAdapter() != null);
        assertEquals(3, goods.getAdapter().getCount());
        assertEquals("鲜果园", text(shop.getWindow().getDecorView(), R.id.tv_1));
        goods.performItemClick(null, 0, 0);
        // A goods click opens the web detail page with an https URL. Clicking the shop name opens
        // a white-title web page.
        assertTrue(started(shop, GoodDetailForWebActivity.class).getStringExtra("mUrl").startsWith("https://"));
        shop.findViewById(R.id.tv_1).performClick();
        assertTrue(started(shop, WhiteTitleForWebActivity.class).getStringExtra("url").startsWith("https://"));
        assertEquals(1, coupons.getAdapter().getCount());
        // Claiming the shop's only coupon shows 领取成功 and leaves user 1001 with two t3 tickets on
        // the server.
        coupons.performItemClick(null, 0, 0);
        await(() -> "领取成功".equals(lastToast()));
        assertEquals(2, tickets("1001", "t3"));
    }

    @Test
    public void contributionRankingListsTheServersRanking() throws Exception {
        ContributionActivity ranking = open(ContributionActivity.class);
        ListView lv = ranking.findViewById(R.id.lv);
        // Two ranking rows are expected. getView(2) still returns the second person, so adapter
        // position 0 belongs to a header and position 1 is the first data row.
        await(() -> rows(lv) == 2);
        View first = lv.getAdapter().getView(1, null, lv);
        assertEquals("张三", text(first, R.id.tv_name));
        assertEquals("120", text(first, R.id.tv_num));
        assertEquals("李四", text(lv.getAdapter().getView(2, null, lv), R.id.tv_name));
    }

    @Test
    public void favouritesAreListedAndTheFirstRowOpensItsGood() throws Exception {
        GoodCollectActivity collect = open(GoodCollectActivity.class);
        ListView lv = collect.findViewById(R.id.lv);
        await(() -> rows(lv) == 2);
        assertEquals("赣南脐橙 5斤", text(lv.getAdapter().getView(1, null, lv), R.id.tv_name));
        lv.performItemClick(null, 1, 1);
        Intent detail = started(collect, GoodDetailForWebActivity.class);
        assertEquals("g1", detail.getStringExtra("flag"));
        // The favourite row passes the goods id as flag, its shop as shopId, and an https detail
        // URL.
        assertEquals("s1", detail.getStringExtra("shopId"));
        assertTrue(detail.getStringExtra("mUrl").startsWith("https://"));
    }
}
