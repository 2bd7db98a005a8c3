/*
 * Shows account-security settings whose payment-password rows depend on a server flag. ifSetPwd
 * fetches that flag into status and posts message 0. handleMessage, run because this activity is
 * the Handler's callback, then shows or hides row r3 and rebinds row r2. onActivityResult reacts
 * to returned result codes by closing the screen, marking real-name status, or querying the flag
 * again.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置---账户安全
 */
public class SafetyActivity extends BaseActivity implements Handler.Callback {
    private Handler handler;
    /**
     * A value of "1" means a payment password is set, and any other value is treated as not set.
     * It stays null until the first server response is stored.
     */
    private String status;

    /**
     * Stores data.status from the response and then posts message 0. The row changes therefore run
     * in handleMessage on the main thread rather than inside the network callback.
     */
    private void ifSetPwd() {
        Global.ifSetPwd(this, new MStringCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    status = data.getString("status");//0没设置。1设置过
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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

    private void init() {
        aq.find(R.id.r3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 忘记支付密码
                goTo(ForgetPayPasswordActivity.class, new Intent().putExtra("flag", "2"));
            }
        });
        aq.find(R.id.r4).clicked(new View.OnClickListener() {//账号密码
            @Override
            public void onClick(View v) {
                goToForResult(ChangePasswordActivity.class, 200);
            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("账户安全");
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
    public boolean handleMessage(Message msg) {
        if (status.equals("1")) {//已设置支付密码
            aq.find(R.id.r3).visible();
            aq.find(R.id.tv_2).text(R.string.paypwd_11);
            aq.find(R.id.r2).clicked(new View.OnClickListener() {
                public void onClick(View v) {
                    goTo(ChangePayPasswordActivity.class);
                }
            });
        } else {//未设置支付密码
            aq.find(R.id.r3).gone();
            aq.find(R.id.r2).clicked(new View.OnClickListener() {
                public void onClick(View v) {
                    goToForResult(ForgetPayPasswordActivity.class, new Intent().putExtra("flag", "1"), 100);
                }
            });
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 closes this screen. Result 10 labels the account as real-name verified and
        // rebinds the r3 and r4 clicks. Result 100 queries the flag again so the rows can switch
        // to the "set" state.
        if (resultCode == 200) {
            finish();
        }

        if (resultCode == 10) {
            aq.find(R.id.tv_1).text("已实名");
            init();
        }

        if (resultCode == 100) {//重新查询是否已设置支付密码
            ifSetPwd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        // The handler is created before ifSetPwd runs so that the response callback has something
        // to post to.
        handler = new Handler(this);
        ifSetPwd();
        initTitlebar();
        init();
    }
}
