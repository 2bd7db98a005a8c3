/*
 * Extends a shop-row adapter so each good inside a shop row can be tapped on its own. The parent
 * builds and binds the row; this class then walks the row's button container and pairs its i-th
 * child with the i-th good of that shop. A tap reports that good's parent, shop and status, plus
 * the shop row's position, to the listener given at construction.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvevan.hzh.entities.Order;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * The shop rows of {@link OrderfanDetailGoodAdapter2}; a tap on a good is handed to the listener.
 */
public class OrderDetailnopayAdapter extends OrderfanDetailGoodAdapter2 {
    private OrderDetailnopayListener listener;

    public OrderDetailnopayAdapter(Context context, ArrayList<Order.Soplist> list, OrderDetailnopayListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ViewGroup container = (ViewGroup) convertView.findViewById(R.id.ll_btncontainter);
        // Read after super.getView so the goods match the row just bound; child index i must line
        // up with goods index i.
        ArrayList<Order.GoodArray> goods = ((Order.Soplist) getItem(position)).getpList().getGoodarray();
        for (int i = 0; i < container.getChildCount(); i++) {
            final Order.GoodArray good = goods.get(i);
            container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGotoDetail(good.getParent(), good.getShop(), good.getStatus(), position);
                }
            });
        }
        return convertView;
    }

    public interface OrderDetailnopayListener {
        void onGotoDetail(String parent, String shop, String status, int position);
    }
}
