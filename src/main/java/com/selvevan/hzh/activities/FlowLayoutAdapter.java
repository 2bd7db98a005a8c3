/*
 * Turns a list into views for FlowLayout. Subclasses choose a layout for each item, fill it
 * through a ViewHolder and handle taps. getView inflates the item, binds it and attaches the click
 * listener.
 */
package com.selvevan.hzh.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Supplies the children of a {@link FlowLayout}: one inflated view per item.
 */
public abstract class FlowLayoutAdapter<T> {

    private final List<T> list;

    public FlowLayoutAdapter(List<T> list) {
        // Keeps the caller's list itself, so its size when setAdapter is next called decides the
        // number of children.
        this.list = list;
    }

    public abstract int getItemLayoutID(int position, T data);

    public abstract void onItemClick(int position, T data);

    public abstract void bindDataToView(ViewHolder holder, int position, T item);

    int getCount() {
        return list.size();
    }

    View getView(ViewGroup parent, final int position) {
        final T item = list.get(position);
        // Inflating with the parent but without attaching gives the view layout params made by the
        // parent, here FlowLayout's MarginLayoutParams.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutID(position, item), parent, false);
        bindDataToView(new ViewHolder(view), position, item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, item);
            }
        });
        return view;
    }

    public static class ViewHolder {
        private final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void setText(int viewId, String text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
        }
    }
}
