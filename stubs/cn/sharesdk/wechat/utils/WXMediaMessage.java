// Stands in for cn.sharesdk.wechat.utils.WXMediaMessage (ShareSDK's WeChat message): its content
// object, e.g. a WXAppExtendObject.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
