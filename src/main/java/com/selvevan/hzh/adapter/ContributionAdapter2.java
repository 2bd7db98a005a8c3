/*
 * Shows at most the first three entries of a contribution ranking in the list_item_contribution2
 * layout. Each row has a rank, member name, contribution value and round avatar. Ranks "1" to "3"
 * are drawn as the images top1 to top3, and any other rank as text.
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

public class ContributionAdapter2 extends BaseAdapter {
 
  /** * 上下文 */
  private Context context;
  /** * 数据源 */
  private ArrayList<Contribution> list;

  /**
   * A null list is swapped for an empty one; a non-null list is used directly.
   */
  public ContributionAdapter2(Context context, ArrayList<Contribution> list) {
    if(list==null)
      this.list=new ArrayList<>();
    else
     this.list = list;
    this.context = context;
  }

  @Override
  public int getCount() {
    // Caps the rows at three: 2 items give 2, 3 give 3, 5 give 3. getView is therefore only asked
    // for positions 0 to 2.
    if(list.size()<4)
      return list.size();
    else
    return 3;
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
      view = LayoutInflater.from(context).inflate(R.layout.list_item_contribution2,null);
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

    // Both the image and the text get an explicit visibility in each branch, because recycled rows
    // keep the previous entry's state. Example: rank "1" shows top1, and rank "4" shows the text
    // "4".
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
      holder.rankText.setText(contribution.getNum());
    }

    holder.nameText.setText(contribution.getMemname());
    holder.contributionText.setText(contribution.getContribution());
    holder.iconImage.setImageUrl3(contribution.getImgurl());

    return view;
  }

  /**
   * Caches one row's views as its tag so recycled rows skip the lookups.
   */
  public static class ViewHolder {
    TextView rankText,nameText,contributionText;
    ImageView rankImage;
    CircleUserImageView iconImage;
  }
}
