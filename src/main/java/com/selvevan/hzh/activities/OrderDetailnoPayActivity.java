/*
 * Shows an unpaid order and lets the user pay it. onCreate reads the order number, builds views
 * and calls request, whose response is parsed into the order field and posted as message 0 to the
 * handler, which fills the views, binds the product list and builds action buttons. The pay button
 * fetches payment methods for the order's total-order number, then shows a bottom popup with the
 * amount and method list, whose pay button calls payOrder. payOrder branches on the pay type:
 * types "2" and "4" go to PayUtils with a parsed WXPayModel, "3" and "5" run PayTask on a worker
 * thread and report back through mHandler, and any other type just reloads.
 */
package com.selvevan.hzh.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selvevan.hzh.adapter.OrderDetailnopayAdapter;
import com.selvevan.hzh.adapter.PayWayAdapter;
import com.selvevan.hzh.baseact.BaseActivity3;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.entities.PayWay;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.PopupLayout;
import com.selvevan.hzh.ui.StaticListView;
import com.selvevan.hzh.utils.DensityUtil;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;
import com.selvevan.orchard.alipay.PayResult;
import com.selvevan.orchard.wxapi.PayUtils;
import com.selvevan.orchard.wxapi.WXPayModel;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailnoPayActivity extends BaseActivity3 implements Handler.Callback {
    private String docno;
    private Handler handler;
    private Order order;
    private LinearLayout ll_btncontainter;
    private LayoutInflater li;
    private StaticListView slv3;
    private ImageView iv_1;
    private LinearLayout.LayoutParams lp2;
    private static OrderDetailnoPayActivity instance;
    /**
     * Starts empty and is replaced on each payment-method response; filterList copies whatever it
     * holds at popup time.
     */
    private ArrayList<PayWay> paylist = new ArrayList<>();
    /**
     * Assigned in showPop; the cancel icon and payOrder's finally block dismiss it, so payOrder
     * relies on showPop having run first.
     */
    private PopupLayout popupLayout;

    /**
     * Clears the container first so refreshes do not stack buttons; a null can-do list leaves it
     * empty. Only the "payOrder" code does anything on click.
     */
    private void addBtns(LinearLayout ll_btncontainter, final Order order){
        ll_btncontainter.removeAllViews();
        final ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
        if(candoarray==null){
            return;
        }
        for(int  i =0;i<candoarray.size();i++){
            final Order.CanDoArray canDo = candoarray.get(i);
            TextView tv = (TextView) li.inflate(R.layout.btn_myorder,null);
            tv.setLayoutParams(lp2);
            tv.setText(canDo.getCandoname());
            tv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if("payOrder".equals(canDo.getCando())){
                        // Group id "1" and the total-order number, not docno, identify the
                        // payment; the reality money only travels on to the popup for display.
                        getPayWay("1",order.getTotalOrder(),order.getRealityMoney());
                    }
                }
            });
            ll_btncontainter.addView(tv);
        }
    }
    /**
     * Finds the views and builds the button layout params; must run before handleMessage, which
     * uses iv_1, slv3, the button container, li and lp2.
     */
    private void initTitlebar() {
        final ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);

        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this,itv1);
        StatusBarUtil.topMarginStatusBarHeight2(this,(RelativeLayout) findViewById(R.id.rel_address));
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        slv3 = (StaticListView) findViewById(R.id.slv_3);
        ll_btncontainter = (LinearLayout) findViewById(R.id.ll_btncontainter);
        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this,30));
        lp2.setMargins(DensityUtil.dip2px(this,5),0,DensityUtil.dip2px(this,5),0);
        li = LayoutInflater.from(this);

    }
    /**
     * Binds the order's sop list; the adapter reports each tapped item's parent, shop and status
     * back through the listener.
     */
    private void setGoodList() {
        final ArrayList<Order.Soplist> soplists = order.getSopList();
        slv3.setAdapter(new OrderDetailnopayAdapter(this,soplists,new OrderDetailnopayAdapter.OrderDetailnopayListener(){

            @Override
            public void onGotoDetail(String parent, String shop,String status, int position) {
                //商品状态，Y：上架，N，下架
                if(status.equals("Y")){
                    goTo(GoodDetailForWebActivity.class, new Intent()
                            .putExtra("mUrl","https://www.fruitshop.example/z_html_page/commodity_details/detail_index.html?userId="+ Global.getUserInstance().getUserId()+"&guid="+ Global.getUserInstance().getGuid()+"&shop="+shop+"&parent="+parent+"&status=S&app=02")
                            .putExtra("shopId",shop)
                            .putExtra("flag",parent));
                }else{
                    showToast("该商品已下架");
                }


            }})
        );
    }

    /**
     * Created on the main thread when the activity is constructed, so the pay result posted from
     * the worker thread is handled here on the main thread, where request can be called. Only
     * SDK_PAY_FLAG is handled, and any status other than "9000" leaves the screen as it is.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler= new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
         switch (msg.what) {

            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {

                    request();

                }
                break;
            }
        }
    };
    };

    /**
     * Message code for the payment result; only mHandler receives it, so it does not clash with
     * the 0 used by handler.
     */
    private static final int SDK_PAY_FLAG = 6;
    /**
     * Returns the instance set at the end of the most recent onCreate; null before any has been
     * created.
     */
    public static  OrderDetailnoPayActivity getInstance(){
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 is handled; request posts it after parsing, on the main thread since the
        // handler was created in onCreate. The status image is always orders_0 here.
        switch (msg.what){
            case 0:
                aq.find(R.id.status).text(order.getEnable());
                iv_1.setImageResource(R.mipmap.orders_0);
                aq.find(R.id.tv_name).text(order.getName());
                aq.find(R.id.tv_tel).visible().text(order.getMobilephone());
                aq.find(R.id.tv_address).text(order.getAddress());
                aq.find(R.id.tv_b2).text("¥"+order.getRealityMoney());
                aq.find(R.id.tv1).text(order.getDocno());
                aq.find(R.id.tv2).text(order.getCreatTime());



                // "0" or "0.00" shows a plain 0; any other amount gets a minus and currency sign,
                // e.g. "3.20" shows -¥3.20.
                if(order.getDiscountAmount().equals("0")|order.getDiscountAmount().equals("0.00"))
                { aq.find(R.id.tv3).text("0");}
                else{aq.find(R.id.tv3).text("-¥"+order.getDiscountAmount());}
                setGoodList();
                addBtns(ll_btncontainter,order);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 from any started activity triggers a refetch; the request code is not
        // checked.
        if(resultCode==100){
            request();
        }
    }

    /**
     * docno must be read before request, and initTitlebar must find the views before the response
     * is handled; instance is published last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetailnopay);
        handler = new Handler(this);
        docno = getIntent().getStringExtra("docno");
        initTitlebar();
        request();
        instance = this;
    }
    /**
     * Public so other code can trigger a reload. A missing "data" key is caught and logged,
     * leaving the old order and views in place.
     */
    public void request(){
        Global.noPayOrderList(this,true,docno,new MStringCallback(){
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    String data = jsonObject.getString("data");
                    order = JsonUtils.parse2Obj(data,Order.class);
                    handler.sendEmptyMessage(0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Only docnoNo is sent to the server; groupid and realityMoney pass through to showPop. The
     * popup appears only after a successful response whose "data" parses.
     */
    private void getPayWay(final String groupid, final String docnoNo, final String realityMoney) {
        Global.getPayWay(this,groupid, docnoNo,new MStringCallback(){

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {

                try {
                    String data = jsonObject.getString("data");
                    paylist = JsonUtils.getPayway(data);
                    showPop(docnoNo,groupid,realityMoney);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Copies every entry into a new list, dropping none, so the adapter holds its own list rather
     * than paylist itself.
     */
    private ArrayList<PayWay> filterList() {

        ArrayList<PayWay> paywayfilter = new ArrayList<>();
        for (PayWay payWay : paylist) {
            paywayfilter.add(payWay);
        }
        return paywayfilter;
    }

    /**
     * Builds a new view and popup on each call and overwrites popupLayout, so the latest popup is
     * the one dismissed later.
     */
    private void showPop(final String docnoNo, final String groupid, String realityMoney) {
        View view = View.inflate(this, R.layout.dialog_topay, null);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        tv_money.setText("¥"+realityMoney);
        StaticListView listview = (StaticListView) view.findViewById(R.id.lv);
        listview.setAdapter(new PayWayAdapter(this, filterList()));
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Always passes pay type "2" and an empty password, so only the PayUtils
                    // branch of payOrder is reached from this popup.
                    payOrder(docnoNo,"2","");
            }
        });
        popupLayout = PopupLayout.init(this, view);
        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_BOTTOM);

    }
    /**
     * On success, pay type decides the channel: "2"/"4" read "data" as a string holding a
     * WXPayModel, "3"/"5" read "data" as an object holding "orderStr", and other types reload the
     * order.
     */
    private void payOrder(String docNo, final String payType, String password) {
        Global.payTotalOrder(this, docNo,payType,password, new MStringCallback(){

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }



            @Override
            public void onResponse(final JSONObject jsonObject, int id) {
                try {
                    if("2".equals(payType)||"4".equals(payType)){
                        String data = jsonObject.getString("data");
                        WXPayModel wxPayModel  =  JsonUtils.parse2Obj(data,WXPayModel.class);
                        PayUtils payUtils = new PayUtils(OrderDetailnoPayActivity.this);
                        payUtils.pay(wxPayModel,"4");
                    }else if("3".equals(payType)||"5".equals(payType)){
                        // payV2 returns its result map, which is wrapped in a message with what
                        // set to SDK_PAY_FLAG so mHandler handles it on the main thread.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    //订单信息
                                    String orderInfo = data.getString("orderStr");
                                    PayTask alipay = new PayTask(OrderDetailnoPayActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo,true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Alipay payment runs on a background thread
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }else {
                        request();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs even when parsing fails; for the PayTask branch it runs as soon as the
                    // thread starts, before payment finishes.
                    popupLayout.dismiss();
                }
            }
        });
    }
}
