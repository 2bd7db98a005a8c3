/*
 * Settings screen with a back button, one row that opens account safety and one that logs out.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("设置");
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
        setContentView(R.layout.act_setting);
        initTitlebar();
        aq.find(R.id.r1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//账户安全
                goTo(SafetyActivity.class);
            }
        });
        aq.find(R.id.r2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//退出登录
                // Global.logout runs first. The new-task and clear-task flags then start the login
                // screen in a fresh task with the old activities removed, and finish closes this
                // one.
                Global.logout(SettingActivity.this);
                goTo(LoginActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }
}
