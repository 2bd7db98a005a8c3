/*
 * Resets the login password on top of SmsCodeActivity. phone() reads the typed number. submit()
 * checks the phone, the SMS code and the new password in that order and shows a message for the
 * first one left blank. The new password is sent with MD5 applied twice. On a response the screen
 * shows "msg" and closes without setting a result code.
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
 * 忘记登录密码
 */
public class ForgetPasswordActivity extends SmsCodeActivity {

    /**
     * Read fresh on each call, so it always reflects the current text of et_phone.
     */
    @Override
    protected String phone() {
        return aq.find(R.id.et_phone).getText().toString().trim();
    }

    @Override
    protected void submit() {
        String tel = phone();
        String code = aq.find(R.id.et_code).getText().toString().trim();
        String pwd = aq.find(R.id.et_pwd).getText().toString().trim();
        if ("".equals(tel)) {
            showToast(R.string.reg_str21);
        } else if ("".equals(code)) {
            showToast(R.string.reg_str31);
        } else if ("".equals(pwd)) {
            showToast(R.string.login_str7);
        } else {
            // Only the password is hashed; the phone and code are sent as trimmed text.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_password);
        init("忘记密码");
    }
}
