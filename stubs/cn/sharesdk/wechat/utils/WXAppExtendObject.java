// Stands in for cn.sharesdk.wechat.utils.WXAppExtendObject (ShareSDK's WeChat message content):
// app-defined extra information.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
