/*
 * Registers the app ID from PayUtils with WeChat on every broadcast this receiver gets.
 */
package com.selvevan.orchard.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 收到广播时向微信注册
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Created with a null app ID, so the ID is supplied only by the registerApp call below.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// 将应用的appId注册到微信
        api.registerApp(PayUtils.APPID);
    }
}
