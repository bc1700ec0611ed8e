/*
 * A settings row that inflates setting_item into itself and sets its single text view from the
 * settingText attribute. With no attributes, the text stays as the layout defines it.
 */
package com.valvatro.datenote.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.valvatro.datenote.R

class SettingItemView : RelativeLayout {

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Passing this as the root attaches text_tv as a child, so the lookup below resolves.
        LayoutInflater.from(context).inflate(R.layout.setting_item, this);
        if (attributeSet != null) {
            // The text is copied out before recycle, so setting it afterwards works.
            val a = context.obtainStyledAttributes(attributeSet,R.styleable.SettingItem)
            var text = a.getString(R.styleable.SettingItem_settingText)
            a.recycle()
            findViewById<TextView>(R.id.text_tv).text = text;
        }
    }
}
