/*
 * Lists pay ways with one radio button each and tracks a single chosen index. Each bind sets the
 * radio from selectPosition and installs a row click that moves selectPosition and asks the list
 * to redraw, so the old choice unchecks and the new one checks. Callers read the choice through
 * getSelectPosition.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvevan.hzh.entities.PayWay;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Pay ways in the pay popup. The first one is selected; a tap on a row selects it.
 */
public class PayWayAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PayWay> list;
    /**
     * Index into list of the chosen pay way; it starts at 0 and nothing here resets it when the
     * list changes.
     */
    private int selectPosition = 0;

    public PayWayAdapter(Context context, ArrayList<PayWay> list) {
        // A null list becomes an empty one, so getCount returns 0; a non-null list is kept as the
        // same object, not copied.
        if (list == null)
            this.list = new ArrayList<>();
        else
            this.list = list;
        this.context = context;
    }

    public int getSelectPosition() {
        return selectPosition;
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
            view = LayoutInflater.from(context).inflate(R.layout.list_item_pickupway, null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.iconImage = (ImageView) view.findViewById(R.id.iv_icon);
            holder.checkBox = (RadioButton) view.findViewById(R.id.id_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PayWay payWay = list.get(position);
        holder.nameText.setText(payWay.getRemark());
        // Pay type "2" shows the wxpay icon and "3" the alipay icon; any other type sets no image
        // here.
        if (payWay.getPayType().equals("2")) {
            holder.iconImage.setImageResource(R.mipmap.wxpay);
        } else if (payWay.getPayType().equals("3")) {
            holder.iconImage.setImageResource(R.mipmap.alipay);
        }
        holder.checkBox.setChecked(selectPosition == position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured for this bind, so a recycled row
                // reports its current index; notifyDataSetChanged rebinds every row so only this
                // one stays checked.
                selectPosition = position;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public static class ViewHolder {
        TextView nameText;
        ImageView iconImage;
        RadioButton checkBox;
    }
}
