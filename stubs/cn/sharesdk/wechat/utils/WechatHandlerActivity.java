// Stands in for cn.sharesdk.wechat.utils.WechatHandlerActivity (ShareSDK): the screen WeChat opens to
// hand a request to the app, passed on to the two hooks. No WeChat client exists here, so no request
// ever arrives and the screen closes at once.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
