package com.selvevan.hzh.adapter;

import android.content.Context;

import com.selvevan.hzh.entities.Order;

import java.util.ArrayList;

/**
 * Goods of one order: the rows of {@link OrderFanDetailGoodAdapter}.
 */
public class OrderDetailGoodAdapter extends OrderFanDetailGoodAdapter {

    public OrderDetailGoodAdapter(Context context, ArrayList<Order.GoodArray> list) {
        super(context, list);
    }
}
