/*
 * Lists top-level shop categories and draws the checked one differently. The adapter keeps a
 * reference to the XListView and asks it on every bind whether the row is checked. The highlight
 * therefore follows the list view's choice state and changes only when rows are rebound.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.ShopMenu;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Top-level categories. The checked entry is highlighted. The host checks entries by data index
 * (setItemChecked(position - 1) for a click at list position), so the check state is read with
 * the data index too, not the header-shifted list position.
 */
public class ShopTypeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShopMenu> list;
    /**
     * Source of the check state read in getView; this adapter never changes that state.
     */
    private XListView lv;

    public ShopTypeAdapter(Context context, ArrayList<ShopMenu> list, XListView lv) {
        if (list == null)
            this.list = new ArrayList<>();
        else
            this.list = list;
        this.context = context;
        this.lv = lv;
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
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_shop_type, viewGroup, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameText.setText(list.get(position).getName());
        // position here is the data index passed to getView, the same index the host checks.
        // Checked rows get a white background and app-colour text; others go transparent with
        // black text. Both branches set both values because rows are recycled.
        if (lv.isItemChecked(position)) {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.app_color));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
        }
        return view;
    }

    public static class ViewHolder {
        TextView nameText;
    }
}
