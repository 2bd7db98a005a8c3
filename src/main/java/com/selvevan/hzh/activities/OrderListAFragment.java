/*
 * Shows a paged list of orders for one status filter and handles the actions on each row: pay,
 * cancel, confirm receipt, comment and tracking. onResume, pull-to-refresh and each successful row
 * action set page to 1 and raise ifNeedClean, so the next response clears list before adding its
 * page. Load-more instead raises page and appends. Responses post message 0 for an empty list or 1
 * for rows to handler; the OrderAdapter is made once and later only notified. Paying fetches the
 * pay ways, shows a bottom popup, and payOrder passes the result to PayUtils or to an Alipay
 * PayTask on a worker thread, whose result returns through mHandler.
 */
package com.selvevan.hzh.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selvevan.hzh.adapter.OrderAdapter;
import com.selvevan.hzh.adapter.PayWayAdapter;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.entities.PayWay;
import com.selvevan.hzh.ui.PopupLayout;
import com.selvevan.hzh.ui.StaticListView;
import com.selvevan.hzh.ui.WhiteTitleForWebActivity;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.JsonUtils;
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

public class OrderListAFragment extends Fragment implements Handler.Callback, OrderAdapter.OrderListener, XListView.IXListViewListener {

    /**
     * Message code under which the Alipay result is posted to mHandler; it is read only by
     * mHandler, which is a separate handler from the one using 0 and 1.
     */
    private static final int SDK_PAY_FLAG = 6;
    private XListView lv;
    /**
     * Status filter sent with every list request, taken from the arguments in onCreate.
     */
    private String orderStatus = "";
    private ImageView iv_nodata;
    private Handler handler;
    /**
     * Only cleared and appended in place, never reassigned; the adapter is built from this object
     * and later refreshed with notifyDataSetChanged.
     */
    private ArrayList<Order> list = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * Replaced by each pay-way response before the popup is built from it.
     */
    private ArrayList<PayWay> paylist = new ArrayList<>();
    private PopupLayout popupLayout;

    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;
    /**
     * Raised before each reload from page 1; the next successful response clears list and lowers
     * it, so that reload replaces the rows. A failed request leaves it raised.
     */
    private boolean ifNeedClean = false;

    /**
     * Factory that passes the status through the argument bundle rather than a constructor.
     */
    public static OrderListAFragment getInstance(String orderStatus) {
        OrderListAFragment inst = new OrderListAFragment();
        Bundle args = new Bundle();
        args.putString("orderStatus", orderStatus);
        inst.setArguments(args);
        return inst;
    }

    /**
     * Fetches the pay ways for the group and opens the popup only after they are parsed into
     * paylist; on error, or a reply without "data", no popup appears.
     */
    private void getPayWay(final String groupid, final String payOrder, final String money) {
        Global.getPayWay(getContext(), groupid, payOrder, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    String data = jsonObject.getString("data");
                    paylist = JsonUtils.getPayway(data);
                    showPop(payOrder, groupid, money);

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
     * Returns a new list holding every entry of paylist in the same order, so the popup's adapter
     * gets its own list object.
     */
    private ArrayList<PayWay> filterList() {
        ArrayList payWays = new ArrayList();
        for (PayWay payWay : paylist) {
            payWays.add(payWay);
        }
        return payWays;
    }

    /**
     * Registers this fragment for pull events, so onRefresh and onLoadMore drive the paging, and
     * turns both pull directions on.
     */
    private void initViews() {
        handler = new Handler(this);

        lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setRefreshTimeGone();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of list: position 1 is list index 0.
                // Status "0" or "9" opens the unpaid-order screen keyed by the total order number.
                // Any other status opens the detail keyed by docno. The single | evaluates both
                // sides, but the result is the same as ||.
                if (list.get(position - 1).getBuyerStatus().equals("0") | list.get(position - 1).getBuyerStatus().equals("9")) {
                    startFadeActivity(OrderDetailnoPayActivity.class, new Intent().putExtra("docno", list.get(position - 1).getTotalOrder()));

                } else {
                    startFadeActivity(OrderDetailActivity.class, new Intent().putExtra("docno", list.get(position - 1).getDocno()));

                }


            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which a fragment restored after recreation keeps too.
        orderStatus = getArguments().getString("orderStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler(this);
        View view = inflater.inflate(R.layout.fragment_orderlist, null);
        lv = (XListView) view.findViewById(R.id.lv);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);
        initViews();
        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A reply that arrives after the screen was left or recreated finds this page detached.
        if (getContext() == null) return false;
        // 0 shows the no-data image, 1 hides it and puts the rows on screen.
        switch (msg.what) {
            case 0:
                iv_nodata.setVisibility(View.VISIBLE);
                // The adapter is still null if no response has yet had rows, so it is only
                // notified when it exists; after a clear this empties the shown rows.
                if (adapter != null) adapter.notifyDataSetChanged();
                break;
            case 1:
                iv_nodata.setVisibility(View.GONE);
                // The adapter is made on the first non-empty result and set on the list view once;
                // later results only call notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new OrderAdapter(getContext(), list, OrderListAFragment.this);
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }

        return false;
    }

    @Override
    public void onChargeBack(String docno, String orderId, int position) {
    }

    @Override
    public void onOrderDel(String docno, String orderId, int position) {
    }

    /**
     * Sends the cando action for the order and, once the server replies, reloads the whole list
     * without the loading indicator instead of editing one row.
     */
    @Override
    public void onOrderCancel(String cando, String docno, int position) {
        Global.doOrder(getContext(), true, cando, docno, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // The cancelled order's status changes, so the list reloads from page 1.
                ifNeedClean = true;
                page = 1;
                request(false, orderStatus, page);
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public void onOrderPay(String docno, String orderId, String payDocno, String money) {
        // "1" is sent to the server as the pay-way group, and the popup opens only after the pay
        // ways arrive.
        getPayWay("1", payDocno, money);

    }

    /**
     * Same server call and full reload as a cancel, with the cando value the row supplies.
     */
    @Override
    public void confirmReceipt(String cando, String docno, int position) {
        Global.doOrder(getContext(), true, cando, docno, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                ifNeedClean = true;
                page = 1;
                request(false, orderStatus, page);
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    @Override
    public void publishCom(String docno, int position) {
        // Opens a comment web page in WhiteTitleForWebActivity, with the current user's id and the
        // docno in the query string and the title 发表评价.
        startFadeActivity(WhiteTitleForWebActivity.class, new Intent().putExtra("url", "http://www.shop.example/z_html_page/post_comment/post_comment.html?userId=" + Global.getUserInstance().getUserId() + "&docno=" + docno).putExtra("title", "发表评价"));
    }

    @Override
    public void lookExp(String codeType, String number, int position) {
        // Opens a tracking web page with the carrier code as type and the waybill number as
        // postid, under the title 物流详情.
        startFadeActivity(WhiteTitleForWebActivity.class, new Intent().putExtra("title", "物流详情").putExtra("url", "https://m.kuaidi100.com/index_all.html?type=" + codeType + "&postid=" + number));

    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request is sent; a failed request steps it back.
        page++;
        request(false, orderStatus, page);

    }

    /**
     * Sets the target class on the given intent, starts it from the host activity and applies the
     * platform fade animations; overridePendingTransition must come right after startActivity to
     * affect that transition.
     */
    protected void startFadeActivity(Class<? extends Activity> target, Intent intent) {
        intent.setClass(getActivity(), target);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 without the loading indicator; the rows stay visible
        // until the reply clears them.
        ifNeedClean = true;
        page = 1;
        request(false, orderStatus, page);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 with showLoading true each time the page becomes visible, e.g. on
        // return from a detail screen, so changed statuses show up.
        ifNeedClean = true;
        page = 1;
        request(true, orderStatus, page);

    }


    /**
     * Builds the bottom pay popup with the amount and the pay-way list; the pay button sends pay
     * style "2" and an empty coupon for the given order id.
     */
    private void showPop(final String orderID, String type, final String money) {
        View view = View.inflate(getContext(), R.layout.dialog_topay, null);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        final TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();

            }
        });
        // e.g. money "38.00" is shown as ¥38.00.
        tv_money.setText("¥" + money);
        StaticListView lv = (StaticListView) view.findViewById(R.id.lv);
        lv.setAdapter(new PayWayAdapter(getContext(), filterList()));

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder(orderID, "2", "");
            }
        });
        // Kept in the field so that the cancel button and payOrder's finally block dismiss this
        // same popup.
        popupLayout = PopupLayout.init(getContext(), view);
        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }


    /**
     * Asks the server to pay the total order, then branches on payStyle: "2" or "4" go to
     * PayUtils, "3" or "5" run an Alipay PayTask, and any other style reloads the list.
     */
    private void payOrder(String payId, final String payStyle, final String coupon) {
        Global.payTotalOrder(getContext(), payId, payStyle, coupon, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {


            }

            @Override
            public void onResponse(final JSONObject jsonObject, int id) {

             try {
                    // For these styles "data" is read as a string and parsed into a WXPayModel,
                    // which is passed to PayUtils with "3".
                    if ("2".equals(payStyle) || "4".equals(payStyle)) {
                        String data = jsonObject.getString("data");
                        WXPayModel model = JsonUtils.parse2Obj(data, WXPayModel.class);
                        new PayUtils(getContext()).pay(model, "3");
                    } else if ("3".equals(payStyle) || "5".equals(payStyle)) {

                        // PayTask.payV2 blocks until the payment flow ends, so it runs on a new
                        // thread; its result map is posted to mHandler rather than handled on that
                        // thread.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonData = jsonObject.getJSONObject("data");
                                    String orderInfo = jsonData.getString("orderStr");

                                    // getContext() is cast to Activity because PayTask is built
                                    // from one; this holds while the fragment sits in an Activity.
                                    PayTask alipay = new PayTask(((Activity) getContext()));
                                    Map<String, String> result = alipay.payV2(orderInfo, true);


                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        // Any other style reloads the list from page 1 at once, with the loading
                        // indicator.
                        ifNeedClean = true;
                        page = 1;
                        request(true, orderStatus, page);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every response, even when parsing throws; in the Alipay branch it
                    // runs as soon as the thread starts, before the payment finishes.
                    popupLayout.dismiss();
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
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only status "9000" reloads the list from page 1; any other status leaves it
                    // as it is.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ifNeedClean = true;
                        page = 1;
                        request(true, orderStatus, page);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Loads one page for the status. On success it appends that page to list, after clearing it if
     * ifNeedClean is raised. The page parameter is the requested number captured by both
     * callbacks; the field of the same name is written through OrderListAFragment.this.
     */
    private void request(boolean showLoading, String status, final int page) {
        Global.myOrderList(getContext(), showLoading, status, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // A failed load-more gives its page back, so the next pull asks for it again.
                if (page > 1) OrderListAFragment.this.page = page - 1;
                // Both pull states are ended on failure too, and message 0 shows the no-data image
                // over whatever rows remain.
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // Clearing happens only here, when a reply arrives, so the old rows stay visible
                // during a reload.
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }

                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    ArrayList<Order> pageOrders = JsonUtils.parse2OrderList(data.getString("list"));
                    // A page of 15 or more keeps load-more on; a shorter page, e.g. 7 orders,
                    // turns it off, since no further page is expected.
                    if (pageOrders.size() >= 15 && !data.equals("")) {
                        lv.setPullLoadEnable(true);
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    list.addAll(pageOrders);
                    // Tests the whole list, not this page: an empty load-more page after earlier
                    // pages still posts 1 and keeps the rows.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    // A reply without "data" or "list" posts 0, even if list was just cleared
                    // above.
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    // Both pull states are ended after every reply, whether or not parsing
                    // succeeded.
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

}
