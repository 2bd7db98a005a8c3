package com.selvevan.hzh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title-bar button that shows either text or an icon (drawn left of any text).
 */
public class ImageTextView extends TextView {

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
