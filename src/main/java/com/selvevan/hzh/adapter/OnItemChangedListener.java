package com.selvevan.hzh.adapter;

/**
 * Cart row changes: the check box of a row, or its quantity.
 */
public interface OnItemChangedListener {
    void onItemCheckChanged(int position, boolean itemIsChecked);

    void onItemChanged(int position);
}
