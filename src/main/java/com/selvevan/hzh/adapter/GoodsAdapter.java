/*
 * Adapts a list of Good objects to grid cells showing an image, name and price, plus an add
 * button. Each tap on the add button is handed to an OnGoodAddListener together with the good and
 * the tapped view. Cells are recycled through a ViewHolder in the view tag, and a null list
 * becomes empty.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.activities.OnGoodAddListener;
import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Goods grid cell: image, name, price and an add button handed to the listener.
 */
public class GoodsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Good> list;
    /**
     * Receives every add tap; it must not be null once any cell is shown.
     */
    private OnGoodAddListener listener;

    public GoodsAdapter(Context context, ArrayList<Good> list, OnGoodAddListener listener) {
        if (list == null)
            this.list = new ArrayList<>();
        else
            this.list = list;
        this.context = context;
        this.listener = listener;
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
            view = LayoutInflater.from(context).inflate(R.layout.row_goods, viewGroup, false);
            holder.iconImage = (NetImageView) view.findViewById(R.id.iv_icon);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.priceText = (TextView) view.findViewById(R.id.tv_price);
            // The add button is cached with the other views so each bind can replace its click
            // handler.
            holder.addText = (TextView) view.findViewById(R.id.index_add);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Declared final so the click handler captures the good at this position.
        final Good good = list.get(position);
        holder.nameText.setText(good.getGoodsName());
        holder.priceText.setText("¥" + good.getPrice());
        holder.iconImage.setImageUrlForNewGoods(good.getImgurl());
        // A new handler is set on every bind, so a recycled cell adds the good it now shows, not
        // the one it showed before.
        holder.addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is passed along with the good, so the listener can work from
                // where the tap happened.
                listener.onGoodAdd(good, v);
            }
        });
        return view;
    }

    public static class ViewHolder {
        NetImageView iconImage;
        TextView nameText, priceText, addText;
    }
}
