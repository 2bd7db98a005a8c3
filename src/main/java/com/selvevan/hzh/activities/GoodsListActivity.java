/*
 * Shows a grid of goods of one type, paged from the server, with pull-to-refresh and load-more.
 * Refresh and load-more both go through getGoodsList and differ only in page and the ifNeedClean
 * flag. Each response merges into the shared goodsList and posts message 2 (items to show) or 0
 * (show the empty text). handleMessage then updates the grid on the main thread. Tapping an item
 * opens its detail web page.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selvevan.hzh.adapter.GoodsAdapter;
import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Good;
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

public class GoodsListActivity extends BaseActivity implements Handler.Callback{

    private String type;
    private String typeName;
    private GridView gv;
    /**
     * Only cleared and appended to, never replaced, so the adapter built over it keeps seeing the
     * current items.
     */
    private ArrayList<Good> goodsList = new ArrayList<>();
    private GoodsAdapter goodsAdapter;
    private Handler handler;
    private  MaterialSmoothRefreshLayout smoothRefreshLayout;
    ArrayList<Good> latestGoods = new ArrayList<>();
    private int page =1;
    private boolean ifNeedClean = false; //是否需要清空列表，刷新相关

    /**
     * Results are merged into goodsList in the callback, not returned; showPD is true only for the
     * first load.
     */
    private void getGoodsList(boolean showPD, String mType, int page) {
        Global.getGoodsList(this, showPD, "", mType, "", page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // A failure stops the refresh indicator and shows the empty text; page keeps its
                // value.
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // The old items are dropped only once new data arrives, so they stay visible while
                // a refresh runs.
                if(ifNeedClean){
                    goodsList.clear();
                    ifNeedClean = false;
                }
                String data = null;
                try {
                    data = response.getString("data");
                    latestGoods = JsonUtils.parse2GoodList(data);
                    // Fewer than 20 goods marks the last page and turns load-more off; e.g. 20
                    // items keep it on, while 13 turn it off.
                    if(latestGoods.size()<20||data.equals("")){
                        smoothRefreshLayout.setDisableLoadMore(true);
                    }else{
                        smoothRefreshLayout.setDisableLoadMore(false);
                    }
                    goodsList.addAll(latestGoods);
                    if (goodsList != null && goodsList.size() != 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }finally {
                    // Runs on every response path, including a parse failure, so the refresh
                    // indicator is always stopped.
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
        aq.find(R.id.titlebar_title).text(typeName);
    }

    private void initViews() {
        // The handler must exist before the first request, because its callbacks post to it; they
        // also use smoothRefreshLayout, assigned further down, so they must not run before this
        // method ends.
        handler = new Handler(this);
        getGoodsList(true, type, page);
        gv = (GridView) findViewById(R.id.gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes goodsList directly, which holds because the adapter shows this
                // same list.
                Good good = goodsList.get(position);
                // The URL carries the user's id and guid and the good's shop and goods id; shop
                // and goods id also go as separate extras.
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
        });
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
        smoothRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // The clear requested here happens in onResponse.
                ifNeedClean=true;
                page=1;
                getGoodsList(false, type, page);
            }

            @Override
            public void onLoadingMore() {
                // ifNeedClean stays false, so the next page is appended.
                page++;
                getGoodsList(false, type, page);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodslist);
        // Read before initTitlebar and initViews, which use typeName for the title and type for
        // the requests.
        type = getIntent().getStringExtra("type");
        typeName = getIntent().getStringExtra("typeName");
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
                // Created once, on the first non-empty result; later results only notify it.
                if (goodsAdapter == null) {
                    goodsAdapter = new GoodsAdapter(this, goodsList, new OnGoodAddListener() {
                        @Override
                        public void onGoodAdd(Good good, View index_add) {

                        }
                    });
                    gv.setAdapter(goodsAdapter);
                } else {
                    goodsAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
