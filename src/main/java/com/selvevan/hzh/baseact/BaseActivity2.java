package com.selvevan.hzh.baseact;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.selvevan.hzh.utils.StatusBarUtil;

// Draws under a transparent status bar with light icons (dark headers).
public class BaseActivity2 extends BaseActivity {

    protected AQuery query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = aq;
        StatusBarUtil.setTransparent(this, false);
    }
}
