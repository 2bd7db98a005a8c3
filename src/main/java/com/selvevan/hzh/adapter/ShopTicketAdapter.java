/*
 * Binds a shop's coupons to cells that show the amount and the minimum spend. Each cell is
 * inflated once and rebound through a ViewHolder kept in the tag.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.Ticket;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Coupons a shop offers; the host grid claims the tapped one.
 */
public class ShopTicketAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Ticket> list;

    /**
     * A null list becomes empty, so the grid shows no coupons.
     */
    public ShopTicketAdapter(Context context, ArrayList<Ticket> list) {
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
            view = LayoutInflater.from(context).inflate(R.layout.row_shop_ticket, viewGroup, false);
            holder.valueText = (TextView) view.findViewById(R.id.value);
            holder.limitText = (TextView) view.findViewById(R.id.limitAmount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Ticket ticket = list.get(position);
        // The value gets a yuan sign in front, and the limit is wrapped in a minimum-spend phrase
        // (满…元可用, usable from that spend). Example: value 5 and limit 50 show "¥5" and "满50元可用".
        holder.valueText.setText("¥" + ticket.getValue());
        holder.limitText.setText("满" + ticket.getLimitAmount() + "元可用");
        return view;
    }

    public static class ViewHolder {
        TextView valueText, limitText;
    }
}
