/*
 * Binds cart goods to list rows grouped by shop name, with a shop header on the first row of each
 * run of equal names and a rounded bottom on the last. Each row shows name, spec remark, price,
 * quantity and image. Goods with status "N" get an unavailable label in place of the quantity
 * controls and checkbox. Checkbox taps and quantity changes write straight into the listed Good
 * objects and are passed to the OnItemChangedListener. checkAll and clickItem let the owner change
 * check states from outside, each followed by a refresh.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;
import com.mic.etoast2.Toast;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied, so the owner's edits show after notifyDataSetChanged;
     * grouping compares neighbours only, so goods of one shop must sit next to each other or the
     * header repeats.
     */
    private ArrayList<Good> list;
    /**
     * Must be non-null, since the checkbox and quantity handlers call it directly.
     */
    private OnItemChangedListener listener;

    /**
     * A null list is swapped for an empty one, so getCount returns 0 instead of throwing.
     */
    public CartAdapter(Context context, ArrayList<Good> list, OnItemChangedListener listener) {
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
        // The id is only the position, so it changes whenever goods are added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; the holder kept as the view's
        // tag saves the findViewById lookups on later binds.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_cart, viewGroup, false);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.shopNameText = (TextView) view.findViewById(R.id.tv_shopname);
            holder.remarkText = (TextView) view.findViewById(R.id.tv_remark);
            holder.shopLayout = (RelativeLayout) view.findViewById(R.id.rel_shop);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.rel_1);
            holder.plusText = (TextView) view.findViewById(R.id.tvp);
            holder.minusText = (TextView) view.findViewById(R.id.tvm);
            holder.numText = (TextView) view.findViewById(R.id.tvn);
            holder.unavailableText = (TextView) view.findViewById(R.id.tv_n);
            holder.priceText = (TextView) view.findViewById(R.id.tv_price);
            holder.divider = view.findViewById(R.id.v1);
            holder.checkLayout = (RelativeLayout) view.findViewById(R.id.rl_cb);
            holder.iconImage = (NetImageView) view.findViewById(R.id.iv_icon);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Good good = list.get(position);

        // Both known statuses reset every control's visibility because recycled rows keep the
        // previous good's state; a status other than "N" or "Y" leaves whatever the old row
        // showed.
        if (good.getStatus().equals("N")) {
            holder.unavailableText.setVisibility(View.VISIBLE);
            holder.plusText.setVisibility(View.INVISIBLE);
            holder.minusText.setVisibility(View.INVISIBLE);
            holder.numText.setVisibility(View.INVISIBLE);
            holder.numText.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            // The good is marked through setCheck(true) while its checkbox stays hidden.
            good.setCheck(true);
        } else if (good.getStatus().equals("Y")) {
            holder.unavailableText.setVisibility(View.GONE);
            holder.plusText.setVisibility(View.VISIBLE);
            holder.minusText.setVisibility(View.VISIBLE);
            holder.numText.setVisibility(View.VISIBLE);
            holder.numText.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // The shop header is shown only on the first item of each shop group,
        // and the rounded bottom background only on the last one.
        if (position > 0) {
            if (good.getShopname().equals(list.get(position - 1).getShopname())) {
                holder.shopLayout.setVisibility(View.GONE);
            } else {
                holder.shopNameText.setText(good.getShopname());
                holder.shopLayout.setVisibility(View.VISIBLE);
            }
            // Example with shops [A, A, B]: row 1 has A before it, so its header is hidden, and B
            // after it, so it gets the rounded background and divider.
            if (position < list.size() - 1 && good.getShopname().equals(list.get(position + 1).getShopname())) {
                holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_radiusbottom10_white));
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            // Row 0 has no previous row, so its header is always shown; the footer test matches
            // the one used for later rows.
            holder.shopNameText.setText(good.getShopname());
            holder.shopLayout.setVisibility(View.VISIBLE);
            if (position < list.size() - 1 && good.getShopname().equals(list.get(position + 1).getShopname())) {
                holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_radiusbottom10_white));
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        holder.nameText.setText(good.getGoodsName());
        holder.remarkText.setText("规格：" + good.getRemark());
        holder.priceText.setText("¥"+good.getPrice());
        // The number is turned into text by concatenation, because setText(int) would treat it as
        // a string resource id.
        holder.numText.setText(good.getNum() + "");

        holder.iconImage.setImageUrlForNewGoods(good.getImgurl());

        // Replaced on every bind so a recycled checkbox reports this row's good and position. It
        // is attached before setChecked, so restoring a different state on a reused row fires it
        // once with this good's stored value.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                good.setIsCheck(isChecked);
                listener.onItemCheckChanged(position, isChecked);
            }
        });
        holder.checkBox.setChecked(good.isCheck());

        // Taps anywhere in the check area are forwarded as a click on the checkbox, so its own
        // listener handles them.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.checkBox.performClick();
            }
        });

        holder.plusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stock is parsed on every tap, and a non-numeric value throws
                // NumberFormatException. A quantity at or above the stock blocks the increase.
                if (good.getNum()>=Integer.parseInt(good.getStock())) {
                    Toast.makeText(context, "数量超出范围", 2000).show();
                } else {
                    // The good is changed in place, the list redrawn so the number updates, and
                    // the listener told which row changed.
                    good.setNum(good.getNum() + 1);
                    notifyDataSetChanged();
                    listener.onItemChanged(position);
                }

            }
        });

        holder.minusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity never drops below 1: at 2 a tap gives 1, and at 1 the test 0 > 0 fails
                // and the tap does nothing.
                if (good.getNum() - 1 > 0) {
                    good.setNum(good.getNum() - 1);
                    notifyDataSetChanged();
                    listener.onItemChanged(position);
                }
            }
        });
        return view;
    }

    /**
     * Caches one row's child views; stored as the row's tag and reused when that row is recycled.
     */
    public static class ViewHolder {
        CheckBox checkBox;
        RelativeLayout checkLayout, shopLayout, contentLayout;
        TextView nameText, shopNameText, remarkText, priceText, plusText, minusText, numText, unavailableText;
        NetImageView iconImage;
        View divider;
    }

    /**
     * Only status "Y" goods change, so unavailable goods keep their check state; a single refresh
     * follows the loop.
     */
    public void checkAll(boolean checked) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStatus().equals("Y"))
                list.get(i).setIsCheck(checked);
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles the good whatever its status, then refreshes; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public void clickItem(int position) {
        Good good = list.get(position);
        good.setIsCheck(!good.isCheck());
        notifyDataSetChanged();
    }

}
