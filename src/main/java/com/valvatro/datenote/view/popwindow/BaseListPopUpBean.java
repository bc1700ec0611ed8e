package com.valvatro.datenote.view.popwindow;

/**
 * One line of a ListPopUp: the text it shows. Subclasses add what the choice stands for.
 */
public class BaseListPopUpBean {

    private String text;

    public BaseListPopUpBean() {
    }

    public BaseListPopUpBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
