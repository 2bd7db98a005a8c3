package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvevan.hzh.entities.Ticket;

import java.util.ArrayList;

/**
 * Coupons to choose for an order: the rows of {@link TicketAdapter} without the give button; the
 * host list handles the tap.
 */
public class TicketAdapter2 extends TicketAdapter {

    public TicketAdapter2(Context context, ArrayList<Ticket> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = super.getView(position, view, viewGroup);
        ((ViewHolder) view.getTag()).giveText.setVisibility(View.GONE);
        return view;
    }
}
