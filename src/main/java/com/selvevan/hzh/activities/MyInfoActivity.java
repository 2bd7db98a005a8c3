/*
 * Shows the logged-in user's avatar, nickname and phone and lets the nickname be changed. After
 * the server responds, the new name is written into the in-memory user and into the cached user
 * info keyed by the user id. The screen then closes.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.User;
import com.selvevan.hzh.ui.CircleUserImageView;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class MyInfoActivity extends BaseActivity {

    private void updateNickname() {
        // Final so the callback can store the same trimmed value that was sent.
        final String memname = aq.find(R.id.et_name).getText().toString().trim();
        Global.updateNickname(this, true, memname, new MStringCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                // The shared user object and its cached copy are updated only after a response, so
                // a failed request leaves both unchanged.
                User user = Global.getUserInstance();
                user.setMemname(memname);
                Global.writeCachedUserInfo(user.getUserId(), user);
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

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("个人信息");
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
        setContentView(R.layout.act_my_info);
        initTitlebar();

        User user = Global.getUserInstance();
        CircleUserImageView civ = (CircleUserImageView) findViewById(R.id.iv_icon);
        String imgurl = user.getIconimg();
        // A null or empty icon URL falls back to the bundled default picture.
        if (imgurl == null || "".equals(imgurl)) {
            civ.setImageResource(R.mipmap.photo_default);
        } else {
            civ.setImageUrl3(imgurl);
        }
        aq.find(R.id.et_name).text(user.getMemname());
        // The phone is for display only; saving sends only et_name.
        aq.find(R.id.tv_phone).text("手机号：" + user.getPhone());
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNickname();
            }
        });
    }
}
