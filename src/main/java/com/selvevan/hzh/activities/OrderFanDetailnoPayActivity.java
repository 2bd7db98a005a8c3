/*
 * Shows one unpaid order, fetched by the docno passed in the launching intent. onCreate reads the
 * docno, binds the views and calls request. request's callback parses the reply's "data" into an
 * Order and posts message 0 to a main-thread handler. handleMessage then writes the order fields
 * and fills the list from the order's sop list. When a screen started from here returns result
 * code 100, onActivityResult calls request again, so the shown data reloads.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.selvevan.hzh.adapter.OrderfanDetailGoodAdapter2;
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

public class OrderFanDetailnoPayActivity extends BaseActivity3 implements Handler.Callback {


    private StaticListView slv3;
    private Handler handler;
    private String docno;
    /**
     * Status image, set to the orders_0 picture on every response.
     */
    private ImageView iv_1;

    private Order order;

    private void initTitlebar() {
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(OrderFanDetailnoPayActivity.this, itv1);
        slv3 = (StaticListView) findViewById(R.id.slv_3);
        StatusBarUtil.topMarginStatusBarHeight2(OrderFanDetailnoPayActivity.this, slv3);
        iv_1 = (ImageView) findViewById(R.id.iv_1);

    }

    /**
     * Fills the list from the order's sop list entries with a new adapter each time, so a reload
     * replaces the rows.
     */
    private void setGoodList() {
        ArrayList<Order.Soplist> list = order.getSopList();
        slv3.setAdapter(new OrderfanDetailGoodAdapter2(OrderFanDetailnoPayActivity.this, list));
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_enable).text(order.getEnable());
                iv_1.setImageResource(R.mipmap.orders_0);
                // The second text field shows the total order number, not the docno the request
                // was made with.
                aq.find(R.id.tv1).text(order.getTotalOrder());
                aq.find(R.id.tv2).text(order.getCreatTime());
                setGoodList();
                break;

        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 triggers a reload; any other code, including RESULT_OK (-1) and
        // RESULT_CANCELED (0), leaves the shown data as it is.
        if (resultCode == 100) {
            request();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderfannopaydetail);
        // Made on the main thread in onCreate, so message 0 from the network callback is handled
        // where the views may be touched.
        handler = new Handler(this);
        docno = getIntent().getStringExtra("docno");

        initTitlebar();
        request();
    }


    public void request() {
        Global.lowerLevelNoPayOrder(OrderFanDetailnoPayActivity.this, true, docno, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {

                try {
                    // A reply without a "data" key throws here; the error is only printed and no
                    // message is posted, so the fields stay as they were.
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
}
