/*
 * Shows paged search results for the intent's keyword and type: goods in a grid, or shops in a
 * single-column list. search sends a request whose callback appends to goodsList, or to shopList
 * and shopNames, then messages the handler. The handler shows the empty view, or builds the
 * adapter once and refreshes it afterwards. Pull-down resets to page 1 and marks the lists for
 * clearing, and load-more asks for the next page.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.selvevan.hzh.adapter.GoodsAdapter;
import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.entities.Shop;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.MyMaterialHeader;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果：type "name" 为商品，"shopname" 为店铺
 */
public class SearchActivity2 extends BaseActivity implements Handler.Callback {

    private String keyword;
    private String type;
    private GridView gv;
    private ArrayList<Good> goodsList = new ArrayList<>();
    /**
     * Holds each shop's name at the same index as in shopList, so a clicked row position picks the
     * matching shop.
     */
    private ArrayList<Shop> shopList = new ArrayList<>();
    private ArrayList<String> shopNames = new ArrayList<>();
    /**
     * Typed as BaseAdapter because it is either a GoodsAdapter or an ArrayAdapter of shop names,
     * chosen by type.
     */
    private BaseAdapter adapter;
    private Handler handler;
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private int page = 1;
    /**
     * Set by a pull-down refresh. The lists are cleared only when the next response arrives, so
     * old results stay visible during the reload.
     */
    private boolean ifNeedClean = false;

    private void search(boolean showPD, int page) {
        Global.searchGoods(this, showPD, keyword, type, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (ifNeedClean) {
                    goodsList.clear();
                    shopList.clear();
                    shopNames.clear();
                    ifNeedClean = false;
                }
                try {
                    String data = response.getString("data");
                    int size;
                    // Any type other than "shopname" is parsed as goods.
                    if ("shopname".equals(type)) {
                        ArrayList<Shop> shops = JsonUtils.getShopList(data);
                        for (Shop shop : shops) {
                            shopNames.add(shop.getShopname());
                        }
                        shopList.addAll(shops);
                        size = shops.size();
                    } else {
                        ArrayList<Good> goods = JsonUtils.parse2GoodList(data);
                        goodsList.addAll(goods);
                        size = goods.size();
                    }
                    // A page of 20 keeps load-more enabled; a page of 19 or fewer disables it,
                    // e.g. a last page of 7 shops.
                    smoothRefreshLayout.setDisableLoadMore(size < 20);
                    // Only one list is filled for a given type, so the sum is just that list's
                    // size.
                    handler.sendEmptyMessage(goodsList.size() + shopList.size() == 0 ? 0 : 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                } finally {
                    // Also runs after a parse failure, so the indicator stops there too.
                    smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private void initTitlebar() {
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.titlebar_title).text(keyword);
    }

    private void initViews() {
        handler = new Handler(this);
        gv = (GridView) findViewById(R.id.gv);
        if ("shopname".equals(type)) {
            // Shop results are plain text rows, so one column is used.
            gv.setNumColumns(1);
        }
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("shopname".equals(type)) {
                    // Shop rows open the shop detail by shop id. Goods rows open a web detail page
                    // built from the current user's id and guid plus the good's shop and goods id.
                    goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", shopList.get(position).getShop()));
                } else {
                    Good good = goodsList.get(position);
                    goTo(GoodDetailForWebActivity.class, new Intent()
                            .putExtra("mUrl", "https://www.shop.example/z_html_page/commodity_details/detail_index.html?userId="
                                    + Global.getUserInstance().getUserId() + "&guid="
                                    + Global.getUserInstance().getGuid() + "&shop="
                                    + good.getShop() + "&parent="
                                    + good.getGoodsId() + "&status=S&app=02")
                            .putExtra("shopId", good.getShop())
                            .putExtra("flag", good.getGoodsId())
                    );
                }
            }
        });
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        // Load-more is also withheld while the content does not fill the screen.
        smoothRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                ifNeedClean = true;
                page = 1;
                search(false, page);
            }

            @Override
            public void onLoadingMore() {
                page++;
                search(false, page);
            }
        });
        // Only this first load passes true for showPD; refresh and load-more pass false.
        search(true, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search2);
        keyword = getIntent().getStringExtra("keyword");
        type = getIntent().getStringExtra("type");
        initTitlebar();
        initViews();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                break;
            case 2:
                aq.find(R.id.tv_empty).gone();
                if (adapter == null) {
                    if ("shopname".equals(type)) {
                        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shopNames);
                    } else {
                        // Adding a good does nothing on this screen.
                        adapter = new GoodsAdapter(this, goodsList, new OnGoodAddListener() {
                            @Override
                            public void onGoodAdd(Good good, View index_add) {

                            }
                        });
                    }
                    gv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }
}
