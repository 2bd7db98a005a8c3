/*
 * Loads and shows one status's fan orders as a paged pull-to-refresh list. onResume and pull-down
 * both reset to page 1 and flag the list for clearing, while pull-up advances the page. Each reply
 * adds its orders to the shared list and posts 0 (nothing to show, or a failure) or 1 (rows
 * present) to the handler. The handler then shows the no-data image or binds and refreshes the
 * adapter, which reads the same list. A row tap opens one of two detail screens, depending on the
 * order's buyer status.
 */
package com.selvevan.hzh.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selvevan.hzh.adapter.OrderFanAdapter;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.entities.PayWay;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFanFragment extends Fragment implements  Handler.Callback ,XListView.IXListViewListener{

    private XListView lv;
    private Handler handler;
    private String orderStatus = "";
    private ArrayList<Order> list = new ArrayList<>();

    private OrderFanAdapter adapter;

    private ArrayList<PayWay> paylist = new ArrayList<>();

    /**
     * One-based page of the last request; it is rolled back when a later page fails.
     */
    private int page = 1;
    /**
     * Set by refresh and resume and consumed by the next successful reply, so old rows stay
     * visible until new ones arrive and survive a failed request.
     */
    private boolean ifNeedClean = false;
    private ImageView iv_nodata;



    private ArrayList<PayWay> filterList() {
        ArrayList<PayWay> payWays = new ArrayList<>();

        for ( PayWay pw : paylist) {
            payWays.add(pw);
        }

        return payWays;
    }

    public static OrderListFanFragment getInstance(String orderStatus){
        OrderListFanFragment f = new OrderListFanFragment();
        // The status string is passed unchanged to every request this page makes. It is kept in
        // the arguments, which a fragment restored after recreation keeps too.
        Bundle args = new Bundle();
        args.putString("orderStatus", orderStatus);
        f.setArguments(args);
        return f;
    }





    private void initViews() {
        handler = new Handler(this);
        lv.setXListViewListener(this);
        // Load-more starts on; each reply then turns it on or off according to page size.
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setRefreshTimeGone();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click position 1 maps to list index 0. Status 9 or 0 opens the unpaid detail
                // keyed by the total order number; any other status opens the normal detail with
                // the document number and status.
                if (list.get(position - 1).getBuyerStatus().equals("9") | list.get(position - 1).getBuyerStatus().equals("0")){
                    openActivity(OrderFanDetailnoPayActivity.class,new Intent().putExtra("docno",list.get(position - 1).getTotalOrder()));
                }else {
                    openActivity(OrderFanDetailActivity.class,new Intent().putExtra("docno",list.get(position-1).getDocno())
                            .putExtra("buyerStatus", list.get(position - 1).getBuyerStatus()));
                }

            }
        });
    }





    private void request(boolean loading, String status, final int page) {
        Global.myfanOrderList(getContext(), loading,status,page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Example: a pull-up moves page from 2 to 3; if that request fails, page returns
                // to 2, so the next pull asks for 3 again. Page 1 is never decremented.
                if (page > 1) OrderListFanFragment.this.page = page - 1;
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Clearing here rather than in onRefresh keeps the old rows on screen while the
                // request runs.
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    JSONObject jsonData = response.getJSONObject("data");
                    ArrayList<Order> pageOrders = JsonUtils.parse2OrderList(jsonData.getString("list"));

                    // A page of 15 or more orders leaves pull-up on; a shorter page, such as 9
                    // orders, turns it off as the last page.
                    if (pageOrders.size()>=15 && !jsonData.equals("")) {
                        lv.setPullLoadEnable(true);
                    } else {
                        lv.setPullLoadEnable(false);
                    }

                    list.addAll(pageOrders);
                    // Whether the list is empty is judged on the whole accumulated list, so a
                    // short last page still shows rows.
                    if (list.size()==0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the refresh and load-more indicators stop on both the
                    // success path and the parse-failure path.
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

    protected void openActivity(Class<? extends Activity> pClass, Intent intent) {
        intent.setClass(getActivity(), pClass);
        startActivity(intent);
        // Fades between screens instead of using the default transition.
        getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    public boolean handleMessage(Message message) {
        // A reply that arrives after the screen was left or recreated finds this page detached.
        if (getContext() == null) return false;
        // Message 0 shows the no-data image; message 1 hides it and shows the rows.
        switch (message.what) {
            case 0:
                iv_nodata.setVisibility(View.VISIBLE);
                if (adapter != null) adapter.notifyDataSetChanged();

                break;
            case 1:
                iv_nodata.setVisibility(View.GONE);
                // Created on the first non-empty reply and bound to list itself, so later changes
                // only need notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new OrderFanAdapter(getContext(), list);
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A returned position removes that row from the list; -1, the default when the extra
            // is absent, leaves the list unchanged.
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only for fragments made through getInstance.
        orderStatus = getArguments().getString("orderStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler(this);
        View rootView = inflater.inflate(R.layout.fragment_orderlist, null);
        lv = (XListView)rootView.findViewById(R.id.lv);
        iv_nodata = (ImageView)rootView.findViewById(R.id.iv_nodata);
        initViews();
        return rootView;
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request, so the next pull asks for the following
        // page; a failed request steps it back.
        page = page+1;
        request(false, orderStatus,page);
    }

    @Override
    public void onRefresh() {
        // The same reset as onResume, except that loading is passed as false.
        ifNeedClean = true;
        page = 1;
        request(false, orderStatus,page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a detail screen reloads page 1 and replaces the
        // rows.
        ifNeedClean = true;
        page = 1;
        request(true, orderStatus,page);
    }
}
