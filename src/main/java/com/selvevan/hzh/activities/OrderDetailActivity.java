/*
 * Shows one order's details for the order number passed in the "docno" intent extra. onCreate
 * builds the views, then request fetches the order; its callback parses the "data" field into the
 * order field and posts message 0 to the handler. handleMessage fills the text views, picks status
 * images by buyer status, binds the goods list and rebuilds the action buttons from the order's
 * can-do list. Buttons confirm receipt (a server call followed by a fresh request), open a
 * tracking web page, or open a comment page whose result code 100 triggers another fetch.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevan.hzh.adapter.OrderDetailGoodAdapter;
import com.selvevan.hzh.baseact.BaseActivity3;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.StaticListView;
import com.selvevan.hzh.ui.WhiteTitleForWebActivity;
import com.selvevan.hzh.utils.DensityUtil;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity3 implements Handler.Callback{
    /**
     * Order number from the launching intent; sent with every detail and action request and placed
     * into the comment page URL.
     */
    private String docno;
    private Handler handler;
    /**
     * Null until the first successful fetch and replaced wholesale on each later one; the list
     * click handler and button handlers read it at click time.
     */
    private Order order;
    private LinearLayout ll_btncontainter;
    private LayoutInflater li;
    private StaticListView slv3;
    /**
     * Wrap-width, 30 dp high, with 5 dp left and right margins; set on every generated action
     * button.
     */
    private LinearLayout.LayoutParams lp2;
    private LinearLayout.LayoutParams lp;
    private ImageView iv_bg;
    private ImageView iv_status;
    /**
     * Set at the end of onCreate and cleared in onDestroy only if it still points here, so
     * destroying an older instance cannot clear a newer one.
     */
    public static  OrderDetailActivity instance;

    /**
     * Clears the container first so repeated refreshes do not stack buttons; a null can-do list
     * leaves it empty. One button per entry, labelled with the entry's display name; clicks
     * dispatch on the action code, and codes other than the three handled do nothing.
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
                    String cando = canDo.getCando();
                    if("confirmReceipt".equals(cando)){
                        doOrder(cando);
                    }else if("lookExp".equals(cando)){
                        // Tracking page built from the order's code type and number as captured
                        // when the buttons were built.
                        goTo(WhiteTitleForWebActivity.class,new Intent().putExtra("title","物流详情").putExtra("url",
                                "https://m.kuaidi100.com/index_all.html?type="+ order.getCodeType()+"&postid="+order.getNumber()));
                    }else if("publishCom".equals(cando)){
                        // Request code 100 is passed, but onActivityResult checks only the result
                        // code.
                        goToForResult(WhiteTitleForWebActivity.class,new Intent()
                                .putExtra("url","https://www.fruitshop.example/z_html_page/post_comment/post_comment.html?userId="+ Global.getUserInstance().getUserId()+"&docno="+docno)
                                .putExtra("title","发表评价"),100);
                    }
                }
            });
           ll_btncontainter.addView(tv);
        }
    }
    /**
     * Sends the action code with this order number; on success refetches the whole order so
     * status, images and buttons reflect the new state. Errors leave the screen unchanged.
     */
    private void doOrder(String cando) {
        Global.doOrder (this, true,cando,docno,new MStringCallback(){

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                request();
            }
        });
    }
    /**
     * Looks up views and wires the back button and goods list; must run before a fetch response is
     * handled, since handleMessage uses slv3, the button container, both status images and li.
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
        StatusBarUtil.topMarginStatusBarHeight(this,itv1);
        StatusBarUtil.topMarginStatusBarHeight2(this,(RelativeLayout) findViewById(R.id.rel_address));
        slv3 = (StaticListView) findViewById(R.id.slv_3);
        ll_btncontainter = (LinearLayout) findViewById(R.id.ll_btncontainter);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this,30));
        lp.setMargins(DensityUtil.dip2px(this,5),0,DensityUtil.dip2px(this,5),0);
        li = LayoutInflater.from(this);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_status = (ImageView) findViewById(R.id.iv_status);

        // Position indexes straight into the order's goods array, so the adapter must list goods
        // in that same order. Status "Y" opens the product page; any other value shows the
        // delisted toast.
        slv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order.GoodArray goodArray = order.getGoodarray().get(position);
                if(goodArray.getStatus().equals("Y")){
                    goTo(GoodDetailForWebActivity.class, new Intent()
                            .putExtra("mUrl", "https://www.fruitshop.example/z_html_page/commodity_details/detail_index.html?userId="+ Global.getUserInstance().getUserId()+"&guid="+ Global.getUserInstance().getGuid()+"&shop="+goodArray.getShop()+"&parent="+goodArray.getParent()+"&status=S&app=02")
                            .putExtra("shopId",goodArray.getShop())
                            .putExtra("flag",goodArray.getParent()));
                }else{
                    showToast("该商品已下架");
                }
            }
        });
    }
    /**
     * A new adapter is set on every refresh, so the list always mirrors the latest fetched order.
     */
    private void setGoodList() {
        final ArrayList<Order.GoodArray> goodarray = order.getGoodarray();
        slv3.setAdapter(new OrderDetailGoodAdapter(this,goodarray));
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 is handled; request posts it after parsing, and it runs on the main
        // thread because the handler was created in onCreate.
        switch (msg.what){
            case 0:
                aq.find(R.id.tv_name).text(order.getName());
                aq.find(R.id.tv_tel).visible().text(order.getMobilephone());
                aq.find(R.id.tv_address).text(order.getAddress());
                aq.find(R.id.tv_enable).text(order.getEnable());
                aq.find(R.id.tv_shopname).text(order.getShopname());
                aq.find(R.id.tvbz).text(order.getBz());

                // "0" or "0.00" shows a plain 0; any other amount gets a minus and currency sign,
                // e.g. "5.50" shows -¥5.50.
                if(order.getDiscountAmount().equals("0")|order.getDiscountAmount().equals("0.00"))
                {aq.find(R.id.tv11).text("0");}
                else{aq.find(R.id.tv11).text("-¥"+order.getDiscountAmount());}
                aq.find(R.id.tv22).text("¥"+order.getMoney());
                aq.find(R.id.tv33).text("¥"+order.getRealityMoney());
                aq.find(R.id.tv1).text(order.getDocno());
                aq.find(R.id.tv2).text(order.getCreatTime());

                // Buyer status "7" and "5" each have their own image pair; every other value falls
                // back to the orders_0 pair.
                if(order.getBuyerStatus().equals("7")){
                    iv_status.setImageResource(R.mipmap.orders_1);
                    iv_bg.setImageResource(R.mipmap.orders_1_bg);
                }else if(order.getBuyerStatus().equals("5"))
                {   iv_status.setImageResource(R.mipmap.orders_2);
                    iv_bg.setImageResource(R.mipmap.orders_2_bg);
                }else {
                    iv_status.setImageResource(R.mipmap.orders_0);
                    iv_bg.setImageResource(R.mipmap.orders_0_bg);
                }

                setGoodList();
                addBtns(ll_btncontainter,order);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }


    /**
     * Public so other code can trigger a reload. Hands off to the handler rather than touching
     * views directly; a missing "data" key is caught and logged, leaving the old order and views
     * in place.
     */
    public void request(){
        Global.myOrderListDetail(this,true,docno,"",new MStringCallback(){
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 from any started activity, such as the comment page, triggers a refetch.
        if(resultCode==100){
            request();
        }
    }
    /**
     * lp2 and docno must be set before request runs, and initTitlebar must find the views before
     * the response is handled; instance is published last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        handler = new Handler(this);
        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this,30));
        lp2.setMargins(DensityUtil.dip2px(this,5),0,DensityUtil.dip2px(this,5),0);
        docno = getIntent().getStringExtra("docno");
        initTitlebar();
        request();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
