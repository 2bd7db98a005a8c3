/*
 * Holds the app-wide logged-in user and sends each server call as a form POST. Each public
 * endpoint method is a thin wrapper that passes an endpoint name and alternating key/value strings
 * to post. post appends the cached user's userId and guid, builds the URL from the server_url
 * string resource plus the name, and can show a progress dialog. The parsed JSON comes back on the
 * main thread; only a code field equal to "0" counts as success, and every other outcome shows a
 * toast and reaches onError. The preference helpers use appContext directly, so init must have
 * received a context first.
 */
package com.selvevan.orchard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Global {

    /**
     * One OkHttpClient serves every call, so all requests share its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Created on the first post and bound to the main looper, so every callback is delivered on
     * the UI thread.
     */
    private static Handler handler;
    /**
     * Stores the application context rather than an Activity, so the static field does not keep a
     * screen alive. Each method that takes a Context refreshes it through init.
     */
    private static Context appContext;
    /**
     * In-memory cache of the logged-in user; null until set or restored from preferences.
     */
    private static User user;

    // Keeps the application context so the user can be restored without a Context argument.
    public static void init(Context ctx) {
        if (ctx != null) {
            appContext = ctx.getApplicationContext();
        }
    }

    public static User getUserInstance() {
        // Restoring needs both a stored userId and a cached JSON entry under that id. If either is
        // empty, user stays null and the lookup runs again on the next call.
        if (user == null && appContext != null) {
            String userId = appContext.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("userId", "");
            String json = appContext.getSharedPreferences("user_cache", Context.MODE_PRIVATE).getString(userId, "");
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(json)) {
                user = new Gson().fromJson(json, User.class);
            }
        }
        return user;
    }

    public static void setUserInstance(User u) {
        user = u;
    }

    /**
     * Stores the user as JSON under its id in user_cache, the entry getUserInstance reads back
     * once the in-memory user is gone. appContext is used without a null check, so init must have
     * run.
     */
    public static void writeCachedUserInfo(String userId, User u) {
        appContext.getSharedPreferences("user_cache", Context.MODE_PRIVATE).edit()
                .putString(userId, new Gson().toJson(u)).apply();
    }

    /**
     * Writes the account, password and userId values that getUserInstance and
     * SharedPreferencesUtils.readUser read. apply saves asynchronously.
     */
    public static void keepLoginInfo(String account, String password, String userId) {
        appContext.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
                .putString("account", account).putString("password", password).putString("userId", userId).apply();
    }

    /**
     * Clears the in-memory user and the stored password and userId, but keeps the account for
     * readUser. The user_cache entry remains, but with no userId getUserInstance can no longer
     * find it.
     */
    public static void logout(Context ctx) {
        init(ctx);
        user = null;
        appContext.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
                .remove("password").remove("userId").apply();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        init(ctx);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        // Every failed check shows this toast, so callers need no message of their own.
        Toast.makeText(appContext, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        return false;
    }

    private static void post(Context ctx, boolean showLoading, String method, final MStringCallback cb, String... params) {
        init(ctx);
        FormBody.Builder form = new FormBody.Builder();
        // params are read in pairs: key, value, key, value. The i + 1 < length bound drops an odd
        // trailing key, so (a, 1, b) sends only a=1. Null values are sent as empty strings.
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        // userId and guid follow the caller's pairs on every request, as empty strings when no
        // user is known.
        User u = getUserInstance();
        form.add("userId", u == null || u.getUserId() == null ? "" : u.getUserId());
        form.add("guid", u == null || u.getGuid() == null ? "" : u.getGuid());
        // The URL is the server_url resource with the method name appended verbatim; no separator
        // is added.
        Request request = new Request.Builder().url(ctx.getString(R.string.server_url) + method).post(form.build()).build();
        // A dialog appears only when requested and ctx is an Activity that is not finishing.
        // Otherwise dialog is null and dismiss does nothing.
        final Activity act = showLoading && ctx instanceof Activity ? (Activity) ctx : null;
        final ProgressDialog dialog = act != null && !act.isFinishing() ? ProgressDialog.show(act, null, "加载中...") : null;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // enqueue runs the request on OkHttp's background threads. Both callbacks move back to the
        // main thread through handler before touching UI or cb.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(act, dialog);
                        Toast.makeText(appContext, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        // A transport failure has no response, so onError gets null and code 0.
                        cb.onError(call, null, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                JSONObject json = null;
                Exception error = null;
                try {
                    // The body is read and parsed off the main thread. An unreadable or non-JSON
                    // body leaves json null and keeps the exception for onError.
                    json = new JSONObject(response.body().string());
                } catch (IOException | JSONException e) {
                    error = e;
                }
                final JSONObject result = json;
                final Exception ex = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(act, dialog);
                        // optString turns a numeric 0 into "0" too, so both forms succeed. A
                        // missing code gives an empty string, which fails.
                        if (result != null && "0".equals(result.optString("code"))) {
                            cb.onResponse(result, 0);
                            return;
                        }
                        // Without parsed JSON a fixed message is used; otherwise the server's msg
                        // is used. An empty msg skips the toast.
                        String msg = result == null ? "服务器数据异常" : result.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                        }
                        // A parse exception takes precedence; otherwise the message is wrapped in
                        // a new Exception, so onError always receives a non-null error.
                        cb.onError(call, response, ex != null ? ex : new Exception(msg), 0);
                    }
                });
            }
        });
    }

    private static void dismiss(Activity act, ProgressDialog dialog) {
        // dialog is non-null only when act is, since it is created only from an Activity. The
        // isDestroyed check skips dismissing against a destroyed activity.
        if (dialog != null && dialog.isShowing() && !act.isDestroyed()) {
            dialog.dismiss();
        }
    }

    public static void login(Context ctx, boolean showLoading, String phone, String pwd, String openId, String unionId, MStringCallback cb) {
        // Identifiers the caller does not have can be passed as null; post sends them as empty
        // strings.
        post(ctx, showLoading, "login", cb, "phone", phone, "pwd", pwd, "openId", openId, "unionId", unionId);
    }

    public static void wxUserCheck(Context ctx, boolean showLoading, String unionId, MStringCallback cb) {
        post(ctx, showLoading, "wxUserCheck", cb, "unionId", unionId);
    }

    /**
     * Endpoints without a showLoading parameter never show the progress dialog.
     */
    public static void checkUserCode(Context ctx, String phone, MStringCallback cb) {
        post(ctx, false, "checkUserCode", cb, "phone", phone);
    }

    public static void verUserCode(Context ctx, String phone, String code, String type, MStringCallback cb) {
        post(ctx, false, "verUserCode", cb, "phone", phone, "code", code, "type", type);
    }

    /**
     * Even with no pairs of its own, this request carries userId and guid, added by post.
     */
    public static void getSplashAd(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "getSplashAd", cb);
    }

    public static void ifSetPwd(Context ctx, MStringCallback cb) {
        post(ctx, false, "ifSetPwd", cb);
    }

    public static void storeSlideshow(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "storeSlideshow", cb);
    }

    public static void newproducts(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "newproducts", cb);
    }

    public static void getProList(Context ctx, boolean showLoading, int type, MStringCallback cb) {
        // Numeric arguments such as type and page are sent as decimal strings, so page 2 goes out
        // as page=2.
        post(ctx, showLoading, "getProList", cb, "type", String.valueOf(type));
    }

    public static void getCorderAll(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "getCorderAll", cb);
    }

    public static void ShopMenu(Context ctx, String parentId, MStringCallback cb) {
        post(ctx, false, "ShopMenu", cb, "parentId", parentId);
    }

    public static void getGoodsList(Context ctx, boolean showLoading, String shopId, String type, String parent, int page, MStringCallback cb) {
        // Four caller pairs plus userId and guid make six form fields.
        post(ctx, showLoading, "getGoodsList", cb, "shopId", shopId, "type", type, "parent", parent, "page", String.valueOf(page));
    }

    public static void getShopTicketList(Context ctx, String shopId, MStringCallback cb) {
        post(ctx, false, "getShopTicketList", cb, "shopId", shopId);
    }

    public static void getShopTicket(Context ctx, String ticketType, String shopId, MStringCallback cb) {
        post(ctx, false, "getShopTicket", cb, "ticketType", ticketType, "shopId", shopId);
    }

    public static void goodsCarList(Context ctx, boolean showLoading, int page, MStringCallback cb) {
        post(ctx, showLoading, "goodsCarList", cb, "page", String.valueOf(page));
    }

    public static void updateGoodsCar(Context ctx, boolean showLoading, String parent, int num, String specsId, MStringCallback cb) {
        // num is converted with String.valueOf, so a negative count is sent with its minus sign
        // and not checked here.
        post(ctx, showLoading, "updateGoodsCar", cb, "parent", parent, "num", String.valueOf(num), "specsId", specsId);
    }

    public static void deleteBatchGoodsCar(Context ctx, boolean showLoading, String ids, MStringCallback cb) {
        // ids is sent as one field exactly as given; post does no joining, only form encoding.
        post(ctx, showLoading, "deleteBatchGoodsCar", cb, "ids", ids);
    }

    public static void goodsCollectList(Context ctx, boolean showLoading, int page, MStringCallback cb) {
        post(ctx, showLoading, "goodsCollectList", cb, "page", String.valueOf(page));
    }

    public static void myOrderList(Context ctx, boolean showLoading, String buyerStatus, int page, MStringCallback cb) {
        post(ctx, showLoading, "myOrderList", cb, "buyerStatus", buyerStatus, "page", String.valueOf(page));
    }

    public static void noPayOrderList(Context ctx, boolean showLoading, String totalOrderNo, MStringCallback cb) {
        post(ctx, showLoading, "noPayOrderList", cb, "totalOrderNo", totalOrderNo);
    }

    public static void myOrderListDetail(Context ctx, boolean showLoading, String docno, String side, MStringCallback cb) {
        post(ctx, showLoading, "myOrderListDetail", cb, "docno", docno, "side", side);
    }

    public static void doOrder(Context ctx, boolean showLoading, String cando, String docno, MStringCallback cb) {
        post(ctx, showLoading, "doOrder", cb, "cando", cando, "docno", docno);
    }

    public static void getPayWay(Context ctx, String group, String orderNo, MStringCallback cb) {
        post(ctx, false, "getPayWay", cb, "group", group, "orderNo", orderNo);
    }

    public static void payTotalOrder(Context ctx, String orderNo, String payType, String extra, MStringCallback cb) {
        post(ctx, false, "payTotalOrder", cb, "orderNo", orderNo, "payType", payType, "extra", extra);
    }

    public static void myfanOrderList(Context ctx, boolean showLoading, String status, int page, MStringCallback cb) {
        post(ctx, showLoading, "myfanOrderList", cb, "status", status, "page", String.valueOf(page));
    }

    public static void lowerLevelOrderDetails(Context ctx, boolean showLoading, String docno, MStringCallback cb) {
        post(ctx, showLoading, "lowerLevelOrderDetails", cb, "docno", docno);
    }

    public static void lowerLevelNoPayOrder(Context ctx, boolean showLoading, String totalOrderNo, MStringCallback cb) {
        post(ctx, showLoading, "lowerLevelNoPayOrder", cb, "totalOrderNo", totalOrderNo);
    }

    public static void shopStatus(Context ctx, MStringCallback cb) {
        post(ctx, false, "shopStatus", cb);
    }

    public static void shopDel(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "shopDel", cb);
    }

    public static void sendGoods(Context ctx, boolean showLoading, String orderNo, String expCode, String expNumber, MStringCallback cb) {
        post(ctx, showLoading, "sendGoods", cb, "orderNo", orderNo, "expCode", expCode, "expNumber", expNumber);
    }

    public static void contributionIntegralList(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "contributionIntegralList", cb);
    }

    public static void collectIntegral(Context ctx, String shopId, MStringCallback cb) {
        post(ctx, false, "collectIntegral", cb, "shopId", shopId);
    }

    public static void userIndividualAccount(Context ctx, MStringCallback cb) {
        post(ctx, false, "userIndividualAccount", cb);
    }

    public static void friendcontributionIntegralList(Context ctx, boolean showLoading, String friendId, MStringCallback cb) {
        post(ctx, showLoading, "friendcontributionIntegralList", cb, "friendId", friendId);
    }

    public static void contributionCumulative(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "contributionCumulative", cb);
    }

    public static void myRanking(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "myRanking", cb);
    }

    public static void getPriceList(Context ctx, MStringCallback cb) {
        post(ctx, false, "getPriceList", cb);
    }

    public static void mackorder(Context ctx, String rid, String payType, MStringCallback cb) {
        post(ctx, false, "mackorder", cb, "rid", rid, "payType", payType);
    }

    public static void userTicketList(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "userTicketList", cb);
    }

    public static void couponExchange(Context ctx, boolean showLoading, String ticketType, MStringCallback cb) {
        post(ctx, showLoading, "couponExchange", cb, "ticketType", ticketType);
    }

    public static void entityCouponExchange(Context ctx, String code, MStringCallback cb) {
        post(ctx, false, "entityCouponExchange", cb, "code", code);
    }

    public static void ticketList(Context ctx, boolean showLoading, String status, String type, String money, String parttype, String shopGood, int page, MStringCallback cb) {
        // Six filter pairs plus userId and guid make eight fields. Null filters are sent as empty
        // strings, not left out.
        post(ctx, showLoading, "ticketList", cb, "status", status, "type", type, "money", money, "parttype", parttype,
                "shopGood", shopGood, "page", String.valueOf(page));
    }

    public static void toGiveTicket(Context ctx, boolean showLoading, String ticketId, String phone, MStringCallback cb) {
        post(ctx, showLoading, "toGiveTicket", cb, "ticketId", ticketId, "phone", phone);
    }

    public static void userfriendlist(Context ctx, boolean showLoading, int page, MStringCallback cb) {
        post(ctx, showLoading, "userfriendlist", cb, "page", String.valueOf(page));
    }

    public static void searchfriendslist(Context ctx, boolean showLoading, String phone, MStringCallback cb) {
        post(ctx, showLoading, "searchfriendslist", cb, "phone", phone);
    }

    public static void addFriend(Context ctx, boolean showLoading, String friendId, MStringCallback cb) {
        post(ctx, showLoading, "addFriend", cb, "friendId", friendId);
    }

    public static void applyList(Context ctx, boolean showLoading, int page, MStringCallback cb) {
        post(ctx, showLoading, "applyList", cb, "page", String.valueOf(page));
    }

    public static void userMsgCount(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "userMsgCount", cb);
    }

    public static void addressBook(Context ctx, boolean showLoading, String contacts, MStringCallback cb) {
        post(ctx, showLoading, "addressBook", cb, "contacts", contacts);
    }

    public static void getIncome(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "getIncome", cb);
    }

    public static void addresslist(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "addresslist", cb);
    }

    public static void getNews(Context ctx, boolean showLoading, int page, MStringCallback cb) {
        post(ctx, showLoading, "getNews", cb, "page", String.valueOf(page));
    }

    public static void register(Context ctx, boolean showLoading, String phone, String code, String pwd, String openId, String unionId, String nickname, String icon, MStringCallback cb) {
        // Seven caller pairs go into the form in argument order, followed by userId and guid.
        post(ctx, showLoading, "register", cb, "phone", phone, "code", code, "pwd", pwd, "openId", openId, "unionId", unionId,
                "nickname", nickname, "icon", icon);
    }

    public static void forgetPassword(Context ctx, boolean showLoading, String phone, String code, String pwd, MStringCallback cb) {
        post(ctx, showLoading, "forgetPassword", cb, "phone", phone, "code", code, "pwd", pwd);
    }

    public static void changePassword(Context ctx, boolean showLoading, String oldPwd, String newPwd, MStringCallback cb) {
        post(ctx, showLoading, "changePassword", cb, "oldPwd", oldPwd, "newPwd", newPwd);
    }

    public static void setPayPassword(Context ctx, boolean showLoading, String code, String payPwd, MStringCallback cb) {
        post(ctx, showLoading, "setPayPassword", cb, "code", code, "payPwd", payPwd);
    }

    public static void changePayPassword(Context ctx, boolean showLoading, String oldPayPwd, String newPayPwd, MStringCallback cb) {
        post(ctx, showLoading, "changePayPassword", cb, "oldPayPwd", oldPayPwd, "newPayPwd", newPayPwd);
    }

    public static void cash(Context ctx, boolean showLoading, String money, MStringCallback cb) {
        post(ctx, showLoading, "cash", cb, "money", money);
    }

    public static void cashList(Context ctx, boolean showLoading, int page, MStringCallback cb) {
        post(ctx, showLoading, "cashList", cb, "page", String.valueOf(page));
    }

    public static void addAddress(Context ctx, boolean showLoading, String name, String mobilephone, String address, MStringCallback cb) {
        post(ctx, showLoading, "addAddress", cb, "name", name, "mobilephone", mobilephone, "address", address);
    }

    public static void updateAddress(Context ctx, boolean showLoading, String addressId, String name, String mobilephone, String address, MStringCallback cb) {
        post(ctx, showLoading, "updateAddress", cb, "addressId", addressId, "name", name, "mobilephone", mobilephone, "address", address);
    }

    public static void addOrder(Context ctx, boolean showLoading, String goods, String addressId, String ticketId, MStringCallback cb) {
        post(ctx, showLoading, "addOrder", cb, "goods", goods, "addressId", addressId, "ticketId", ticketId);
    }

    public static void searchGoods(Context ctx, boolean showLoading, String keyword, String type, int page, MStringCallback cb) {
        post(ctx, showLoading, "searchGoods", cb, "keyword", keyword, "type", type, "page", String.valueOf(page));
    }

    public static void agreeFriend(Context ctx, boolean showLoading, String friendId, MStringCallback cb) {
        post(ctx, showLoading, "agreeFriend", cb, "friendId", friendId);
    }

    public static void shopOrderList(Context ctx, boolean showLoading, String status, int page, MStringCallback cb) {
        post(ctx, showLoading, "shopOrderList", cb, "status", status, "page", String.valueOf(page));
    }

    public static void updateNickname(Context ctx, boolean showLoading, String memname, MStringCallback cb) {
        post(ctx, showLoading, "updateNickname", cb, "memname", memname);
    }

    public static void expressList(Context ctx, boolean showLoading, MStringCallback cb) {
        post(ctx, showLoading, "expressList", cb);
    }

    public static void userMsgList(Context ctx, boolean showLoading, int page, MStringCallback cb) {
        // Paged like the other list endpoints: page goes out as a decimal string, next to userId
        // and guid.
        post(ctx, showLoading, "userMsgList", cb, "page", String.valueOf(page));
    }
}
