/*
 * Lets the user pick a price option and a payment way, then creates an order and pays for it
 * through WeChat or Alipay. onCreate starts two independent requests; their callbacks fill
 * priceList and paylist and post code 2 or 1 to handler, which builds or refreshes the grid and
 * list adapters. Taps on the grid and the list update rid, payType and the highlighted position,
 * and the pay button passes rid and payType to mackorder. The order string from the server goes to
 * payOrder: the WeChat branch hands it to PayUtils, and the Alipay branch runs on a background
 * thread and reports through mHandler, where status 9000 closes the activity.
 */
package com.selvevan.hzh.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selvevan.hzh.baseact.BaseActivity2;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.PayWay;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.StaticGridView;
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

public class QuickPickupActivity extends BaseActivity2 implements Handler.Callback {
    /**
     * Set in onCreate and exposed through getInstance, so it refers to the most recently created
     * instance.
     */
    private static QuickPickupActivity instance;

    public static QuickPickupActivity getInstance() {
        return instance;
    }
    private ArrayList<PayWay> paylist = new ArrayList<>();
    private ArrayList<PayWay.Price> priceList = new ArrayList<>();
    /**
     * Index into paylist of the checked pay way; it starts at 0 to match payType, which is set
     * from the first entry.
     */
    private int selectPosition = 0;
    private int selectPricePosition = 0;
    /**
     * Id of the chosen price; empty until the price list arrives or a price is tapped.
     */
    private String rid = "";
    /**
     * payOrder treats "2" as WeChat and "3" as Alipay.
     */
    private String payType = "";
    private Handler handler;
    private PickupAdapter adapter;
    private PriceAdapter priceAdapter;
    private StaticListView slv;
    private StaticGridView staticGridView;

    /**
     * onCreate calls this with "2"; the order id and an empty string are forwarded to
     * Global.getPayWay.
     */
    private void getPayWay(String orderId) {
        Global.getPayWay(this, orderId, "", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject rs, int id) {
                try {
                    String paywayList = rs.getString("data");
                    paylist = JsonUtils.getPayway(paywayList);
                    if (paylist.size() != 0) {
                        payType = paylist.get(0).getPayType();
                    }
                    // Code 1 is posted even for an empty list, which shows no rows; the pay button
                    // then does nothing, because it requires at least one pay way.
                    handler.sendEmptyMessage(1);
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
     * The prices are read from the "list" field inside the response's "data" object.
     */
    private void getPriceList() {
        Global.getPriceList(this, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject rs, int id) {
                try {
                    JSONObject data = rs.getJSONObject("data");
                    priceList = JsonUtils.getPriceList(data.getString("list"));
                    // The first price is preselected, so rid, the highlighted cell and tv_money
                    // agree before any tap. An empty list leaves nothing to show or select.
                    if (priceList.size() != 0) {
                        rid = priceList.get(0).getRid();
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

    /**
     * An inner class, so getView can read selectPricePosition and call the activity's getDrawable. A
     * null list becomes an empty list.
     */
    public class PriceAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<PayWay.Price> list;

        public PriceAdapter(Context context, ArrayList<PayWay.Price> list) {
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                this.list = list;
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder2 vh;
            if (view == null) {
                vh = new ViewHolder2();
                // Inflated without a parent, so the root layout parameters in the item layout are
                // not applied.
                view = LayoutInflater.from(context).inflate(R.layout.list_item_price, null);
                vh.moneyText = (TextView) view.findViewById(R.id.tv_1);
                vh.remarkText = (TextView) view.findViewById(R.id.tv_2);
                vh.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_1);

                view.setTag(vh);
            } else {
                vh = (ViewHolder2) view.getTag();
            }
            PayWay.Price price = list.get(position);
            vh.moneyText.setText("¥" + price.getMoney());
            vh.remarkText.setText(price.getRemark());
            // Only the cell at selectPricePosition gets the selected background; every other cell is
            // reset, because views are recycled.
            if (selectPricePosition == position) {
                vh.itemLayout.setBackground(getDrawable(R.drawable.bg_pick_select1));
            } else {
                vh.itemLayout.setBackground(getDrawable(R.drawable.bg_pick_select2));
            }
            return view;
        }
    }

    /**
     * One row per pay way: the name comes from its remark, an icon is set only for types "2" and
     * "3", and the radio button mirrors selectPosition.
     */
    public class PickupAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<PayWay> list;

        public PickupAdapter(Context context, ArrayList<PayWay> list) {
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                this.list = list;
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder vh;
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.list_item_pickupway, null);
                vh.nameText = (TextView) view.findViewById(R.id.tv_name);
                vh.iconView = (ImageView) view.findViewById(R.id.iv_icon);
                vh.checkBox = (RadioButton) view.findViewById(R.id.id_select);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            PayWay payWay = list.get(position);
            vh.nameText.setText(payWay.getRemark());
            if (payWay.getPayType().equals("2")) {
                vh.iconView.setImageResource(R.mipmap.wxpay);
            } else if (payWay.getPayType().equals("3")) {
                vh.iconView.setImageResource(R.mipmap.alipay);
            }
            // Checked state is set on every bind because rows are recycled and may still carry an
            // earlier row's state.
            if (selectPosition == position) {
                vh.checkBox.setChecked(true);
            } else {
                vh.checkBox.setChecked(false);
            }
            return view;
        }
    }

    /**
     * Besides the title bar, this wires up the pay-way list, the price grid and the pay button, so
     * it must run before any data arrives.
     */
    private void initTitlebar() {
        final ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back_white);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Pushes the back button below the status bar by adding its height as a top margin.
        StatusBarUtil.topMarginStatusBarHeight(this, itv_1);
        RelativeLayout rel_1 = (RelativeLayout) findViewById(R.id.rel_1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rel_1.getLayoutParams();
        // Makes the header half as tall as the screen is wide, for example 540 px on a screen 1080
        // px wide.
        layoutParams.height = DensityUtil.getScreenWidth(this) / 2;
        slv = (StaticListView) findViewById(R.id.slv);
        slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes paylist because the adapter shows that list; payType and the checked
                // row change together.
                payType = paylist.get(i).getPayType();
                selectPosition = i;
                adapter.notifyDataSetChanged();
            }
        });
        staticGridView = (StaticGridView) findViewById(R.id.staticGridView);
        staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // rid, the tv_money label and the highlighted cell are updated together, so the
                // amount shown is always the one sent to mackorder.
                rid = priceList.get(i).getRid();
                aq.find(R.id.tv_money).text("¥" + priceList.get(i).getMoney());
                selectPricePosition = i;
                priceAdapter.notifyDataSetChanged();
            }
        });
        aq.find(R.id.tv_pay).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paylist.size() != 0) {
                    mackorder(rid, payType);
                }
            }
        });
    }

    /**
     * type is final so the callback can pick the parsing: type "3" reads orderStr from the "data"
     * object, and any other type reads "data" as a string, which the WeChat branch of payOrder
     * parses as JSON.
     */
    private void mackorder(String rid, final String type) {
        Global.mackorder(this, rid, type, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject rs, int id) {
                try {
                    String orderStr = null;
                    if (type.equals("3")) {
                        JSONObject data = rs.getJSONObject("data");
                        orderStr = data.getString("orderStr");
                    } else
                        orderStr = rs.getString("data");
                    // payOrder branches on the payType field, not on the type argument of this
                    // request.
                    payOrder(orderStr);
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
     * 支付
     */
    private void payOrder(final String payInfo) {
        if ("2".equals(payType)) {
            // The order string becomes a WXPayModel, and PayUtils starts the WeChat payment with
            // it.
            final WXPayModel wxPayBean = JsonUtils.parse2Obj(payInfo, WXPayModel.class);
            PayUtils payUtils = new PayUtils(this);
            payUtils.pay(wxPayBean, "1");

        } else if ("3".equals(payType)) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(QuickPickupActivity.this);
                    // payV2 blocks until the Alipay flow ends, which is why it runs on this
                    // thread; true asks the SDK to show its loading view.
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // The result map is sent to mHandler, which handles it on the thread it was
                    // created on.
                    mHandler.sendMessage(msg);
                }
            };
            // 在后台线程中调起支付宝支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Tags Alipay results in mHandler; it shares the value 1 with a handler code, but the two
     * handlers receive separate messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        finish();
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pickup);
        // The handler is created before the requests start because both callbacks post to it.
        instance = this;
        handler = new Handler(this);
        initTitlebar();
        // The two requests are independent, so either response may arrive first; each only touches
        // its own adapter.
        getPriceList();
        getPayWay("2");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (adapter == null) {
                    adapter = new PickupAdapter(this, paylist);
                    slv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                aq.find(R.id.tv_money).text("¥" + priceList.get(0).getMoney());
                if (priceAdapter == null) {
                    priceAdapter = new PriceAdapter(this, priceList);
                    staticGridView.setAdapter(priceAdapter);
                } else {
                    priceAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Returning false lets Handler.handleMessage run as well, and the base version does
        // nothing.
        return false;
    }

    /**
     * Holds one pay-way row's views, stored as the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView nameText;
        ImageView iconView;
        RadioButton checkBox;
    }
    public class ViewHolder2 {
        TextView moneyText;
        TextView remarkText;
        RelativeLayout itemLayout;
    }
}
