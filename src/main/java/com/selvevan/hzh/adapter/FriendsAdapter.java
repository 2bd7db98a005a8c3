/*
 * Adapts a list of Friend objects to grid cells that show an avatar and a name. Each recycled cell
 * is reused through a ViewHolder stored in its tag. The list is kept by reference and a null list
 * becomes an empty one, so getCount returns 0 instead of failing.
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
import com.selvevan.hzh.ui.StaticGridView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Friend cells: avatar and name. The grid argument is not needed for drawing.
 */
public class FriendsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller, so changes to it show after notifyDataSetChanged.
     */
    private ArrayList<Friend> list;

    public FriendsAdapter(Context context, ArrayList<Friend> list, StaticGridView grid) {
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
        // Position doubles as the id, so ids follow order rather than the friend.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new cell is inflated and searched for child views; a recycled cell reuses the
        // holder from its tag.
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
        // Every bind sets the image, so a recycled cell does not keep the previous friend's
        // avatar.
        holder.iconImage.setImageUrl3(friend.getImgurl());
        return view;
    }

    public static class ViewHolder {
        TextView nameText;
        CircleUserImageView iconImage;
    }
}
