/*
 * Shows a full-screen ad image after login, then moves on to MainActivity after 3.5 seconds, when
 * skip is tapped, or when the image is tapped. A tap on the image also opens the shop named by the
 * "shopId" extra. Every exit goes through toMain(), which stops the timer so that its onFinish
 * cannot start MainActivity a second time.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

/**
 * 登录后的广告页
 */
public class AdActivity extends BaseActivity {

    private CountDownTimer countDownTimer;

    /**
     * Cancels before leaving, so a click and the timer's onFinish cannot both navigate.
     */
    private void toMain() {
        countDownTimer.cancel();
        goTo(MainActivity.class);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ad);
        final String shopId = getIntent().getStringExtra("shopId");
        NetImageView iv = (NetImageView) findViewById(R.id.iv);
        iv.setImageUrlad(getIntent().getStringExtra("imgurl"));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity is started first and ShopDetailActivity second, in that order.
                toMain();
                goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", shopId));
            }
        });
        aq.find(R.id.tv_skip).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMain();
            }
        });

        // The timer runs 3500 ms with 1000 ms ticks. Ticks do nothing; only onFinish acts.
        countDownTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                toMain();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Also stops the timer when the screen ends some other way, such as the back key.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
