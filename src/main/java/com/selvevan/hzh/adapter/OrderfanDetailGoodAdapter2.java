/*
 * Lists an order's goods grouped by shop. Each row is one Soplist entry that shows its shop name,
 * and that shop's goods are inflated as child views into a LinearLayout inside the row. getView
 * reuses the row shell through a ViewHolder tag, but addGoods discards and re-inflates every good
 * view on each bind, so the nested goods are not cached. Within each shop block the last good gets
 * a background with rounded bottom corners and the others plain white.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

public class OrderfanDetailGoodAdapter2 extends BaseAdapter {
    private ArrayList<Order.Soplist> list;
    private Context context;
    /**
     * Wrap-content LayoutParams shared by every inflated good view.
     */
    private LinearLayout.LayoutParams lp2;
    /**
     * Created once in the constructor and reused by addGoods for every good view.
     */
    private LayoutInflater li;

    public OrderfanDetailGoodAdapter2(Context context, ArrayList<Order.Soplist> list) {
        if (list == null) {
            this.list = new ArrayList<Order.Soplist>();
        } else {
            this.list = list;
        }
        this.context = context;
        li = LayoutInflater.from(context);
        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Starts with removeAllViews because a reused row still holds the previous shop's goods. plist
     * must not be null, since getGoodarray is called on it directly; a null goods list simply
     * leaves the container empty. Example: three goods inflate three views, and only the view at
     * index 2 gets the rounded background.
     */
    private void addGoods(LinearLayout container, Order.PList plist, final int position) {
        container.removeAllViews();
        // 获取商品列表
        ArrayList<Order.GoodArray> goods = plist.getGoodarray();
        // 是否添加
        if (goods != null) {
            for (int i = 0; i < goods.size(); i++) {
                final Order.GoodArray good = goods.get(i);
                // Inflating with no parent drops the layout params from XML, so
                // setLayoutParams(lp2) below supplies them before addView.
                View childView = li.inflate(R.layout.list_item_orderfan_good3, null);
                TextView name = (TextView) childView.findViewById(R.id.tv_name);
                TextView remark = (TextView) childView.findViewById(R.id.tv_remark);
                TextView price = (TextView) childView.findViewById(R.id.tv_price);
                NetImageView icon = (NetImageView) childView.findViewById(R.id.iv_icon);

                RelativeLayout layout = (RelativeLayout) childView.findViewById(R.id.rel_1);
                if (i == goods.size() - 1) {
                    layout.setBackground(context.getResources().getDrawable(R.drawable.bg_radiusbottom10_white));
                } else {
                    layout.setBackground(context.getResources().getDrawable(R.color.white));
                }

                childView.setLayoutParams(lp2);
                icon.setImageUrlForNewGoods(good.getIamgeurl());
                name.setText(good.getParentname());
                remark.setText("数量：" + good.getNum() + "  规格："
                        + good.getSpRemark());
                price.setText("¥" + good.getPrice());
                container.addView(childView);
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_orderfan_good2, parent, false);
            viewHolder.shopName = (TextView) convertView.findViewById(R.id.tv_shopname);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rel_2);
            viewHolder.remark = (TextView) convertView.findViewById(R.id.tv_bz);
            viewHolder.btnContainer = (LinearLayout) convertView
                    .findViewById(R.id.ll_btncontainter);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Order.Soplist entity = this.list.get(position);

        viewHolder.shopName.setText(entity.getShopname());

        // Reads pList from the same entry again; its goods fill btnContainer, which is rebuilt on
        // every bind.
        Order.PList plist = this.list.get(position).getpList();
        // 添加商品
        addGoods(viewHolder.btnContainer, plist, position);
        return convertView;
    }


    public static class ViewHolder {

        // 店铺名称
        TextView shopName;

        RelativeLayout layout;
        // 底部备注
        TextView remark;

        LinearLayout btnContainer;

    }

}
