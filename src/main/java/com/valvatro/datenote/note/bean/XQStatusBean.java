package com.valvatro.datenote.note.bean;

import com.valvatro.datenote.view.popwindow.BaseListPopUpBean;

/**
 * 相亲状态弹窗的一项：status 为 NoteConsts.XQStatus 的值，text 为显示文字。
 */
public class XQStatusBean extends BaseListPopUpBean {

    private String status;

    public XQStatusBean(String status, String text) {
        super(text);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
