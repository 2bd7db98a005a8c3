/*
 * Lists a shop's orders, one row per order. Each row shows the order time, order number, name,
 * address, status, item count and amount, plus a row of action buttons built from the order's
 * candoarray. Row views are inflated once and reused through a ViewHolder tag. Every bind rewrites
 * all fields and rebuilds the buttons. Button taps go to the OrderListener given to the
 * constructor, together with the row position, and the hosting screen carries out the action.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.utils.DensityUtil;
import com.selvevan.orchard.R;

import java.util.ArrayList;

public class ShopOrderAdapter extends BaseAdapter {
    private ArrayList<Order> list;
    /**
     * Called directly from the button clicks, so it must not be null when orders carry
     * deliverGoods or lookExp actions.
     */
    private OrderListener listener;
    private Context context;
    private LinearLayout.LayoutParams lp;
    /**
     * Shared by every action button: wrap-content with 5dp left and right margins, converted to
     * pixels once.
     */
    private LinearLayout.LayoutParams lp2;
    private LayoutInflater li;

    public ShopOrderAdapter(Context context, ArrayList<Order> list, OrderListener listener) {
        if (list == null) {
            this.list = new ArrayList<Order>();
        } else {
            this.list = list;
        }
        this.listener = listener;
        this.context = context;

        lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
        lp.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);
        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);

        li = LayoutInflater.from(context);
    }


    /**
     * Clears the container first, then adds one button for each entry in the order's candoarray,
     * in list order. Only the codes deliverGoods and lookExp get an icon and a click action. Any
     * other code still shows a button with its label, but with no icon and a click that does
     * nothing. A null candoarray leaves the row without buttons.
     */
    private void addBtns(LinearLayout container, final Order order, final int position) {
        container.removeAllViews();
        // 获取可执行操作
        ArrayList<Order.CanDoArray> candoArrays = order.getCandoarray();
        // 是否添加
        if (candoArrays != null) {
            for (int i = 0; i < candoArrays.size(); i++) {
                final Order.CanDoArray canDo = candoArrays.get(i);
                View childView = li.inflate(R.layout.btn_myorder2, null);
                TextView textView = (TextView) childView.findViewById(R.id.tv);
                ImageView iconImage = (ImageView) childView.findViewById(R.id.iv);
                if (canDo.getCando().equals("deliverGoods")) {
                    iconImage.setImageResource(R.mipmap.s_fh);
                } else if (canDo.getCando().equals("lookExp")) {
                    iconImage.setImageResource(R.mipmap.s_wl);
                }
                textView.setText(canDo.getCandoname());
                childView.setLayoutParams(lp2);
                // The click handler captures this bind's final order, canDo and position. Because
                // addBtns runs on every bind, a recycled row never keeps the handlers of an
                // earlier order. deliverGoods passes the code, getDocno and the position; lookExp
                // passes getCodeType, getNumber and the position.
                childView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String cando = canDo.getCando();
                        if ("deliverGoods".equals(cando)) {
                            listener.deliverGoods(cando, order.getDocno(),
                                    position);
                        } else if ("lookExp".equals(cando)) {
                            listener.lookExp(order.getCodeType(),
                                    order.getNumber(), position);
                        }
                    }
                });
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

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout params on the root of the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shoporder, null);
            viewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.btnContainer = (LinearLayout) convertView.findViewById(R.id.ll_btncontainter);
            viewHolder.count = (TextView) convertView.findViewById(R.id.num);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.docNo = (TextView) convertView.findViewById(R.id.tv_docno);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.address = (TextView) convertView.findViewById(R.id.tv_address);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each field is set on every bind, so nothing from an earlier order survives in a recycled
        // row.
        Order entity = list.get(position);
        viewHolder.time.setText("下单时间：" + entity.getCreatTime());
        viewHolder.docNo.setText("订单编号：" + entity.getDocno());
        viewHolder.name.setText(entity.getName());
        viewHolder.address.setText(entity.getAddress());
        viewHolder.status.setText(entity.getEnable());
        viewHolder.count.setText("商品(" + entity.getPatNum() + ")");
        viewHolder.price.setText("¥" + entity.getMoney());
        addBtns(viewHolder.btnContainer, entity, position);
        return convertView;
    }


    public static class ViewHolder {

        TextView docNo;

        TextView status;

        TextView time;

        TextView price;

        TextView count;

        TextView name, address;

        LinearLayout btnContainer;

    }

    /**
     * Callbacks from the action buttons. position is the adapter position of the order the button
     * was built for.
     */
    public interface OrderListener {
        public void deliverGoods(String cando, String docno, int position);

        public void lookExp(String codeType, String number, int position);
    }
}
