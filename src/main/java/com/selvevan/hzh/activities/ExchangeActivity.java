/*
 * Lists the user's exchange tickets with pull-to-refresh and lets the user trade one through a
 * confirmation popup. getTicketList calls Global.userTicketList, parses data into a Ticket and
 * appends its array to list1. It then posts 0 (empty) or 1 (rows) to handleMessage, which shows
 * the Ticket's gg value, toggles the empty label and creates or redraws the adapter. The
 * ifNeedClean field is set before each reload after the first: by a pull refresh, a successful
 * exchange or result code 1 from another screen. It tells the next response to clear list1 before
 * appending. exc opens the popup, and its OK button calls couponExchange, which shows the server
 * message, closes the popup and reloads.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevan.hzh.adapter.ExcAdapter;
import com.selvevan.hzh.baseact.BaseActivity3;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Ticket;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.PopupLayout;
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
 * 兑换券
 */

public class ExchangeActivity extends BaseActivity3 implements Handler.Callback, ExcAdapter.OnItemExcListener, XListView.IXListViewListener {


    /**
     * Holds the last parsed response; it stays null until one succeeds, and handleMessage reads
     * its gg value for the header label.
     */
    private Ticket ticket;
    private Handler handler;
    private XListView lv;
    /**
     * Shared with ExcAdapter, so rows are added and cleared in place and shown after
     * notifyDataSetChanged.
     */
    private ArrayList<Ticket.Tickett> list1 = new ArrayList<>();
    private ExcAdapter adapter;
    /**
     * Holds the popup from the most recent exc call; couponExchange closes it on error and after a
     * response whose msg can be read.
     */
    private PopupLayout popupLayout;

    private void couponExchange(String coupon) {
        Global.couponExchange(this, true, coupon, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // On a network error the popup closes, but the list is not reloaded.
                popupLayout.dismiss();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    // The response is not checked for a status; whenever a msg can be read it is
                    // shown, and the list is reloaded.
                    String msg = response.getString("msg");
                    showToast(msg);
                    // Must be set before getTicketList, or the response would append the reloaded
                    // tickets after the old ones and show each twice.
                    ifNeedClean = true;
                    popupLayout.dismiss();
                    getTicketList(false);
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

    /*
     * 获取兑换券列表
     * */
    ArrayList<Ticket.Tickett> tickets = new ArrayList<>();
    /**
     * One-shot flag that the next getTicketList response reads and resets; onError leaves it set,
     * so the following successful response still clears.
     */
    private boolean ifNeedClean = false;

    private void getTicketList(final boolean ifClean) {

        Global.userTicketList(this, ifClean, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // The clear comes before parsing, so a reload whose data cannot be parsed ends
                // with an empty list, and message 0 shows the empty label.
                if (ifNeedClean) {
                    list1.clear();
                    ifNeedClean = false;
                }
                try {

                    String data = response.getString("data");
                    // data arrives as a JSON string, is mapped onto Ticket, and getArray supplies
                    // the rows.
                    ticket = JsonUtils.parse2Obj(data, Ticket.class);
                    tickets = ticket.getArray();
                    // This appends. Without a prior clear, rows from earlier loads stay in front.
                    list1.addAll(tickets);
                    // list1 is assigned once at its declaration, so the size test is what decides
                    // between the two messages.
                    if (list1 == null || list1.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }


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

    private void initTitlebar() {

        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        aq.find(R.id.titlebar_title).text("置换");
        // itv_2 serves as a text button that opens the exchange rules page.
        aq.find(R.id.itv_2).text("兑换规则");
        aq.find(R.id.itv_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(WhiteTitleForWebActivity.class, new Intent().putExtra("url", "http://www.fruitgarden.example/z_html_page/exchange_rules.jsp").putExtra("title", "兑换规则"));
            }
        });

        // Pushes the title bar down by the status bar height so it is not drawn under it.
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
    }

    private void initViews() {
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        // The first load leaves ifNeedClean false, which works because list1 starts empty.
        getTicketList(true);
    }

    @Override
    public void exc(final String code, String gg) {

        View view = View.inflate(this, R.layout.layout_exc, null);
        TextView gGTextView = (TextView) view.findViewById(R.id.gg);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        gGTextView.setText(gg + "GG");

        // Each call builds a new popup and overwrites the field, so dismiss calls act on the
        // latest one.
        popupLayout = PopupLayout.init(this, view);
        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_CENTER);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponExchange(code);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {


        // The gg label is refreshed on every message once a Ticket has been parsed, even when the
        // list is empty.
        if (ticket != null)
            aq.find(R.id.gg).text(ticket.getGg());

        switch (msg.what) {
            case 1:


                aq.find(R.id.tv_empty).gone();


                if (adapter == null) {
                    adapter = new ExcAdapter(this, list1, this);
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }


                break;
            case 0:
                aq.find(R.id.tv_empty).visible();
                // Redraws an existing adapter so rows cleared from list1 disappear from the
                // screen.
                if (adapter != null) adapter.notifyDataSetChanged();
                break;

        }
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 reloads, whatever the request code.
        if (resultCode == 1) {
            ifNeedClean = true;
            getTicketList(false);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initTitlebar();
        initViews();
    }

    /**
     * Empty because pull-up loading is disabled in initViews.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Marks the list for clearing so the refreshed tickets replace the old ones instead of
        // adding to them.
        ifNeedClean = true;
        getTicketList(false);
    }
}
