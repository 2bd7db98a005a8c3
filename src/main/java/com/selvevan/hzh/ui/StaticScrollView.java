/*
 * Extends ScrollView without adding behavior; both constructors pass straight to ScrollView, so it
 * can be inflated from layout XML with or without a default style.
 */
package com.selvevan.hzh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class StaticScrollView extends ScrollView {

    public StaticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
