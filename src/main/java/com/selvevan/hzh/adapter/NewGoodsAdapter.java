/*
 * Adapts a list of NewGoods objects to home page cells showing an image, name and price. Cells are
 * recycled through a ViewHolder stored in the view tag, and a null list becomes an empty one so
 * getCount returns 0.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.NewGoods;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * New goods cells on the home page: image, name and price.
 */
public class NewGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller; appended items show after notifyDataSetChanged.
     */
    private ArrayList<NewGoods> list;

    public NewGoodsAdapter(Context context, ArrayList<NewGoods> list) {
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
        // A new cell is inflated and searched once; recycled cells take the holder from their tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_new_goods, viewGroup, false);
            holder.iconImage = (NetImageView) view.findViewById(R.id.iv_icon);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.priceText = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        NewGoods goods = list.get(position);
        holder.nameText.setText(goods.getGoodsName());
        // The price is concatenated raw after the yuan sign, so a null price reads ¥null.
        holder.priceText.setText("¥" + goods.getPrice());
        // Set on every bind so a reused cell never shows an earlier image.
        holder.iconImage.setImageUrlForNewGoods(goods.getImgurl());
        return view;
    }

    public static class ViewHolder {
        NetImageView iconImage;
        TextView nameText, priceText;
    }
}
