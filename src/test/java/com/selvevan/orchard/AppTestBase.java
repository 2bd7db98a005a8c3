/*
 * Shared Robolectric harness. Before each test it starts the local shop server on port 8089 and
 * resets Global, and after each test it stops the server. Helpers open fully set-up activities and
 * read started intents, toasts and server rows. await lets replies from OkHttp threads run on the
 * main looper, and login signs a seeded user in through Global without the login screen.
 */
package com.selvevan.orchard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.User;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Response;
import shopserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the shop-server replacement for each test and drives the app's main looper while replies arrive. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The plain password the seeded users in these tests log in with. The server sees it as MD5 of
     * MD5.
     */
    protected static final String PASSWORD = "123456";
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(8089);
        // Clearing the static user before init keeps one test's login from reaching the next.
        Global.setUserInstance(null);
        Global.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds (replies come from OkHttp's threads). */
    protected void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s. Each round runs every task queued on the main looper, then sleeps
        // 10 ms so network threads can post more.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Waits until no request is in flight: the looper idles a while with nothing new. */
    protected void settle() throws Exception {
        // Thirty rounds of 10 ms give about 300 ms of idling, with no early exit.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs a seeded user in through Global, as LoginActivity does, and makes it the app's user (bound to WeChat). */
    protected User login(String phone) throws Exception {
        JSONObject seeded = row("users", "phone", phone);
        // A row without a unionId gets one built from the phone, for example wx-union-13800000003.
        if (seeded.optString("unionId").isEmpty()) seeded.put("unionId", "wx-union-" + phone);
        final JSONObject[] reply = new JSONObject[1];
        // onError does nothing, so a failed login shows up as the await below timing out.
        Global.login(RuntimeEnvironment.getApplication(), false, phone, MD5Util.MD5(MD5Util.MD5(PASSWORD)), "", "", new MStringCallback() {
            public void onError(Call call, Response response, Exception e, int id) {
            }

            public void onResponse(JSONObject response, int id) {
                reply[0] = response;
            }

            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
        await(() -> reply[0] != null);
        // The reply's data field is parsed into the User, which is then set as current, cached by
        // userId and saved with the hashed password.
        User user = JsonUtils.parse2Obj(reply[0].getString("data"), User.class);
        Global.setUserInstance(user);
        Global.writeCachedUserInfo(user.getUserId(), user);
        Global.keepLoginInfo(phone, MD5Util.MD5(MD5Util.MD5(PASSWORD)), user.getUserId());
        return user;
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, so its views and listeners
        // exist when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    protected Intent nextStarted(Activity activity) {
        // Returns and removes the oldest unread started intent, or null when none is queued.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** A row of a server table whose field has the value. */
    protected JSONObject row(String table, String field, String value) throws Exception {
        JSONArray rows = server.data().getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(field))) return rows.getJSONObject(i);
        }
        // Returns null when no row matches. When several rows match, the first one wins.
        return null;
    }
}
