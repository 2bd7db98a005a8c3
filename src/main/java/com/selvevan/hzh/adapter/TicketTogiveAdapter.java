/*
 * Binds friends to rows with an avatar, name, phone and a give action. Each bind attaches a click
 * to the action text that passes that row's friend to the OnToGiveListener declared in
 * TicketAdapter. The screen that owns the listener decides what giving does.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.Friend;
import com.selvevan.hzh.ui.CircleUserImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Friends to give a coupon to; the give button hands the friend's phone and name to the listener.
 */
public class TicketTogiveAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Friend> list;
    /**
     * Receives the give requests; it is stored as given and called on every action tap.
     */
    private TicketAdapter.OnToGiveListener listener;

    /**
     * A null list becomes empty, which gives a list with no rows.
     */
    public TicketTogiveAdapter(Context context, ArrayList<Friend> list, TicketAdapter.OnToGiveListener listener) {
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
            view = LayoutInflater.from(context).inflate(R.layout.row_friend_action, viewGroup, false);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.phoneText = (TextView) view.findViewById(R.id.phone);
            holder.actionText = (TextView) view.findViewById(R.id.tv_action);
            holder.iconImage = (CircleUserImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Friend friend = list.get(position);
        holder.nameText.setText(friend.getMemname());
        holder.phoneText.setText(friend.getPhone());
        holder.iconImage.setImageUrl3(friend.getImgurl());
        // The give label has a space on each side; it is set again on every bind, as is the click
        // handler.
        holder.actionText.setText(" 赠送 ");
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone comes before name, matching OnToGive's parameter order; friend is the
                // final local of this bind, so a reused row reports its current friend.
                listener.OnToGive(friend.getPhone(), friend.getMemname());
            }
        });
        return view;
    }

    public static class ViewHolder {
        TextView nameText, phoneText, actionText;
        CircleUserImageView iconImage;
    }
}
