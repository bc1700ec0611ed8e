package com.valvatro.datenote.view.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Pop-up list under an anchor view that shows getText() of each item. Tapping an item calls the
 * listener with it and closes the list; a tap outside or Back only closes it.
 */
public class ListPopUp<T extends BaseListPopUpBean> {

    private final PopupWindow popupWindow;

    public ListPopUp(Context context, final List<T> list, final OnPopItemClickListener<T> listener) {
        List<String> texts = new ArrayList<>();
        for (T bean : list) {
            texts.add(bean.getText());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, texts));
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(list.get(position), position);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens the list just below the anchor, as wide as the anchor.
     */
    public void show(View anchor) {
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor);
    }

    public interface OnPopItemClickListener<T> {
        void onItemClick(T bean, int position);
    }
}
