/*
 * Adapts a list of favourite Good objects to rows showing an image, name, shop name and price.
 * Rows are recycled through a ViewHolder kept in the view tag, and a null list is replaced by an
 * empty one.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Favourite goods: image, name, shop name and price.
 */
public class GoodCollectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so the caller's later changes appear after notifyDataSetChanged.
     */
    private ArrayList<Good> list;

    public GoodCollectAdapter(Context context, ArrayList<Good> list) {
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
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_good_collect, viewGroup, false);
            holder.iconImage = (NetImageView) view.findViewById(R.id.iv_icon);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.shopNameText = (TextView) view.findViewById(R.id.tv_shopname);
            holder.priceText = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Good good = list.get(position);
        holder.nameText.setText(good.getGoodsName());
        holder.shopNameText.setText(good.getShopname());
        // The price is shown as given after the yuan sign, with no formatting; a null price shows
        // as ¥null.
        holder.priceText.setText("¥" + good.getPrice());
        // Set on every bind so a recycled row never keeps the previous good's image.
        holder.iconImage.setImageUrlForNewGoods(good.getImgurl());
        return view;
    }

    public static class ViewHolder {
        NetImageView iconImage;
        TextView nameText, shopNameText, priceText;
    }
}
