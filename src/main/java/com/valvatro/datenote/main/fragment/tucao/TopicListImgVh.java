/*
 * Holds the single photo_iv image of a grid cell, looked up once per created view, for
 * TopicListImgAdapter to fill.
 */
package com.valvatro.datenote.main.fragment.tucao;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvatro.datenote.R;

public class TopicListImgVh extends BaseViewHolder {
    protected ImageView imageView;

    public TopicListImgVh(View view) {
        super(view);
        imageView = view.findViewById(R.id.photo_iv);
    }
}
