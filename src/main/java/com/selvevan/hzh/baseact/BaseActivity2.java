package com.selvevan.hzh.baseact;

import android.os.Bundle;

import com.selvevan.hzh.utils.StatusBarUtil;

// Draws under a transparent status bar with light icons (dark headers).
public class BaseActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this, false);
    }
}
