package com.valvatro.datenote.main.fragment.note;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvatro.datenote.R;

/**
 * Holds the row's views, looked up once per holder. The ids must exist in note_item_layout, or the
 * field stays null.
 */
public class NoteVieHolder extends BaseViewHolder {
    protected ImageView headImg;
    protected TextView nameTv;
    protected TextView infoTv;
    protected TextView faceScoreTv;
    protected TextView introTv;
    protected TextView statusTv;
    protected TextView timeTv;

    public NoteVieHolder(View view) {
        super(view);
        headImg = (ImageView)view.findViewById(R.id.head_img);
        nameTv = (TextView)view.findViewById(R.id.name);
        infoTv = (TextView) view.findViewById(R.id.info);
        faceScoreTv = (TextView) view.findViewById(R.id.face_score_tv);
        introTv = (TextView) view.findViewById(R.id.intro_tv);
        statusTv = (TextView) view.findViewById(R.id.status);
        timeTv= (TextView) view.findViewById(R.id.time);
    }
}
