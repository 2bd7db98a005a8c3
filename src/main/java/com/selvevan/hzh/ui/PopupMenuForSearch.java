/*
 * Keeps menu items in insertion order and, on each showDropDown, builds a fresh vertical list of
 * text rows with icons inside a PopupWindow placed below the anchor. Tapping a row closes the
 * popup and passes that row's MenuItem to the listener.
 */
package com.selvevan.hzh.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Drop-down list of search types under an anchor view.
 */
public class PopupMenuForSearch {

    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem item);
    }

    private final Context context;
    private final ArrayList<MenuItem> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * Replaced on each showDropDown; a row click dismisses whichever popup this field holds at the
     * time of the tap.
     */
    private PopupWindow popupWindow;

    public PopupMenuForSearch(Context context) {
        this.context = context;
    }

    public void add(int itemId, String title, android.graphics.drawable.Drawable icon) {
        items.add(new MenuItem(itemId, title, icon));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void showDropDown(View anchor) {
        float density = context.getResources().getDisplayMetrics().density;
        // dp sizes are turned into pixels by truncation: at density 2.5, pad is 25 and the icon
        // 50.
        int pad = (int) (10 * density);
        int iconSize = (int) (20 * density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final MenuItem item : items) {
            TextView tv = new TextView(context);
            tv.setText(item.title);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(pad, pad, pad * 2, pad);
            // Every item needs a non-null icon, since its bounds are set here; the same Drawable
            // is reused on later calls.
            item.icon.setBounds(0, 0, iconSize, iconSize);
            tv.setCompoundDrawables(item.icon, null, null, null);
            tv.setCompoundDrawablePadding(pad / 2);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // A listener must be set before any row is tapped, as it is called without a
                    // null check.
                    listener.onItemSelected(item);
                }
            });
            list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Focusable, with a background and outside touches enabled, so a tap outside the list
        // closes the popup.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }
}
