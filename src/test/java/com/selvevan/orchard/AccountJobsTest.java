/*
 * End-to-end Robolectric tests of the account, security and payment screens. Each test opens an
 * activity through the AppTestBase helpers, types into its fields and clicks, then waits for the
 * local shop server's asynchronous replies. It then checks the next started intent, toasts,
 * Global's current user and the server's stored rows. Multi-screen flows pass each started intent
 * into open, so extras travel between screens as they do in the app. Stored passwords are compared
 * against a double MD5 of the typed text. The WeChat identity and the PayTask result are static
 * and are reset after every test.
 */
package com.selvevan.orchard;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.selvevan.hzh.activities.ChangePasswordActivity;
import com.selvevan.hzh.activities.ForgetPasswordActivity;
import com.selvevan.hzh.activities.ForgetPayPasswordActivity;
import com.selvevan.hzh.activities.LoginActivity;
import com.selvevan.hzh.activities.MainActivity;
import com.selvevan.hzh.activities.AdActivity;
import com.selvevan.hzh.activities.MessageActivity;
import com.selvevan.hzh.activities.MyInfoActivity;
import com.selvevan.hzh.activities.QuickPickupActivity;
import com.selvevan.hzh.activities.RegisterActivity;
import com.selvevan.hzh.activities.RegisterCodeActivity;
import com.selvevan.hzh.activities.RegisterPhoneActivity;
import com.selvevan.hzh.activities.SafetyActivity;
import com.selvevan.hzh.activities.SettingActivity;
import com.selvevan.hzh.activities.WxCodeActivity;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.MD5Util;
import com.selvevan.orchard.wxapi.AppRegister;
import com.selvevan.orchard.wxapi.WXEntryActivity;
import com.selvevan.orchard.wxapi.WXPayEntryActivity;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTestBase {

    @Test
    public void loginWithPhoneAndPasswordOpensTheAdAndCachesTheUser() throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        // The click only sends a request, so the test must wait before it can read any started
        // intent.
        login.findViewById(R.id.btn_login).performClick();
        // Login completes only after the server reply is handled on the main looper, so the test
        // waits for the activity to finish before reading what it started.
        await(() -> login.isFinishing());
        Intent next = nextStarted(login);
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", Global.getUserInstance().getUserId());
        // Clearing the in-memory user and then reading it again expects guid-1001 back, which
        // checks that login stored the user where Global can load it from.
        Global.setUserInstance(null);
        assertEquals("guid-1001", Global.getUserInstance().getGuid());
    }

    @Test
    public void anUnknownPasswordShowsTheServersMessageAndStays() throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A rejected login only shows a toast, so the toast is the signal to stop waiting. settle
        // then drains any later replies before the test checks that the screen stayed open and no
        // user was set.
        await(() -> lastToast() != null);
        settle();
        assertFalse(login.isFinishing());
        assertNull(Global.getUserInstance());
    }

    @After
    public void resetStandIns() {
        // Both values are static and would otherwise carry into the next test, so each test sets
        // only what it needs.
        Wechat.setIdentity(null, null, null, null);
        PayTask.resultForTests = null;
    }

    private Intent started(final Activity from, Class<?> cls) throws Exception {
        // A one-element array lets the lambda hand back the intent, since a lambda may only
        // capture effectively final locals. nextStarted removes each intent it returns, so the
        // same intent is never read twice.
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(from)) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Passwords reach the server row as MD5 of MD5, so expected values are built the same way. For
     * example, md5md5("654321") is compared with the row's password field below.
     */
    private static String md5md5(String plain) {
        return MD5Util.MD5(MD5Util.MD5(plain));
    }

    @Test
    public void anUnboundWechatUserRegistersANewPhoneAndIsLoggedIn() throws Exception {
        // This union id matches no seeded user, so the WeChat login sends the user to phone
        // registration instead of logging in.
        Wechat.setIdentity("小明", "http://127.0.0.1/icon.png", "wx-open-9", "wx-union-9");
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_wx).performClick();
        // Opening each next screen with the intent the previous screen started carries extras,
        // such as the WeChat identity, through the flow.
        RegisterPhoneActivity phone = open(RegisterPhoneActivity.class, started(login, RegisterPhoneActivity.class));
        type(phone, R.id.et2, "13900000009");
        phone.findViewById(R.id.btn_next).performClick();
        RegisterActivity register = open(RegisterActivity.class, started(phone, RegisterActivity.class));
        // The code is read back from the server, which records the code issued for this phone when
        // Next was pressed.
        type(register, R.id.et_code, server.smsCode("13900000009"));
        type(register, R.id.et_pwd, "654321");
        type(register, R.id.et_pwd2, "654321");
        register.findViewById(R.id.btn_ok).performClick();
        started(register, MainActivity.class);
        assertEquals("13900000009", Global.getUserInstance().getPhone());
        // The new row must carry the WeChat union id, which shows the identity from the first
        // screen reached the registration request.
        assertEquals("wx-union-9", row("users", "phone", "13900000009").getString("unionId"));
        assertEquals(md5md5("654321"), row("users", "phone", "13900000009").getString("password"));
    }

    @Test
    public void aBoundWechatIdentityLogsItsUserIn() throws Exception {
        // This union id belongs to seeded user 1001, so the same click logs straight in and lands
        // on the ad screen instead of registration.
        Wechat.setIdentity("张三", "http://127.0.0.1/icon.png", "wx-open-1001", "wx-union-1001");
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_wx).performClick();
        started(login, AdActivity.class);
        assertEquals("1001", Global.getUserInstance().getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aRegisteredPhoneSignsInWithTheSmsCode() throws Exception {
        // The extras have the shape a WeChat login passes. Because 13800000003 is already
        // registered, Next leads to the SMS-code screen rather than to RegisterActivity.
        RegisterPhoneActivity phone = open(RegisterPhoneActivity.class, new Intent().putExtra("userName", "王五")
                .putExtra("userIcon", "http://127.0.0.1/icon.png").putExtra("unionid", "wx-union-3").putExtra("openid", "wx-open-3"));
        type(phone, R.id.et2, "13800000003");
        phone.findViewById(R.id.btn_next).performClick();
        RegisterCodeActivity code = open(RegisterCodeActivity.class, started(phone, RegisterCodeActivity.class));
        type(code, R.id.et3, server.smsCode("13800000003"));
        code.findViewById(R.id.btn_next).performClick();
        started(code, MainActivity.class);
        // Clearing the in-memory user before reading it again checks that sign-in stored user 1003
        // where Global can reload it.
        Global.setUserInstance(null);
        assertEquals("1003", Global.getUserInstance().getUserId());
        assertEquals("wx-union-3", row("users", "userId", "1003").getString("unionId"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, "13800000002");
        forget.findViewById(R.id.btn_code).performClick();
        // Sending the code is asynchronous, and smsCode stays null until the server has handled
        // the request, so typing it any earlier would enter null.
        await(() -> server.smsCode("13800000002") != null);
        type(forget, R.id.et_code, server.smsCode("13800000002"));
        type(forget, R.id.et_pwd, "abcdef");
        forget.findViewById(R.id.btn_ok).performClick();
        await(forget::isFinishing);
        assertEquals(md5md5("abcdef"), row("users", "phone", "13800000002").getString("password"));
    }

    @Test
    public void settingAPayPasswordWithTheSmsCodeOffersForgetPayPassword() throws Exception {
        login("13800000003");
        SafetyActivity safety = open(SafetyActivity.class);
        // r2 gets its click listener only after the screen's own asynchronous work, so a click
        // before that would do nothing.
        await(() -> safety.findViewById(R.id.r2).hasOnClickListeners());
        safety.findViewById(R.id.r2).performClick();
        Intent toSet = started(safety, ForgetPayPasswordActivity.class);
        ForgetPayPasswordActivity set = open(ForgetPayPasswordActivity.class, toSet);
        set.findViewById(R.id.btn_code).performClick();
        await(() -> server.smsCode("13800000003") != null);
        type(set, R.id.et_code, server.smsCode("13800000003"));
        type(set, R.id.et_pwd, "666666");
        set.findViewById(R.id.btn_ok).performClick();
        await(set::isFinishing);
        // The pay-password screen finishes with result code 100. Robolectric does not pass results
        // between separately built activities, so receiveResult delivers it to SafetyActivity by
        // hand, and that is what makes r3 visible.
        assertEquals(100, shadowOf(set).getResultCode());
        assertEquals(md5md5("666666"), row("users", "userId", "1003").getString("payPwd"));
        shadowOf(safety).receiveResult(toSet, 100, null);
        await(() -> safety.findViewById(R.id.r3).getVisibility() == View.VISIBLE);
    }

    @Test
    public void changingTheLoginPasswordClosesSafety() throws Exception {
        login("13800000003");
        SafetyActivity safety = open(SafetyActivity.class);
        safety.findViewById(R.id.r4).performClick();
        Intent toChange = started(safety, ChangePasswordActivity.class);
        ChangePasswordActivity change = open(ChangePasswordActivity.class, toChange);
        type(change, R.id.et_old, PASSWORD);
        type(change, R.id.et_new, "abc123");
        type(change, R.id.et_new2, "abc123");
        change.findViewById(R.id.btn_ok).performClick();
        await(change::isFinishing);
        // SafetyActivity reacts to result code 200 from the change screen by finishing itself,
        // which receiveResult below triggers.
        assertEquals(200, shadowOf(change).getResultCode());
        assertEquals(md5md5("abc123"), row("users", "userId", "1003").getString("password"));
        shadowOf(safety).receiveResult(toChange, 200, null);
        assertTrue(safety.isFinishing());
    }

    @Test
    public void aWechatPaymentResultClosesQuickPickup() throws Exception {
        login("13800000001");
        QuickPickupActivity pickup = open(QuickPickupActivity.class);
        // The response is built under the keys the WeChat SDK reads, so the entry activity handles
        // it on creation. QuickPickupActivity finishing shows the result also reached the screen
        // that was already open.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 5)
                .putExtra("_wxapi_baseresp_errcode", 0).putExtra("_wxapi_payresp_extdata", "1"));
        assertEquals("支付成功", lastToast());
        assertTrue(entry.isFinishing());
        assertTrue(pickup.isFinishing());
    }

    @Test
    public void onlyAnAlipaySuccessClosesQuickPickup() throws Exception {
        login("13800000001");
        QuickPickupActivity pickup = open(QuickPickupActivity.class);
        final ListView ways = pickup.findViewById(R.id.slv);
        // The payment ways load asynchronously. Position 1 is then chosen, the way whose outcome
        // PayTask.resultForTests decides in this test.
        await(() -> ways.getAdapter() != null && ways.getAdapter().getCount() == 2);
        ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
        pickup.findViewById(R.id.tv_pay).performClick();
        // With no PayTask result set, the payment fails and the screen stays open. Only
        // resultStatus 9000 on the second attempt closes it.
        await(() -> "支付失败".equals(lastToast()));
        assertFalse(pickup.isFinishing());
        PayTask.resultForTests = Collections.singletonMap("resultStatus", "9000");
        pickup.findViewById(R.id.tv_pay).performClick();
        await(pickup::isFinishing);
        assertEquals("支付成功", lastToast());
    }

    @Test
    public void wechatEntryOpensTheAppAndTheRegistrationRuns() throws Exception {
        WXEntryActivity entry = open(WXEntryActivity.class);
        // An empty media message is enough for the entry activity to start the login screen.
        entry.onGetMessageFromWXReq(new WXMediaMessage());
        assertEquals(LoginActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
        // No assertion follows, so the call only has to complete without throwing.
        new AppRegister().onReceive(RuntimeEnvironment.getApplication(), new Intent());
    }

    @Test
    public void copyingTheWechatIdPutsItOnTheClipboard() {
        WxCodeActivity wx = open(WxCodeActivity.class);
        wx.findViewById(R.id.rel_copy).performClick();
        ClipboardManager cm = (ClipboardManager) wx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first clip item as text and compares it with the WeChat id the screen copies.
        assertEquals("example-service", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());
    }

    @Test
    public void loggingOutInSettingsForgetsTheUserAndOpensLogin() throws Exception {
        login("13800000001");
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.r2).performClick();
        Intent next = nextStarted(setting);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking with both flags checks that the login screen starts a new task and clears the
        // old one, whatever other flags are also set.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, next.getFlags() & clear);
        assertNull(Global.getUserInstance());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void myNewNicknameIsSavedAndMyMessagesAreListed() throws Exception {
        login("13800000001");
        MyInfoActivity info = open(MyInfoActivity.class);
        type(info, R.id.et_name, "果农");
        info.findViewById(R.id.btn_ok).performClick();
        await(info::isFinishing);
        // The server row's memname field holds the nickname. Clearing and reloading the user then
        // checks that the cached copy was updated too.
        assertEquals("果农", row("users", "userId", "1001").getString("memname"));
        Global.setUserInstance(null);
        assertEquals("果农", Global.getUserInstance().getMemname());
        MessageActivity messages = open(MessageActivity.class);
        final XListView lv = messages.findViewById(R.id.lv);
        // XListView counts its header and footer views, so they are subtracted to get the 2
        // message rows. The first data row sits directly after the headers.
        await(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
        assertEquals("订单已发货", ((Map<?, ?>) lv.getItemAtPosition(lv.getHeaderViewsCount())).get("title"));
        // With rows present, the empty-state text must be hidden.
        assertEquals(View.GONE, messages.findViewById(R.id.tv_empty).getVisibility());
    }
}
