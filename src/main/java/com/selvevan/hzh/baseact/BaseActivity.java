/*
 * Supplies shared plumbing for the app's activities: global setup and an AQuery helper at
 * creation, forwarding of permission results, starting other screens, toasts, one reusable loading
 * dialog, hiding the keyboard and logging out. goTo, the toasts, the loading helpers and goOut
 * post their work with runOnUiThread, so they can be called from worker threads. goToForResult and
 * hideSoftInput act on the calling thread directly.
 */
package com.selvevan.hzh.baseact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.selvevan.hzh.activities.LoginActivity;
import com.selvevan.hzh.utils.PermissionUtil;
import com.selvevan.orchard.Global;

public class BaseActivity extends Activity {

    protected AQuery aq;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Global.init runs before the framework's onCreate, so it is done before any subclass code
        // that follows super.onCreate.
        Global.init(this);
        super.onCreate(savedInstanceState);
        aq = new AQuery(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the grant results are passed on; the permission names are
        // dropped.
        PermissionUtil.onRequestPermissionsResult(requestCode, grantResults);
    }

    protected void goTo(Class<?> cls) {
        goTo(cls, new Intent());
    }

    protected void goTo(Class<?> cls, final Intent intent) {
        // setClass rewrites the caller's intent in place and keeps its extras and flags.
        intent.setClass(this, cls);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        });
    }

    protected void goToForResult(Class<?> cls, int requestCode) {
        goToForResult(cls, new Intent(), requestCode);
    }

    protected void goToForResult(Class<?> cls, Intent intent, int requestCode) {
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused, so repeated calls never stack dialogs,
                // and one dismissLoading hides it. The isFinishing check avoids showing a window
                // for an activity that is closing.
                if (loading == null) {
                    loading = new ProgressDialog(BaseActivity.this);
                    loading.setMessage("加载中...");
                }
                if (!loading.isShowing() && !isFinishing()) {
                    loading.show();
                }
            }
        });
    }

    protected void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the dialog was never made or is already hidden.
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }
        });
    }

    protected void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void goOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Global.logout(BaseActivity.this);
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
                // cannot return to a signed-in screen; finish closes this one too.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
