/*
 * Holds the views of one note row, looked up by id once per created view, so NoteAdapter can bind
 * each note without searching the layout again.
 */
package com.valvatro.datenote.main.fragment.note;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvatro.datenote.R;

public class NoteVieHolder extends BaseViewHolder {
    protected ImageView headImg;
    protected TextView nameTv;
    protected TextView infoTv;
    protected TextView faceScoreTv;
    protected TextView introTv;
    protected TextView statusTv;
    protected TextView timeTv;

    /**
     * All seven ids must exist in note_item_layout, since NoteAdapter writes to every one of these
     * fields without null checks.
     */
    public NoteVieHolder(View view) {
        super(view);
        headImg = view.findViewById(R.id.head_img);
        nameTv = view.findViewById(R.id.name);
        infoTv = view.findViewById(R.id.info);
        faceScoreTv = view.findViewById(R.id.face_score_tv);
        introTv = view.findViewById(R.id.intro_tv);
        statusTv = view.findViewById(R.id.status);
        timeTv= view.findViewById(R.id.time);
    }
}
