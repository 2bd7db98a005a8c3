/*
 * Tests of rules shared across the app. Global's request methods report through an
 * MStringCallback, which the Reply class records. A stale session and a network failure must reach
 * onError only, with the matching toast. JsonUtils must parse both empty and filled message lists.
 * A wrong SMS code or a wrong old pay password must show the server's message, keep the user on
 * the screen and leave server data unchanged.
 */
package com.selvevan.orchard;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.selvevan.hzh.activities.ChangePayPasswordActivity;
import com.selvevan.hzh.activities.RegisterCodeActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Message;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CoreRulesTest extends AppTestBase {

    /** Keeps what Global handed to the callback. */
    private static class Reply extends MStringCallback {
        /**
         * Exactly one of json and error is expected to be set per call. Tests wait on the one they
         * expect and assert the other is still null. parseNetworkResponse returns null here.
         */
        JSONObject json;
        Exception error;

        @Override
        public void onError(Call call, Response response, Exception e, int id) {
            error = e;
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            json = response;
        }

        @Override
        public JSONObject parseNetworkResponse(Response response, int id) {
            return null;
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aStaleSessionIsRefusedAndOnlyOnErrorHearsOfIt() throws Exception {
        login("13800000001");
        // Replacing the guid on the server leaves the client holding a guid the server no longer
        // accepts.
        row("users", "userId", "1001").put("guid", "guid-other-device");
        final Reply reply = new Reply();
        Global.getIncome(ctx, false, reply);
        await(() -> reply.error != null);
        assertNull(reply.json);
        assertEquals("登录已失效", lastToast());
    }

    @Test
    public void aNetworkErrorReachesOnError() throws Exception {
        // The server is stopped so the login request cannot connect.
        server.stop();
        final Reply reply = new Reply();
        // The password is sent as MD5 applied twice.
        Global.login(ctx, false, "13800000001", MD5Util.MD5(MD5Util.MD5(PASSWORD)), "", "", reply);
        await(() -> reply.error != null);
        // The server is restarted before the assertions, so a failing assertion cannot leave it
        // down for later tests.
        server = ShopServer.start(8089);
        assertNull(reply.json);
        assertEquals("网络连接失败，请稍后重试", lastToast());
    }

    @Test
    public void jsonUtilsReadsEmptyAndFilledReplies() throws Exception {
        // Both an empty string and an empty JSON array give an empty list rather than an
        // exception.
        assertTrue(JsonUtils.getMessage("").isEmpty());
        assertTrue(JsonUtils.getMessage("[]").isEmpty());
        login("13800000001");
        final Reply reply = new Reply();
        Global.userMsgList(ctx, false, 1, reply);
        await(() -> reply.json != null);
        // Only the reply's data field holds the message array that JsonUtils parses.
        ArrayList<Message> list = JsonUtils.getMessage(reply.json.getString("data"));
        assertEquals(2, list.size());
        assertEquals("欢迎", list.get(1).getTitle());
        assertNull(reply.error);
    }

    @Test
    public void aWrongSmsCodeOrOldPayPasswordShowsTheServersMessageAndStays() throws Exception {
        RegisterCodeActivity code = open(RegisterCodeActivity.class, new Intent().putExtra("tel", "13800000003").putExtra("status", "1"));
        ((EditText) code.findViewById(R.id.et2)).setText("13800000003");
        code.findViewById(R.id.btn21).performClick();
        // Waiting until the server has recorded a code for this number makes sure the wrong code
        // is checked against a real one.
        await(() -> server.smsCode("13800000003") != null);
        ((EditText) code.findViewById(R.id.et3)).setText("wrong1");
        code.findViewById(R.id.btn_next).performClick();
        await(() -> "验证码错误".equals(lastToast()));
        // After settling, no activity was started and no user is logged in, so the wrong code
        // created no session.
        settle();
        assertNull(nextStarted(code));
        assertNull(Global.getUserInstance());
        login("13800000002");
        ChangePayPasswordActivity change = open(ChangePayPasswordActivity.class);
        ((EditText) change.findViewById(R.id.et_old)).setText("111111");
        ((EditText) change.findViewById(R.id.et_new)).setText("222222");
        change.findViewById(R.id.btn_ok).performClick();
        await(() -> "原支付密码错误".equals(lastToast()));
        assertFalse(change.isFinishing());
        // The stored pay password is still MD5 applied twice to 888888, so the failed change did
        // not touch it.
        assertEquals(MD5Util.MD5(MD5Util.MD5("888888")), row("users", "userId", "1002").getString("payPwd"));
    }
}
