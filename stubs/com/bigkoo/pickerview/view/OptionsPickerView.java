/*
 * Stand-in for com.bigkoo.pickerview.view.OptionsPickerView of the Android-PickerView library,
 * which no registry here serves: a dialog with three NumberPicker wheels and a confirm button.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * 三级联动选择器：第二级跟随第一级，第三级跟随前两级。条目文字为 String.valueOf(item)。
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final boolean[] cyclic;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, boolean[] cyclic) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.cyclic = cyclic;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        dialog.setTitle(title);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        fill(0, options1);
        fill(1, at(options2, 0));
        fill(2, at(at(options3, 0), 0));
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> {
            fill(1, at(options2, newVal));
            fill(2, at(at(options3, newVal), 0));
        });
        wheels[1].setOnValueChangedListener((picker, oldVal, newVal) ->
                fill(2, at(at(options3, wheels[0].getValue()), newVal)));

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
            }
            dialog.dismiss();
        });
        root.addView(confirm);
        dialog.setContentView(root);
        dialog.show();
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    /**
     * Puts the items on one wheel at position 0; an empty level shows one blank row.
     */
    private void fill(int level, List<?> items) {
        int count = items == null || items.isEmpty() ? 1 : items.size();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        }
        NumberPicker wheel = wheels[level];
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(count - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(cyclic[level]);
    }
}
