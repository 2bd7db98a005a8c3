/*
 * Shows one shop's header image, name, goods grid and ticket grid, with pull-to-refresh and
 * load-more paging for the goods. Network callbacks fill the shared lists and post message codes
 * to a Handler. handleMessage then updates the views on the thread that created the Handler (the
 * main thread, since it is built in onCreate). The codes are: 0 shows the empty text, 1 binds the
 * goods and shop header, 2 shows the ticket grid, and 3 hides it. The refresh listener and the
 * goods callback share page and ifNeedClean. A refresh sets the flag and resets page to 1, and the
 * next goods response clears the old list before appending. Tapping a ticket sends a claim request
 * and toasts the server's msg.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.selvevan.hzh.adapter.GoodsAdapter;
import com.selvevan.hzh.adapter.ShopTicketAdapter;
import com.selvevan.hzh.baseact.BaseActivity2;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.entities.Shop;
import com.selvevan.hzh.entities.Ticket;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.MyMaterialHeader;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.hzh.ui.StaticGridView;
import com.selvevan.hzh.ui.WhiteTitleForWebActivity;
import com.selvevan.hzh.utils.DensityUtil;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity2 implements Handler.Callback {

    /**
     * Header image of the shop, loaded from shop.getShopImg() when message 1 is handled.
     */
    private NetImageView niv;
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private StaticGridView gv;
    /**
     * All goods loaded so far across pages; adapter1 wraps this same list, so appending here and
     * calling notifyDataSetChanged is enough to show a new page.
     */
    private ArrayList<Good> list1 = new ArrayList<>();
    /**
     * Goods from the most recent response only, before they are appended to list1.
     */
    private ArrayList<Good> list1_temp = new ArrayList<>();
    /**
     * Backs shopTicketAdapter; cleared and refilled on every ticket-list response.
     */
    private ArrayList<Ticket> list_ticket = new ArrayList<>();
    /**
     * One-based page of goods last requested; load-more increments it before the request and
     * onError rolls it back.
     */
    private int page = 1;
    /**
     * The clear is deferred to the response callback, so the old goods stay on screen until new
     * data arrives.
     */
    private boolean ifNeedClean = false; // 刷新时需要清空列表
    /**
     * Last shop parsed from a goods response; a response that fails to parse keeps the previous
     * value.
     */
    private Shop shop;
    private GoodsAdapter adapter1;
    private Handler handler;
    private String shopId;
    private StaticGridView slv;
    private ShopTicketAdapter shopTicketAdapter;

    /**
     * Requests one page of goods for the shop and merges it into list1, then posts 0 or 1 to the
     * handler and stops the refresh animation; the page argument is final so the callbacks see the
     * page this request was for.
     */
    private void getGoodsList(boolean isShowLoading, String shopId, final int page) {
        Global.getGoodsList(this, isShowLoading, shopId, "", "", page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Undoes the increment from onLoadingMore: if loading page 3 fails, page returns
                // to 2, so the next load-more asks for 3 again; page 1 is never rolled back to 0.
                if (page > 1) ShopDetailActivity.this.page = page - 1;
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Clears only on the first response after a pull-to-refresh, then resets the flag
                // so later load-more pages append.
                if (ifNeedClean) {
                    list1.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = response.getString("data");
                    Shop parsed = JsonUtils.parse2Obj(data, Shop.class);
                    shop = parsed == null ? shop : parsed;
                    // A missing shop or goods list becomes an empty page, so the size check and
                    // addAll below never see null.
                    list1_temp = parsed == null || parsed.getList() == null ? new ArrayList<Good>() : parsed.getList();
                    // A page with fewer than 20 goods is treated as the last one: 20 items keep
                    // load-more enabled, 7 items disable it.
                    if (list1_temp.size() < 20 || data.equals("")) {
                        smoothRefreshLayout.setDisableLoadMore(true);
                    } else {
                        smoothRefreshLayout.setDisableLoadMore(false);
                    }
                    list1.addAll(list1_temp);
                    // Message 0 shows the empty text when nothing has been loaded across all
                    // pages; message 1 binds or refreshes the grid.
                    if (list1 == null || list1.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                } finally {
                    // Runs after both the normal and the JSON-failure path, so the spinner always
                    // stops.
                    smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    /**
     * Sends a request for the given ticket type at this shop and shows the server's msg as a
     * toast; failures are ignored.
     */
    private void getShopTicket(String ticketType, String shopId) {
        Global.getShopTicket(this, ticketType, shopId, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String msg = response.getString("msg");
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    /**
     * Reloads the shop's tickets into list_ticket and posts 2 to show the ticket grid or 3 to hide
     * it.
     */
    private void getShopTicketList(String shopId) {
        Global.getShopTicketList(this, shopId, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Cleared before parsing, so a JSON failure leaves the list empty and posts no
                // message.
                list_ticket.clear();
                try {
                    String data = response.getString("data");
                    list_ticket.addAll(JsonUtils.getTicket(data));
                    if (list_ticket == null || list_ticket.size() == 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // Shop id from the launching intent; every request and every web page URL below uses it.
        shopId = getIntent().getStringExtra("shopId");
        initTitlebar();
        initViews();
    }

    private void initTitlebar() {
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back_white);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Pushes the title bar below the status bar.
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rel_title);
        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        // Sets the header height to half the screen width in place, e.g. 1080 px wide gives a 540
        // px header.
        vp.height = DensityUtil.getScreenWidth(this) / 2;
        niv = (NetImageView) findViewById(R.id.niv);
    }

    private void initViews() {
        // The handler must exist before the requests below, because their callbacks post to it.
        handler = new Handler(this);
        // Only this first load shows the loading indicator; refresh and load-more pass false
        // because the refresh layout shows its own progress.
        getGoodsList(true, shopId, page);
        getShopTicketList(shopId);
        gv = (StaticGridView) findViewById(R.id.gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list1 directly, which matches the grid because adapter1
                // wraps the same list.
                final Good good = list1.get(position);
                // Opens the goods detail web page with user id, guid, shop id and goods id as
                // query parameters, and also passes the shop id and the goods id as "flag".
                goTo(GoodDetailForWebActivity.class, new Intent()
                        .putExtra("mUrl", "https://www.mall.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + shopId + "&parent=" + good.getGoodsId() + "&status=S&app=02")
                        .putExtra("shopId", shopId)
                        .putExtra("flag", good.getGoodsId()));
            }
        });
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        // Load-more stays off while the goods do not fill the screen.
        smoothRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);

        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                // Advances the page before requesting; getGoodsList's onError moves it back if the
                // request fails.
                page++;
                getGoodsList(false, shopId, page);
            }

            @Override
            public void onRefreshing() {
                // A refresh restarts from page 1, marks the list for clearing on the next
                // response, and also reloads the tickets.
                ifNeedClean = true;
                page = 1;
                getGoodsList(false, shopId, page);
                getShopTicketList(shopId);
            }
        });
        // Offsets the refresh layout by the status bar height.
        StatusBarUtil.topMarginStatusBarHeight(this, smoothRefreshLayout);
        slv = (StaticGridView) findViewById(R.id.staticGridView);
        slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Claims the ticket type of the tapped row; list_ticket is the list
                // shopTicketAdapter displays.
                getShopTicket(list_ticket.get(position).getTicketType(), shopId);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                // The adapter is created once around list1; later pages only need
                // notifyDataSetChanged.
                if (adapter1 == null) {
                    adapter1 = new GoodsAdapter(this, list1, new OnGoodAddListener() {
                        @Override
                        public void onGoodAdd(Good good, View view) {
                        }
                    });
                    gv.setAdapter(adapter1);
                } else {
                    adapter1.notifyDataSetChanged();
                }
                // Shop name and header image come from the latest parsed shop; both the name and
                // the iv_1 view open the same license web page.
                aq.find(R.id.tv_1).text(shop.getShopname());

                niv.setImageUrlad(shop.getShopImg());
                aq.find(R.id.tv_1).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goTo(WhiteTitleForWebActivity.class, new Intent()
                                .putExtra("url", "https://www.mall.example/z_html_page/shop_details/zhi_zhao.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + shopId)
                                .putExtra("title", "证照信息"));
                    }
                });
                aq.find(R.id.iv_1).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goTo(WhiteTitleForWebActivity.class, new Intent()
                                .putExtra("url", "https://www.mall.example/z_html_page/shop_details/zhi_zhao.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + shopId)
                                .putExtra("title", "证照信息"));
                    }
                });
                break;
            case 2:
                aq.find(R.id.rel_ticket).visible();
                // Created once on the first non-empty ticket list, then notified on every later
                // message 2.
                if (shopTicketAdapter == null) {
                    shopTicketAdapter = new ShopTicketAdapter(this, list_ticket);
                    slv.setAdapter(shopTicketAdapter);
                }
                shopTicketAdapter.notifyDataSetChanged();
                break;
            case 3:
                aq.find(R.id.rel_ticket).gone();
                break;
        }
        return false;
    }
}
