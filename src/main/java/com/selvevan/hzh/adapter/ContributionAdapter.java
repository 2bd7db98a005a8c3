/*
 * Shows a contribution ranking with a rank, member name, contribution value and round avatar in
 * each row. Ranks "1" to "3" appear as the images top1 to top3, and any other rank is shown as
 * plain text.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevan.hzh.entities.Contribution;
import com.selvevan.hzh.ui.CircleUserImageView;
import com.selvevan.orchard.R;

import java.util.ArrayList;

public class ContributionAdapter extends BaseAdapter {
 
  /** * 上下文 */
  private Context context;
  /** * 数据源 */
  private ArrayList<Contribution> list;

  /**
   * A null list becomes empty; a given list is kept by reference.
   */
  public ContributionAdapter(Context context, ArrayList<Contribution> list) {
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
      view = LayoutInflater.from(context).inflate(R.layout.list_item_contribution,null);
      holder.rankText= (TextView) view.findViewById(R.id.tv_top);
      holder.nameText= (TextView) view.findViewById(R.id.tv_name);
      holder.contributionText= (TextView) view.findViewById(R.id.tv_num);
      holder.rankImage = (ImageView) view.findViewById(R.id.iv_top);
      holder.iconImage= (CircleUserImageView) view.findViewById(R.id.iv_icon);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    Contribution contribution=list.get(i);

    // Every branch sets the visibility of both the image and the text, since a recycled row may
    // have shown the other form. Example: rank "7" hides the image and shows "7"; rank "2" hides
    // the text and shows top2.
    if(contribution.getNum().equals("1")){
      holder.rankText.setVisibility(View.GONE);
      holder.rankImage.setVisibility(View.VISIBLE);
      holder.rankImage.setImageResource(R.mipmap.top1);
    }  else if(contribution.getNum().equals("2")){
      holder.rankText.setVisibility(View.GONE);
      holder.rankImage.setVisibility(View.VISIBLE);
      holder.rankImage.setImageResource(R.mipmap.top2);
    }  else if(contribution.getNum().equals("3")){
      holder.rankText.setVisibility(View.GONE);
      holder.rankImage.setVisibility(View.VISIBLE);
      holder.rankImage.setImageResource(R.mipmap.top3);
    }else{
      holder.rankImage.setVisibility(View.GONE);
      holder.rankText.setVisibility(View.VISIBLE);
      // Any rank string that is not "1", "2" or "3", including one with spaces, is shown as text
      // unchanged.
      holder.rankText.setText(contribution.getNum());
    }
    holder.nameText.setText(contribution.getMemname());
    holder.contributionText.setText(contribution.getContribution());
    holder.iconImage.setImageUrl3(contribution.getImgurl());

    return view;
  }

  /**
   * Holds one row's views; stored as the row's tag and reused on recycle.
   */
  public static class ViewHolder {
    TextView rankText,nameText,contributionText;
    ImageView rankImage;
    CircleUserImageView iconImage;
  }
}
