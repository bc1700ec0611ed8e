/*
 * Holds the five views of one comment row, found once when the row is created so that
 * CommentAdapter can fill them on every bind without repeated lookups.
 */
package com.valvatro.datenote.topic.detail.comment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvatro.datenote.R;

public class CommentVH extends BaseViewHolder {

   /**
    * Protected so CommentAdapter, in the same package, reads these fields directly.
    */
   protected ImageView headImg;
   protected TextView nameTv;
   protected TextView commentTv;
   protected TextView timeTv;
   protected ImageButton delBtn;

    public CommentVH(View view) {
        super(view);

        headImg = view.findViewById(R.id.head_img);
        nameTv = view.findViewById(R.id.name_tv);
        commentTv = view.findViewById(R.id.comment_tv);
        timeTv = view.findViewById(R.id.time_tv);
        delBtn = view.findViewById(R.id.del_btn);
    }
}
