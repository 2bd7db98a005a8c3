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
 * Friend cells on the home card: avatar and name, at most one row of four.
 */
public class FriendsAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<Friend> list;

    public FriendsAdapter2(Context context, ArrayList<Friend> list) {
        if (list == null)
            this.list = new ArrayList<>();
        else
            this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Math.min(list.size(), 4);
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
            view = LayoutInflater.from(context).inflate(R.layout.row_friend, viewGroup, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.iconImage = (CircleUserImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Friend friend = list.get(position);
        holder.nameText.setText(friend.getMemname());
        holder.iconImage.setImageUrl3(friend.getImgurl());
        return view;
    }

    public static class ViewHolder {
        TextView nameText;
        CircleUserImageView iconImage;
    }
}
