/*
 * Changes the login password. The click handler rejects a blank old or new field, and change()
 * checks the new password against the confirmation field et_new2. Both passwords are then sent
 * with MD5 applied twice. The shared callback shows "msg", returns result 200 and finishes.
 * ChangePayPasswordActivity reuses the layout and this callback and replaces change(), so both
 * screens return 200.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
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
 * 修改登录密码
 */
public class ChangePasswordActivity extends BaseActivity {

    /**
     * Protected so the subclass can pass the same handler to its own request.
     */
    protected MStringCallback callback = new MStringCallback() {
        @Override
        public void onResponse(JSONObject response, int id) {
            try {
                showToast(response.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setResult(200);
            finish();
        }

        @Override
        public void onError(Call call, Response response, Exception e, int id) {

        }

        @Override
        public JSONObject parseNetworkResponse(Response response, int id) {
            return null;
        }
    };

    protected void change(String oldPwd, String newPwd) {
        // Only the new value is confirmed. The comparison uses trimmed text, matching how newPwd
        // was read.
        if (!newPwd.equals(aq.find(R.id.et_new2).getText().toString().trim())) {
            showToast("两次输入的密码不一致");
        } else {
            // MD5(MD5(x)) is applied to both values, the same scheme the other password screens
            // here use.
            Global.changePassword(this, true, MD5Util.MD5(MD5Util.MD5(oldPwd)), MD5Util.MD5(MD5Util.MD5(newPwd)), callback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_password);
        aq.find(R.id.titlebar_title).text("修改登录密码");
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = aq.find(R.id.et_old).getText().toString().trim();
                String newPwd = aq.find(R.id.et_new).getText().toString().trim();
                // Either field left blank stops here with one shared message.
                if ("".equals(oldPwd) || "".equals(newPwd)) {
                    showToast(R.string.login_str7);
                } else {
                    change(oldPwd, newPwd);
                }
            }
        });
    }
}
