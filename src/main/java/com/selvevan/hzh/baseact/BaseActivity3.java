package com.selvevan.hzh.baseact;

import android.os.Bundle;

import com.selvevan.hzh.utils.StatusBarUtil;

// Draws under a transparent status bar with dark icons (light headers).
public class BaseActivity3 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this, true);
    }
}
