/*
 * Shows the detail of one order, fetched by the docno passed in the launching intent. onCreate
 * reads the docno and buyerStatus extras and binds the views in initTitlebar. It then calls
 * request, whose callback parses the reply's "data" into an Order and posts message 0 to a handler
 * made on the main thread. handleMessage then fills the text fields, picks the header images from
 * buyerStatus and installs the goods list. The static instance field points at the most recently
 * created screen until that screen is destroyed.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvevan.hzh.adapter.OrderFanDetailGoodAdapter;
import com.selvevan.hzh.baseact.BaseActivity3;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.StaticListView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFanDetailActivity extends BaseActivity3 implements Handler.Callback {


    /**
     * Status code from the "buyerStatus" extra, read once in onCreate and used only to choose the
     * header images.
     */
    private String buyerStatus;
    private StaticListView slv3;
    private ImageView iv_status;
    private ImageView iv_bg;
    /**
     * Null until the first successful response; handleMessage reads it, so message 0 is posted
     * only after it is assigned.
     */
    private Order order;
    private Handler handler;
    private String docno;
    /**
     * Set at the end of onCreate and cleared when that screen is destroyed.
     */
    public static OrderFanDetailActivity instance;



    /**
     * Wires the back button and looks up the list and image views; it runs before request so that
     * slv3, iv_status and iv_bg exist when handleMessage uses them.
     */
    private void initTitlebar() {
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(OrderFanDetailActivity.this, itv1);
        StatusBarUtil.topMarginStatusBarHeight2(OrderFanDetailActivity.this, (RelativeLayout) findViewById(R.id.rel_shopname));
        slv3 = (StaticListView) findViewById(R.id.slv_3);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_status = (ImageView) findViewById(R.id.iv_status);

    }

    /**
     * Builds a new adapter from the order's goods array on each call, so a repeated response
     * replaces the shown rows instead of adding to them.
     */
    private void setGoodList() {
        ArrayList<Order.GoodArray> list = order.getGoodarray();
        slv3.setAdapter(new OrderFanDetailGoodAdapter(OrderFanDetailActivity.this, list));
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_enable).text(order.getEnable());
                // The income is shown after the text 收益 and a yuan sign, e.g. income "12.5" gives
                // 收益¥12.5.
                aq.find(R.id.tv_income).text("收益"+"¥" + order.getIncome());
                aq.find(R.id.tv_shopname).text(order.getShopname());
                aq.find(R.id.tv1).text(order.getDocno());
                aq.find(R.id.tv2).text(order.getCreatTime());
                // Status "7" and "6" each get their own icon and background; any other value, e.g.
                // "0", falls to the orders_0 pair.
                if (buyerStatus.equals("7")) {

                    iv_status.setImageResource(R.mipmap.orders_1);
                    iv_bg.setImageResource(R.mipmap.orders_1_bg);

                } else if (buyerStatus.equals("6")) {
                    iv_status.setImageResource(R.mipmap.orders_2);
                    iv_bg.setImageResource(R.mipmap.orders_2_bg);

                } else {
                    iv_status.setImageResource(R.mipmap.orders_0);
                    iv_bg.setImageResource(R.mipmap.orders_0_bg);

                }


                setGoodList();
                break;

        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderfandetail);
        // Made in onCreate on the main thread, so message 0 from the network callback is handled
        // on the thread that may touch the views.
        handler = new Handler(this);
        docno = getIntent().getStringExtra("docno");

        buyerStatus = getIntent().getStringExtra("buyerStatus");
        initTitlebar();
        request();
        instance = this;
    }
    public void request() {
        Global.lowerLevelOrderDetails(OrderFanDetailActivity.this, true, docno, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    // getString throws if the reply has no "data" key; that is only printed, no
                    // message is posted, and the screen stays unfilled.
                    String data = jsonObject.getString("data");
                    order = JsonUtils.parse2Obj(data, Order.class);
                    handler.sendEmptyMessage(0);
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
    protected void onDestroy() {
        // Clears the static field only while it still points at this screen, so a newer screen
        // that has since replaced it keeps its reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
