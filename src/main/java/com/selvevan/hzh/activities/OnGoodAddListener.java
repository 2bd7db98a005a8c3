/*
 * Callback fired when a good is added, with the good and its view.
 */
package com.selvevan.hzh.activities;

import android.view.View;

import com.selvevan.hzh.entities.Good;

public interface OnGoodAddListener {
    void onGoodAdd(Good good, View view);
}
