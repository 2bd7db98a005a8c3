package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvevan.hzh.entities.Ticket;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Coupons to choose for an order; the host list handles the tap.
 */
public class TicketAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<Ticket> list;

    public TicketAdapter2(Context context, ArrayList<Ticket> list) {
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
        TicketAdapter.ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_ticket, viewGroup, false);
            holder = TicketAdapter.holderOf(view);
            holder.giveText.setVisibility(View.GONE);
        } else {
            holder = (TicketAdapter.ViewHolder) view.getTag();
        }
        TicketAdapter.bind(holder, list.get(position));
        return view;
    }
}
