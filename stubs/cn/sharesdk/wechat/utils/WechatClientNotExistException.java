// Stands in for cn.sharesdk.wechat.utils.WechatClientNotExistException (ShareSDK): the error reported
// when no WeChat client is installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
