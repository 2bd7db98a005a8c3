/*
 * Collects an SMS verification code for a phone number, checks it with the server, then logs in
 * with the password the server returns and opens MainActivity. onCreate reads the phone number,
 * the registration status and the third-party ids from the launching intent, then starts a
 * 60-second resend cooldown at once. The cooldown runs on a background thread that posts each
 * remaining second to handler, and handler updates the resend button on the UI thread. A
 * successful login sets result 1 so that the screens before this one also close.
 */
package com.selvevan.hzh.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.User;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.MTextUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册---验证码
 */
public class RegisterCodeActivity extends BaseActivity {
    /**
     * tel starts as the number passed in by the previous screen. A tap on the resend button
     * replaces it with the trimmed text of et2, and next() verifies against whichever value it
     * holds at that moment.
     */
    private String tel, verificationCode;

    private EditText etCode;

    private String type;
    /**
     * CooldownRunnable clears this flag before it starts counting, and the handler sets it back
     * when the count reaches 0, so a tap during a countdown starts no second one.
     */
    private boolean isCD = true;//验证码是否可以被点击

    //第三方登录
    private String unionid, openid;

    /**
     * Requests a new code for tel and shows the server's msg text. The new cooldown is started
     * from onResponse only, so the empty onError leaves the button as it was.
     */
    private void getSmsCode(final String tel) {
        Global.checkUserCode(this, tel, new MStringCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    showToast(response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new Thread(new CooldownRunnable()).start();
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
        aq.find(R.id.btn21).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tel = aq.find(R.id.et2).getText().toString().trim();
                getSmsCode(tel);
            }
        });
        aq.find(R.id.btn_next).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        etCode = (EditText) findViewById(R.id.et3);
        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's "next" action or a hardware Enter key submits the code, and
                // returning true marks the event as handled.
                if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    next();
                    return true;
                }
                return false;
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void initCountdownHandler() {
        // msg.what carries the seconds left. Values 60 down to 1 disable the resend button and
        // show text such as "42s", while 0 restores the button label and sets isCD again.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {//还原按钮时间
                    aq.find(R.id.btn21).enabled(true).text(R.string.reg_str29);
                    isCD = true;
                } else {//改变按钮时间
                    aq.find(R.id.btn21).enabled(false).text(msg.what + "s");
                }
            }
        };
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
    }

    private void login(final String tel, final String pwd) {
        // The user instance is set first because the cache write, the saved login info and the
        // push alias all read its user id. Push is resumed if it was stopped before the alias is
        // bound. Result 1 tells the caller to close, and this screen finishes after opening
        // MainActivity.
        Global.login(this, true, tel.trim(), pwd, openid, unionid, new MStringCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    Global.setUserInstance(JsonUtils.parse2Obj(data, User.class));
                    //写入缓存
                    Global.writeCachedUserInfo(Global.getUserInstance().getUserId(), Global.getUserInstance());
                    Global.keepLoginInfo(tel.trim(), pwd.trim(), Global.getUserInstance().getUserId());
                    if (JPushInterface.isPushStopped(getApplicationContext())) {//极光已停止服务
                        JPushInterface.resumePush(getApplicationContext());//恢复极光服务
                    }
                    //绑定极光
                    JPushInterface.setAlias(RegisterCodeActivity.this, 0, MTextUtils.uuid(Global.getUserInstance().getUserId()));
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

    /**
     * An empty code only shows a toast. Otherwise the server checks tel, the code and type, and
     * the password in the response's data object is trimmed and used to log in straight away.
     */
    private void next() {
        verificationCode = aq.find(R.id.et3).getText().toString().trim();
        if ("".equals(verificationCode)) {
            showToast(R.string.reg_str31);
        } else {
            Global.verUserCode(this, tel, verificationCode, type, new MStringCallback() {
                @Override
                public void onResponse(JSONObject response, int id) {
                    try {
                        JSONObject dataobj = response.getJSONObject("data");
                        String pwd = dataobj.getString("password").trim();
                        //直接登录
                        login(tel, pwd);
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
        // When a screen started for a result returns 1, this screen returns 1 to its own caller
        // and closes.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        // type comes from the "status" extra, which RegisterPhoneActivity fills with the server's
        // registration status.
        type = getIntent().getStringExtra("status");
        tel = getIntent().getStringExtra("tel");
        unionid = getIntent().getStringExtra("unionid");
        openid = getIntent().getStringExtra("openid");
        initTitlebar();
        // The handler must exist before the first CooldownRunnable starts, because that thread
        // posts to handler immediately.
        initCountdownHandler();
        init();
        new Thread(new CooldownRunnable()).start();
    }

    private Handler handler;

    /**
     * Runs only when isCD is true. The inner thread sends 61 messages, from 60 down to 0, one
     * second apart, so the button stays disabled for about a minute.
     */
    class CooldownRunnable implements Runnable {
        @Override
        public void run() {
            if (isCD) {
                isCD = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 60; i >= 0; i--) {
                            try {
                                handler.sendEmptyMessage(i);
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }

}
