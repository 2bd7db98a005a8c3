package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * Goods of one order: name, quantity with spec, price and image.
 */
public class OrderDetailGoodAdapter extends BaseAdapter {
    private ArrayList<Order.GoodArray> list;
    private Context context;

    public OrderDetailGoodAdapter(Context context, ArrayList<Order.GoodArray> list) {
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

    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int arg0, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_order_detail_good, arg2, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.icon = (NetImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Order.GoodArray entity = list.get(arg0);
        viewHolder.name.setText(entity.getParentname());
        viewHolder.remark.setText("数量：" + entity.getNum() + "  规格：" + entity.getSpRemark());
        viewHolder.price.setText("¥" + entity.getPrice());
        viewHolder.icon.setImageUrlForNewGoods(entity.getIamgeurl());
        return convertView;
    }

    public static class ViewHolder {
        TextView name, remark, price;
        NetImageView icon;
    }
}
