/*
 * Binds sub-category names to plain text rows and reuses each inflated row through a ViewHolder
 * kept in the tag; unlike ShopTypeAdapter it keeps no selection or highlight state.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.ShopMenu;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Sub-categories of the selected top-level category.
 */
public class ShopTypeAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<ShopMenu> list;

    /**
     * A null list is replaced by an empty one; otherwise the caller's list is used directly, so
     * the caller's changes to it appear once the list is redrawn.
     */
    public ShopTypeAdapter2(Context context, ArrayList<ShopMenu> list) {
        if (list == null)
            this.list = new ArrayList<>();
        else
            this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_shop_type2, viewGroup, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the name is bound, so a recycled row needs nothing else reset.
        holder.nameText.setText(list.get(position).getName());
        return view;
    }

    public static class ViewHolder {
        TextView nameText;
    }
}
