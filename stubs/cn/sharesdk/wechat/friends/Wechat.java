// Stands in for cn.sharesdk.wechat.friends.Wechat (ShareSDK WeChat sign-in, a service not rebuilt
// here). A WeChat account is an outside identity: showUser reports the one given to setIdentity
// (tests set it) through onComplete and keeps it in the PlatformDb; with none set it reports
// WechatClientNotExistException through onError, as on a device without WeChat.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    private static String sNickname;
    private static String sIcon;
    private static String sOpenId;
    private static String sUnionId;

    /** Sets the WeChat account that signs in; a null openId means no WeChat client. */
    public static void setIdentity(String nickname, String icon, String openId, String unionId) {
        sNickname = nickname;
        sIcon = icon;
        sOpenId = openId;
        sUnionId = unionId;
    }

    @Override
    public void showUser(String account) {
        PlatformActionListener listener = getPlatformActionListener();
        if (sOpenId == null) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new WechatClientNotExistException());
            }
            return;
        }
        PlatformDb db = getDb();
        db.put("nickname", sNickname);
        db.put("icon", sIcon);
        db.put("userID", sOpenId);
        db.put("unionid", sUnionId);
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("nickname", sNickname);
        res.put("headimgurl", sIcon);
        res.put("openid", sOpenId);
        res.put("unionid", sUnionId);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }
}
