package com.selvevan.hzh.ui;

import android.content.Context;

import me.dkzwm.widget.srl.extra.header.MaterialHeader;

/**
 * The app's refresh header for MaterialSmoothRefreshLayout.
 */
public class MyMaterialHeader extends MaterialHeader {

    public MyMaterialHeader(Context context) {
        super(context);
    }
}
