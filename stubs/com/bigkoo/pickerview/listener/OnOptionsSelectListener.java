/*
 * Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener of the Android-PickerView
 * library, which no registry here serves.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * 确认选择时回调三个级别的选中位置。
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
