/*
 * Binds the user's coupons to rows that show the amount, minimum spend, title, validity, an image
 * and a give button. Validity is shown as an end date when one exists and otherwise as a number of
 * days. The give button starts TicketToGiveActivity for a result with the coupon id, so the
 * hosting Activity gets the outcome in onActivityResult under request code 1. ViewHolder's fields
 * are package-visible, so a subclass in this package can reach a row's views through the tag.
 */
package com.selvevan.hzh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.activities.TicketToGiveActivity;
import com.selvevan.hzh.entities.Ticket;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * The user's coupons. The give button opens TicketToGiveActivity for the row's coupon.
 */
public class TicketAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Ticket> list;

    public TicketAdapter(Context context, ArrayList<Ticket> list) {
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
            view = LayoutInflater.from(context).inflate(R.layout.row_ticket, viewGroup, false);
            holder.valueText = (TextView) view.findViewById(R.id.value);
            holder.limitText = (TextView) view.findViewById(R.id.limitAmount);
            holder.titleText = (TextView) view.findViewById(R.id.title);
            holder.timeText = (TextView) view.findViewById(R.id.time);
            holder.giveText = (TextView) view.findViewById(R.id.tv_give);
            holder.image = (NetImageView) view.findViewById(R.id.iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Ticket ticket = list.get(position);
        holder.valueText.setText("¥" + ticket.getValue());
        holder.limitText.setText("满" + ticket.getLimitAmount() + "元可用");
        holder.titleText.setText(ticket.getTittle());
        // An end time that is null or empty falls back to the day count. Example: end time "" with
        // time limit 30 shows "有效期30天" (valid for 30 days); when an end time is present, "有效期至"
        // (valid until) is followed by it.
        if (ticket.getEndTime() != null && !ticket.getEndTime().equals("")) {
            holder.timeText.setText("有效期至" + ticket.getEndTime());
        } else {
            holder.timeText.setText("有效期" + ticket.getTimeLimit() + "天");
        }
        holder.image.setImageUrl2(ticket.getImgurl());
        // The context must be an Activity, because the click casts it in order to start a screen
        // for a result. The coupon is captured on each bind, so a recycled row sends the id of its
        // current coupon.
        holder.giveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).startActivityForResult(new Intent(context, TicketToGiveActivity.class)
                        .putExtra("ticketId", ticket.getId()), 1);
            }
        });
        return view;
    }

    public static class ViewHolder {
        TextView valueText, limitText, titleText, timeText, giveText;
        NetImageView image;
    }

    /**
     * A friend picked as the receiver of a coupon.
     */
    public interface OnToGiveListener {
        /**
         * Called with the chosen friend's phone first and name second; TicketTogiveAdapter is one
         * caller.
         */
        void OnToGive(String phone, String name);
    }
}
