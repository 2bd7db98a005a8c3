package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.utils.MD5Util;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码（flag "1"）/ 忘记支付密码（flag "2"）
 */
public class ForgetPayPasswordActivity extends BaseActivity {
    private String flag;
    private CountDownTimer countDownTimer;

    private void getSmsCode() {
        Global.checkUserCode(this, Global.getUserInstance().getPhone(), new MStringCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    showToast(response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                countDownTimer.start();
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

    private void submit() {
        String code = d.find(R.id.et_code).getText().toString().trim();
        String pwd = d.find(R.id.et_pwd).getText().toString().trim();
        if ("".equals(code)) {
            showToast(R.string.reg_str31);
        } else if ("".equals(pwd)) {
            showToast(R.string.login_str7);
        } else {
            Global.setPayPassword(this, true, code, MD5Util.MD5(MD5Util.MD5(pwd)), new MStringCallback() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    try {
                        showToast(response.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if ("1".equals(flag)) {
                        setResult(100);
                    }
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
    }

    private void initTitlebar() {
        d.find(R.id.titlebar_title).text("1".equals(flag) ? "设置支付密码" : "忘记支付密码");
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
        setContentView(R.layout.act_forget_pay_password);
        flag = getIntent().getStringExtra("flag");
        initTitlebar();

        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                d.find(R.id.btn_code).enabled(false).text(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                d.find(R.id.btn_code).enabled(true).text(R.string.reg_str29);
            }
        };

        d.find(R.id.btn_code).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });
        d.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }
}
