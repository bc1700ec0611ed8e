/*
 * A ListView adapter whose rows draw themselves: getView hands each position to that item's own
 * getView. setData, insertFront and addItem change the list and then call notifyDataSetChanged, so
 * the attached view redraws.
 */
package com.valvatro.datenote.topic.post;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class YAdapter<T extends AbsListItem> extends BaseAdapter {

    protected Context mContext;
    protected List<T> items;

    public YAdapter(Context context) {
        this(context, null);
    }

    public YAdapter(Context context, List<T> list) {
        // A null list becomes an empty one, so getCount works at once. A given list is kept as
        // passed, so the caller's later changes show up here.
        items = list == null ? new ArrayList<>() : list;
        mContext = context;
    }

    public void setData(List<T> list) {
        this.items = list == null ? new ArrayList<T>() : list;
        this.notifyDataSetChanged();
    }

    public void insertFront(List<T> list) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // New items go before the existing ones and keep their own order.
        this.items.addAll(0, list);
        this.notifyDataSetChanged();
    }

    public void addItem(List<T> list) {
        if (list == null) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so it changes when items move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        T item = items.get(i);
        return item.getView(i, view, viewGroup);
    }
}
