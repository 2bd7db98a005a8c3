/*
 * Lists the goods of one order, one row per good, showing the name, the quantity with the spec,
 * the price and an image. Rows are inflated once and reused through a ViewHolder tag, and each
 * bind rewrites all fields. The last row gets a background with rounded bottom corners and every
 * other row a plain white fill.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

public class OrderFanDetailGoodAdapter extends BaseAdapter {
    private ArrayList<Order.GoodArray> list;
    private Context context;

    public OrderFanDetailGoodAdapter(Context context,
                                     ArrayList<Order.GoodArray> list) {
        if (list == null) {
            this.list = new ArrayList<Order.GoodArray>();
        } else {
            this.list = list;
        }
        this.context = context;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with parent and attachToRoot false applies the layout params of the row's
            // root from XML without adding the row to the parent.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_order_good4, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.remark = (TextView) convertView
                    .findViewById(R.id.tv_remark);
            viewHolder.icon = (NetImageView) convertView
                    .findViewById(R.id.iv_icon);
            viewHolder.price = (TextView) convertView
                    .findViewById(R.id.tv_price);

            viewHolder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.rel_1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Order.GoodArray entity = list.get(position);
        viewHolder.name.setText(entity.getParentname());
        // 备注 规格
        viewHolder.remark.setText("数量：" + entity.getNum() + "  规格："
                + entity.getSpRemark());

        // 价格
        viewHolder.price.setText("¥" + entity.getPrice());
        // 图片
        viewHolder.icon.setImageUrlForNewGoods(entity.getIamgeurl());
        // The test uses the list's current size. The else branch must reset the background to
        // white, because a recycled view that was the last row may now sit in the middle. Example:
        // with three goods only position 2 gets the rounded background.
        if (position == list.size() - 1) {
            viewHolder.layout.setBackground(context.getResources()
                    .getDrawable(R.drawable.bg_radiusbottom10_white));
        } else {
            viewHolder.layout.setBackground(context.getResources().getDrawable(
                    R.color.white));
        }
        return convertView;
    }


    public static class ViewHolder {
        // 商品名
        TextView name;
        // 数量和规格
        TextView remark;
        // icon
        NetImageView icon;
        // 价格
        TextView price;

        RelativeLayout layout;
    }
}
