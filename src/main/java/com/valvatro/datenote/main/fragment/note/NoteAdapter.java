/*
 * Binds each NoteDetailBean to a note_item_layout row. The adapter reads the bean's base info and
 * time and writes them into the views that a NoteVieHolder looked up once, when the view was
 * created.
 */
package com.valvatro.datenote.main.fragment.note;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.datenote.R;
import com.valvatro.datenote.note.bean.NoteBaseInfo;
import com.valvatro.datenote.note.bean.NoteDetailBean;
import com.valvatro.datenote.utils.GlideUtil;

public class NoteAdapter extends BaseQuickAdapter<NoteDetailBean, NoteVieHolder> {

    /**
     * Context passed to GlideUtil when loading the head image; it is held for the adapter's
     * lifetime.
     */
    private Context mContext;

    public NoteAdapter(Context context) {
        super(R.layout.note_item_layout);
        mContext = context;
    }

    @Override
    protected void convert(NoteVieHolder helper, NoteDetailBean item) {
        NoteBaseInfo baseInfo = item.getBaseInfo();
        // A note with no base info is bound as an empty one, so a recycled view keeps nothing of
        // the note it last showed.
        if (baseInfo == null) {
            baseInfo = new NoteBaseInfo();
        }
        GlideUtil.loadRoundUserImg(mContext, helper.headImg, baseInfo.getHeadImg());
        helper.nameTv.setText(baseInfo.getName());
        helper.infoTv.setText(baseInfo.getInfo());
        helper.statusTv.setText(baseInfo.getStatusDes());
        helper.timeTv.setText(item.getTime());
        // The face score view is shown only when the base info allows it. Otherwise it is hidden,
        // so a recycled row does not keep an earlier score.
        if (baseInfo.showFaceScore()) {
            helper.faceScoreTv.setText(baseInfo.getFaceScore());
            helper.faceScoreTv.setVisibility(View.VISIBLE);
        } else {
            helper.faceScoreTv.setVisibility(View.GONE);
        }
        // The intro view is hidden on every note row, whatever the note holds.
        helper.introTv.setVisibility(View.GONE);
    }


}
