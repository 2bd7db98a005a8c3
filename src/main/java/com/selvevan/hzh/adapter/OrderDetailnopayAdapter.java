package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * One row per shop of an unpaid order, with one child view per good. A tap on a good is handed to
 * the listener.
 */
public class OrderDetailnopayAdapter extends BaseAdapter {
    private ArrayList<Order.Soplist> list;
    private Context context;
    private OrderDetailnopayListener listener;
    private LayoutInflater li;

    public OrderDetailnopayAdapter(Context context, ArrayList<Order.Soplist> list, OrderDetailnopayListener listener) {
        if (list == null) {
            this.list = new ArrayList<Order.Soplist>();
        } else {
            this.list = list;
        }
        this.context = context;
        this.listener = listener;
        li = LayoutInflater.from(context);
    }

    private void addGoods(LinearLayout container, Order.PList plist, final int position) {
        container.removeAllViews();
        if (plist == null || plist.getGoodarray() == null) {
            return;
        }
        ArrayList<Order.GoodArray> goods = plist.getGoodarray();
        for (int i = 0; i < goods.size(); i++) {
            final Order.GoodArray good = goods.get(i);
            View childView = li.inflate(R.layout.row_order_detail_good, container, false);
            ((TextView) childView.findViewById(R.id.tv_name)).setText(good.getParentname());
            ((TextView) childView.findViewById(R.id.tv_remark)).setText("数量：" + good.getNum() + "  规格：" + good.getSpRemark());
            ((TextView) childView.findViewById(R.id.tv_price)).setText("¥" + good.getPrice());
            ((NetImageView) childView.findViewById(R.id.iv_icon)).setImageUrlForNewGoods(good.getIamgeurl());
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGotoDetail(good.getParent(), good.getShop(), good.getStatus(), position);
                }
            });
            container.addView(childView);
        }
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

    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = li.inflate(R.layout.row_order_detail_nopay, arg2, false);
            viewHolder.shopName = (TextView) convertView.findViewById(R.id.tv_shopname);
            viewHolder.goodsContainer = (LinearLayout) convertView.findViewById(R.id.ll_goods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Order.Soplist entity = list.get(position);
        viewHolder.shopName.setText(entity.getShopname());
        addGoods(viewHolder.goodsContainer, entity.getpList(), position);
        return convertView;
    }

    public static class ViewHolder {
        TextView shopName;
        LinearLayout goodsContainer;
    }

    public interface OrderDetailnopayListener {
        void onGotoDetail(String parent, String shop, String status, int position);
    }
}
