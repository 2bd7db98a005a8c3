/*
 * Shows withdrawal records one per row, turning numeric pay-type and status codes into Chinese
 * labels and showing creation time and amount as given.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.Cash;
import com.selvevan.orchard.R;

import java.util.ArrayList;

public class CashListAdapter extends BaseAdapter {
 
  /** * 上下文 */
  private Context context;
  /** * 数据源 */
  private ArrayList<Cash> list;

  /**
   * A null list becomes empty; a non-null list is kept by reference.
   */
  public CashListAdapter(Context context, ArrayList<Cash> list) {
    if(list==null)
      this.list=new ArrayList<>();
    else
     this.list = list;
    this.context = context;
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
  public View getView(int i, View view, ViewGroup viewGroup) {

    ViewHolder holder;
    if (view == null) {
      holder = new ViewHolder();
      // Inflated without a parent, so layout attributes on the XML root are not applied.
      view = LayoutInflater.from(context).inflate(R.layout.list_item_cash,null);
      holder.payTypeText= (TextView) view.findViewById(R.id.tv_1);
      holder.timeText= (TextView) view.findViewById(R.id.tv_2);
      holder.statusText= (TextView) view.findViewById(R.id.tv_3);
      holder.moneyText = (TextView) view.findViewById(R.id.tv_4);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    Cash cash=list.get(i);
    // A pay type other than "1" or "2", or a status outside "1" to "3", sets no text, so a
    // recycled row keeps the previous record's label.
    if(cash.getPayType().equals("1")){
      holder.payTypeText.setText("微信提现");
    }else if(cash.getPayType().equals("2")) {
      holder.payTypeText.setText("手动打款");
    }

    if(cash.getStatus().equals("1")){
      holder.statusText.setText("提款中");
    }else  if(cash.getStatus().equals("2")){
      holder.statusText.setText("提款成功");
    }else if(cash.getStatus().equals("3")){
      holder.statusText.setText("提款失败");
    }
    holder.timeText.setText(cash.getCreatetime());
    holder.moneyText.setText(cash.getMoney());




    return view;
  }

  /**
   * Holds one row's four text views; stored as the row's tag for reuse.
   */
  public static class ViewHolder {
    TextView payTypeText,timeText,statusText,moneyText;
  }
}
