/*
 * Changes the payment password using the parent's screen and callback. It hides the confirmation
 * field and sends both values, MD5 applied twice, with no match check.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;

import com.selvevan.hzh.utils.MD5Util;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

/**
 * 修改支付密码：同修改登录密码，不用再次输入新密码
 */
public class ChangePayPasswordActivity extends ChangePasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq.find(R.id.titlebar_title).text("修改支付密码");
        aq.find(R.id.et_new2).gone();
    }

    @Override
    protected void change(String oldPwd, String newPwd) {
        Global.changePayPassword(this, true, MD5Util.MD5(MD5Util.MD5(oldPwd)), MD5Util.MD5(MD5Util.MD5(newPwd)), callback);
    }
}
