// Stands in for com.tencent.mm.sdk.openapi.IWXAPI (old WeChat SDK): the app's handle on the WeChat
// client. WXAPIFactory says how the stand-in behaves.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
