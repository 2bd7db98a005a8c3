// Stands in for cn.sharesdk.framework.ShareSDK (ShareSDK sign-in, a service not rebuilt here): hands
// out the WeChat platform; the events it is told about go nowhere.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }

    public static void logDemoEvent(int event, Platform platform) {
    }
}
