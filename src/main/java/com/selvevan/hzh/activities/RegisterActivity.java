/*
 * Finishes registration for a user who arrives with a phone number and third-party profile data in
 * the intent. onCreate reads those extras and starts the code countdown. submit validates the form
 * and sends the double-hashed password with the profile data. On success it stores the returned
 * user, saves the login info, sets up push and opens the main screen.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.User;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.MD5Util;
import com.selvevan.hzh.utils.MTextUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册---验证码和登录密码（微信用户）
 */
public class RegisterActivity extends SmsCodeActivity {
    /**
     * All are read from intent extras in onCreate; tel is also what phone() hands to
     * SmsCodeActivity.
     */
    private String tel, userName, userIcon, unionid, openid;

    @Override
    protected String phone() {
        return tel;
    }

    @Override
    protected void submit() {
        String code = aq.find(R.id.et_code).getText().toString().trim();
        String pwd = aq.find(R.id.et_pwd).getText().toString().trim();
        String pwd2 = aq.find(R.id.et_pwd2).getText().toString().trim();
        // Checks run in order: empty code, empty password, then a mismatch. Inputs are trimmed
        // first, so "abc" and "abc " count as equal.
        if ("".equals(code)) {
            showToast(R.string.reg_str31);
        } else if ("".equals(pwd)) {
            showToast(R.string.login_str7);
        } else if (!pwd.equals(pwd2)) {
            showToast("两次输入的密码不一致");
        } else {
            // The password is hashed twice; this same value is sent to the server and kept by
            // keepLoginInfo.
            final String mPwd = MD5Util.MD5(MD5Util.MD5(pwd));
            Global.register(this, true, tel, code, mPwd, openid, unionid, userName, userIcon, new MStringCallback() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    try {
                        String data = response.getString("data");
                        // The parsed user becomes the global user, which the cache, login-info and
                        // alias steps below all read back through getUserInstance.
                        Global.setUserInstance(JsonUtils.parse2Obj(data, User.class));
                        //写入缓存
                        Global.writeCachedUserInfo(Global.getUserInstance().getUserId(), Global.getUserInstance());
                        Global.keepLoginInfo(tel, mPwd, Global.getUserInstance().getUserId());
                        if (JPushInterface.isPushStopped(getApplicationContext())) {//极光已停止服务
                            JPushInterface.resumePush(getApplicationContext());//恢复极光服务
                        }
                        //绑定极光
                        JPushInterface.setAlias(RegisterActivity.this, 0, MTextUtils.uuid(Global.getUserInstance().getUserId()));
                        // Result code 1 is set only on this success path, before the main screen
                        // opens and this one closes.
                        setResult(1);
                        goTo(MainActivity.class);
                        finish();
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        tel = getIntent().getStringExtra("tel");
        userName = getIntent().getStringExtra("userName");
        userIcon = getIntent().getStringExtra("userIcon");
        unionid = getIntent().getStringExtra("unionid");
        openid = getIntent().getStringExtra("openid");
        init("注册");
        //验证码已在上一步发送
        countDownTimer.start();
    }
}
