/*
 * Base for screens that request an SMS code: a subclass sets its layout and then calls
 * init(title), which wires the back button, the code button and the submit button and builds the
 * countdown timer. Tapping btn_code sends phone() through Global.checkUserCode. On a response the
 * server's msg is shown as a toast and the timer starts, which keeps the button disabled and shows
 * the seconds left until it finishes.
 */
package com.selvevan.hzh.activities;

import android.os.CountDownTimer;
import android.view.View;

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
 * 带“获取验证码”的页面：验证码发往 phone()，发出后按钮倒计时 60 秒；btn_ok 提交
 */
public abstract class SmsCodeActivity extends BaseActivity {
    /**
     * Created in init and null before then, so the response callback in getSmsCode relies on init
     * having run.
     */
    protected CountDownTimer countDownTimer;

    /**
     * Read each time the code button is tapped, so it reflects whatever the user has typed at that
     * moment.
     */
    protected abstract String phone();

    protected abstract void submit();

    private void getSmsCode() {
        Global.checkUserCode(this, phone(), new MStringCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    showToast(response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The timer starts even when msg is missing, because the JSONException above is
                // caught and printed.
                countDownTimer.start();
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

    protected void init(String title) {
        aq.find(R.id.titlebar_title).text(title);
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The timer runs 60000 ms with a 1000 ms tick; onTick shows millisUntilFinished / 1000
        // using integer division, so 59500 ms left shows as 59s.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                aq.find(R.id.btn_code).enabled(false).text(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its label so the user can ask for another
                // code.
                aq.find(R.id.btn_code).enabled(true).text(R.string.reg_str29);
            }
        };

        aq.find(R.id.btn_code).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }
}
