package com.valvatro.datenote.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid for a RecyclerView that sits in a scrolling page with wrap_content height. The page
 * measures it with an unspecified height, and auto-measure then lays out every row, so the
 * RecyclerView is as tall as all its rows and the whole grid shows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
