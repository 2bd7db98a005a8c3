/*
 * Receives WeChat payment results. The API handle made in onCreate handles the launching intent,
 * and onNewIntent passes it later intents, so each result reaches onResp. There, the extData tag
 * set by PayUtils.pay picks which order screens to close or open after a status toast.
 */
package com.selvevan.orchard.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.selvevan.hzh.activities.OrderActivity;
import com.selvevan.hzh.activities.OrderDetailnoPayActivity;
import com.selvevan.hzh.activities.OrderListActivity;
import com.selvevan.hzh.activities.QuickPickupActivity;
import com.selvevan.hzh.baseact.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, PayUtils.APPID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns this latest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Holds the from value given to PayUtils.pay. Values 1, 2 and 4 select the follow-up steps
        // below, and other values get only the toast and finish.
        String extData = ((PayResp)resp).extData;
        if (resp.getType() == 5) {//标志是微信支付回调
            // Only success, user cancel and general failure are handled; any other code leaves the
            // activity open with no toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    showToast("支付成功");
                    finish();
                    // Tag 2 opens the order list, sets result code 2 and closes the OrderActivity
                    // instance, here and in both cases below.
                    if (extData.equals("2")) {
                        goTo(OrderListActivity.class);
                        setResult(2);
                        OrderActivity.getInstance().finish();
                    }else if (extData.equals("1")) {
                        QuickPickupActivity.getInstance().finish();
                    }else if (extData.equals("4")) {
                        OrderDetailnoPayActivity.getInstance().finish();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    showToast("支付取消");
                    finish();
                    if (extData.equals("2")) {
                        goTo(OrderListActivity.class);
                        setResult(2);
                        OrderActivity.getInstance().finish();
                    }else if (extData.equals("4")) {
                        // After a cancel, tag 4 calls request on the order detail screen instead
                        // of closing it.
                        OrderDetailnoPayActivity.getInstance().request();
                    }
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    showToast("支付失败");
                    finish();
                    if (extData.equals("2")) {
                        goTo(OrderListActivity.class);
                        setResult(2);
                        OrderActivity.getInstance().finish();
                    }
                    break;
            }
        }
    }
}
