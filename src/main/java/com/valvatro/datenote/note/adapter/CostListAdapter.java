package com.valvatro.datenote.note.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.base.utils.DateUtil;
import com.valvatro.datenote.R;
import com.valvatro.datenote.note.bean.CostBean;

/**
 * 消费记录列表。输入的金额和用途随时写回对应的 CostBean，保存时直接读 getData()。
 */
public class CostListAdapter extends BaseQuickAdapter<CostBean, NoteCostVH> {

    public CostListAdapter() {
        super(R.layout.note_cost_item);
    }

    @Override
    protected void convert(NoteCostVH holder, CostBean item) {
        // A recycled row still carries the watchers of the bean it showed before: remove them
        // before setText, or the old bean would be overwritten with this one's text.
        removeWatcher(holder.costEt);
        removeWatcher(holder.useEt);
        holder.costEt.setText(item.getCost());
        holder.useEt.setText(item.getUseDes());
        holder.timeTv.setText(DateUtil.formatDateByCurYear(item.getTimeStamp()));
        addWatcher(holder.costEt, new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                item.setCost(s.toString().trim());
            }
        });
        addWatcher(holder.useEt, new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                item.setUseDes(s.toString().trim());
            }
        });
    }

    /**
     * The watcher bound to an EditText is kept in its tag, so the next bind can remove it.
     */
    private static void addWatcher(EditText et, TextWatcher watcher) {
        et.addTextChangedListener(watcher);
        et.setTag(watcher);
    }

    private static void removeWatcher(EditText et) {
        if (et.getTag() instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) et.getTag());
            et.setTag(null);
        }
    }

    private abstract static class AfterTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
