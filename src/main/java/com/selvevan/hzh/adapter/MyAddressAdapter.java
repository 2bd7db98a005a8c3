/*
 * Adapts a list of MyAddress objects to rows showing a name, phone and address. Each row has an
 * edit button that reports the row's index to an OnItemEditListener, which looks up the address
 * itself. Rows are recycled through a ViewHolder in the view tag, and a null list becomes empty.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.MyAddress;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Address rows: name, phone and address, with an edit button that hands the data index to the
 * listener.
 */
public class MyAddressAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyAddress> list;
    /**
     * Receives edit taps; it must not be null once rows are shown.
     */
    private OnItemEditListener listener;

    public MyAddressAdapter(ArrayList<MyAddress> list, Context context, OnItemEditListener listener) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_my_address, viewGroup, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.phoneText = (TextView) view.findViewById(R.id.tv_phone);
            holder.addressText = (TextView) view.findViewById(R.id.tv_address);
            holder.editText = (TextView) view.findViewById(R.id.tv_edit);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MyAddress address = list.get(position);
        holder.nameText.setText(address.getName());
        holder.phoneText.setText(address.getMobilephone());
        holder.addressText.setText(address.getAddress());
        // The handler is replaced on every bind, so a recycled row reports its current index. That
        // index is only valid for the list as it was when the row was bound.
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemEdit(position);
            }
        });
        return view;
    }

    public static class ViewHolder {
        TextView nameText, phoneText, addressText, editText;
    }

    /**
     * Implemented by the owner, which turns the index back into an address from the same list.
     */
    public interface OnItemEditListener {
        void onItemEdit(int position);
    }
}
