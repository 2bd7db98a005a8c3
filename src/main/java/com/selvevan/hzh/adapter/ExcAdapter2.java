/*
 * Lists exchangeable tickets in the list_item_exc2 layout, with value, a "满…元可用" spending
 * threshold, title, a "有效期…天" validity period, volume and image. A tap on the exchange text hands
 * the ticket's type and volume to the owner's OnItemExcListener.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.Ticket;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

public class ExcAdapter2 extends BaseAdapter {
 
  /** * 上下文 */
  private Context context;
  /** * 数据源 */
  private ArrayList<Ticket.Tickett> list;
  /**
   * Called directly from each exchange tap, so it must not be null.
   */
  private OnItemExcListener listener;

  /**
   * A null list becomes empty; otherwise the given list is used by reference.
   */
  public ExcAdapter2(Context context, ArrayList<Ticket.Tickett> list, OnItemExcListener listener) {
    if(list==null)
      this.list=new ArrayList<>();
    else
      this.list = list;
    this.context = context;
    this.listener=listener;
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
      view = LayoutInflater.from(context).inflate(R.layout.list_item_exc2,null);
      holder.valueText= (TextView) view.findViewById(R.id.value);
      holder.limitText = (TextView) view.findViewById(R.id.limitAmount);
      holder.titleText = (TextView) view.findViewById(R.id.title);
      holder.timeText= (TextView) view.findViewById(R.id.time);
      holder.volumeText= (TextView) view.findViewById(R.id.gg);
      holder.exchangeText= (TextView) view.findViewById(R.id.exc);
      holder.image= (NetImageView) view.findViewById(R.id.iv);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    final Ticket.Tickett ticket=list.get(i);
    holder.volumeText.setText(ticket.getVolume());
    holder.valueText.setText(ticket.getValue());
    // Example: a time limit of "30" shows 有效期30天; fields are joined as they are, so a null value
    // appears as the text null.
    holder.limitText.setText("满"+ticket.getLimitAmount()+"元可用");
    holder.titleText.setText(ticket.getTittle());
    holder.timeText.setText("有效期"+ticket.getTimeLimit()+"天");

    holder.image.setImageUrl2(ticket.getImgurl());
    // A fresh listener on each bind captures this row's ticket, so recycled rows report the ticket
    // they currently show.
    holder.exchangeText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.exc(ticket.getTicketType(),ticket.getVolume());
      }
    });

    return view;
  }

  public static class ViewHolder {
    TextView valueText,limitText,titleText,timeText,volumeText,exchangeText;
    NetImageView image;
  }

  /**
   * Callback for exchange taps, given the ticket type and the displayed volume string.
   */
  public interface OnItemExcListener{
    void exc(String ticketType,String volume);
  }
}
