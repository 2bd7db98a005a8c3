/*
 * Holds an id, title and icon; the package-private constructor means only code in this package
 * creates items.
 */
package com.selvevan.hzh.ui;

import android.graphics.drawable.Drawable;

/**
 * One entry of {@link PopupMenuForSearch}.
 */
public class MenuItem {

    private final int itemId;
    /**
     * Package-private so PopupMenuForSearch reads title and icon directly without getters.
     */
    final String title;
    final Drawable icon;

    MenuItem(int itemId, String title, Drawable icon) {
        this.itemId = itemId;
        this.title = title;
        this.icon = icon;
    }

    public int getItemId() {
        return itemId;
    }
}
