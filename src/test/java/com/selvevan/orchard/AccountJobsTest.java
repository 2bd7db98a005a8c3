package com.selvevan.orchard;

import android.content.Intent;
import android.widget.EditText;

import com.selvevan.hzh.activities.LoginActivity;
import com.selvevan.hzh.activities.MainActivity;
import com.selvevan.hzh.activities.AdActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountJobsTest extends AppTestBase {

    @Test
    public void loginWithPhoneAndPasswordOpensTheAdAndCachesTheUser() throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        await(() -> login.isFinishing());
        Intent next = nextStarted(login);
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", Global.getUserInstance().getUserId());
        Global.setUserInstance(null);
        assertEquals("guid-1001", Global.getUserInstance().getGuid());
    }

    @Test
    public void anUnknownPasswordShowsTheServersMessageAndStays() throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> lastToast() != null);
        settle();
        assertFalse(login.isFinishing());
        assertNull(Global.getUserInstance());
    }
}
