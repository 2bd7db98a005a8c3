/*
 * Renders incoming friend request rows from a list kept by reference, reusing rows through a
 * ViewHolder kept in the view tag. The action label is restyled on every bind, because a recycled
 * row may have shown the other state. Tapping accept sends Global.agreeFriend with the friend's id
 * and, on a response, notifies the listener so the owner can reload. Nothing changes locally, so a
 * row keeps its button until the data is refreshed.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Friend;
import com.selvevan.hzh.ui.CircleUserImageView;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Incoming friend requests. Flag "1" (already friends) shows "已添加"; any other flag shows an
 * accept button, and accepting calls the listener once the server agrees.
 */
public class FriendsApplyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Friend> list;
    /**
     * Called after each accepted request; it must not be null when any row can show the accept
     * button.
     */
    private OnItemChangedListener listener;

    public FriendsApplyAdapter(Context context, ArrayList<Friend> list, OnItemChangedListener listener) {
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

        // Declared final so the click handler captures this row's friend, not whichever friend the
        // recycled view shows later.
        final Friend friend = list.get(position);
        holder.nameText.setText(friend.getMemname());
        holder.phoneText.setText(friend.getPhone());
        holder.iconImage.setImageUrl3(friend.getImgurl());

        // Both branches set text, colour, background and click handling, so a reused row carries
        // nothing over from the previous friend.
        if ("1".equals(friend.getFlag())) {
            holder.actionText.setText("已添加");
            holder.actionText.setTextColor(context.getResources().getColor(R.color.gray));
            holder.actionText.setBackgroundColor(context.getResources().getColor(R.color.white));
            // Clearing the listener and clickability stops an already-added row from sending
            // another accept through a handler left by an earlier bind.
            holder.actionText.setOnClickListener(null);
            holder.actionText.setClickable(false);
        } else {
            holder.actionText.setText(" 同意 ");
            holder.actionText.setTextColor(context.getResources().getColor(R.color.black));
            holder.actionText.setBackgroundResource(R.drawable.bg_type_v);
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The true argument is passed as it stands; only the friend id varies per row.
                    Global.agreeFriend(context, true, friend.getFriendId(), new MStringCallback() {
                        @Override
                        public JSONObject parseNetworkResponse(Response response, int id) {
                            return null;
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(JSONObject response, int id) {
                            // Only the listener is told; the friend's flag is not updated here, so
                            // the row changes only after the owner reloads the data.
                            listener.onItemChanged();
                        }
                    });
                }
            });
        }
        return view;
    }

    public static class ViewHolder {
        TextView nameText, phoneText, actionText;
        CircleUserImageView iconImage;
    }

    /**
     * Implemented by the owner to reload the requests after an accept succeeds.
     */
    public interface OnItemChangedListener {
        void onItemChanged();
    }
}
