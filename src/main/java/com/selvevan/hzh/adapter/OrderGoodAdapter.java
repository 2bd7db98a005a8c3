/*
 * Shows the goods of an order being placed, grouped by shop, and lets the user type a remark for
 * each good that is written back into its Good object. A row shows its shop header only when its
 * shop differs from the previous row's. It shows the divider and bottom part only when the next
 * row belongs to another shop or there is no next row, so a run of goods from one shop reads as
 * one block. A TextWatcher is added once per inflated view. It copies edits into the good whose
 * position sits in the EditText's tag, and getView refreshes that tag on every bind.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderGoodAdapter extends BaseAdapter{
	private ArrayList<Good> list;
	private Context context;

	/** 价格保留两位小数 */
	DecimalFormat priceFormat = new DecimalFormat("##0.00");

	public OrderGoodAdapter(Context context, ArrayList<Good> list) {
		if (list == null) {
			this.list = new ArrayList<Good>();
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
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_good, parent, false);
			viewHolder.goodsName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.shopName = (TextView) convertView.findViewById(R.id.tv_shopname);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
			viewHolder.shopLayout = (RelativeLayout) convertView.findViewById(R.id.rel_shop);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_1);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.divider = convertView.findViewById(R.id.v1);
			viewHolder.icon = (NetImageView) convertView.findViewById(R.id.iv_icon);
			// 备注
			viewHolder.remarkEdit = (EditText) convertView.findViewById(R.id.et_bz);
			// 底部
			viewHolder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.rel_2);
			// 商品单价
			viewHolder.shopPrice = (TextView) convertView.findViewById(R.id.tv_shopprice);

			convertView.setTag(viewHolder);
			// One watcher per row view, added when the view is made. A final copy, so it can reach
			// this row's views.
			final ViewHolder holderRef = viewHolder;
			viewHolder.remarkEdit.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				// An empty or blank remark is stored as the string "null", and any other text is
				// stored trimmed. getView shows "null" as an empty box again.
				public void afterTextChanged(Editable s) {

					int position = (Integer) holderRef.remarkEdit.getTag();
					if (holderRef.remarkEdit.getText().toString().trim().equals("")) {
						list.get(position).setBz("null");
					} else {
						list.get(position).setBz(holderRef.remarkEdit.getText().toString().trim());
					}
				}
			});
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Good entity = list.get(position);
		// The text watcher reads this tag to find which good the typed remark belongs to, so a
		// recycled row is tagged again and shows its own good's remark.
		viewHolder.remarkEdit.setTag(position);
		// Must come after setTag. setText fires the watcher, which writes the shown text back into
		// the good named by the tag, so with a stale tag this remark would be copied into the
		// previously bound good.
		viewHolder.remarkEdit.setText(entity.getBz() == null || entity.getBz().equals("null") ? "" : entity.getBz());


		// Row 0 always shows its shop header. Later rows show it only when getShop differs, by
		// equals, from that of the previous good. Example: with shops A, A, B the headers appear
		// at positions 0 and 2.
		if (position > 0)
		{
			// 店铺名称不一样
			if (!entity.getShop().equals(list.get(position - 1).getShop()))
			{
				viewHolder.shopName.setText(entity.getShopname());
				viewHolder.shopLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.shopLayout.setVisibility(View.GONE);
			}
			// 下一个商品属于同一店铺时隐藏底部
			if (position < list.size() - 1 && entity.getShop().equals(list.get(position + 1).getShop())) {
				viewHolder.divider.setVisibility(View.GONE);
				viewHolder.bottomLayout.setVisibility(View.GONE);
			} else {
				viewHolder.divider.setVisibility(View.VISIBLE);
				viewHolder.bottomLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			viewHolder.shopName.setText(entity.getShopname());
			viewHolder.shopLayout.setVisibility(View.VISIBLE);
			// 下一个商品属于同一店铺时隐藏底部
			if (position < list.size() - 1 && entity.getShop().equals(list.get(position + 1).getShop())) {
				viewHolder.divider.setVisibility(View.GONE);
				viewHolder.bottomLayout.setVisibility(View.GONE);
			} else {
				viewHolder.divider.setVisibility(View.VISIBLE);
				viewHolder.bottomLayout.setVisibility(View.VISIBLE);
			}
		}


		viewHolder.goodsName.setText(entity.getGoodsName());
        viewHolder.remark.setText("数量：" + entity.getNum() + "  规格："
                + entity.getRemark());
		viewHolder.price.setText("¥" + entity.getPrice());
        viewHolder.icon.setImageUrlForNewGoods(entity.getImgurl());

		// 商品单价
		viewHolder.shopPrice.setText("¥" + priceFormat.format(entity.getShopPrice()));

		return convertView;
	}
	
	public static class ViewHolder {
		// 店铺
		RelativeLayout shopLayout;
		// 商品名称
		TextView goodsName;
		// 数量和规格
		TextView remark;
		RelativeLayout itemLayout;

		// 店铺名称
		TextView shopName;
		//价格
		TextView price;
		// 图标
		NetImageView icon;
		// 分割线
		View divider;
		// 备注
		EditText remarkEdit;
		// 底部
		RelativeLayout bottomLayout;
		// 商品单价
		TextView shopPrice;
	}
}
