/*
 * Holds the views of one topic row, each looked up by id once per created view, for
 * TopicListAdapter to fill on every bind.
 */
package com.valvatro.datenote.main.fragment.tucao;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvatro.datenote.R;

public class TucaoListVieHolder extends BaseViewHolder {
    protected TextView titleTv;
    protected ImageView headImg;
    protected TextView nickNameTv;
    protected TextView timeTv;
    protected RecyclerView recyclerView;
    protected ImageView oneImg;
    protected TextView contentTv;
    /**
     * This field hides the itemView inherited from the view holder base class. It holds the
     * item_view child found by id, which may differ from the root view, and it is the view that
     * TopicListAdapter forwards grid touches to.
     */
    protected View itemView;

    public TucaoListVieHolder(View view) {
        super(view);
        itemView = view.findViewById(R.id.item_view);
        titleTv = view.findViewById(R.id.title_tv);
        headImg = (ImageView)view. findViewById(R.id.head_img);
        nickNameTv = view.findViewById(R.id.nick_name_tv);
        timeTv = (TextView)view. findViewById(R.id.time_tv);
        recyclerView = view.findViewById(R.id.recycler_view);
        oneImg = view.findViewById(R.id.one_img);
        contentTv= (TextView)view. findViewById(R.id.tucao_tv);
    }
}
