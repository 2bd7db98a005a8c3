/*
 * Shows region names in a grid and colours each cell by the grid's own check state rather than by
 * a field of its own. The adapter holds the StaticGridView it serves. A cell's highlight therefore
 * changes only when the grid rebinds that cell after its checked item changes.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.Province;
import com.selvevan.hzh.ui.StaticGridView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Region names in the drop-down grid; the entry checked in the grid is highlighted.
 */
public class ProvinceAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<Province> list;
    /**
     * The grid this adapter feeds; its isItemChecked is read on every bind.
     */
    private StaticGridView grid;

    public ProvinceAdapter2(Context context, ArrayList<Province> list, StaticGridView grid) {
        if (list == null)
            this.list = new ArrayList<>();
        else
            this.list = list;
        this.context = context;
        this.grid = grid;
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
            view = LayoutInflater.from(context).inflate(R.layout.row_province2, viewGroup, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameText.setText(list.get(position).getSname());
        // Checked cells get the app colour behind white text, and other cells white behind black.
        // Both branches set both colours because a recycled cell keeps whatever the last bind gave
        // it. Example: with position 2 checked, cell 2 is app-coloured, and a view reused for cell
        // 5 goes back to white.
        if (grid.isItemChecked(position)) {
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.app_color));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
        }
        return view;
    }

    public static class ViewHolder {
        TextView nameText;
    }
}
