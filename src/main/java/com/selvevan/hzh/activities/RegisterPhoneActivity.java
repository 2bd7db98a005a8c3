/*
 * Opens the registration flow by reading a phone number and asking the server, through
 * Global.checkUserCode, whether the number is registered. The answer decides which screen comes
 * next: RegisterActivity for a new number, RegisterCodeActivity for a known one. The nickname,
 * icon and third-party ids received from the launching intent are forwarded to either screen along
 * with the phone number. Both screens are started with request code 1, and a returned result of 1
 * is passed upward so the whole chain closes together.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
 * 注册---输入手机号
 */
public class RegisterPhoneActivity extends BaseActivity {
    private String tel;

    private EditText et2;

    private String memname;//用户昵称
    private String unionid;
    private String headUrl;
    private String openid;
    private String imgYzm;

    private void initTitlebar() {
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.btn_next).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg();
            }
        });
        et2 = (EditText) findViewById(R.id.et2);
        et2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    reg();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A blank number only shows a toast. A status of "0" opens RegisterActivity, and any other
     * value opens RegisterCodeActivity, which also receives the status as its "status" extra. Both
     * screens are started with request code 1.
     */
    private void reg() {
        tel = aq.find(R.id.et2).getText().toString().trim();
        if ("".equals(tel)) {
            showToast(R.string.reg_str21);
        } else {
            Global.checkUserCode(this, tel, new MStringCallback() {
                public void onResponse(JSONObject response, int id) {
                    try {
                        String status = response.getString("status");// 0 还没有注册  1：用户已注册
                        if (status.equals("0")) {//未注册，跳转去输入密码
                            goToForResult(RegisterActivity.class, new Intent().putExtra("userName", memname).putExtra("userIcon",
                                    headUrl).putExtra("unionid", unionid).putExtra("tel", tel).putExtra("openid", openid), 1);
                        } else {
                            /**
                             * 已注册，跳去输入验证码界面，验证码登录/忘记密码
                             */
                            goToForResult(RegisterCodeActivity.class, new Intent().putExtra("userName", memname).putExtra("userIcon",
                                    headUrl).putExtra("unionid", unionid).putExtra("status", status).putExtra("tel", tel).putExtra("openid", openid), 1);
                        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RegisterCodeActivity returns 1 after a successful login. That result is passed on to
        // this screen's caller and this screen closes as well.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        // These extras may be missing, in which case getStringExtra gives null and null is what
        // gets forwarded.
        unionid = getIntent().getStringExtra("unionid");
        openid = getIntent().getStringExtra("openid");
        headUrl = getIntent().getStringExtra("userIcon");
        memname = getIntent().getStringExtra("userName");
        initTitlebar();
    }

}
