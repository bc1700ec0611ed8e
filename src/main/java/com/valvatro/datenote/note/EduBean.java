/*
 * A pop-up list entry that adds an education id to the name held by BaseListPopUpBean.
 */
package com.valvatro.datenote.note;

import com.valvatro.datenote.view.popwindow.BaseListPopUpBean;

public class EduBean extends BaseListPopUpBean {

    private String eduId;

    public EduBean() {
    }

    public EduBean(String name) {
        super(name);
    }


    public String getEduId() {
        return eduId;
    }

    public void setEduId(String eduId) {
        this.eduId = eduId;
    }
}
