/*
 * Adapts a list of News objects to rows showing a title, content and time. Rows are recycled
 * through a ViewHolder kept in the view tag, and a null list becomes an empty one.
 */
package com.selvevan.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevan.hzh.entities.News;
import com.selvevan.orchard.R;

import java.util.ArrayList;

/**
 * News rows: title, content and time.
 */
public class NewsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so updates from the caller appear after notifyDataSetChanged.
     */
    private ArrayList<News> list;

    public NewsAdapter(Context context, ArrayList<News> list) {
        if (list == null)
            this.list = new ArrayList<>();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up only for a newly inflated row.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_news, viewGroup, false);
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);
            holder.contentText = (TextView) view.findViewById(R.id.tv_content);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        News news = list.get(position);
        holder.titleText.setText(news.getTitle());
        holder.contentText.setText(news.getContent());
        // The creation time is shown exactly as the entity holds it, with no formatting here.
        holder.timeText.setText(news.getCreatetime());
        return view;
    }

    public static class ViewHolder {
        TextView titleText, contentText, timeText;
    }
}
