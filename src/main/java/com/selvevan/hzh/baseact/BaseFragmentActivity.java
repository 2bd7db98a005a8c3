/*
 * Gives FragmentActivity screens the same creation setup as BaseActivity, with Global.init before
 * the framework's onCreate and an AQuery helper, plus shortcuts for starting activities.
 */
package com.selvevan.hzh.baseact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.androidquery.AQuery;
import com.selvevan.orchard.Global;

public class BaseFragmentActivity extends FragmentActivity {

    protected AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Global.init(this);
        super.onCreate(savedInstanceState);
        aq = new AQuery(this);
    }

    protected void goTo(Class<?> cls) {
        // Unlike BaseActivity.goTo, this starts the activity directly on the calling thread and
        // carries no extras.
        startActivity(new Intent(this, cls));
    }

    protected void goToForResult(Class<?> cls, int requestCode) {
        goToForResult(cls, new Intent(), requestCode);
    }

    protected void goToForResult(Class<?> cls, Intent intent, int requestCode) {
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
    }
}
