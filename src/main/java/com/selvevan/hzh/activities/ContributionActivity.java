/*
 * Shows a contribution-value ranking in a pull-to-refresh list. getContributionList asks
 * Global.contributionCumulative for data and reads data.imgList into Contribution objects. It
 * replaces the contents of the shared list and posts message 1. handleMessage creates the adapter
 * on the first message and redraws it on later ones. Setup runs from initTitlebar, which also
 * prepares the handler and list view and starts the first fetch; a pull refresh repeats the fetch
 * with false.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvevan.hzh.adapter.ContributionAdapter;
import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Contribution;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.DateUtils;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贡献值排行榜
 */

public class ContributionActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {

    /**
     * Assigned in onCreate and again in initTitlebar, both before the first fetch starts.
     */
    private Handler handler;
    private XListView lv;
    /**
     * Handed to the adapter once, then refilled in place so the adapter always reads current rows.
     */
    private ArrayList<Contribution> list = new ArrayList<>();
    private ContributionAdapter adapter;

    private void initTitlebar() {

        aq.find(R.id.titlebar_title).text("贡献值排行榜");

        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Besides the title bar, this method sets up the list and starts loading, so it must run
        // after setContentView.
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);

        // The initial load passes true; pull refreshes pass false.
        getContributionList(true);
    }

    public void getContributionList(final boolean isClean) {
        Global.contributionCumulative(this, isClean, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // On error only the indicators stop; no message is posted, so the rows and refresh
                // time stay as they were.
                lv.stopRefresh();
                lv.stopLoadMore();


            }

            @Override
            public void onResponse(JSONObject response, int id) {
                ArrayList<Contribution> contribution = null;
                try {
                    // The rows arrive as the "imgList" string inside "data"; a missing key skips
                    // the steps below.
                    String result = response.getJSONObject("data").getString("imgList");

                    contribution = JsonUtils.getContribution(result);
                    // The list is cleared only after parsing succeeds, so a malformed response
                    // keeps the previous rows on screen.
                    list.clear();
                    list.addAll(contribution);
                    // handleMessage ignores the message code, so any code would redraw.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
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

    @Override
    public boolean handleMessage(Message msg) {
        // The first message builds the adapter over the already filled list, so no notify is
        // needed; later messages only notify.
        if (adapter == null) {
            adapter = new ContributionAdapter(this, list);
            lv.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();

        // The refresh time is updated on every successful load.
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution);
        handler = new Handler(this);
        initTitlebar();
    }

    /**
     * Empty because pull-up loading is disabled in initTitlebar.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        getContributionList(false);
    }
}
