/*
 * Binds region entries to grid cells that show a name and an icon loaded from the network. Views
 * are reused through a ViewHolder kept in the tag. An entry whose image URL is null or empty hides
 * the icon instead of loading it.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.Province;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Region menu cells: icon and name. An entry without an icon (the trailing "更多") shows only
 * its name.
 */
public class ProvinceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Province> list;

    public ProvinceAdapter(Context context, ArrayList<Province> list) {
        // A null list is swapped for an empty one, so the adapter reports zero cells.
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
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated against the parent without attaching, so the cell takes the parent's layout
            // params while the adapter view adds it itself.
            view = LayoutInflater.from(context).inflate(R.layout.row_province, viewGroup, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.iconImage = (NetImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Province province = list.get(position);
        holder.nameText.setText(province.getSname());
        // INVISIBLE keeps the icon's space so cells stay aligned; the VISIBLE branch is needed
        // because a recycled cell may have been hidden for an earlier entry.
        if (province.getImgurl() == null || province.getImgurl().equals("")) {
            holder.iconImage.setVisibility(View.INVISIBLE);
        } else {
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.iconImage.setImageUrlForNewGoods(province.getImgurl());
        }
        return view;
    }

    public static class ViewHolder {
        TextView nameText;
        NetImageView iconImage;
    }
}
