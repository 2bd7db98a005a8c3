/*
 * Robolectric tests of paging and empty-result rules on the goods, favourites, region and
 * shop-search screens, run as user 1001, who is logged in before each test. Extra goods are copied
 * from the first good in the server data with new ids and a chosen category, so each test sets
 * exactly how many rows a category adds. Paging is driven the way a user would do it: by scrolling
 * a grid to its end and dragging the refresh layout up, or by clicking a list footer.
 */
package com.selvevan.orchard;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevan.hzh.activities.GoodCollectActivity;
import com.selvevan.hzh.activities.GoodsListActivity;
import com.selvevan.hzh.activities.ProvinceGoodsListActivity;
import com.selvevan.hzh.activities.SearchActivity2;
import com.selvevan.hzh.activities.ShopDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ViewRulesTest extends AppTestBase {

    @Before
    public void logIn() throws Exception {
        login("13800000001");
    }

    /** Adds n goods of the category type; each also becomes a favourite of user 1001 when collect is set. */
    private void addGoods(int n, String type, boolean collect) throws Exception {
        JSONArray goods = server.data().getJSONArray("goods");
        int start = goods.length();
        for (int i = start; i < start + n; i++) {
            // Each copy keeps every other field of goods[0] and gets the goodsId x plus its index
            // in the array, so ids never clash with earlier additions.
            goods.put(new JSONObject(goods.getJSONObject(0).toString()).put("goodsId", "x" + i).put("type", type).put("goodsName", "果" + i));
            if (collect) server.data().getJSONArray("collects").put(new JSONObject().put("userId", "1001").put("goodsId", "x" + i));
        }
    }

    /** Scrolls the grid to its end and drags the refresh layout up, as a user asking for more. */
    private void dragUpAtEnd(GridView gv) throws Exception {
        // Selecting the last item puts the grid at its end, so the drag below counts as asking for
        // more.
        gv.setSelection(gv.getCount() - 1);
        settle();
        // The grid's parent receives the gesture. A down at y 300, a move to 150 and an up make an
        // upward drag of 150 pixels.
        View srl = (View) gv.getParent();
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 150, 0));
    }

    private GridView goodsOf(String type) throws Exception {
        GoodsListActivity list = open(GoodsListActivity.class, new Intent().putExtra("type", type).putExtra("typeName", type));
        GridView gv = list.findViewById(R.id.gv);
        await(() -> gv.getAdapter() != null);
        return gv;
    }

    @Test
    public void goodsListLoadsMoreOnlyAfterAFullPageOfTwenty() throws Exception {
        // With 25 goods the first page holds 20. Because that page was full, the drag loads the
        // remaining 5.
        addGoods(25, "0198", false);
        GridView full = goodsOf("0198");
        assertEquals(20, full.getAdapter().getCount());
        dragUpAtEnd(full);
        await(() -> full.getAdapter().getCount() == 25);

        // 19 makes a short page, so after 5 more goods are added the drag still loads nothing.
        addGoods(19, "0199", false);
        GridView shortPage = goodsOf("0199");
        assertEquals(19, shortPage.getAdapter().getCount());
        addGoods(5, "0199", false);
        dragUpAtEnd(shortPage);
        settle();
        assertEquals(19, shortPage.getAdapter().getCount());
    }

    @Test
    public void xListFooterOffersMoreAfterAFullPageOfFifteenAndAppendsTheNextPage() throws Exception {
        addGoods(15, "0197", true);
        GoodCollectActivity collect = open(GoodCollectActivity.class);
        ListView lv = collect.findViewById(R.id.lv);
        await(() -> lv.getAdapter() != null);
        // lv.getCount counts two rows besides the data, and the last of them is the footer.
        assertEquals(15, lv.getCount() - 2);
        View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        TextView hint = footer.findViewById(R.id.ui_xlv_footer_hint);
        assertEquals(View.VISIBLE, ((View) hint.getParent()).getVisibility());
        footer.performClick();
        // The footer click appends the next page, reaching 17 data rows. That page was short, so
        // the footer's hint area is then hidden.
        await(() -> lv.getCount() - 2 == 17);
        assertEquals(View.GONE, ((View) hint.getParent()).getVisibility());
        // After a short page further clicks load nothing, even with 15 new favourites added.
        addGoods(15, "0197", true);
        footer.performClick();
        settle();
        assertEquals(17, lv.getCount() - 2);
    }

    @Test
    public void aRegionsGoodsPageThatFailedToLoadIsAskedForAgain() throws Exception {
        addGoods(25, "0196", false);
        ProvinceGoodsListActivity regions = open(ProvinceGoodsListActivity.class, new Intent().putExtra("itemPosition", 1));
        ViewPager vp = regions.findViewById(R.id.vp);
        await(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 6);
        GridView gv = ((FragmentPagerAdapter) vp.getAdapter()).getItem(1).getView().findViewById(R.id.gv);
        await(() -> gv.getAdapter() != null && gv.getCount() == 20);
        // Changing the stored guid makes the session invalid, so the next page request fails with
        // a login message.
        row("users", "userId", "1001").put("guid", "guid-other-device");
        dragUpAtEnd(gv);
        await(() -> "登录已失效".equals(lastToast()));
        // After the guid is restored the same page is asked for again. The count reaching 27 shows
        // the failed page was retried rather than skipped.
        row("users", "userId", "1001").put("guid", "guid-1001");
        settle();
        dragUpAtEnd(gv);
        await(() -> gv.getCount() == 27);
    }

    @Test
    public void searchingShopsListsOpenShopsOnlyAndOpensTheShop() throws Exception {
        SearchActivity2 none = open(SearchActivity2.class, new Intent().putExtra("keyword", "小店").putExtra("type", "shopname"));
        // 小店 matches no listed shop, so the empty view is shown.
        await(() -> none.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        SearchActivity2 found = open(SearchActivity2.class, new Intent().putExtra("keyword", "鲜果").putExtra("type", "shopname"));
        GridView gv = found.findViewById(R.id.gv);
        await(() -> gv.getAdapter() != null);
        assertEquals(1, gv.getAdapter().getCount());
        // Shop search lists shop names as plain items, and 鲜果 matches one shop.
        assertEquals("鲜果园", gv.getAdapter().getItem(0));
        gv.performItemClick(null, 0, 0);
        Intent shop = nextStarted(found);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("s1", shop.getStringExtra("shopId"));
    }
}
