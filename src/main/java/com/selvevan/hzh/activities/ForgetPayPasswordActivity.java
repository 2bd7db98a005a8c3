/*
 * Sets or resets the payment password with an SMS code sent to the logged-in user's own phone. For
 * that reason the phone field is hidden and phone() reads the stored user. The "flag" extra picks
 * the title: "1" means setting, anything else means resetting. Both cases call the same
 * setPayPassword request, and only flag "1" returns result code 100.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;

import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.utils.MD5Util;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码（flag "1"）/ 忘记支付密码（flag "2"）：验证码发往登录用户的手机
 */
public class ForgetPayPasswordActivity extends SmsCodeActivity {
    private String flag;

    @Override
    protected String phone() {
        // Taken from the stored user, not from typed input.
        return Global.getUserInstance().getPhone();
    }

    @Override
    protected void submit() {
        String code = aq.find(R.id.et_code).getText().toString().trim();
        String pwd = aq.find(R.id.et_pwd).getText().toString().trim();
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
                    // A missing flag, or "2", finishes without setting a result code.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_password);
        // Read before init so that the title can depend on it.
        flag = getIntent().getStringExtra("flag");
        init("1".equals(flag) ? "设置支付密码" : "忘记支付密码");
        aq.find(R.id.et_phone).gone();
    }
}
