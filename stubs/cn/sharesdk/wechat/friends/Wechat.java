// Stands in for cn.sharesdk.wechat.friends.Wechat (ShareSDK WeChat sign-in, a service not rebuilt
// here). A WeChat account is an outside identity: showUser keeps the one given to setIdentity (tests
// set it) in the PlatformDb and reports onComplete; with none set it reports
// WechatClientNotExistException through onError, as on a device without WeChat.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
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
        if (sOpenId == null) {
            mListener.onError(this, ACTION_USER_INFOR, new WechatClientNotExistException());
            return;
        }
        PlatformDb db = getDb();
        db.put("nickname", sNickname);
        db.put("icon", sIcon);
        db.put("userID", sOpenId);
        db.put("unionid", sUnionId);
        mListener.onComplete(this, ACTION_USER_INFOR, null);
    }
}
