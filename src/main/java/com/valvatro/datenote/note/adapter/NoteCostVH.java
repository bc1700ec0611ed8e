/*
 * View holder for one cost row: the constructor finds the cost input, the use input and the time
 * label once, so binding code reads these fields instead of searching the row again.
 */
package com.valvatro.datenote.note.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvatro.datenote.R;

public class NoteCostVH extends BaseViewHolder {

    protected EditText costEt;
    protected EditText useEt;
    protected TextView timeTv;

    public NoteCostVH(View itemView) {
        super(itemView);
        costEt = itemView.findViewById(R.id.cost_et);
        useEt = itemView.findViewById(R.id.use_et);
        timeTv = itemView.findViewById(R.id.time);
    }
}
