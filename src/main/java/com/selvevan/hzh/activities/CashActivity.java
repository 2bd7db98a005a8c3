/*
 * Shows the withdrawable balance, the minimum amount and the fee, which arrive as the "balance",
 * "minCash" and "cost" extras. It submits a withdrawal and lists past withdrawals page by page.
 * The list only loads more: page starts at 1, each onLoadMore advances it, and getCashList appends
 * the returned rows to the shared list behind CashListAdapter. A withdrawal response ends the
 * screen with result code 2.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.selvevan.hzh.adapter.CashListAdapter;
import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Cash;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现及提现记录
 */
public class CashActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lv;
    private CashListAdapter adapter;
    private ArrayList<Cash> list = new ArrayList<>();
    /**
     * The 1-based page for the next request. It only grows, because refresh is disabled.
     */
    private int page = 1;

    private void getCashList(int page) {
        Global.cashList(this, false, page, new MStringCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    ArrayList<Cash> cashList = JsonUtils.getCash(response.getString("data"));
                    // A full page means more may exist: 15 rows turns load-more on, while 14 rows
                    // turns it off so the footer stops asking.
                    lv.setPullLoadEnable(cashList.size() >= 15);
                    // Rows are appended, never replaced, so page 2 follows page 1 in the list.
                    list.addAll(cashList);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and a JSON failure, so the load-more footer always
                // leaves its loading state.
                lv.stopLoadMore();
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // The same footer reset on a network failure.
                lv.stopLoadMore();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private void cash() {
        // Sends the trimmed text of et_money as the amount, as typed.
        Global.cash(this, true, aq.find(R.id.et_money).getText().toString().trim(), new MStringCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    showToast(response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Result code 2 tells the caller that a withdrawal response arrived.
                setResult(2);
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("提现");
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cash);
        initTitlebar();

        aq.find(R.id.tv_balance).text("可提现余额：¥" + getIntent().getStringExtra("balance"));
        aq.find(R.id.tv_cost).text("最低提现金额¥" + getIntent().getStringExtra("minCash") + "，手续费" + getIntent().getStringExtra("cost"));
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cash();
            }
        });

        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Pull-to-refresh is off. Load-more starts off and is turned on only when a page reports a
        // full 15 rows.
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(false);
        adapter = new CashListAdapter(this, list);
        lv.setAdapter(adapter);
        getCashList(page);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        page++;
        getCashList(page);
    }
}
