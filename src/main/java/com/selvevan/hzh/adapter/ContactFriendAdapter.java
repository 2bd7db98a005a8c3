/*
 * Lists contacts with name, phone and round avatar, and for each shows either an add button or a
 * grey "已添加" label. The choice depends on whether isfriend equals "0". Tapping add sends a friend
 * request through Global.addFriend with that contact's user id. The "msg" field of the JSON reply
 * is shown as a toast.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.ContactFriend;
import com.selvevan.hzh.ui.CircleUserImageView;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;
import com.mic.etoast2.Toast;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactFriendAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ContactFriend> list;

    /**
     * A null list is replaced by an empty one; otherwise the given list is used directly.
     */
    public ContactFriendAdapter(Context context, ArrayList<ContactFriend> list) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout attributes on the XML root are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.list_item_contactfriend, null);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.phoneText = (TextView) view.findViewById(R.id.phone);
            holder.addText = (TextView) view.findViewById(R.id.addF);
            holder.iconImage = (CircleUserImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ContactFriend contactFriend = list.get(position);
        holder.nameText.setText(contactFriend.getName());
        holder.phoneText.setText(contactFriend.getPhone());
        holder.iconImage.setImageUrl3(contactFriend.getImg());

        // Only the exact string "0" means not yet a friend; any other value falls into the added
        // branch.
        if(contactFriend.getIsfriend().equals("0")){
            holder.addText.setText(" 添加 ");
            holder.addText.setTextColor(context.getResources().getColor(R.color.black));
            // Text, colour and background are set in both branches, because a recycled row may
            // come from the other state.
            holder.addText.setBackgroundResource(R.drawable.bg_type_v);

            holder.addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The contact is read again by position at tap time, so the user id belongs to
                    // whatever contact sits at that position when tapped.
                    Global.addFriend(context, true, list.get(position).getUserId(), new MStringCallback() {
                        @Override
                        public JSONObject parseNetworkResponse(Response response, int id) {

                            return null;
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(JSONObject response, int id) {
                            // A reply without "msg" throws JSONException, which is only printed,
                            // and no toast appears.
                            try {
                                String msg = response.getString("msg");
                                Toast.makeText(context, msg, 2000).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });

        }else{
            holder.addText.setText("已添加");
            holder.addText.setTextColor(context.getResources().getColor(R.color.gray));
            holder.addText.setBackgroundColor(context.getResources().getColor(R.color.white));

            // An empty listener replaces any add handler left on a recycled row, so tapping an
            // already added contact sends nothing.
            holder.addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }



        return view;
    }

    /**
     * Caches the row's views and is stored as its tag for reuse.
     */
    public static class ViewHolder {
        TextView nameText, phoneText, addText;
        CircleUserImageView iconImage;
    }

}
