/*
 * Popup-choice row: it supplies the option list given to setListData and records the item the user
 * picks, alongside the text the base class writes into the field.
 */
package com.valvatro.datenote.note.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valvatro.datenote.view.popwindow.BaseListPopUpBean;
import com.valvatro.datenote.view.popwindow.ListPopUp;

import java.util.List;

public class AddPopSelNoteItemView<T extends BaseListPopUpBean> extends AddNoteItemView {

    private List<T> popList;
    private T curSelBean;

    public AddPopSelNoteItemView(Context context) {
        super(context);
    }

    public AddPopSelNoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddPopSelNoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before the cover is tapped, or the popup receives null from getPopList.
     */
    public void setListData(List<T> popList){
        this.popList = popList;
    }

    @Override
    protected ListPopUp.OnPopItemClickListener<T> getContentViewClickListener() {
        return new ListPopUp.OnPopItemClickListener<T>() {
            @Override
            public void onItemClick(T bean, int position) {
                // Writes the bean's text into the field first, then remembers the bean for
                // getCurSelData.
                AddPopSelNoteItemView.super.onPopItemClick(bean, position);
                curSelBean = bean;
            }
        };
    }

    @Override
    protected List<T> getPopList() {
        return popList;
    }

    /**
     * Null until the user picks from the popup; setEditText does not change it.
     */
    public T getCurSelData(){
        return curSelBean;
    }
}
