/*
 * Base for list rows that build their own view: it keeps the context and an inflater made from it
 * for subclasses' getView.
 */
package com.valvatro.datenote.topic.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsListItem {

    protected Context mContext;
    protected LayoutInflater inflater;

    public AbsListItem(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
