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
 * 忘记登录密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    private CountDownTimer countDownTimer;

    private void getSmsCode() {
        Global.checkUserCode(this, d.find(R.id.et_phone).getText().toString().trim(), new MStringCallback() {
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
        String tel = d.find(R.id.et_phone).getText().toString().trim();
        String code = d.find(R.id.et_code).getText().toString().trim();
        String pwd = d.find(R.id.et_pwd).getText().toString().trim();
        if ("".equals(tel)) {
            showToast(R.string.reg_str21);
        } else if ("".equals(code)) {
            showToast(R.string.reg_str31);
        } else if ("".equals(pwd)) {
            showToast(R.string.login_str7);
        } else {
            Global.forgetPassword(this, true, tel, code, MD5Util.MD5(MD5Util.MD5(pwd)), new MStringCallback() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    try {
                        showToast(response.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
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
        d.find(R.id.titlebar_title).text("忘记密码");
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
        setContentView(R.layout.act_forget_password);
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
