/*
 * Builds the rows of the buyer's order list. The constructor prepares shared layout params for
 * thumbnails and buttons. For each row, getView fills the text fields and then rebuilds the
 * thumbnail strip and the button strip from scratch, since a recycled row still holds views from
 * another order. Each button's cando code decides which OrderListener method it calls. The pay
 * button's amount comes from totalToPay, which scans the whole list for rows in the same
 * totalOrder that still offer payment.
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

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Buyer order list. Each row shows shop name, status, order time, up to three goods thumbnails,
 * the amount and one button per entry of the order's cando array; clicks go to OrderListener.
 */
public class OrderAdapter extends BaseAdapter {
    private ArrayList<Order> list;
    private OrderListener listener;
    private Context context;
    /**
     * Thumbnails are 60dp square with a 5dp gap on the right; this one instance is given to every
     * thumbnail.
     */
    private LinearLayout.LayoutParams lp;
    /**
     * Buttons wrap their text width, are 30dp high and have 5dp on each side; this instance is
     * shared by all buttons.
     */
    private LinearLayout.LayoutParams lp2;
    private LayoutInflater li;

    public OrderAdapter(Context context, ArrayList<Order> list, OrderListener listener) {
        if (list == null) {
            this.list = new ArrayList<Order>();
        } else {
            this.list = list;
        }
        this.listener = listener;
        this.context = context;

        lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
        lp.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);
        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 30));
        lp2.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);

        li = LayoutInflater.from(context);
    }

    private void addPics(LinearLayout container, ArrayList<Order.GoodArray> goodArrays) {
        // Cleared first because a recycled row still holds the previous order's thumbnails.
        container.removeAllViews();
        if (goodArrays != null) {
            // The i <= 2 bound caps the strip at three: with five goods, indices 0, 1 and 2 are
            // shown.
            for (int i = 0; i < goodArrays.size() && i <= 2; i++) {
                NetImageView niv = new NetImageView(context, goodArrays.get(i).getIamgeurl());
                niv.setLayoutParams(lp);
                container.addView(niv);
            }
        }
    }

    private void addBtns(LinearLayout container, final Order order, final int position) {
        // Cleared first so a reused row does not add its buttons to those of an earlier order.
        container.removeAllViews();
        ArrayList<Order.CanDoArray> candoArrays = order.getCandoarray();
        if (candoArrays != null) {
            for (int i = 0; i < candoArrays.size(); i++) {
                final Order.CanDoArray canDo = candoArrays.get(i);
                // Inflated with no parent, so the lp2 set next decides the button's size in the
                // strip.
                TextView tv = (TextView) li.inflate(R.layout.btn_myorder, null);
                tv.setLayoutParams(lp2);
                tv.setText(canDo.getCandoname());
                tv.setOnClickListener(new View.OnClickListener() {
                    // Codes outside this chain produce a button that does nothing; onChargeBack
                    // and onOrderDel are never called from here.
                    public void onClick(View v) {
                        String cando = canDo.getCando();
                        if ("cancelOrder".equals(cando)) {
                            listener.onOrderCancel(cando, order.getDocno(), position);
                        } else if ("payOrder".equals(cando)) {
                            // The money argument is the sum over every row that shares this
                            // totalOrder, not this row's amount alone.
                            listener.onOrderPay(order.getDocno(), order.getDocno(), order.getTotalOrder(), totalToPay(order.getTotalOrder()));
                        } else if ("confirmReceipt".equals(cando)) {
                            listener.confirmReceipt(cando, order.getDocno(), position);
                        } else if ("publishCom".equals(cando)) {
                            listener.publishCom(order.getDocno(), position);
                        } else if ("lookExp".equals(cando)) {
                            listener.lookExp(order.getCodeType(), order.getNumber(), position);
                        }
                    }
                });
                container.addView(tv);
            }
        }
    }

    /** payTotalOrder covers every unpaid row of the totalOrder, so the sheet shows their sum. */
    private String totalToPay(String totalOrder) {
        // Example: rows A (10.50) and B (4.50) share totalOrder T and both offer payOrder, while
        // row C in T offers none. The sum is then 15.00.
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : list) {
            // totalOrder must not be null, because equals is called on it; rows with no cando
            // array are skipped.
            if (totalOrder.equals(o.getTotalOrder()) && o.getCandoarray() != null) {
                for (Order.CanDoArray canDo : o.getCandoarray()) {
                    if ("payOrder".equals(canDo.getCando())) {
                        // new BigDecimal throws NumberFormatException if realityMoney is not a
                        // decimal string, which would end the click handler.
                        sum = sum.add(new BigDecimal(o.getRealityMoney()));
                        // The break counts a row once even if payOrder appears in its array more
                        // than once.
                        break;
                    }
                }
            }
        }
        // toPlainString avoids exponent notation, and a total with no matches comes back as "0".
        return sum.toPlainString();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position is the id, so ids follow list order rather than the order.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = li.inflate(R.layout.row_order, parent, false);
            viewHolder.shopName = (TextView) convertView.findViewById(R.id.tv_shopname);
            viewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.picContainer = (LinearLayout) convertView.findViewById(R.id.ll_pics);
            viewHolder.btnContainer = (LinearLayout) convertView.findViewById(R.id.ll_btncontainter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Order entity = list.get(position);
        viewHolder.shopName.setText(entity.getShopname());
        // The status text is the entity's enable field, shown exactly as received.
        viewHolder.status.setText(entity.getEnable());
        viewHolder.time.setText("下单时间：" + entity.getCreatTime());
        viewHolder.price.setText("¥" + entity.getRealityMoney());
        addPics(viewHolder.picContainer, entity.getGoodarray());
        // The position is passed on so listener callbacks can find the row in this same list.
        addBtns(viewHolder.btnContainer, entity, position);
        return convertView;
    }

    public static class ViewHolder {
        TextView shopName, status, time, price;
        LinearLayout picContainer, btnContainer;
    }

    /**
     * Row actions. Cancel and confirm receipt get the cando code and the order number, as
     * Global.doOrder takes them.
     */
    public interface OrderListener {
        void onChargeBack(String docno, String orderId, int position);

        void onOrderDel(String docno, String orderId, int position);

        void onOrderCancel(String cando, String docno, int position);

        void onOrderPay(String docno, String orderId, String payDocno, String money);

        void confirmReceipt(String cando, String docno, int position);

        void publishCom(String docno, int position);

        void lookExp(String codeType, String number, int position);
    }
}
