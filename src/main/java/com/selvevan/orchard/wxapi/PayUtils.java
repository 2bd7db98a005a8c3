/*
 * Sends WeChat payment requests built from a WXPayModel. The constructor creates and registers the
 * API handle that pay then uses. pay first checks the supported API level of the installed WeChat
 * and shows a toast instead of paying when the check fails.
 */
package com.selvevan.orchard.wxapi;

import android.content.Context;

import com.mic.etoast2.Toast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayUtils {

    /**
     * 微信开放平台申请到的app_id
     */
    public static final String APPID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;
    private Context context;

    public PayUtils(Context context) {

        this.context = context;

        //向微信注册
        api = WXAPIFactory.createWXAPI(context, APPID, false);
        api.registerApp(APPID);
    }

    // 微信客户端支持的API版本是否支持支付
    private boolean isSupportPay() {
        return api.getWXAppSupportAPI() >= 570425345;
    }

    public void pay(WXPayModel payModel, String from) {
        if (!isSupportPay()) {
            Toast.makeText(context, "您尚未安装微信，或者微信版本过低，不能完成支付，请安装最新版本微信。", 2000).show();
        } else {
            PayReq request = new PayReq();
            request.appId = payModel.getAppid();
            request.partnerId = payModel.getPartnerid();
            request.prepayId = payModel.getPrepayid();
            request.nonceStr = payModel.getNoncestr();
            request.timeStamp = payModel.getTimestamp();
            request.packageValue = payModel.getPackageValue();
            request.sign = payModel.getSign();

            // The caller's tag comes back in the pay response, where WXPayEntryActivity reads it
            // as extData to choose which screens to close.
            request.extData = from;

            api.sendReq(request);
        }
    }
}
