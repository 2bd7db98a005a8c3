/*
 * Confirms an order for the goods in the intent's "list" extra and then pays for it. initViews
 * groups the goods by shop to compute subtotals and the total, and wires the address, ticket and
 * submit rows. Picked addresses and tickets return through onActivityResult, and showMoney
 * recomputes the amount. Submit first calls addOrder, which stores the server's totalOrder id and
 * chains to payOrder; later taps go straight to payOrder. payOrder hands pay type "2" to PayUtils,
 * or runs PayTask on a worker thread for "3", whose result returns through mHandler.
 */
package com.selvevan.hzh.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.selvevan.hzh.adapter.OrderGoodAdapter;
import com.selvevan.hzh.adapter.PayWayAdapter;
import com.selvevan.hzh.baseact.BaseActivity3;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.entities.MyAddress;
import com.selvevan.hzh.entities.PayWay;
import com.selvevan.hzh.entities.Ticket;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.StaticListView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;
import com.selvevan.orchard.alipay.PayResult;
import com.selvevan.orchard.wxapi.PayUtils;
import com.selvevan.orchard.wxapi.WXPayModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class OrderActivity extends BaseActivity3 {

    /**
     * Set to the latest created screen in onCreate so other classes can reach it through
     * getInstance.
     */
    private static OrderActivity instance;

    public static OrderActivity getInstance() {
        return instance;
    }

    /**
     * what value of the PayTask result message; mHandler ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    private ArrayList<Good> list = new ArrayList<>();
    private ArrayList<PayWay> paylist = new ArrayList<>();
    private PayWayAdapter payWayAdapter;
    /**
     * Sum of all shop subtotals before any ticket discount; filled once in initViews.
     */
    private double total = 0;
    private MyAddress address;
    private Ticket ticket;
    /**
     * Server id of the created order. It stays null until addOrder succeeds, and once set, submit
     * pays this order instead of creating another.
     */
    private String totalOrder;
    /**
     * Always two decimals, e.g. 25.5 is formatted as "25.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order);
        instance = this;
        initTitlebar();
        initViews();
        getPayWay();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("确认订单");
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        // 按店铺分组，并给每件商品记上所属店铺的小计
        LinkedHashMap<String, ArrayList<Good>> shops = new LinkedHashMap<>();
        // LinkedHashMap keeps shops in the order their first good appears, and list is rebuilt
        // shop by shop. So goods of one shop end up adjacent even if the intent interleaved them.
        for (Good good : (ArrayList<Good>) getIntent().getSerializableExtra("list")) {
            ArrayList<Good> goods = shops.get(good.getShop());
            if (goods == null) {
                goods = new ArrayList<>();
                shops.put(good.getShop(), goods);
            }
            goods.add(good);
        }
        for (ArrayList<Good> goods : shops.values()) {
            // Example: a good priced "10.00" with num 2 and one priced "5.50" with num 1 give
            // 25.5. Both goods get shopPrice 25.5, and total grows by 25.5.
            double shopPrice = 0;
            for (Good good : goods) {
                shopPrice += Double.parseDouble(good.getPrice()) * good.getNum();
            }
            for (Good good : goods) {
                good.setShopPrice(shopPrice);
            }
            total += shopPrice;
            list.addAll(goods);
        }
        ((StaticListView) findViewById(R.id.slv)).setAdapter(new OrderGoodAdapter(this, list));
        // Shows the total now; it is recomputed after a ticket is picked.
        showMoney();

        aq.find(R.id.rel_address).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForResult(ChooseAddressActivity.class, new Intent(), 1);
            }
        });
        aq.find(R.id.rel_ticket).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Distinct non-null part types and distinct shops are sent comma-joined with the
                // pre-discount total. For example, two goods from shop A and one from B give
                // shopGood "A,B".
                ArrayList<String> parttype = new ArrayList<>();
                ArrayList<String> shopGood = new ArrayList<>();
                for (Good good : list) {
                    if (good.getParttype() != null && !parttype.contains(good.getParttype())) {
                        parttype.add(good.getParttype());
                    }
                    if (!shopGood.contains(good.getShop())) {
                        shopGood.add(good.getShop());
                    }
                }
                goToForResult(TicketChooseActivity.class, new Intent()
                        .putExtra("money", priceFormat.format(total))
                        .putExtra("parttype", TextUtils.join(",", parttype))
                        .putExtra("shopGood", TextUtils.join(",", shopGood)), 2);
            }
        });
        payWayAdapter = new PayWayAdapter(this, paylist);
        ((StaticListView) findViewById(R.id.slv_pay)).setAdapter(payWayAdapter);
        aq.find(R.id.tv_submit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the pay-way list is empty, as it is until getPayWay succeeds, a tap with an
                // address set does nothing.
                if (address == null) {
                    showToast("请选择收货地址");
                } else if (paylist.size() != 0) {
                    // After the first successful addOrder, a retried payment reuses totalOrder, so
                    // it pays the same order rather than creating a new one.
                    if (totalOrder == null) {
                        addOrder();
                    } else {
                        payOrder();
                    }
                }
            }
        });
    }

    /**
     * Subtracts the ticket value and floors the shown amount at zero. Total 25.5 with a ticket of
     * "30" gives -4.5, shown as ¥0.00.
     */
    private void showMoney() {
        double money = total;
        if (ticket != null) {
            money -= Double.parseDouble(ticket.getValue());
        }
        aq.find(R.id.tv_money).text("¥" + priceFormat.format(money < 0 ? 0 : money));
    }

    private void getPayWay() {
        // On error paylist stays empty, so submit keeps doing nothing.
        Global.getPayWay(this, "1", "", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    paylist.addAll(JsonUtils.getPayway(response.getString("data")));
                    payWayAdapter.notifyDataSetChanged();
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

    private void addOrder() {
        // Each good becomes one JSON object. A remark holding the literal text "null" is also sent
        // as an empty string.
        JSONArray goods = new JSONArray();
        try {
            for (Good good : list) {
                goods.put(new JSONObject()
                        .put("id", text(good.getId()))
                        .put("parent", text(good.getParent()))
                        .put("specsId", text(good.getSpecsId()))
                        .put("num", String.valueOf(good.getNum()))
                        .put("shop", text(good.getShop()))
                        .put("bz", "null".equals(good.getBz()) ? "" : text(good.getBz())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // address is non-null here because submit checks it first; an empty ticket id is sent when
        // no ticket was chosen.
        Global.addOrder(this, true, goods.toString(), address.getId(), ticket == null ? "" : ticket.getId(), new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    totalOrder = response.getJSONObject("data").getString("totalOrder");
                    // 订单已生成：未支付就返回时，购物车沿用这份 intent
                    setResult(911, getIntent());
                    payOrder();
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
     * org.json drops a key whose value is null, so nulls become empty strings and every key is
     * sent.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void payOrder() {
        // Uses the row selected in the pay-way adapter; submit has already made sure the list is
        // not empty.
        final String payType = paylist.get(payWayAdapter.getSelectPosition()).getPayType();
        Global.payTotalOrder(this, totalOrder, payType, "", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(final JSONObject response, int id) {
                try {
                    // Only types "2" and "3" are handled; for any other type the response is not
                    // used.
                    if ("2".equals(payType)) {
                        WXPayModel wxPayModel = JsonUtils.parse2Obj(response.getString("data"), WXPayModel.class);
                        // WXPayEntryActivity finishes this screen; the cart then closes on 2
                        setResult(2);
                        new PayUtils(OrderActivity.this).pay(wxPayModel, "2");
                    } else if ("3".equals(payType)) {
                        final String orderInfo = response.getJSONObject("data").getString("orderStr");
                        // payV2 runs off the main thread, and its result map goes back through
                        // mHandler so the toast and navigation run on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(OrderActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        }).start();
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // Only status "9000" counts as success and opens the order list; any other status
                // shows a failure toast.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    showToast("支付成功");
                    goTo(OrderListActivity.class, new Intent());
                } else {
                    showToast("支付失败");
                }
                // Either way the screen returns 2 to its caller and closes.
                setResult(2);
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the address picker and needs RESULT_OK. Request 2 is the ticket picker,
        // which signals a choice with result code 2.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            address = (MyAddress) data.getSerializableExtra("address");
            aq.find(R.id.tv_name).text(address.getName());
            aq.find(R.id.tv_tel).text(address.getMobilephone());
            aq.find(R.id.tv_address).text(address.getAddress());
        } else if (requestCode == 2 && resultCode == 2) {
            ticket = (Ticket) data.getSerializableExtra("ticket");
            // Shows the ticket title and its discount, then recomputes the payable amount.
            aq.find(R.id.tv_ticket).text(ticket.getTittle() + "  -¥" + ticket.getValue());
            showMoney();
        }
    }
}
