/*
 * Signs a user in either with an 11-character account and password or through WeChat. A successful
 * login caches the user, stores the account, resumes push and sets its alias, then fetches the
 * splash ad to pick AdActivity or MainActivity and closes this screen. WeChat authorization
 * reports back on ShareSDK callbacks, which copy the profile into fields and post the outcome
 * through UIHandler to handleMessage. There flag picks the next step: 1 checks the unionid with
 * the server, 2 logs in with the typed account plus the WeChat ids. A login answered with
 * loginStatus "0" switches to 2 and starts authorization.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Adver;
import com.selvevan.hzh.entities.User;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.MD5Util;
import com.selvevan.hzh.utils.MTextUtils;
import com.selvevan.hzh.utils.SharedPreferencesUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {

    private EditText et_password;
    private Adver adver;

    /**
     * Every posted message uses this what value; handleMessage tells outcomes apart by arg1 (1
     * success, 2 error, 3 cancel).
     */
    private int MSG_ACTION_CCALLBACK = 0;
    /**
     * These four are filled from the WeChat profile in onComplete before its message is posted,
     * and are read by wxUserCheck's callback, the login calls and the registration hand-off.
     */
    private String userName;//微信
    private String userIcon;//微信
    private String openid;//微信
    private String unionid;//微信
    private int flag = 1;//1=检查微信用户, 2=用输入的账号及微信信息登录

    /**
     * Runs after a successful login; both branches of the response open the next screen and finish
     * this one.
     */
    private void getSplashAd() {
        Global.getSplashAd(this, false, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Without the ad the logged-in user goes on to the main screen, as when there is none.
                goTo(MainActivity.class);
                finish();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                String data = null;
                try {
                    data = response.getString("data");
                    adver = JsonUtils.parse2Obj(data, Adver.class);
                    // Only the first entry of imgList is used, for both the image URL and the shop
                    // id.
                    if (adver.getStatus().equals("1")) {   //有广告
                        goTo(AdActivity.class, new Intent().putExtra("imgurl", adver.getImgList().get(0).getImgurl()).putExtra("shopId", adver.getImgList().get(0).getShop()));
                    } else {
                        goTo(MainActivity.class);
                    }
                    finish();
                } catch (JSONException e) {
                    // If the data cannot be parsed, no screen is opened and the login screen stays
                    // visible.
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }


    /**
     * Sends the credentials to the server; mPwd arrives already hashed, and mOpenId and mUnionId
     * are empty for a plain account login.
     */
    private void login(final String mName, final String mPwd, final String mOpenId, final String mUnionId) {
        Global.login(this, true, mName.trim(), mPwd, mOpenId, mUnionId, new MStringCallback() {

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {

                try {
                    // A loginStatus of "0" does not sign in: it sets flag to 2 and starts WeChat
                    // authorization, whose success calls login again with the account read from
                    // the input fields and the WeChat openid and unionid.
                    if (response.getJSONObject("data").getString("loginStatus").trim().equals("0")) {
                        flag = 2;
                        wxLogin();
                    } else {
                        Global.setUserInstance(JsonUtils.parse2Obj(response.getString("data"), User.class));
                        // The user is cached under its id, and the account and password are saved,
                        // before the splash ad request whose callback closes this screen.
                        Global.writeCachedUserInfo(Global.getUserInstance().getUserId(), Global.getUserInstance());
                        Global.keepLoginInfo(mName.trim(), mPwd.trim(), Global.getUserInstance().getUserId());//记录最近的一次成功登录用户账号和密码、用户id
                        getSplashAd();
                        if (JPushInterface.isPushStopped(getApplicationContext())) {
                            JPushInterface.resumePush(getApplicationContext());//重新推送
                        }
                        // The push alias is derived from the user id by MTextUtils.uuid; 0 is the
                        // sequence number passed to JPush.
                        JPushInterface.setAlias(LoginActivity.this, 0, MTextUtils.uuid(Global.getUserInstance().getUserId()));
                    }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from RegisterPhoneActivity, started with request code 1, closes this
        // screen too; other results are ignored.
        if (resultCode == 1) {
            finish();
        }
    }

    private void wxLogin() {
        showLoading();
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        // Any stored WeChat authorization is removed first, so no earlier authorization is kept
        // when showUser runs.
        if (weixin.isAuthValid()) {
            weixin.removeAccount(true);
        }
        weixin.setPlatformActionListener(this);    //关键地方，设置回调监听
        // The loading view shown above is dismissed in handleMessage for success, error and cancel
        // alike.
        weixin.showUser(null);                    //获取用户信息
    }

    /**
     * 微信检查
     *
     * @param mUnionId
     */
    private void wxUserCheck(final String mUnionId) {
        Global.wxUserCheck(this, true, mUnionId, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // endsWith("1") accepts "1" as well as any longer status ending in 1, such as
                    // "11"; the server's phone and password are then used with the WeChat ids.
                    if (data.getString("status").endsWith("1")) {
                        String mPhone = data.getString("phone").trim();
                        String mPwd = data.getString("password").trim();
                        login(mPhone, mPwd, openid, unionid);
                    } else {
                        // Without a WeChat avatar the user is not sent to phone registration; a
                        // toast is shown instead.
                        if (userIcon != null && !userIcon.equals("")) {
                            goToForResult(RegisterPhoneActivity.class, new Intent().putExtra("userName", userName).putExtra("userIcon", userIcon).putExtra("unionid", unionid).putExtra("openid", openid), 1);
                        } else {
                            showToast(R.string.wx_icon_null);
                        }
                    }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_password = (EditText) findViewById(R.id.et_password);
        aq.find(R.id.btn_login).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network nothing further happens in this handler.
                if (Global.isNetworkAvailable(LoginActivity.this)) {
                    // Checks run in order: empty account, length other than 11 (a 10-digit number
                    // is rejected), empty password; the password is hashed with MD5 twice before
                    // sending.
                    String userName = aq.find(R.id.et_username).getText().toString().trim();
                    String userPwd = aq.find(R.id.et_password).getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        showToast(R.string.login_str6);
                    } else if (userName.length() != 11) {
                        showToast(R.string.reg_str24);
                    } else if (TextUtils.isEmpty(userPwd)) {
                        showToast(R.string.login_str7);
                    } else {
                        login(userName, MD5Util.MD5(MD5Util.MD5(userPwd)), "", "");
                    }
                }
            }
        });
        aq.find(R.id.tv_forget).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ForgetPasswordActivity.class);
            }
        });
        aq.find(R.id.btn_register).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike login_wx, this does not reset flag, so it uses whatever mode was last
                // set, 1 at start.
                wxLogin();
            }
        });

        // Prefills the account last stored in shared preferences.
        aq.find(R.id.et_username).text(SharedPreferencesUtils.readUser(this));
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's Go action or an Enter key event; it hides the keyboard
                // and consumes the event even when validation fails.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (Global.isNetworkAvailable(LoginActivity.this)) {
                        String userName = aq.find(R.id.et_username).getText().toString().trim();
                        String userPwd = aq.find(R.id.et_password).getText().toString().trim();
                        if (TextUtils.isEmpty(userName)) {
                            showToast(R.string.login_str6);
                        } else if (userName.length() != 11) {
                            showToast(R.string.reg_str24);
                        } else if (TextUtils.isEmpty(userPwd)) {
                            showToast(R.string.login_str7);
                        } else {
                            login(userName, MD5Util.MD5(MD5Util.MD5(userPwd)), "", "");
                        }
                    }
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });

        aq.find(R.id.login_wx).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 makes a successful authorization check the unionid with the server.
                flag = 1;
                wxLogin();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                // 成功
                dismissLoading();
                if (flag == 1) {
                    wxUserCheck(unionid);
                } else {
                    // Mode 2 re-reads both input fields, untrimmed here, and hashes the password
                    // twice as the button does.
                    login(aq.find(R.id.et_username).getText().toString(), MD5Util.MD5(MD5Util.MD5(aq.find(R.id.et_password).getText().toString())), openid, unionid);
                }

            }
            break;
            case 2: {
                // 失败
                dismissLoading();
                showToast("失败");
                // msg.obj is the Throwable from onError; when its simple class name is one of the
                // three WeChat exception names, a second toast asks the user to install the
                // client.
                String expName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(expName)
                        || "WechatTimelineNotSupportedException".equals(expName)
                        || "WechatFavoriteNotSupportedException".equals(expName)) {
                    showToast("请安装微信客户端");
                }
            }
            break;
            case 3: {
                // 取消
                dismissLoading();
                showToast("取消");
            }
            break;
        }
        return false;
    }


    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        // The profile fields are copied before the message is posted, so handleMessage and the
        // calls it makes see this login's values.
        userName = plat.getDb().getUserName();
        userIcon = plat.getDb().getUserIcon();
        unionid = plat.getDb().get("unionid");
        openid = plat.getDb().getUserId();
        UIHandler.sendMessage(msg, this);
        // The authorization is removed once its data has been read.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
    }

    @Override
    public void onCancel(Platform plat, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = plat;
        // No profile data is kept on cancel; the fields hold any earlier values.
        UIHandler.sendMessage(msg, this);
        // 取消授权
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // The Throwable rather than the platform is sent, so handleMessage can inspect its type.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
        // 操作失败的处理代码
        ShareSDK.logDemoEvent(4, plat);
        // 取消授权
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
    }
}
