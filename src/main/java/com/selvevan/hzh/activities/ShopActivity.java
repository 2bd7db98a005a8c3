/*
 * Lists a shop's orders with pull-to-refresh and load-more, and lets each order be opened, shipped
 * or tracked. request fetches a page, and its callback appends to list and messages the handler.
 * The handler toggles the empty view and creates the adapter on first use. Shipping opens
 * ExpressActivity for a result, and result code 1 triggers a refresh that resets to page 1 and
 * replaces the list.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.selvevan.hzh.adapter.ShopOrderAdapter;
import com.selvevan.hzh.baseact.BaseActivity2;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.WhiteTitleForWebActivity;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.DateUtils;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家中心：店铺订单
 */
public class ShopActivity extends BaseActivity2 implements Handler.Callback, XListView.IXListViewListener {
    private Handler handler;
    private XListView lv;
    private ShopOrderAdapter adapter;
    private ArrayList<Order> list = new ArrayList<>();
    private int page = 1;
    /**
     * Set by onRefresh; the list is emptied when the next successful response arrives, not before.
     */
    private boolean ifNeedClean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop);
        handler = new Handler(this);
        initTitlebar();
        initViews();
        // Only this first request passes true for showLoading.
        request(true, page);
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
        aq.find(R.id.titlebar_title).text("商家中心");
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
    }

    private void initViews() {
        aq.find(R.id.tv_info).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ShopInfoActivity.class);
            }
        });
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        // Load-more starts off and is turned on by the first full page.
        lv.setPullRefreshEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of list indices; positions that fall outside list,
                // such as 0, are ignored.
                if (position - 1 >= 0 && position - 1 < list.size()) {
                    goTo(ShopOrderDetailActivity.class, new Intent().putExtra("docno", list.get(position - 1).getDocno()));
                }
            }
        });
    }

    private void request(boolean showLoading, int page) {
        Global.shopOrderList(this, showLoading, "", page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    // Orders sit under data.list; a missing key throws JSONException and shows the
                    // empty view.
                    ArrayList<Order> orders = JsonUtils.parse2OrderList(response.getJSONObject("data").getString("list"));
                    // 15 counts as a full page: a page of 15 keeps load-more on, and a page of 9
                    // turns it off.
                    lv.setPullLoadEnable(orders.size() >= 15);
                    list.addAll(orders);
                    // Uses 1 rather than 2 for the non-empty case, and handleMessage maps 1 to
                    // hiding the empty view.
                    handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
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
                break;
        }
        // The adapter is built after any message, including 0, so the list view gets one even when
        // the first response is empty or fails.
        if (adapter == null) {
            adapter = new ShopOrderAdapter(this, list, new ShopOrderAdapter.OrderListener() {
                @Override
                public void deliverGoods(String cando, String docno, int position) {
                    // Asks ExpressActivity for a result with the order number; onActivityResult
                    // refreshes when it returns 1.
                    goToForResult(ExpressActivity.class, new Intent().putExtra("orderno", docno), 1);
                }

                @Override
                public void lookExp(String codeType, String number, int position) {
                    // Opens a web page titled for logistics, with the carrier code and tracking
                    // number in its query.
                    goTo(WhiteTitleForWebActivity.class, new Intent()
                            .putExtra("title", "物流信息")
                            .putExtra("url", "https://m.kuaidi100.com/index_all.html?type=" + codeType + "&postid=" + number));
                }
            });
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The refresh time label is updated after every message.
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ExpressActivity 发货成功返回 1
        if (resultCode == 1) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        request(false, page);
    }

    @Override
    public void onLoadMore() {
        page++;
        request(false, page);
    }
}
