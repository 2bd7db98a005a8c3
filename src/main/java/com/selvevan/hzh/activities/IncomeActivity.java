/*
 * Loads the user's income summary from the server, shows its figures in eleven text views and
 * keeps the balance, cost and minimum withdrawal for the withdraw screen. The network callback
 * only parses the data and posts message 0. handleMessage fills the views and the three fields on
 * the main thread. Returning from the withdraw screen with result code 2 reloads the summary.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvevan.hzh.baseact.BaseActivity3;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Income;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.StaticScrollView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeActivity extends BaseActivity3 implements Handler.Callback {

    private Handler handler;
    private Income income;
    /**
     * These three stay null until the first summary has been handled, so a withdraw opened before
     * then gets null extras.
     */
    private String balance;//余额
    private String cost;//系统获取价格
    private String minCash;//最小提现余额

    private void getIncome() {
        Global.getIncome(this, true, new MStringCallback() {

            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                String data = null;
                try {
                    data = response.getString("data");
                    // On a JSONException no message is posted, so the screen keeps its previous
                    // values.
                    income = JsonUtils.parse2Obj(data, Income.class);
                    // Views are updated through the handler rather than here; income is read in
                    // handleMessage.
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

    private void initTitlebar() {
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.titlebar_title).text("我的收益");
        ImageTextView itv_2 = (ImageTextView) findViewById(R.id.itv_2);
        itv_2.setText("提现");
        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        StaticScrollView ss = (StaticScrollView) findViewById(R.id.ss);
        LinearLayout llTitlebar = (LinearLayout) findViewById(R.id.ll_1);
        // The title bar, the scroll view and ll_1 are pushed down by the status bar height, the
        // last through a separate helper.
        StatusBarUtil.topMarginStatusBarHeight(this, titlebar);
        StatusBarUtil.topMarginStatusBarHeight(this, ss);
        StatusBarUtil.topMarginStatusBarHeight2(this, llTitlebar);
        itv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CashActivity with request code 1 and the values saved by the last
                // handleMessage; flag is passed as "1".
                goToForResult(CashActivity.class, new Intent().putExtra("balance", balance).putExtra("cost", cost).putExtra("minCash", minCash).putExtra("flag", "1"), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 reloads, whatever the request code; any other result leaves the
        // figures as they are.
        if (resultCode == 2) {
            getIncome();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        // The handler is created before getIncome because the callback posts to it.
        handler = new Handler(this);
        initTitlebar();
        getIncome();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv1).text(income.getIncome());
                aq.find(R.id.tv2).text(income.getNoSettle());
                aq.find(R.id.tv3).text(income.getSettle());
                aq.find(R.id.tv4).text(income.getTodayIncome());
                aq.find(R.id.tv5).text(income.getTodayNum());
                aq.find(R.id.tv6).text(income.getYesterdayIncome());
                aq.find(R.id.tv7).text(income.getYesterdayNum());
                aq.find(R.id.tv8).text(income.getThisMonthIncome());
                aq.find(R.id.tv9).text(income.getThisMonthNum());
                aq.find(R.id.tv10).text(income.getYesterMonthIncome());
                aq.find(R.id.tv11).text(income.getYesterMonthNum());
                // balance is the same total income value shown in tv1.
                balance = income.getIncome();
                cost = income.getCost();
                minCash = income.getMinCash();
                break;
            default:
                break;
        }

        return false;
    }
}
