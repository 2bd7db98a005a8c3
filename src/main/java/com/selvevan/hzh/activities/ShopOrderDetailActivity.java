/*
 * Shows one order, given by its "docno" intent extra, from the shop side. The screen includes the
 * recipient and address, money, status images, a goods list, and action buttons built from the
 * order's candoarray. request() fetches and parses the Order, then posts message 0, and
 * handleMessage fills every view and rebuilds the buttons. Each button maps its cando code to an
 * action. deliverGoods opens ExpressActivity for a result, lookExp opens the parcel tracking page,
 * and publishCom opens the comment page. A result code of 1 from ExpressActivity reloads the
 * order. The static instance points at the live screen and is cleared on destroy.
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
import com.selvevan.hzh.baseact.BaseActivity2;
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

public class ShopOrderDetailActivity extends BaseActivity2 implements Handler.Callback {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this screen, so a newer
     * screen's reference is not wiped when an older one is destroyed.
     */
    public static ShopOrderDetailActivity instance;


    private StaticListView slv3;
    /**
     * Replaced on every request; handleMessage and the goods and button listeners read it.
     */
    private Order order;
    private Handler handler;
    private LinearLayout ll_btncontainter;
    private LinearLayout.LayoutParams lp;
    private LayoutInflater li;
    private ImageView iv_bg;
    private ImageView iv_status;
    private String docno;
    /**
     * Layout for each action button: wrap width, 30 dp tall, with 5 dp side margins.
     */
    private LinearLayout.LayoutParams lp2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoporderdetail);
        handler = new Handler(this);
        // Built before request() so the buttons added on message 0 have their layout ready.
        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
        lp2.setMargins(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
        // Order number used for the detail request, the express screen and the comment page.
        docno = getIntent().getStringExtra("docno");
        initTitlebar();
        request();
        // Stored after the request starts.
        this.instance = this;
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
        // Moves the back button and the address block down by the status bar height.
        StatusBarUtil.topMarginStatusBarHeight(this, itv1);
        StatusBarUtil.topMarginStatusBarHeight2(this, (RelativeLayout) findViewById(R.id.rel_address));
        slv3 = (StaticListView) findViewById(R.id.slv_3);
        ll_btncontainter = (LinearLayout) findViewById(R.id.ll_btncontainter);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
        lp.setMargins(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
        li = LayoutInflater.from(this);

        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        slv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the order's goodarray list, which setGoodList hands to the
                // adapter.
                Order.GoodArray goodarray = order.getGoodarray().get(position);
                // Only goods with status "Y" open the detail page; any other status shows a fixed
                // toast.
                if (goodarray.getStatus().equals("Y")) {
                    goTo(GoodDetailForWebActivity.class, new Intent()
                            .putExtra("mUrl", "https://www.mall.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + goodarray.getShop() + "&parent=" + goodarray.getParent() + "&status=S&app=02")
                            .putExtra("shopId", goodarray.getShop())
                            .putExtra("flag", goodarray.getParent()));
                } else {
                    showToast("该商品已下架");
                }
            }
        });
    }

    private void setGoodList() {
        slv3.setAdapter(new OrderDetailGoodAdapter(this, order.getGoodarray()));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_name).text(order.getName());
                aq.find(R.id.tv_tel).visible().text(order.getMobilephone());
                aq.find(R.id.tv_address).text(order.getAddress());
                aq.find(R.id.tv_enable).text(order.getEnable());
                aq.find(R.id.tv_shopname).text(order.getShopname());
                aq.find(R.id.tvbz).text(order.getBz());
                // Money is shown with a ¥ prefix.
                aq.find(R.id.tv33).text("¥" + order.getMoney());
                aq.find(R.id.tv1).text(order.getDocno());
                aq.find(R.id.tv2).text(order.getCreatTime());
                // Buyer status "6" selects the second pair of status and background images; any
                // other status selects the first pair.
                if (order.getBuyerStatus().equals("6"))
                {
                    iv_status.setImageResource(R.mipmap.sorder_2);
                    iv_bg.setImageResource(R.mipmap.orders_2_bg);
                }
                else
                {
                    iv_status.setImageResource(R.mipmap.sorder_1);
                    iv_bg.setImageResource(R.mipmap.orders_1_bg);
                }
                // A new adapter is set on every message 0, so a reload shows the refreshed goods.
                setGoodList();
                addBtns(ll_btncontainter, order);
                break;
        }
        return false;
    }

    // 动态添加按钮
    private void addBtns(LinearLayout layout, final Order shownOrder) {
        // Cleared first so a reload after onActivityResult does not duplicate buttons.
        layout.removeAllViews();
        final ArrayList<Order.CanDoArray> array = shownOrder.getCandoarray();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            final Order.CanDoArray canDoArray = array.get(i);
            // Inflated without a parent, so lp2 has to be set explicitly.
            TextView view = (TextView) li.inflate(R.layout.btn_myorder3, null);
            view.setLayoutParams(lp2);
            view.setText(canDoArray.getCandoname());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unrecognised cando codes do nothing when tapped.
                    String cando = canDoArray.getCando();
                    if ("deliverGoods".equals(cando)) {
                        // Request code 1; onActivityResult checks only the result code.
                        goToForResult(ExpressActivity.class, new Intent().putExtra("orderno", docno), 1);
                    } else if ("lookExp".equals(cando)) {
                        // The tracking page URL is built from the order's courier code type and
                        // tracking number.
                        goTo(WhiteTitleForWebActivity.class, new Intent()
                                .putExtra("title", "物流详情")
                                .putExtra("url", "https://m.kuaidi100.com/index_all.html?type=" + shownOrder.getCodeType() + "&postid=" + shownOrder.getNumber()));
                    } else if ("publishCom".equals(cando)) {
                        goTo(WhiteTitleForWebActivity.class, new Intent()
                                .putExtra("url", "http://www.mall.example/z_html_page/post_comment/post_comment.html?userId=" + Global.getUserInstance().getUserId() + "&docno=" + docno)
                                .putExtra("title", "发表评价"));
                    }
                }
            });
            layout.addView(view);
        }
    }


    /**
     * Fetches the order detail for docno with a loading indicator and posts message 0; errors are
     * ignored, and the previous order stays on screen.
     */
    public void request() {
        Global.myOrderListDetail(this, true, docno, "1", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // ignore
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The express screen reports success with result code 1, which reloads the order so the
        // status and buttons update.
        if (resultCode == 1) {
            request();
        }

    }

    @Override
    protected void onDestroy() {
        // Only clears the static reference if no newer screen has replaced it.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
