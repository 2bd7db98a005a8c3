/*
 * Shows one row per Order in a list widget: shop name, order time, status and paid amount, an
 * income line that is hidden when there is none, and a strip of up to three 60dp thumbnails of the
 * order's goods. getView inflates a row only once and caches its child views in a ViewHolder
 * stored as the row's tag. Every call then rebinds all fields from the order at that position, so
 * a recycled row never keeps another order's text or pictures.
 */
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
import com.selvevan.hzh.utils.DensityUtil;
import com.selvevan.orchard.R;

import java.util.ArrayList;

public class OrderFanAdapter extends BaseAdapter {
    private ArrayList<Order> list;
    private Context context;
    /**
     * One LayoutParams object is shared by every thumbnail: 60dp square with a 5dp right gap,
     * converted to pixels once in the constructor.
     */
    private LinearLayout.LayoutParams lp;

    public OrderFanAdapter(Context context, ArrayList<Order> list) {
        if (list == null) {
            this.list = new ArrayList<Order>();
        } else {
            this.list = list;
        }
        this.context = context;

        lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
        lp.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);

    }

    /**
     * Starts with removeAllViews because a recycled row still holds the thumbnails of the order it
     * showed before. The bound i <= 2 caps the strip at three images. With five goods it adds
     * indices 0, 1 and 2; with no goods or a null list the strip stays empty.
     */
    private void addPics(LinearLayout container, ArrayList<Order.GoodArray> goodArrays) {
        container.removeAllViews();
        if (goodArrays != null) {
            for (int i = 0; i < goodArrays.size() && i <= 2; i++) {
                Order.GoodArray goodArray = goodArrays.get(i);
                NetImageView niv = new NetImageView(context, goodArray.getIamgeurl());
                niv.setLayoutParams(lp);
                container.addView(niv);
            }
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_myfanorder, null);
            viewHolder.shopName = (TextView) convertView.findViewById(R.id.tv_orderno);
            viewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.picContainer = (LinearLayout) convertView.findViewById(R.id.ll_center_container);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.income = (TextView) convertView.findViewById(R.id.tv_income);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Order entity = list.get(position);
        viewHolder.shopName.setText(entity.getShopname());
        viewHolder.time.setText("下单时间：" + entity.getCreatTime());

        // The label is hidden when the income is "0" or empty, and shown with a currency sign
        // otherwise. Both branches set the visibility because a recycled row may have been hidden
        // by an earlier order.
        if (entity.getIncome().equals("0") | entity.getIncome().equals("")) {
            viewHolder.income.setVisibility(View.GONE);
        } else {
            viewHolder.income.setVisibility(View.VISIBLE);
            viewHolder.income.setText("收益：¥" + entity.getIncome());
        }
        viewHolder.status.setText(entity.getEnable());
        viewHolder.price.setText("¥" + entity.getRealityMoney());
        addPics(viewHolder.picContainer, entity.getGoodarray());

        return convertView;
    }


    public static class ViewHolder {
        TextView shopName;

        TextView status;

        LinearLayout picContainer;

        TextView time, income, price;

    }
}
